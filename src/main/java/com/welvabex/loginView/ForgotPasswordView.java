/*
 * Resets a password by phone: the user asks for an SMS code, then submits the number, the code and
 * a new password. Both requests go through one NetRequest, whose replies reach
 * resetPasswordHandler tagged 0 (code sent, start the countdown) or 1 (reset done, show the
 * server's body text in a success dialog). Dialog buttons report their label through
 * callBack(String) to dialogCallBackHandler. That handler either just closes the dialog or, for
 * the success dialog's button, sets RESULT_OK and finishes.
 */
package com.welvabex.loginView;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.interfaces.CallBackInterface;
import com.welvabex.toolsClass.CountDownTimerUtils;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;
import com.welvabex.toolsClass.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordView extends AppCompatActivity implements CallBackInterface {

    private LinearLayout back;
    private EditText phoneNumber;
    private EditText checkCode;
    private TextView getCheckCode;
    private TextView sureBtn;
    private AlertDialog alertDialog;
    private NetRequest netRequest;
    private EditText newPassword;
    private ImageView typeChange;
    /**
     * Tracks whether newPassword currently shows plain text; it starts false, so the first tap
     * reveals the text.
     */
    private boolean passwordVisible = false;
    private ToastUtil toastUtil;
    private Dialog dialog;

    @SuppressLint("HandlerLeak")
    private Handler resetPasswordHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.d("返回数据", msg.obj.toString());
            if (msg.obj.toString().equals("失败")) {
                toastUtil.sendMsg("网络或服务器链接失败", Toast.LENGTH_SHORT);
            } else {
                try {
                    JSONObject re_json = new JSONObject(msg.obj.toString());
                    if (re_json.getInt("code") == 200) {
                        if (msg.what == 0) {
                            // 120000 ms in 1000 ms steps, so the get-code button counts down for
                            // 120 seconds.
                            new CountDownTimerUtils(getCheckCode, 120000, 1000).start();
                        }
                        if (msg.what == 1) {
                            // The success dialog's "返回" button later makes dialogCallBackHandler
                            // close this screen.
                            alertDialog = dialog.buildDiaLog(R.layout.dialog, R.mipmap.success_icon, re_json.getString("body"), "返回");
                            alertDialog.show();
                        }
                    } else {
                        // Errors show the server's msg with a "确定" button, which only dismisses
                        // the dialog.
                        alertDialog = dialog.buildDiaLog(R.layout.dialog, R.mipmap.warning, re_json.getString("msg"), "确定");
                        alertDialog.show();
                    }

                } catch (JSONException e) {
                    // A malformed reply is only logged, and the user sees nothing.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password_view);
        StatusBarStyle mStatusBarStyle = new StatusBarStyle(this);
        mStatusBarStyle.setBar();
        mStatusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.TRANSPARENT);

        toastUtil = new ToastUtil(this);
        netRequest = new NetRequest(resetPasswordHandler);
        dialog = new Dialog(this);
        initView();
        control();
    }

    private void initView() {
        back = findViewById(R.id.back);
        phoneNumber = findViewById(R.id.phoneNumber);
        checkCode = findViewById(R.id.checkCode);
        getCheckCode = findViewById(R.id.getCheckCode);
        sureBtn = findViewById(R.id.sureBtn);
        newPassword = findViewById(R.id.newPassword);
        typeChange = findViewById(R.id.typeChange);
    }

    private void control() {
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);
            this.finish();
        });
        typeChange.setOnClickListener(v -> {
            // Each tap flips the transformation, the icon and the flag together.
            if (passwordVisible) {
                newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                typeChange.setImageResource(R.mipmap.close_eye);
                passwordVisible = false;
            } else {
                newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                typeChange.setImageResource(R.mipmap.open_eye);
                passwordVisible = true;
            }
        });
        getCheckCode.setOnClickListener(v -> {
            String phoneNumber_ = phoneNumber.getText().toString();
            if (phoneNumber_.equals("")) {
                toastUtil.sendMsg("你手机忘填啦", Toast.LENGTH_LONG);
                return;
            }
            try {
                JSONObject send = new JSONObject();
                send.put("phone", phoneNumber_);
                netRequest.request(DataStatic.SendEditPWCheckCode, send.toString(), "POST", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        sureBtn.setOnClickListener(v -> {

            String phoneNumber_ = phoneNumber.getText().toString();
            String checkCode_ = checkCode.getText().toString();
            String newPassword_ = newPassword.getText().toString();
            // Length is checked before emptiness, so an empty password gets the length message; a
            // password needs 9 or more characters, so 8 is rejected and 9 is accepted.
            if(newPassword_.length()<9){
                toastUtil.sendMsg("密码必须大于等于9位", Toast.LENGTH_LONG);
                return;
            }
            if (phoneNumber_.equals("") || checkCode_.equals("") || newPassword_.equals("")) {
                toastUtil.sendMsg("请填写完整", Toast.LENGTH_LONG);
                return;
            }
            try {
                JSONObject send = new JSONObject();
                send.put("phone", phoneNumber_);
                send.put("newPassword", newPassword_);
                send.put("code", checkCode_);
                // Request number 1 routes the reply to the success-dialog branch.
                netRequest.request(DataStatic.EditPW, send.toString(), "POST", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void callBack(String type) {//dialog回调方法
        Message msg = new Message();
        msg.obj = type;
        dialogCallBackHandler.sendMessage(msg);
    }

    //定义一个回调刷新页面的消息提交机制
    private Handler dialogCallBackHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Labels other than these two are ignored, which leaves the dialog open.
            if (msg.obj.toString().equals("确定")) {
                alertDialog.dismiss();
            }
            if (msg.obj.toString().equals("返回")) {
                // RESULT_OK is the same result the back button sets, so the caller cannot tell a
                // completed reset from a plain exit by the result code.
                setResult(RESULT_OK);
                ForgotPasswordView.this.finish();
            }
        }
    };

    @Override
    public void callBack(JSONObject object) {

    }
}
