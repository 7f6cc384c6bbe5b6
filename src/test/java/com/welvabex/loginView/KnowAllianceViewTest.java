/*
 * Checks the franchise screen. Its call button opens the dialer with a fixed number. Its
 * leave-a-number dialog refuses an empty phone with a toast, sends a typed phone to the server as
 * a join request, and then closes.
 */
package com.welvabex.loginView;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class KnowAllianceViewTest extends AppTestBase {

    @Test
    public void dialsAndLeavesAPhoneNumber() {
        KnowAllianceView screen = launch(KnowAllianceView.class);
        click(screen, R.id.call);
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:01234567890", dial.getDataString());

        click(screen, R.id.btn);
        // The id btn names both the screen's button and the dialog's send button, so the send
        // button is looked up through the dialog.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.findViewById(R.id.btn).performClick();
        assertEquals("请输入手机号", latestToast());
        assertEquals(0, server().state().joinRequests.size());

        ((EditText) ask.findViewById(R.id.phoneNumber)).setText("13700000007");
        ask.findViewById(R.id.btn).performClick();
        waitUntil(() -> "发送成功".equals(latestToast()));
        assertEquals("13700000007", server().state().joinRequests.get(0).phone);
        assertEquals(false, ask.isShowing());
    }
}
