/*
 * Drives the screen that unbinds or binds the store's WeChat account against the server. The
 * unbind test confirms a dialog, then checks that the server cleared the account and that a new
 * store info screen shows it unbound. The bind test goes on to the bind screen and is refused once
 * with a made-up SMS code. It then passes with the code the server sent and answers the WeChat
 * step, and checks the nickname the store info screen shows afterwards.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.BinWxChindView.BindWxView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoViewTest;

import org.junit.Test;

public class BindOrUnBindWxViewTest extends AppTestBase {
    private static final String PHONE = "13800000001";

    /**
     * Launches the screen with the extras that StoreInfoViewTest checks the store info screen
     * sends: wxName, token and phoneNumber.
     */
    private static BindOrUnBindWxView screen(String token, String wxName) {
        Intent intent = new Intent(context(), BindOrUnBindWxView.class)
                .putExtra("wxName", wxName).putExtra("token", token).putExtra("phoneNumber", PHONE);
        return launch(BindOrUnBindWxView.class, intent);
    }

    @Test
    public void unbindAfterTheConfirmDialog() throws Exception {
        BindOrUnBindWxView screen = screen(login(), "店主小王");
        assertEquals("解绑", text(screen.getWindow().getDecorView(), R.id.sure_button));
        click(screen, R.id.sure_button);
        dialogShowing("确定解绑微信账号吗？").findViewById(R.id.statusBtn).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("解绑成功", latestToast());
        assertNull(server().state().merchant.wxAccount);
        // A freshly loaded store info screen shows what the server now returns, so 未绑定 here proves
        // that the unbind reached the server.
        assertEquals("未绑定", text(StoreInfoViewTest.loaded().getWindow().getDecorView(), R.id.bindStatus));
    }

    @Test
    public void bindWithAnSmsCodeThenAWeChatCode() throws Exception {
        // The loaded state has an account bound (the unbind test sees 店主小王), so it is cleared to
        // start from the unbound case.
        server().state().merchant.wxAccount = null;
        BindOrUnBindWxView screen = screen(login(), "未绑定");
        assertEquals("绑定", text(screen.getWindow().getDecorView(), R.id.sure_button));
        click(screen, R.id.sure_button);
        Intent next = nextStarted(screen);
        assertEquals(BindWxView.class.getName(), next.getComponent().getClassName());

        BindWxView bind = launch(BindWxView.class, next);
        assertEquals(PHONE, text(bind.getWindow().getDecorView(), R.id.phoneNumber));
        // A made-up code is typed before any code is requested, so the first submit below is
        // refused by the server's code check.
        type(bind, R.id.checkCode, "000000");
        click(bind, R.id.getCheckCode);
        waitUntil(() -> server().smsCode(PHONE) != null);
        click(bind, R.id.sure_button);
        waitUntil(() -> "验证码错误或已失效".equals(latestToast()));

        // server().smsCode gives the latest code sent to that phone, so typing it passes the check
        // on the second submit.
        type(bind, R.id.checkCode, server().smsCode(PHONE));
        click(bind, R.id.sure_button);
        waitUntil(() -> "您还未安装微信客户端".equals(latestToast()));
        weChatAnswers(bind, "wx-friend");
        waitUntil(bind::isFinishing);
        assertEquals("绑定成功", latestToast());
        // 小李 is what store/info returns as wxname for the account just bound, namely the state's
        // nickname for wx-friend.
        assertEquals("小李", text(StoreInfoViewTest.loaded().getWindow().getDecorView(), R.id.bindStatus));
    }
}
