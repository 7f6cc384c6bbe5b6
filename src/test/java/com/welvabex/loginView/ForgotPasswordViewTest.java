/*
 * Checks password reset by SMS code. The eye toggle reveals the new password, and a password
 * shorter than nine characters is refused with a toast. A correct code changes the password that
 * the server's login accepts. A wrong code leaves the merchant's stored password at its starting
 * value.
 */
package com.welvabex.loginView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;

import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.json.JSONObject;
import org.junit.Test;

public class ForgotPasswordViewTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    @Test
    public void resetWithTheSmsCodeChangesWhatLoginAccepts() throws Exception {
        ForgotPasswordView screen = launch(ForgotPasswordView.class);
        click(screen, R.id.typeChange);
        assertTrue(((EditText) screen.findViewById(R.id.newPassword)).getTransformationMethod()
                instanceof HideReturnsTransformationMethod);

        type(screen, R.id.phoneNumber, PHONE);
        click(screen, R.id.getCheckCode);
        // Waits for the server to store a code for this phone, then types that code.
        waitUntil(() -> server().smsCode(PHONE) != null);
        type(screen, R.id.checkCode, server().smsCode(PHONE));
        type(screen, R.id.newPassword, "short");
        click(screen, R.id.sureBtn);
        // The toast is read right after the click with no waiting, so the length check runs on the
        // main thread within the click.
        assertEquals("密码必须大于等于9位", latestToast());

        type(screen, R.id.newPassword, "new-password-1");
        click(screen, R.id.sureBtn);
        dialogShowing("密码重置成功").findViewById(R.id.statusBtn).performClick();
        waitUntil(screen::isFinishing);

        JSONObject old = new JSONObject().put("username", "merchant01").put("password", "123456789");
        // Login replies carry the outcome as a code field in the JSON: 400 for the old password,
        // which is now refused, and 200 for the new one.
        assertEquals(400, call("merchant/login", null, old.toString()).getInt("code"));
        JSONObject now = new JSONObject().put("username", "merchant01").put("password", "new-password-1");
        assertEquals(200, call("merchant/login", null, now.toString()).getInt("code"));
    }

    @Test
    public void aWrongCodeLeavesThePassword() {
        ForgotPasswordView screen = launch(ForgotPasswordView.class);
        type(screen, R.id.phoneNumber, PHONE);
        // No code was requested for the phone in this test, so 123456 is refused.
        type(screen, R.id.checkCode, "123456");
        type(screen, R.id.newPassword, "new-password-1");
        click(screen, R.id.sureBtn);
        dialogShowing("验证码错误或已失效");
        assertEquals("123456789", server().state().merchant.password);
    }
}
