/*
 * Lets the user bind a WeChat account to the store in three network steps that all reply to one
 * shared Handler. The phone number arrives as an intent extra and is locked. Request 0 asks for an
 * SMS code and starts a countdown on the button. Request 1 checks the entered code and, on
 * success, starts WeChat authorization. A MessageEvent with pos 1 then sends request 2 with the
 * WeChat code kept in the APP_DATA preferences, and success there ends the activity with
 * RESULT_OK.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.BinWxChindView;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.DataBeans.MessageEvent;
import com.welvabex.R;
import com.welvabex.toolsClass.CountDownTimerUtils;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BindWxView extends AppCompatActivity {
    private TextView getCheckCode, sure_btn;
    private EditText checkCode, phoneNumber;
    private SharedPreferences sharedPreferences;
    private String token;
    private String phoneNumberString;
    private NetRequest netRequest;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx_view);
        // Subscribed from onCreate to onDestroy, so an event posted while WeChat covers this activity
        // is still delivered here.
        EventBus.getDefault().register(this);
        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);
        // The field is filled only from this extra and then disabled, so the user cannot change
        // the number being verified.
        phoneNumberString = getIntent().getStringExtra("phoneNumber");
        api = WXAPIFactory.createWXAPI(this, DataStatic.WX_APP_ID, false);
        api.registerApp(DataStatic.WX_APP_ID);
        sharedPreferences = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        // Read once at creation; an empty string means no stored token, which only the get-code
        // button checks.
        token = sharedPreferences.getString("token", "");
        // Requests are tagged 0, 1 and 2, the same values handleMessage tests in msg.what to
        // choose the next step.
        netRequest = new NetRequest(handler);
        phoneNumber = findViewById(R.id.phoneNumber);
        checkCode = findViewById(R.id.checkCode);
        getCheckCode = findViewById(R.id.getCheckCode);
        sure_btn = findViewById(R.id.sure_button);
        phoneNumber.setText(phoneNumberString);
        phoneNumber.setEnabled(false);
        control();

    }

    private void control() {
        getCheckCode.setOnClickListener(view -> {
            String phone = phoneNumber.getText().toString();
            // Since the field is locked, this only fires when the phoneNumber extra was missing or
            // empty.
            if (phone.equals("")) {
                showMessage("你手机忘填啦");
                return;
            }
            if (token.equals("")) {
                showMessage("请先登录");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", phone);

                netRequest.requestWithToken(DataStatic.bindWXSend, token, jsonObject.toString(), 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        sure_btn.setOnClickListener(view -> {
            // Only the code is checked here; the phone comes from the locked field.
            if (checkCode.getText().toString().isEmpty()) {
                showMessage("请填写完整");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phone", phoneNumber.getText().toString());
                jsonObject.put("code", checkCode.getText().toString());

                // A successful reply to this check does not bind anything yet; it only starts
                // WeChat authorization in the handler.
                netRequest.requestWithToken(DataStatic.checkBindWXSMS, token, jsonObject.toString(), 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    //微信登录获取code
    private void WXLogin(IWXAPI api) {
        // Without the WeChat app no auth request is sent, so the flow stops here and request 2 is
        // never made.
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    /**
     * The Callback returns false, so every message falls through to handleMessage below.
     */
    private Handler handler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The literal "失败" stands for a failed request and is not parsed as JSON.
            if (msg.obj.toString().equals("失败")) {
                showMessage("网络请求失败");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // Only a code of 200 advances the flow; any other code shows the server's msg and
                // leaves the screen as it is.
                if (jsonObject.getInt("code") == 200) {
                    if (msg.what == 0)
                        new CountDownTimerUtils(getCheckCode, 120000, 1000).start();
                    if (msg.what == 1) {
                        WXLogin(api);
                    }
                    if (msg.what == 2) {
                        showMessage("绑定成功");
                        // RESULT_OK tells the caller that the binding went through.
                        setResult(RESULT_OK);
                        finish();
                    }
                } else {
                    showMessage(jsonObject.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void showMessage(String string) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        Log.d("TAG", "onMessageEvent: " + event.pos);
        if (1 == event.pos) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The auth code is read from preferences under "code", with "" if it is absent,
                // and sent as wxCode.
                jsonObject.put("wxCode", sharedPreferences.getString("code", ""));
                netRequest.requestWithToken(DataStatic.bindWeChatOfStore, token, jsonObject.toString(), 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
