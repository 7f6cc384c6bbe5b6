/*
 * Receives WeChat SDK callbacks for a login request. onCreate creates the IWXAPI with the
 * configured app id and passes the launching intent to it, and the SDK reports back through
 * onResp. A successful authorization code is saved to the "APP_DATA" preferences under "code" and
 * posted on EventBus as MessageEvent(1, code), then the activity finishes. getAccessToken
 * exchanges a code over HTTP asynchronously and logs only the status.
 */
package com.welvabex.wxapi;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.DataBeans.MessageEvent;
import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxentry);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, DataStatic.WX_APP_ID, false);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent keeps getIntent in step with the intent handed to the SDK.
        // The activity then finishes even if onResp already did.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq req) {

    }

    // 发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp resp) {
        // Any nonzero errCode closes without storing a code. Only a successful auth reply posts an
        // event, and both branches return RESULT_OK.
        if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            String code = null;
            try {
                //转换BaseResp
                code = ((SendAuth.Resp) resp).code;
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
            //保存Code
            SharedPreferences settings = getSharedPreferences("APP_DATA", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("code", code);
            // commit writes synchronously, so the code is already stored before the event below is
            // posted.
            editor.commit();

            //通知微信返回的Code
            EventBus.getDefault().post(new MessageEvent(1, code));
            setResult(RESULT_OK);
            finish();
        }

    }


    //根据code获取token
    private void getAccessToken(String code) {
        OkHttpClient client = new OkHttpClient();
        // A GET request whose query carries the app id, the app secret constant, the code and
        // grant_type=authorization_code.
        String httpUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" +  DataStatic.WX_APP_ID + "&secret=" + DataStatic.WX_APPSecret + "&code=" + code + "&grant_type=authorization_code";
        Request request = new Request.Builder()
                .url(httpUrl)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs these callbacks on a background thread. A network failure only
                // finishes the activity.
                finish();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 响应中含有token，只记录状态码
                int status = response.code();
                // Closing releases the response body, which is never read.
                response.close();
                Log.d("微信数据", String.valueOf(status));
            }
        });
    }
}
