/*
 * Drives the SMS-code screen in the two modes picked by its viewType extra: logging in with a
 * code, and binding a new WeChat account to a phone. Codes are read from the backend replacement
 * through server().smsCode, so each test types the code the app actually asked for. Results are
 * checked on screen, through dialogs and the next started activity. They are also checked in
 * server state, through the issued tokens and the merchant's bound wxAccount.
 */
package com.welvabex.loginView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

public class CheckCodeOrBindPhoneLoginTest extends AppTestBase {
    /**
     * A phone the server knows as a merchant's, as the successful logins below show.
     */
    private static final String PHONE = "13800000001";

    /**
     * Opens the screen in the mode named by viewType, with the phone-number permission already
     * granted.
     */
    private static CheckCodeOrBindPhoneLogin screen(String viewType) {
        // Granted, so the screen asks for no permission on start.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        Intent intent = new Intent(context(), CheckCodeOrBindPhoneLogin.class).putExtra("viewType", viewType);
        return launch(CheckCodeOrBindPhoneLogin.class, intent);
    }

    private static String sendCode(CheckCodeOrBindPhoneLogin screen, String phone) {
        // Keeps the code held before this request. Waiting for a different value tells a second
        // send apart from the first, and null stands for a phone that has had no code yet.
        String before = server().smsCode(phone);
        type(screen, R.id.phoneNumber, phone);
        click(screen, R.id.getCheckCode);
        // The request is answered off the main thread, so waitUntil keeps idling the main looper
        // until the server has stored a new code.
        waitUntil(() -> server().smsCode(phone) != null && !server().smsCode(phone).equals(before));
        return server().smsCode(phone);
    }

    @Test
    public void smsCodeLogsIn() {
        CheckCodeOrBindPhoneLogin screen = screen("验证码登录");
        assertEquals("验证码登录", text(screen.getWindow().getDecorView(), R.id.viewTitle));
        String code = sendCode(screen, PHONE);
        // A code sent starts the countdown on the button.
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.getCheckCode).contains("秒"));

        type(screen, R.id.checkCode, code);
        click(screen, R.id.sureBtn);
        assertEquals(MainActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        String token = context().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getString("token", "");
        // The saved token must be one the server issued.
        assertTrue(server().state().tokens.contains(token));
    }

    @Test
    public void aPhoneOfNoMerchantIsSentToTheFranchisePage() {
        CheckCodeOrBindPhoneLogin screen = screen("验证码登录");
        type(screen, R.id.phoneNumber, "13900000009");
        click(screen, R.id.getCheckCode);
        // An unknown number gets a dialog instead of a code, and its button leads to the franchise
        // screen.
        dialogShowing("您还不是我们的加盟商户，欢迎联系加盟").findViewById(R.id.statusBtn).performClick();
        assertEquals(KnowAllianceView.class.getName(), waitForStart(screen).getComponent().getClassName());
        // No code was ever stored for the unknown number.
        assertNull(server().smsCode("13900000009"));
    }

    @Test
    public void wrongAndStaleCodesAreRefused() {
        CheckCodeOrBindPhoneLogin screen = screen("验证码登录");
        String first = sendCode(screen, PHONE);
        String second = sendCode(screen, PHONE);
        // The two sends must give different codes. Otherwise the stale-code step below would type
        // a code that is still valid.
        assertNotEquals(first, second);

        type(screen, R.id.checkCode, first);
        click(screen, R.id.sureBtn);
        dialogShowing("验证码错误或已失效").findViewById(R.id.statusBtn).performClick();

        // Types a six-digit value that cannot be the current code: 000000, or 111111 when the
        // current code happens to be 000000.
        type(screen, R.id.checkCode, "000000".equals(second) ? "111111" : "000000");
        click(screen, R.id.sureBtn);
        dialogShowing("验证码错误或已失效");
        // Neither refusal may have led the server to issue a token.
        assertTrue(server().state().tokens.isEmpty());
    }

    /** One-tap binding with the device's number is offered, in place of the typed form. */
    private static void offersOneTap(CheckCodeOrBindPhoneLogin screen) {
        // The telephony shadow was given the number with +86 in front, and the screen must show it
        // without that prefix.
        assertEquals(PHONE, text(screen.getWindow().getDecorView(), R.id.phoneNumberAuto));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.quickLogin).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bindOrOtherPhoneView).getVisibility());
    }

    @Test
    public void deviceNumberBindsTheNewWeChat() {
        // The binding sends the WeChat code kept under "code" in APP_DATA. The last assertion
        // finds this value as the merchant's wxAccount.
        context().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).edit().putString("code", "wx-friend").commit();
        Shadows.shadowOf((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("+86" + PHONE);
        // Not granted yet: the screen asks, and the user's grant comes back as the result.
        CheckCodeOrBindPhoneLogin asked = launch(CheckCodeOrBindPhoneLogin.class,
                new Intent(context(), CheckCodeOrBindPhoneLogin.class).putExtra("viewType", "绑定手机号"));
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        // Robolectric shows no permission dialog, so the grant is delivered by calling the
        // callback directly, with request code 1.
        asked.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_NUMBERS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        offersOneTap(asked);

        // Granted before the screen opens: the number is read at once.
        CheckCodeOrBindPhoneLogin screen = screen("绑定手机号");
        offersOneTap(screen);
        // loginBtn is the one-tap button, so no SMS code is typed for this binding.
        click(screen, R.id.loginBtn);
        assertEquals(MainActivity.class.getName(), waitForStart(screen).getComponent().getClassName());
        assertEquals("wx-friend", server().state().merchant.wxAccount);
    }
}
