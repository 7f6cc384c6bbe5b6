package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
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

    /** Taps the add button and answers the gallery with a file of that name holding the bytes. */
    private static void pick(StoreMakeView screen, int addButton, String name, byte[] bytes) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        click(screen, addButton);
        ShadowActivity shadow = Shadows.shadowOf(screen);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void listsUploadsAndDeletesTheStoreImages() throws Exception {
        login();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] jpg = server().state().resources.get(2).bytes;
        StoreMakeView screen = launch(StoreMakeView.class);
        RecyclerView details = screen.findViewById(R.id.thumbnailDetailList);
        waitUntil(() -> details.getAdapter().getItemCount() == 2
                && screen.findViewById(R.id.deleteImage).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) screen.findViewById(R.id.thumbnail)).getDrawable());

        pick(screen, R.id.addDetail, "shop.jpg", jpg);
        waitUntil(() -> details.getAdapter().getItemCount() == 3);
        assertEquals(3, count(2));

        pick(screen, R.id.addDetail, "shop.gif", jpg);
        assertEquals("您的图片格式不正确", latestToast());
        assertEquals(3, count(2));

        row(details, 0).findViewById(R.id.deleteImage).performClick();
        waitUntil(() -> count(2) == 2);
        assertEquals(2, details.getAdapter().getItemCount());

        click(screen, R.id.deleteImage);
        waitUntil(() -> screen.findViewById(R.id.add).getVisibility() == View.VISIBLE);
        assertNull(server().state().thumbnail());

        pick(screen, R.id.add, "front.png", server().state().resources.get(0).bytes);
        waitUntil(() -> screen.findViewById(R.id.deleteImage).getVisibility() == View.VISIBLE);
        assertEquals("png", server().state().thumbnail().fileType);
    }
}
