/*
 * Drives the withdrawal screen against the test server. The screen is launched with a token and
 * the ¥-prefixed balance; the test enters an amount, confirms the fee dialog, then launches the
 * result screen that was started. It checks four cases: an amount within the balance succeeds and
 * lowers the balance by that amount; an amount above the balance fails and leaves it unchanged; an
 * empty amount only toasts; and with no bound account, the screen asks to bind and shows the new
 * name after the bind reply.
 */
package com.welvabex.mainView.mainChildView.incomeChildView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.junit.Test;

import java.math.BigDecimal;

import backend.State;

public class WithdrewViewTest extends AppTestBase {

    /**
     * The balance is passed formatted the same way the income page passes it, as ¥ followed by
     * money().
     */
    private static WithdrewView screen(String token) {
        Intent intent = new Intent(context(), WithdrewView.class)
                .putExtra("token", token)
                .putExtra("balance", "¥" + money(server().state().balance()));
        return launch(WithdrewView.class, intent);
    }

    /** Asks for the amount, confirms the fee dialog, and gives the result screen. */
    private static WithDrawResult withdraw(WithdrewView screen, String amount, String fee, String actual) {
        type(screen, R.id.withDrawMoney, amount);
        click(screen, R.id.withDrawBtn);
        // The dialog is found by its text, the amount followed by .00元, so the amount must be a
        // whole-number string such as 100.
        AlertDialog fees = dialogShowing(amount + ".00元");
        assertEquals(fee + "元", text(fees.getWindow().getDecorView(), R.id.processMoney));
        assertEquals(actual + "元", text(fees.getWindow().getDecorView(), R.id.actualMoney));
        // Confirming starts the result screen and finishes this one. The started intent is then
        // launched so that its title can be read.
        fees.findViewById(R.id.sure_button).performClick();
        Intent result = waitForStart(screen);
        assertTrue(screen.isFinishing());
        return launch(WithDrawResult.class, result);
    }

    @Test
    public void aWithdrawalWithinTheBalanceSucceedsAndLowersIt() throws Exception {
        State state = server().state();
        BigDecimal before = state.balance();
        WithdrewView screen = screen(login());
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.username).equals("提现微信：店主小王"));
        assertEquals(View.GONE, screen.findViewById(R.id.goBind).getVisibility());

        click(screen, R.id.getALl);
        // Take-all fills in the integer part of the balance. For example, a balance of 350.75
        // shows 350.
        assertEquals(String.valueOf(before.intValue()), text(screen.getWindow().getDecorView(), R.id.withDrawMoney));

        // Withdrawing 100 with a fee of 0.60 pays out 99.40.
        WithDrawResult result = withdraw(screen, "100", "0.60", "99.40");
        assertEquals("提现成功", text(result.getWindow().getDecorView(), R.id.withDrawResultTitle));
        // compareTo ignores scale, so 250.00 and 250 count as equal here, where equals would not
        // treat them as equal.
        assertEquals(0, before.subtract(new BigDecimal("100")).compareTo(state.balance()));
    }

    @Test
    public void anAmountPastTheBalanceFails() throws Exception {
        State state = server().state();
        BigDecimal before = state.balance();
        WithdrewView screen = screen(login());
        waitUntil(() -> screen.findViewById(R.id.goBind).getVisibility() == View.GONE);
        click(screen, R.id.withDrawBtn);
        assertEquals("请输入金额", latestToast());

        // This is one more than the balance's integer part, so it is always above the balance. For
        // example, a balance of 350.75 gives 351.
        String past = String.valueOf(before.intValue() + 1);
        // The fee comes from State.fee, so the expected dialog figures follow the same rule the
        // server applies.
        BigDecimal fee = State.fee(new BigDecimal(past));
        WithDrawResult result = withdraw(screen, past, money(fee), money(new BigDecimal(past).subtract(fee)));
        assertEquals("提现失败", text(result.getWindow().getDecorView(), R.id.withDrawResultTitle));
        // A failed withdrawal leaves the balance exactly as it was.
        assertEquals(0, before.compareTo(state.balance()));
    }

    @Test
    public void withoutABoundWeChatItAsksToBindAndBinds() throws Exception {
        // Clearing the bound account makes the screen show the bind link and an empty name.
        server().state().merchant.wxAccount = null;
        WithdrewView screen = screen(login());
        waitUntil(() -> screen.findViewById(R.id.goBind).getVisibility() == View.VISIBLE);
        assertEquals("提现微信：", text(screen.getWindow().getDecorView(), R.id.username));

        type(screen, R.id.withDrawMoney, "10");
        click(screen, R.id.withDrawBtn);
        AlertDialog ask = dialogShowing("你还没绑定微信，请先绑定微信");
        ask.findViewById(R.id.statusBtn).performClick();
        // In this environment, the bind tap only toasts and closes the dialog. The bind is then
        // completed through the helper on the next line.
        assertEquals("您还未安装微信客户端", latestToast());
        assertFalse(ask.isShowing());

        weChatAnswers(screen, "wx-friend");
        waitUntil(() -> text(screen.getWindow().getDecorView(), R.id.username).equals("提现微信：小李"));
        // The server stored the account carried by the bind answer.
        assertEquals("wx-friend", server().state().merchant.wxAccount);
    }
}
