/*
 * Tests the store label picking screen, which receives the store's current labels as its label
 * extra and uploads the whole chosen list to the server. The helpers open the picking panel, tap a
 * label in one tab's grid, and read the background a cell shows. The tests cover the three-label
 * limit and the upload on confirm. They also check that removing a chip with the panel closed
 * uploads at once, and that picking still works after the activity is recreated. The last two
 * check that a failed upload closes the loading dialog and that cancel closes the screen without
 * uploading.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SlidingTabLayout;
import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoViewTest;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class StoreRepelViewTest extends AppTestBase {

    /** Opened as the store info screen opens it, with the store's labels. */
    private static Intent opening() {
        // Copied into an ArrayList, and the cast picks the Serializable overload of putExtra;
        // StoreInfoViewTest reads the same extra back with getStringArrayListExtra.
        ArrayList<String> labels = new ArrayList<>(server().state().store.labels);
        return new Intent(context(), StoreRepelView.class).putExtra("label", (Serializable) labels);
    }

    private static StoreRepelView screen() {
        return launch(StoreRepelView.class, opening());
    }

    /** The background a label's cell in the picking grid of the given tab shows. */
    private static int shownBackground(StoreRepelView screen, int tab, String label) {
        // Looks at the grid's laid-out child views rather than its adapter, so the result is the
        // drawable actually shown; a label whose cell is not laid out ends in the AssertionError
        // below.
        GridView grid = screen.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.name);
            if (name.getText().toString().equals(label)) {
                // getCreatedFromResId gives the drawable resource id the background was inflated
                // from, which the tests compare with the select and unselect drawables.
                return Shadows.shadowOf(name.getBackground()).getCreatedFromResId();
            }
        }
        throw new AssertionError("no cell " + label);
    }

    /** Opens the picking panel and lets its pages come up. */
    private static void openPanel(StoreRepelView screen) {
        click(screen, R.id.add_repel);
        // Runs the main looper for 100 ms so that the panel's tab pages exist before their
        // fragments are looked up by index.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** Taps a label in the picking panel's grid of the given tab. */
    private static void tapLabel(StoreRepelView screen, int tab, String label) {
        Fragment page = screen.getSupportFragmentManager().getFragments().get(tab);
        GridView grid = page.getView().findViewById(R.id.gridView);
        // Walks the adapter instead of the visible children and clicks a newly built cell from
        // getView, so the tap only registers if getView attaches the click handling to the name
        // view.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (grid.getAdapter().getItem(i).equals(label)) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.name).performClick();
                return;
            }
        }
        throw new AssertionError("no label " + label);
    }

    private static List<String> labels() {
        return server().state().store.labels;
    }

    @Test
    public void picksAtMostThreeAndUploadsTheWholeList() throws Exception {
        login();
        StoreRepelView screen = screen();
        SlidingTabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("零售", tabs.getTitleView(1).getText().toString());

        openPanel(screen);
        // The store starts with 火锅 and 便利店, so 烧烤 is the third pick and 超市 would be a fourth,
        // which is refused with 最多选三个.
        tapLabel(screen, 0, "烧烤");
        tapLabel(screen, 1, "超市");
        assertEquals("最多选三个", latestToast());
        click(screen, R.id.sure_button);
        // The order is checked: the existing labels stay first and the new pick is appended after
        // them.
        waitUntil(() -> labels().equals(Arrays.asList("火锅", "便利店", "烧烤")));
        // Waiting for bottom_view to be hidden means the chip step below runs with the panel
        // closed.
        waitUntil(() -> screen.findViewById(R.id.bottom_view).getVisibility() == View.GONE);

        // Removing a chip with the panel closed uploads at once.
        RecyclerView chips = screen.findViewById(R.id.tabList);
        // Row 0 is 火锅, the first label, so removing it leaves 便利店 and 烧烤.
        row(chips, 0).findViewById(R.id.content).performClick();
        waitUntil(() -> labels().equals(Arrays.asList("便利店", "烧烤")));
        // A new store info screen reads the labels back from the server, which confirms that the
        // upload landed.
        assertEquals("便利店,烧烤", StoreInfoViewTest.labels(StoreInfoViewTest.loaded()));
        // Opened again, the panel no longer shows the removed label as picked.
        openPanel(screen);
        assertEquals(R.drawable.gird_repel_back_unselect, shownBackground(screen, 0, "火锅"));
        assertEquals(R.drawable.gird_repel_back_select, shownBackground(screen, 0, "烧烤"));
    }

    @Test
    public void aRecreatedScreenStillPicks() throws Exception {
        login();
        // started returns the controller, so the activity can be recreated, as on a configuration
        // change, while the panel is open.
        ActivityController<StoreRepelView> controller = started(StoreRepelView.class, opening());
        openPanel(controller.get());
        // recreate hands back a new activity instance, so the old screen object is not used after
        // this.
        StoreRepelView screen = controller.recreate().get();
        openPanel(screen);
        tapLabel(screen, 0, "烧烤");
        click(screen, R.id.sure_button);
        waitUntil(() -> labels().equals(Arrays.asList("火锅", "便利店", "烧烤")));
    }

    @Test
    public void aFailedUploadClosesTheLoadingDialog() throws Exception {
        login();
        StoreRepelView screen = screen();
        withServerDown(() -> {
            click(screen, R.id.sure_button);
            waitUntil(() -> "网络或服务器链接失败".equals(latestToast()));
        });
        // The latest alert dialog is taken to be the loading dialog shown for the upload, and it
        // must be dismissed after the failure.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void cancelClosesWithoutUpload() throws Exception {
        login();
        StoreRepelView screen = screen();
        openPanel(screen);
        tapLabel(screen, 2, "健身");
        click(screen, R.id.cancel_button);
        // Checked right after the click without waiting, and the labels still equal the starting
        // two, so no upload took place.
        assertTrue(screen.isFinishing());
        assertEquals(Arrays.asList("火锅", "便利店"), labels());
    }
}
