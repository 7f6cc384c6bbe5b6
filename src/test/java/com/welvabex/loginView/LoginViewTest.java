/*
 * Covers LoginView's entry paths: password login, WeChat login for bound and unbound accounts, and
 * the logout that SettingView starts. A successful login must save a token in APP_DATA that the
 * server also holds. Logout must clear the saved token and make the server drop it, so later calls
 * get 403. WeChat replies are simulated through weChatAnswers, which pauses the login screen while
 * WXEntryActivity receives the response.
 */
package com.welvabex.loginView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.MainActivity;
import com.welvabex.mainView.mainChildView.myCenterChildView.SettingView;
import com.welvabex.wxapi.WXEntryActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginViewTest extends AppTestBase {

    /**
     * Gives an empty string when no token is saved, and the refusal and logout checks compare
     * against that.
     */
    private static String savedToken() {
        return context().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getString("token", "");
    }

    /**
     * Sets the privacy-agreement radio button; login is refused with a toast while it is off.
     */
    private static LoginView loginScreen(boolean agreed) {
        LoginView login = launch(LoginView.class);
        ((RadioButton) login.findViewById(R.id.agree)).setChecked(agreed);
        return login;
    }

    @Test
    public void passwordLoginStoresTheTokenAndOpensMain() {
        LoginView login = loginScreen(true);
        type(login, R.id.username, "merchant01");
        type(login, R.id.password, "123456789");
        click(login, R.id.loginBtn);

        Intent started = waitForStart(login);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(server().state().tokens.contains(savedToken()));
        // Only the token is kept after login; no password is written to APP_DATA.
        assertFalse(context().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).contains("password"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void passwordLoginRefusals() {
        LoginView login = loginScreen(false);
        type(login, R.id.username, "merchant01");
        type(login, R.id.password, "123456789");
        click(login, R.id.loginBtn);
        // The agreement is checked first, so a full username and password still get this toast.
        assertEquals("请同意隐私政策", latestToast());

        ((RadioButton) login.findViewById(R.id.agree)).setChecked(true);
        type(login, R.id.password, "");
        click(login, R.id.loginBtn);
        // An empty password alone brings the missing-fields toast, even with the username filled
        // in.
        assertEquals("请输入用户名和密码", latestToast());

        type(login, R.id.password, "wrong-password");
        click(login, R.id.loginBtn);
        // A wrong password reaches the server and is answered with a dialog rather than a toast,
        // and no token is saved.
        dialogShowing("用户名或密码错误");
        assertEquals("", savedToken());
    }

    @Test
    public void eyeTogglesThePasswordShown() {
        LoginView login = loginScreen(true);
        EditText password = login.findViewById(R.id.password);
        click(login, R.id.typeChange);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(login, R.id.typeChange);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void boundWeChatLogsIn() {
        LoginView login = loginScreen(true);
        click(login, R.id.weChatLogin);
        // Robolectric has no WeChat client installed, so the button only shows a toast. The
        // responses are then fed straight to WXEntryActivity.
        assertEquals("您还未安装微信客户端", latestToast());
        // A successful share result is no login reply: the login screen does not start logging in.
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = 0;
        launch(WXEntryActivity.class).onResp(share);
        // No dialog appeared, so the share response was not taken as a login result.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Unlike wx-friend below, this code logs in at once and opens MainActivity.
        weChatAnswers(login, "wx-owner");
        Intent started = waitForStart(login);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(server().state().tokens.contains(savedToken()));
    }

    @Test
    public void newWeChatIsBoundByATypedPhoneAndCode() {
        LoginView login = loginScreen(true);
        weChatAnswers(login, "wx-friend");
        // An unbound WeChat code brings this dialog, and its button leads to
        // CheckCodeOrBindPhoneLogin in binding mode.
        AlertDialog dialog = dialogShowing("新微信未绑定账号");
        dialog.findViewById(R.id.statusBtn).performClick();
        Intent bind = waitForStart(login);
        assertEquals("绑定手机号", bind.getStringExtra("viewType"));

        // The intent LoginView started is launched unchanged, so its viewType and any other extras
        // reach the binding screen.
        CheckCodeOrBindPhoneLogin binding = launch(CheckCodeOrBindPhoneLogin.class, bind);
        type(binding, R.id.phoneNumber, "13800000001");
        click(binding, R.id.getCheckCode);
        waitUntil(() -> server().smsCode("13800000001") != null);
        type(binding, R.id.checkCode, server().smsCode("13800000001"));
        click(binding, R.id.sureBtn);

        assertEquals(MainActivity.class.getName(), waitForStart(binding).getComponent().getClassName());
        assertEquals("wx-friend", server().state().merchant.wxAccount);
        assertTrue(server().state().tokens.contains(savedToken()));
    }

    @Test
    public void logoutFromSettingsEndsTheSession() throws Exception {
        String token = login();
        SettingView settings = launch(SettingView.class);
        RecyclerView rows = settings.findViewById(R.id.settingList);
        // Row 3 of the settings list is the logout row. It is read from the laid-out list, so
        // setup must already have bound it.
        assertEquals("退出登录", text(rows.getChildAt(3), R.id.title));
        rows.getChildAt(3).performClick();
        Intent logout = nextStarted(settings);
        assertEquals("退出登录", logout.getStringExtra("ViewCome"));

        // Launching LoginView with that intent runs the logout: afterwards the saved token is
        // empty and the settings screen is finishing.
        launch(LoginView.class, logout);
        assertEquals("", savedToken());
        assertTrue(settings.isFinishing());
        // The server drops the token on a reply that arrives later, so the test waits before
        // calling with it.
        waitUntil(() -> !server().state().tokens.contains(token));
        // The body is empty; the refusal depends only on the token header.
        JSONObject refused = call("merchant/info", token, "");
        assertEquals(403, refused.getInt("code"));
        assertTrue(refused.getString("msg").contains("登录"));
    }
}
