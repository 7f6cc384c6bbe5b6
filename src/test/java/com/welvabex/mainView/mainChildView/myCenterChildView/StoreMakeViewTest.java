/*
 * Tests the store images screen, which shows a thumbnail and a list of detail images, the detail
 * images being resource type 2 on the server. The helpers count resources of a type and find the
 * newest one in the server state, and pick() answers the gallery intent with a file written to the
 * cache directory. One test lists, uploads, rejects a wrong format and deletes images, then
 * replaces the thumbnail. The other checks that a missing storage permission is requested before
 * the picker opens.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

public class StoreMakeViewTest extends AppTestBase {

    private static long count(int resourceType) {
        return server().state().resources.stream().filter(r -> r.resourceType == resourceType).count();
    }

    private static String newest(int resourceType) {
        // Keeping the second of each pair yields the last matching resource, the most recently
        // appended one; get() throws if none of that type exists.
        return server().state().resources.stream().filter(r -> r.resourceType == resourceType)
                .reduce((first, second) -> second).get().id;
    }

    /** Taps the add button and answers the gallery with a file of that name holding the bytes. */
    private static void pick(StoreMakeView screen, int addButton, String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        click(screen, addButton);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        // Hands the file's Uri back to the screen as if the gallery had returned RESULT_OK, so the
        // screen goes on to upload it.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void listsUploadsAndDeletesTheStoreImages() throws Exception {
        login();
        // Both storage permissions are granted up front so that the add buttons go straight to the
        // picker.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Reuses the bytes of the third stored resource as upload content for the picks below.
        byte[] jpg = server().state().resources.get(2).bytes;
        StoreMakeView screen = launch(StoreMakeView.class);
        RecyclerView details = screen.findViewById(R.id.thumbnailDetailList);
        // The initial state holds two detail images, and the thumbnail's delete button becomes
        // visible once that image has loaded.
        waitUntil(() -> details.getAdapter().getItemCount() == 2
                && screen.findViewById(R.id.deleteImage).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) screen.findViewById(R.id.thumbnail)).getDrawable());

        pick(screen, R.id.addDetail, "shop.jpg", jpg);
        waitUntil(() -> details.getAdapter().getItemCount() == 3);
        // Each id is read right after its upload completes, so older and newer name the two images
        // just added.
        String older = newest(2);
        pick(screen, R.id.addDetail, "shop2.jpg", jpg);
        waitUntil(() -> details.getAdapter().getItemCount() == 4);
        String newer = newest(2);

        // A .gif name is refused by the screen itself with 您的图片格式不正确, a different text from the
        // server's 图片格式不正确, and the type-2 count stays at 4.
        pick(screen, R.id.addDetail, "shop.gif", jpg);
        assertEquals("您的图片格式不正确", latestToast());
        assertEquals(4, count(2));

        // The user scrolls to the older upload's row, now second, and deletes it.
        details.scrollToPosition(1);
        // Only laid-out rows have a view, so the test waits until position 1 is bound before
        // clicking its delete button.
        waitUntil(() -> details.getLayoutManager().findViewByPosition(1) != null);
        details.getLayoutManager().findViewByPosition(1).findViewById(R.id.deleteImage).performClick();
        waitUntil(() -> count(2) == 3);
        assertNull(server().state().resource(older));
        assertNotNull(server().state().resource(newer));
        assertEquals(3, details.getAdapter().getItemCount());

        // screen.findViewById returns the first deleteImage in the layout, and the thumbnail()
        // check below shows that this one is the thumbnail's.
        click(screen, R.id.deleteImage);
        waitUntil(() -> screen.findViewById(R.id.add).getVisibility() == View.VISIBLE);
        assertNull(server().state().thumbnail());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.addDetail).getVisibility());

        // Uploads under a .png name through the thumbnail's add button and checks that the new
        // thumbnail was stored with file type png.
        pick(screen, R.id.add, "front.png", server().state().resources.get(0).bytes);
        waitUntil(() -> screen.findViewById(R.id.deleteImage).getVisibility() == View.VISIBLE);
        assertEquals("png", server().state().thumbnail().fileType);
    }

    @Test
    public void aMissingStoragePermissionIsAskedForBeforeThePicker() throws Exception {
        login();
        // Only read permission is granted, so tapping add is expected to request permissions
        // instead of opening the picker.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        StoreMakeView screen = launch(StoreMakeView.class);
        click(screen, R.id.addDetail);
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(screen).getLastRequestedPermission();
        assertNotNull(asked);

        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Grants the missing permission and reports both requested permissions as granted, as the
        // system would after the dialog; the array assumes two permissions were requested.
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult started;
        // Skips other started activities until the pick intent appears; if none is left,
        // getNextStartedActivityForResult returns null and the loop fails with a
        // NullPointerException.
        do {
            started = Shadows.shadowOf(screen).getNextStartedActivityForResult();
        } while (!Intent.ACTION_PICK.equals(started.intent.getAction()));
    }
}
