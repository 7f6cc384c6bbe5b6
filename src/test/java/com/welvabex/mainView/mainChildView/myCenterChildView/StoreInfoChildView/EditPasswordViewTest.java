/*
 * Checks the password change screen in three steps. A missing new password is caught on the device
 * with 请填写完整. A wrong old password is refused by the server and leaves the stored password as it
 * was. The right old password closes the screen, and the merchant can then log in with the new
 * password.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView;

import static org.junit.Assert.assertEquals;

import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.json.JSONObject;
import org.junit.Test;

public class EditPasswordViewTest extends AppTestBase {

    @Test
    public void theServerChecksTheOldPasswordAndKeepsTheNewOne() throws Exception {
        login();
        EditPasswordView screen = launch(EditPasswordView.class);
        type(screen, R.id.oldPassword, "123456789");
        click(screen, R.id.sure_button);
        assertEquals("请填写完整", latestToast());

        type(screen, R.id.oldPassword, "not-the-password");
        type(screen, R.id.newPassword, "changed-password");
        click(screen, R.id.sure_button);
        waitUntil(() -> "原密码错误".equals(latestToast()));
        assertEquals("123456789", server().state().merchant.password);

        type(screen, R.id.oldPassword, "123456789");
        click(screen, R.id.sure_button);
        waitUntil(screen::isFinishing);
        assertEquals("修改成功", latestToast());
        JSONObject login = new JSONObject().put("username", "merchant01").put("password", "changed-password");
        // Logging in through merchant/login directly proves that the server kept the new password;
        // code 200 is its success reply.
        assertEquals(200, call("merchant/login", null, login.toString()).getInt("code"));
    }
}
