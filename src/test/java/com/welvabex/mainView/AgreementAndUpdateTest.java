/*
 * Checks two things MainActivity does on start against the backend replacement. After login, each
 * pending agreement opens a dialog. Each answer (later, don't show again, or agree) is recorded on
 * that agreement in server state, and a later start shows only the one put off. With a newer
 * mandatory version on the server, the update dialog has no cancel button and the download is
 * saved to external storage. The app then asks for install permission before handing the file to
 * the installer.
 */
package com.welvabex.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;

import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.State;

public class AgreementAndUpdateTest extends AppTestBase {

    /** The agreement dialogs that MainActivity's start put up, once n of them show. */
    private static List<AlertDialog> agreementDialogs(int n) {
        // The list is rebuilt on each poll, so the count covers only dialogs showing now.
        // Agreement dialogs are told apart from other dialogs by their look_detail view.
        List<AlertDialog> shown = new ArrayList<>();
        waitUntil(() -> {
            shown.clear();
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(R.id.look_detail) != null) {
                    shown.add((AlertDialog) dialog);
                }
            }
            return shown.size() == n;
        });
        return shown;
    }

    private static State.Agreement agreement(long id) {
        return server().state().agreements.stream().filter(a -> a.id == id).findFirst().get();
    }

    @Test
    public void eachPendingAgreementPopsUpAndTheAnswersReachTheServer() throws Exception {
        login();
        launch(MainActivity.class);
        // Agreements 2 and 3 are pending in the server's data, and the first dialog belongs to
        // agreement 2.
        List<AlertDialog> dialogs = agreementDialogs(2);
        View first = dialogs.get(0).getWindow().getDecorView();
        assertEquals(agreement(2).name, text(first, R.id.name));
        assertEquals(agreement(2).synopsis, text(first, R.id.content));

        first.findViewById(R.id.cancel).performClick();
        // Cancel records one postponement of agreement 2 on the server.
        waitUntil(() -> agreement(2).laterCount == 1);
        ((RadioButton) dialogs.get(1).findViewById(R.id.noMoreShow)).setChecked(true);
        // Checking the box alone records noJump on the server, before agree is pressed.
        waitUntil(() -> agreement(3).noJump);
        dialogs.get(1).findViewById(R.id.agree).performClick();
        waitUntil(() -> agreement(3).agreed);
        assertFalse(dialogs.get(1).isShowing());

        // The next start asks again only for the one put off till later.
        ShadowDialog.reset();
        MainActivity again = launch(MainActivity.class);
        AlertDialog later = agreementDialogs(1).get(0);
        assertEquals(agreement(2).name, text(later.getWindow().getDecorView(), R.id.name));
        later.findViewById(R.id.look_detail).performClick();
        Intent detail = nextStarted(again);
        assertEquals(ActivityDetail.class.getName(), detail.getComponent().getClassName());
        // The agreement id is passed as a string extra.
        assertEquals("2", detail.getStringExtra("treatyId"));
    }

    @Test
    public void aForcedUpdateDownloadsAndHandsTheFileToTheInstaller() throws Exception {
        // The fields are edited under the state object's monitor, so a server thread that locks
        // the same object sees both changes together.
        synchronized (server().state()) {
            server().state().app.versionNumber = "1.1.0";
            server().state().app.upgradeType = "mandatoryType";
        }
        MainActivity main = launch(MainActivity.class);
        AlertDialog update = dialogShowing("V1.1.0");
        // A mandatory update hides the cancel button.
        assertEquals(View.GONE, update.findViewById(R.id.cancel_button).getVisibility());
        update.findViewById(R.id.sure_button).performClick();

        NotificationManager notifications = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Without install permission, the app opens the unknown-sources settings screen once the
        // download is done.
        Intent settings = waitForStart(main);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // Notification id 1 carries the download's completion notice.
        assertEquals("下载完成", Shadows.shadowOf(notifications).getNotification(1).extras.getString("android.title"));
        File apk = new File(Environment.getExternalStorageDirectory(), DataStatic.appName);
        // The saved file must match the server's app bytes exactly.
        assertTrue(java.util.Arrays.equals(server().state().app.bytes, Files.readAllBytes(apk.toPath())));

        // Allowed to install, the app hands the file to the installer.
        Shadows.shadowOf(context().getPackageManager()).setCanRequestPackageInstalls(true);
        // Feeds the settings screen's result back to the activity. With installs now allowed, the
        // app starts the installer's view intent.
        Shadows.shadowOf(main).receiveResult(settings, 0, null);
        Intent install = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
