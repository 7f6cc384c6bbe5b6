/*
 * Checks the settings list. The third row shows the version, and the first two rows open the user
 * and privacy agreements. The login screen's privacy link must open the same privacy text.
 * Clicking the version row toasts either that the app is up to date or, with the server down, that
 * the check failed.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.loginView.LoginView;
import com.welvabex.mainView.mainChildView.myCenterChildView.SettingChildView.ContextView;

import org.junit.Test;

public class SettingViewTest extends AppTestBase {

    private static View settingRow(SettingView settings, int i) {
        // Reads the RecyclerView's laid-out child at index i, so i must be a row currently on
        // screen.
        return ((RecyclerView) settings.findViewById(R.id.settingList)).getChildAt(i);
    }

    /** Opens the agreement that the intent names, and gives its title and first line. */
    private static String shown(Intent intent) {
        assertEquals(ContextView.class.getName(), intent.getComponent().getClassName());
        View page = launch(ContextView.class, intent).getWindow().getDecorView();
        // The title and the first six characters of the first paragraph, joined with a bar, make
        // one string that is easy to compare.
        return text(page, R.id.title) + "|" + text(page, R.id.contentData1).substring(0, 6);
    }

    @Test
    public void agreementRowsAndTheLoginLinkShowTheirTexts() {
        SettingView settings = launch(SettingView.class);
        assertEquals("v1.0.0", text(settingRow(settings, 2), R.id.content));
        settingRow(settings, 0).performClick();
        // Row 0 opens the user agreement.
        assertEquals("用户使用协议|1.1为使用", shown(nextStarted(settings)));
        settingRow(settings, 1).performClick();
        assertEquals("用户隐私协议|《用户服务协", shown(nextStarted(settings)));

        LoginView login = launch(LoginView.class);
        click(login, R.id.privacyAgreement);
        // The login screen's link must reach the same privacy text as settings row 1.
        assertEquals("用户隐私协议|《用户服务协", shown(nextStarted(login)));
    }

    @Test
    public void checkForUpdateSaysLatestOrFailed() {
        SettingView settings = launch(SettingView.class);
        settingRow(settings, 2).performClick();
        waitUntil(() -> "已是最新版本".equals(latestToast()));

        // The same click with the server unreachable must give the failure toast instead.
        withServerDown(() -> {
            settingRow(settings, 2).performClick();
            waitUntil(() -> "检查更新失败".equals(latestToast()));
        });
    }
}
