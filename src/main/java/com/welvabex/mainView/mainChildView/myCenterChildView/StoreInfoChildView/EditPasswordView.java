/*
 * Lets a logged-in user change the password by sending the old and new values to the server. The
 * confirm button checks for a stored token and for both fields, then posts a JSON body through
 * NetRequest. handler parses the reply and closes the page with RESULT_OK on success. The back
 * button also finishes with RESULT_OK.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPasswordView extends AppCompatActivity {

    private ImageView back;
    private EditText oldPassword, newPassword;
    private TextView sure_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password_view);
        //状态栏设置
        StatusBarStyle statusBarStyle = new StatusBarStyle(EditPasswordView.this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        back = findViewById(R.id.back);
        oldPassword = findViewById(R.id.oldPassword);
        newPassword = findViewById(R.id.newPassword);
        sure_button = findViewById(R.id.sure_button);
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });

        sure_button.setOnClickListener(v -> {
            // The token is read from the APP_DATA preferences on every click, so a login made
            // after this page opened is still picked up.
            SharedPreferences sharedPreferences = getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
            String token = sharedPreferences.getString("token", "");
            // An empty token means the user is not logged in; no request is sent.
            if (token.equals("")) {
                showMessage("请先登录");
                return;
            }
            // Only emptiness is checked: a field holding just spaces passes and is sent as typed.
            if (oldPassword.getText().toString().isEmpty() || newPassword.getText().toString().isEmpty()) {
                Toast.makeText(getApplicationContext(), "请填写完整", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                NetRequest netRequest = new NetRequest(handler);
                JSONObject params = new JSONObject();
                // The request body looks like {"originalPassword":"a1","newPassword":"b2"}, with
                // the raw text of each field.
                params.put("originalPassword", oldPassword.getText().toString());
                params.put("newPassword", newPassword.getText().toString());
                netRequest.requestWithToken(DataStatic.changePassword, token, params.toString(), 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
    /**
     * handler is a field initialised during construction, so it already exists when onCreate sets
     * up the click listener that uses it. Returning false from the callback lets handleMessage
     * run.
     */
    private Handler handler = new Handler(msg -> false){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The failure marker string means the request itself failed; any other reply is parsed
            // as JSON.
            if (msg.obj.toString().equals("失败")) {
                showMessage("网络或服务器链接失败");
            } else {
                try {
                    JSONObject data = new JSONObject(msg.obj.toString());
                    if (data.getInt("code") ==200) {
                        showMessage("修改成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // On a non-200 code the server's msg text is shown and the page stays open
                        // with the typed values intact.
                        showMessage(data.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that cannot be parsed only prints a stack trace and leaves the page
                    // open.
                    e.printStackTrace();
                }
            }
        }
    };

    private void showMessage(String message){
        Toast.makeText(EditPasswordView.this, message, Toast.LENGTH_SHORT).show();
    }
}
