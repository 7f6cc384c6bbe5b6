/*
 * Runs the login screen: password login, WeChat authorization login, and a logout that runs when
 * another screen opens this one with the "ViewCome" extra "退出登录". Requests go through one
 * NetRequest tagged 0 (password), 1 (WeChat code) or 2 (logout), and all replies come back to
 * loginHandler, which switches on that tag. The shared "APP_DATA" preferences hold the token, the
 * last username and the WeChat code. Buttons on dialogs built by Dialog report back through
 * callBack(String) into dialogCallBackHandler. A static weak reference lets other screens finish
 * this one through closeSelf.
 */
package com.welvabex.loginView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.DataBeans.MessageEvent;
import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.interfaces.CallBackInterface;
import com.welvabex.mainView.MainActivity;
import com.welvabex.mainView.mainChildView.myCenterChildView.SettingChildView.ContextView;
import com.welvabex.mainView.mainChildView.myCenterChildView.SettingView;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginView extends AppCompatActivity implements CallBackInterface {
    private TextView knowAlliance;
    private TextView checkCodeLogin;
    private ImageView typeChange;
    private EditText password;
    private EditText username;
    private TextView forgotPassword;
    private ImageView weChatLogin;
    private TextView loginBtn;
    private String viewCome;
    private boolean passwordVisible = false;

    //登录
    private Handler loginHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String backMsg = msg.obj.toString();
            Log.d("返回数据", String.valueOf(msg.what));
            // Logout (tag 2) is sent from onCreate without a loading dialog, so only tags 0 and 1
            // dismiss one here.
            if (msg.what != 2) {
                dialogLogin.dismiss();
            }

            // A reply of exactly "失败" is taken as a network or server failure: show a toast and
            // skip parsing.
            if (backMsg.equals("失败")) {
                Toast.makeText(getApplicationContext(), "网络或服务器连接失败", Toast.LENGTH_LONG).show();
                return;
            }
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject jsonObject = new JSONObject(backMsg);
                        if (jsonObject.getInt("code")==200) {
                            // On success, any running MainActivity is closed first so the one
                            // started below is the only copy. commit() writes synchronously, so
                            // the new token is stored before MainActivity starts. The saved
                            // password is removed and only the username is kept for init() to
                            // prefill.
                            MainActivity.closeSelf();
                            SharedPreferences.Editor editor = save.edit();
                            editor.putString("token", jsonObject.getString("body"));
                            editor.putString("username", username.getText().toString());
                            editor.remove("password");
                            editor.commit();
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }else {
                            // A non-200 reply shows the server's "msg" with a "确定" button.
                            // dialogCallBackHandler only navigates for "去绑定", so pressing it just
                            // dismisses the dialog.
                            dialogLogin = dialog.buildDiaLog(R.layout.dialog, R.mipmap.warning, jsonObject.getString("msg"), "确定");
                            dialogLogin.show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 1:
                    try {
                        JSONObject jsonObject = new JSONObject(backMsg);

                        if (jsonObject.getInt("code")==200) {
                            // A 200 reply can still mean this WeChat account has no bound account.
                            // The "去绑定" button then leads, through callBack, to the phone-binding
                            // screen.
                            if (jsonObject.getString("msg").equals("新微信未绑定账号")) {
                                dialogLogin = dialog.buildDiaLog(R.layout.dialog, R.mipmap.warning, "新微信未绑定账号", "去绑定");
                                dialogLogin.show();
                            }
                            //如果绑定了微信跳转到主页
                            if (jsonObject.getString("msg").equals("success")) {
                                // Unlike password login, this branch stores only the token and
                                // leaves the saved username untouched.
                                SharedPreferences.Editor editor = save.edit();
                                editor.putString("token", jsonObject.getString("body"));
                                editor.commit();
                                //退出主页
                                MainActivity.closeSelf();
                                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(),jsonObject.getString("msg"),Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }

        }
    };


    private NetRequest netRequest;


    private TextView privacyAgreement;
    private RadioButton agree;

    //对话框按钮回调
    @Override
    public void callBack(String str) {
        // Dialog button clicks are posted to a Handler, so the dismiss and navigation below run on
        // the main thread, whichever thread called here.
        Message message = new Message();
        message.obj = str;
        dialogCallBackHandler.sendMessage(message);

    }

    @Override
    public void callBack(JSONObject object) {

    }

    //对话框按钮点击后执行
    private Handler dialogCallBackHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Every dialog button dismisses the current dialog. Only the "去绑定" label also opens
            // CheckCodeOrBindPhoneLogin in binding mode ("绑定手机号").
            dialogLogin.dismiss();
            if (msg.obj.toString().equals("去绑定")) {
                Intent intent = new Intent(LoginView.this, CheckCodeOrBindPhoneLogin.class);
                intent.putExtra("viewType", "绑定手机号");
                startActivity(intent);
            }

        }
    };

    private AlertDialog dialogLogin;
    private Dialog dialog;
    private SharedPreferences save;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_view);
        // Registered before anything else so a WeChat result posted through EventBus reaches
        // onMessageEvent. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        // The API object is registered with the app id before WXLogin uses it to send an
        // authorization request.
        api = WXAPIFactory.createWXAPI(this, DataStatic.WX_APP_ID, false);
        api.registerApp(DataStatic.WX_APP_ID);

        Intent intent = getIntent();
        viewCome = intent.getStringExtra("ViewCome");

        save = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        netRequest = new NetRequest(loginHandler);
        dialog = new Dialog(this);
        // Static, but held weakly, so closeSelf can finish this screen without keeping a destroyed
        // activity in memory.
        activityWeakReference = new WeakReference<Activity>(this);
        // logout() needs save and netRequest, so it must run after both are set up above.
        if ("退出登录".equals(viewCome)) {

            logout();

        }
        init();
        control();

    }

    private static WeakReference<Activity> activityWeakReference;

    private void init() {
        knowAlliance = this.findViewById(R.id.knowAlliance);
        checkCodeLogin = this.findViewById(R.id.checkCodeLogin);
        typeChange = this.findViewById(R.id.typeChange);
        username = this.findViewById(R.id.username);
        password = this.findViewById(R.id.password);
        forgotPassword = this.findViewById(R.id.forgotPassword);
        weChatLogin = this.findViewById(R.id.weChatLogin);
        loginBtn = this.findViewById(R.id.loginBtn);
        privacyAgreement = this.findViewById(R.id.privacyAgreement);
        agree = this.findViewById(R.id.agree);


        // Fills in the last username and any stored password. An empty string is treated as
        // absent.
        if (!save.getString("username", "").equals("")) {
            username.setText(save.getString("username", ""));
        }
        if (!save.getString("password", "").equals("")) {
            password.setText(save.getString("password", ""));
        }

    }

    private void control() {
        knowAlliance.setOnClickListener(v -> {
            startActivity(new Intent(this, KnowAllianceView.class));

        });

        typeChange.setOnClickListener(v -> {
            //切换密码显示与隐藏
            if (passwordVisible) {
                // Toggles between masked input and HideReturnsTransformationMethod, which shows
                // plain text. passwordVisible and the eye icon are updated to match.
                password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                typeChange.setImageResource(R.mipmap.close_eye);
                passwordVisible = false;
            } else {
                password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                typeChange.setImageResource(R.mipmap.open_eye);
                passwordVisible = true;
            }


        });

        checkCodeLogin.setOnClickListener(v -> {
            Intent intent = new Intent(LoginView.this, CheckCodeOrBindPhoneLogin.class);
            intent.putExtra("viewType", "验证码登录");
            startActivity(intent);

        });

        forgotPassword.setOnClickListener(v -> {
            startActivity(new Intent(LoginView.this, ForgotPasswordView.class));

        });
        weChatLogin.setOnClickListener(v -> {
            // Both login paths refuse to start until the privacy agreement RadioButton is checked.
            if (!agree.isChecked()) {
                Toast.makeText(this, "请同意隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }
            WXLogin(api);

        });

        loginBtn.setOnClickListener(v -> {
            Log.d("TAG", "control: "+agree.isChecked());
            if (!agree.isChecked()) {
                Toast.makeText(this, "请同意隐私政策", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                loginWithPassword();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
        privacyAgreement.setOnClickListener(v -> {
            startActivity(new Intent(LoginView.this, ContextView.class).putExtra("type", "用户隐私协议"));

        });

    }

    /**
     * Without the WeChat client installed, nothing is sent. Otherwise a SendAuth request with
     * scope "snsapi_userinfo" goes out, and the login continues later in onMessageEvent.
     */
    private void WXLogin(IWXAPI api) {
        //判断是否安装微信客户端
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    private void loginWithPassword() throws JSONException {
        String un = username.getText().toString();
        String pwd = password.getText().toString();
        // Only when both fields are non-empty is the loading dialog shown and the request sent
        // with tag 0. Otherwise only a toast is shown.
        if (!un.equals("") && !pwd.equals("")) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", un);
            jsonObject.put("password", pwd);
            dialogLogin = dialog.buildDiaLog(R.layout.dialog_loading, "登录中");
            dialogLogin.show();
            netRequest.request(DataStatic.LoginUP, jsonObject.toString(), "POST", 0);
        } else {

            Toast.makeText(getApplicationContext(), "请输入用户名和密码", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Sends the code stored under "code" in APP_DATA, or an empty string if none is stored. It is
     * tagged 1, so the reply is handled by case 1 of loginHandler.
     */
    private void loginWithWeChatCode() {
        dialogLogin = dialog.buildDiaLog(R.layout.dialog_loading, "登录中");
        dialogLogin.show();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("wxCode", save.getString("code", ""));
            netRequest.request(DataStatic.WXLogin, jsonObject.toString(), "POST", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void logout() {
        Log.d("退出登录", "true");
        // The logout request is tagged 2 and sent with the old token before that token is cleared
        // locally. Its reply is not awaited, and the token is blanked at once.
        netRequest.requestWithToken(DataStatic.loginOut, save.getString("token", ""), "", 2);
        SharedPreferences.Editor editor = save.edit();
        editor.putString("token", "");
        editor.commit();
        // Finishes the settings screen that led here, so going back does not return to a
        // logged-out settings page.
        SettingView.closeSelf();
    }

    public static void closeSelf() {
        // Both checks are needed: the reference is null until the first onCreate, and get()
        // returns null once the activity has been collected.
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            activityWeakReference.get().finish();
        }
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    /**
     * Delivered on the main thread, so loginWithWeChatCode can build and show its dialog directly.
     * Only events with pos 1 start the WeChat code login; others are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {

        if (1 == event.pos) {
            loginWithWeChatCode();

        }
    }
}
