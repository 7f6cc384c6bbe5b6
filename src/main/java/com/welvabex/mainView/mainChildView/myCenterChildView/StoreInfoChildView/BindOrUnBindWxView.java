/*
 * Shows the user's WeChat binding state and either starts binding or confirms and sends an unbind
 * request. The launching Intent supplies the displayed name, the phone number and the token. The
 * "wxName" extra also serves as the state: the not-bound text selects the bind path. Unbinding
 * first shows a confirmation dialog. When callBack(String) runs, the request goes out through
 * NetRequest, and its reply comes back on handler, which closes the dialog and reports the
 * outcome.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.interfaces.CallBackInterface;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.BinWxChindView.BindWxView;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class BindOrUnBindWxView extends AppCompatActivity implements CallBackInterface {

    private Dialog dialog;
    private TextView sure_button;
    private TextView wxName;
    /**
     * Holds the "wxName" extra, which is either the not-bound marker text or the bound account
     * name shown in wxName.
     */
    private String bindStatus;
    private String token;
    private String phoneNumber;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_or_un_bind_wx_view);
        //状态栏设置
        StatusBarStyle statusBarStyle = new StatusBarStyle(BindOrUnBindWxView.this);
        statusBarStyle.setBar();
        dialog = new Dialog(BindOrUnBindWxView.this);
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);
        bindStatus = getIntent().getStringExtra("wxName");
        phoneNumber = getIntent().getStringExtra("phoneNumber");
        token = getIntent().getStringExtra("token");
        Log.d("TAG", "onCreate: "+bindStatus);
        sure_button = findViewById(R.id.sure_button);
        wxName = findViewById(R.id.wxName);
        wxName.setText(bindStatus);
        // The button label and the click action test the same marker, so they always agree.
        if (bindStatus.equals("未绑定")){
            sure_button.setText("绑定");
        }else {
            sure_button.setText("解绑");
        }

        sure_button.setOnClickListener(v -> {
            if (bindStatus.equals("未绑定")){
                Intent bindWxIntent = new Intent(getApplicationContext(), BindWxView.class);
                bindWxIntent.putExtra("phoneNumber",phoneNumber);
                startActivity(bindWxIntent);
                // This page finishes right after starting BindWxView, so the bind path returns no
                // result from here.
                finish();
            }else {
                alertDialog = dialog.buildDiaLog(R.layout.dialog, R.mipmap.warning, "确定解绑微信账号吗？", "确定");
                alertDialog.show();
            }
        });
    }

    /**
     * The callback returns false, so each message is passed on to the overridden handleMessage.
     * msg.obj is either the failure marker or a JSON body with code and msg; code 200 means
     * success.
     */
    private Handler handler = new Handler(msg -> false){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The confirmation dialog is dismissed on every reply, success or not.
            alertDialog.dismiss();
            if (msg.obj.toString().equals("失败")) {
                showMessage("网络请求失败");
            } else {
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    if (data.getInt("code")==200){
                        showMessage("解绑成功");
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        // On a non-200 code the server's msg text is shown and the page stays
                        // open, so the user can try again.
                        showMessage(data.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON only prints a stack trace; no message is
                    // shown.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void callBack(JSONObject data) {

    }

    @Override
    public void callBack(String result) {
        //解绑微信
        NetRequest netRequest = new NetRequest(handler);
        // The unbind request carries only the token and an empty body; the reply arrives on
        // handler.
        netRequest.requestWithToken(DataStatic.unBindWeChat, token,  "", 0);
    }


    private void showMessage(String message){
        Toast.makeText(BindOrUnBindWxView.this, message, Toast.LENGTH_SHORT).show();
    }
}
