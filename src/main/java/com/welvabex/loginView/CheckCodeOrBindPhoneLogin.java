/*
 * Runs the phone sign-in screen in two modes picked by the "viewType" extra: logging in with an
 * SMS code, or binding a phone using a code saved under "code" in the APP_DATA preferences and
 * sent as wxCode. onCreate looks up the views, picks the layout and then tries to read the
 * device's own number, so that bind mode can offer a one-tap login with it. Every button posts
 * JSON through one NetRequest, and its replies come back to BindingOrLoginHandler tagged with a
 * request number from 0 to 4. A successful login stores the token, calls the static close methods
 * of the login and main screens and starts MainActivity again. Dialog button labels arrive through
 * callBack(String), which hands them to dialogCallBackHandler.
 */
package com.welvabex.loginView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.widget.Toast;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;

import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.interfaces.CallBackInterface;
import com.welvabex.leadView.LeadView;
import com.welvabex.mainView.MainActivity;
import com.welvabex.toolsClass.CountDownTimerUtils;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;
import com.welvabex.toolsClass.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCodeOrBindPhoneLogin extends AppCompatActivity implements CallBackInterface {
    // 声明控件
    private TextView viewTitle;
    private LinearLayout back;
    private TextView otherPhoneNumber;
    private LinearLayout bindOrOtherPhoneView;
    private EditText phoneNumber;
    private EditText checkCode;
    private LinearLayout quickLogin;
    private TextView phoneNumberAuto;
    private CardView loginBtn;
    private TextView getCheckCode;
    private CardView sureBtn;
    private ToastUtil toastUtil;

    /**
     * Mode taken from the launching intent and compared with the code-login and bind-phone labels;
     * a value matching neither makes both code buttons send nothing and leaves the title
     * unchanged.
     */
    private String viewType = null;
    /**
     * APP_DATA preferences: read for "code", which is sent as wxCode, and written with "token"
     * after a successful login.
     */
    private SharedPreferences save;
    private Dialog dialog;

    /**
     * Shared by the loading dialog and the error dialogs; the handlers dismiss whichever dialog
     * was built last.
     */
    private AlertDialog alertDialog;
    private NetRequest netRequest;

    @SuppressLint("HandlerLeak")
    private Handler BindingOrLoginHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the login requests (2 to 4) opened the loading dialog, so only they close it,
            // and they do so before an error dialog can replace the field.
            if (msg.what == 2 || msg.what == 3 || msg.what == 4) {
                alertDialog.dismiss();
            }
            Log.d("返回数据" + msg.what, msg.obj.toString());
            // NetRequest's failure marker is not JSON, so it is handled before any parsing.
            if (msg.obj.toString().equals("失败")) {
                toastUtil.sendMsg("网络或服务器连接失败", Toast.LENGTH_LONG);
            } else {
                try {
                    JSONObject re_json = new JSONObject(msg.obj.toString());
                    if (re_json.getInt("code") == 200) {
                        // A 200 reply for requests 2 to 4 is a login; otherwise it answers a code
                        // send (0 or 1), which starts a countdown on the get-code button of 120000
                        // ms ticking every 1000 ms, that is 120 one-second ticks.
                        if (msg.what == 2 || msg.what == 3||msg.what==4) {
                            SharedPreferences.Editor editor = save.edit();
                            // The response body is the session token; commit() writes it
                            // synchronously, so it is stored before MainActivity starts.
                            editor.putString("token", re_json.getString("body"));
                            editor.commit();
                            LoginView.closeSelf();
                            MainActivity.closeSelf();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            //验证码发送成功，开始倒计时
                            new CountDownTimerUtils(getCheckCode, 120000, 1000).start();
                        }
                    } else {
                        // This exact server message gets a "去了解" button, and pressing it makes
                        // dialogCallBackHandler open KnowAllianceView; every other error gets a
                        // plain confirm button.
                        if (re_json.getString("msg").equals("您还不是我们的加盟商户，欢迎联系加盟")) {
                            alertDialog = dialog.buildDiaLog(R.layout.dialog, R.mipmap.warning, re_json.getString("msg"), "去了解");
                        } else {
                            alertDialog = dialog.buildDiaLog(R.layout.dialog, R.mipmap.warning, re_json.getString("msg"), "确定");
                        }
                        alertDialog.show();

                    }

                } catch (JSONException e) {
                    // A reply that is not valid JSON, or that lacks code, msg or body, is only
                    // logged, so no toast or dialog appears.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_code_login);
        StatusBarStyle mStatusBarStyle = new StatusBarStyle(this);
        mStatusBarStyle.setBar();
        mStatusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.TRANSPARENT);
        viewType = getIntent().getStringExtra("viewType");
        // One NetRequest serves every request on this screen, and its replies are told apart only
        // by msg.what.
        netRequest = new NetRequest(BindingOrLoginHandler);
        toastUtil = new ToastUtil(this);
        dialog = new Dialog(this);
        save = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        // init must run first because setViewType and control both use the views it looks up.
        init();
        setViewType();
        control();
        // The number is read once the permission is granted: at once when it already is, otherwise
        // from onRequestPermissionsResult. The layout is then chosen again.
        runOnUiThread(() -> getPhoneNumber());
    }

    /**
     * Set in getPhoneNumber before any permission request, so onRequestPermissionsResult can use
     * it whichever way it is reached.
     */
    TelephonyManager telephonyManager;

    private void getPhoneNumber() {
        telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        // On MIUI the app-op for reading phone numbers is also checked, and an ignored mode
        // triggers a permission request in addition to the standard check below.
        if (LeadView.isMIUI()) {
            AppOpsManager mAppOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = mAppOpsManager.checkOp("android:read_phone_numbers", Binder.getCallingUid(), getPackageName());
            if (mode == AppOpsManager.MODE_IGNORED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 1);
            }
        }
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            Log.d("权限", "没有权限");
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, 1);
        } else {
            // When permission is already granted, the result handler is called directly with a
            // synthetic granted result, so both paths share the same reading code.
            onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_NUMBERS}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
    }

    private void init() {
        phoneNumberAuto = findViewById(R.id.phoneNumberAuto);
        bindOrOtherPhoneView = findViewById(R.id.bindOrOtherPhoneView);
        phoneNumber = findViewById(R.id.phoneNumber);
        checkCode = findViewById(R.id.checkCode);
        quickLogin = findViewById(R.id.quickLogin);
        viewTitle = findViewById(R.id.viewTitle);
        back = findViewById(R.id.back);
        otherPhoneNumber = findViewById(R.id.otherPhoneNumber);
        sureBtn = findViewById(R.id.sureBtn);

        getCheckCode = findViewById(R.id.getCheckCode);
        loginBtn = findViewById(R.id.loginBtn);
    }

    private void control() {
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);
            this.finish();
        });
        // Switches bind mode from the one-tap view to the manual number-and-code form, using the
        // same visibility set that showView applies for code login.
        otherPhoneNumber.setOnClickListener(v -> {
            bindOrOtherPhoneView.setVisibility(View.VISIBLE);
            sureBtn.setVisibility(View.VISIBLE);
            otherPhoneNumber.setVisibility(View.GONE);
            quickLogin.setVisibility(View.GONE);
        });
        getCheckCode.setOnClickListener(v -> {
            String phoneNumber_ = phoneNumber.getText().toString();
            if (phoneNumber_.equals("")) {
                toastUtil.sendMsg("你手机号是不是忘记写了", Toast.LENGTH_LONG);
                return;
            }
            // The mode picks the endpoint and the request number (0 for the login code, 1 for the
            // bind code); both replies start the same countdown.
            if (viewType.equals("验证码登录")) {


                try {
                    JSONObject send = new JSONObject();
                    send.put("phone", phoneNumber_);
                    netRequest.request(DataStatic.SendLoginCheckCode, send.toString(), "POST", 0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            if (viewType.equals("绑定手机号")) {
                try {
                    JSONObject send = new JSONObject();
                    send.put("phone", phoneNumber_);
                    netRequest.request(DataStatic.BindingPhoneSendCode, send.toString(), "POST", 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        sureBtn.setOnClickListener(v -> {
            // The loading dialog is shown before validation, so the empty-field branch has to
            // dismiss it again.
            alertDialog = dialog.buildDiaLog(R.layout.dialog_loading, "登录中");
            alertDialog.show();
            String phoneNumber_ = phoneNumber.getText().toString();
            String checkCode_ = checkCode.getText().toString();
            if (phoneNumber_.equals("") || checkCode_.equals("")) {
                alertDialog.dismiss();
                toastUtil.sendMsg("手机号或验证码未填写", Toast.LENGTH_LONG);
                return;
            }
            if (viewType.equals("验证码登录")) {
                JSONObject send = new JSONObject();
                try {
                    send.put("phone", phoneNumber_);
                    send.put("code", checkCode_);
                    netRequest.request(DataStatic.LoginCheckCode, send.toString(), "POST", 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (viewType.equals("绑定手机号")) {
                try {
                    JSONObject send = new JSONObject();
                    // Binding sends the saved "code" preference as wxCode, together with the typed
                    // number and SMS code; if the preference is absent, an empty string is sent.
                    send.put("wxCode", save.getString("code", ""));
                    send.put("phone", phoneNumber_);
                    send.put("smsCode", checkCode_);
                    send.put("loginType", "otherPhone");
                    netRequest.request(DataStatic.WXOrPhoneLogin, send.toString(), "POST", 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        loginBtn.setOnClickListener(v -> {
            alertDialog = dialog.buildDiaLog(R.layout.dialog_loading, "登录中");
            alertDialog.show();
            try {
                JSONObject send = new JSONObject();
                send.put("wxCode", save.getString("code", ""));
                // This is empty unless the device number was read.
                send.put("phone", phoneNumberAuto.getText().toString());
                // The myPhone login carries no SMS code, unlike the otherPhone request that
                // sureBtn sends to the same endpoint.
                send.put("loginType", "myPhone");
                Log.d("TAG", "control: " + send.toString());
                netRequest.request(DataStatic.WXOrPhoneLogin, send.toString(), "POST", 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    /**
     * Sets the title and layout from viewType; it runs again after the device number is read, so
     * bind mode can switch to the one-tap view.
     */
    private void setViewType() {
        if (viewType.equals("验证码登录")) {
            viewTitle.setText("验证码登录");
            showView("验证码登录");
        }
        if (viewType.equals("绑定手机号")) {
            viewTitle.setText("绑定手机号");
            showView("绑定手机号");
        }
    }

    /**
     * Toggles four views between two layouts: the manual form (number and code fields plus the
     * confirm button) and the one-tap form (quickLogin plus the link to use another number). Code
     * login always gets the manual form, while bind mode chooses by comparing the auto-filled
     * number text with the empty string.
     */
    private void showView(String type) {
        if (type.equals("验证码登录")) {
            bindOrOtherPhoneView.setVisibility(View.VISIBLE);
            sureBtn.setVisibility(View.VISIBLE);
            otherPhoneNumber.setVisibility(View.GONE);
            quickLogin.setVisibility(View.GONE);
        }
        if (type.equals("绑定手机号")) {
            if (phoneNumberAuto.getText().equals("")) {
                bindOrOtherPhoneView.setVisibility(View.VISIBLE);
                sureBtn.setVisibility(View.VISIBLE);
                otherPhoneNumber.setVisibility(View.GONE);
                quickLogin.setVisibility(View.GONE);
            } else {
                bindOrOtherPhoneView.setVisibility(View.GONE);
                sureBtn.setVisibility(View.GONE);
                otherPhoneNumber.setVisibility(View.VISIBLE);
                quickLogin.setVisibility(View.VISIBLE);
            }

        }


    }

    //定义一个回调刷新页面的消息提交机制
    private Handler dialogCallBackHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any dialog button closes the current dialog, and only the "去了解" label also opens
            // another screen.
            alertDialog.dismiss();
            if (msg.obj.toString().equals("去了解")){
                Intent intent = new Intent(CheckCodeOrBindPhoneLogin.this, KnowAllianceView.class);
                startActivity(intent);
            }
        }
    };

    @Override
    public void callBack(String type) {//dialog回调方法
        // The label is posted to a handler created on the main thread, so the dismissal and
        // navigation run on the main looper.
        Message msg = new Message();
        msg.obj = type;
        dialogCallBackHandler.sendMessage(msg);
    }


    @Override
    public void callBack(JSONObject object) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the actual permission state rather than grantResults or requestCode, so the
        // synthetic call from getPhoneNumber and a real system callback behave the same; a denial
        // leaves the number blank.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) != PackageManager.PERMISSION_GRANTED) {
            return;
        } else {
            // 都有则读取手机号
            String phone = telephonyManager.getLine1Number();
            // getLine1Number returns null when no number is known, and the layout then stays as
            // setViewType first set it.
            if (phone == null) {
                return;
            }
            boolean hasPlus = false;
            // Trims a value that contains a plus sign down to 11 characters: a 14-character value
            // keeps indices 3 to 13, and a 12-character one keeps indices 1 to 11. After the first
            // trim the length is 11, so the second check cannot apply to it.
            if (phone.length() == 14) {
                hasPlus = phone.contains("+");
                if (hasPlus) {
                    phone = phone.substring(3, 14);
                }
            }
            if (phone.length() == 12) {
                hasPlus = phone.contains("+");
                if (hasPlus) {
                    phone = phone.substring(1, 12);
                }
            }
            Log.d("TAG", "getPhoneNumber: "+phone);

            phoneNumberAuto.setText(phone);
            // Reapplies the mode layout now that phoneNumberAuto holds the read number.
            setViewType();
        }
    }
}
