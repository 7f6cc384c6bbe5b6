/*
 * Checks the my center page, which is the third pager page. After login it must show the
 * merchant's display name, the default or a loaded avatar, and a notification dot on grid entry 2.
 * Each grid entry must open the screen at the same index in SCREENS. Without a token, and after
 * logout, the name shows the login prompt and entry 0 only toasts, while entry 9 still opens
 * settings without a token. One test holds the server's State lock so that the replies arrive
 * after the screens have closed.
 */
package com.welvabex.mainView.mainChildView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.loginView.LoginView;
import com.welvabex.mainView.MainActivity;
import com.welvabex.mainView.mainChildView.myCenterChildView.AboutUsView;
import com.welvabex.mainView.mainChildView.myCenterChildView.ActivityNegotiate;
import com.welvabex.mainView.mainChildView.myCenterChildView.AdviceReturnView;
import com.welvabex.mainView.mainChildView.myCenterChildView.ContactUsView;
import com.welvabex.mainView.mainChildView.myCenterChildView.HelpCenterView;
import com.welvabex.mainView.mainChildView.myCenterChildView.MessageView;
import com.welvabex.mainView.mainChildView.myCenterChildView.SettingView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreDeviceView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreMakeView;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

public class MyCenterTest extends AppTestBase {
    /**
     * These are the screens the grid entries open, in grid order, so position i here must match
     * grid position i.
     */
    private static final Class<?>[] SCREENS = {StoreInfoView.class, StoreMakeView.class, MessageView.class,
            StoreDeviceView.class, ActivityNegotiate.class, HelpCenterView.class, AboutUsView.class,
            AdviceReturnView.class, ContactUsView.class, SettingView.class};

    /**
     * Switches the pager to page 2 and waits until page(main, 2) returns a view, so that callers
     * can look up the page's children.
     */
    private static MainActivity mainOnMyPage() {
        MainActivity main = launch(MainActivity.class);
        ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitUntil(() -> page(main, 2) != null);
        return main;
    }

    /**
     * Uses Robolectric's shadow to read the resource id the avatar drawable was created from. This
     * lets the default mipmap be told apart from an image set some other way.
     */
    private static int shownIcon(View my) {
        return Shadows.shadowOf(((ImageView) my.findViewById(R.id.userHeader)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheUserAndOpensEveryEntry() throws Exception {
        login();
        MainActivity main = mainOnMyPage();
        View my = page(main, 2);
        GridView grid = my.findViewById(R.id.gridView);
        // Waiting on both the name and the dot on entry 2 makes sure the user reply and the
        // message reply have both been applied.
        waitUntil(() -> text(my, R.id.username).equals(server().state().merchant.displayName)
                && grid.getAdapter().getView(2, null, grid).findViewById(R.id.notifyDot).getVisibility() == View.VISIBLE);
        assertEquals(R.mipmap.userheader, shownIcon(my));
        // Entry 0 must show no dot, so the dot appears only where it is expected.
        assertEquals(View.GONE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.notifyDot).getVisibility());

        // Each click is checked against nextStarted at once, so each started screen is matched to
        // its own grid entry.
        for (int i = 0; i < SCREENS.length; i++) {
            Shadows.shadowOf(grid).performItemClick(i);
            assertEquals(SCREENS[i].getName(), nextStarted(main).getComponent().getClassName());
        }
    }

    @Test
    public void afterLogoutTheReturningPageAsksForLogin() throws Exception {
        login();
        MainActivity main = mainOnMyPage();
        View my = page(main, 2);
        waitUntil(() -> text(my, R.id.username).equals(server().state().merchant.displayName));
        // Settings' 退出登录 covers the main screen with the login screen, and back returns to it.
        covered(main, () -> launch(LoginView.class,
                new Intent(context(), LoginView.class).putExtra("ViewCome", "退出登录")));

        // When the main screen is uncovered after logout, it must show the login prompt in place
        // of the name.
        assertEquals("去登录", text(my, R.id.username));
        Shadows.shadowOf((GridView) my.findViewById(R.id.gridView)).performItemClick(0);
        assertEquals("请先登录", latestToast());
        // A null from nextStarted means the click started no screen.
        assertNull(nextStarted(main));
    }

    @Test
    public void aReplyAfterTheScreenClosedIsDropped() throws Exception {
        // The avatar points at a file the test server serves, so the icon reply leads to a load
        // from that URL.
        server().state().merchant.icon = "http://localhost:" + server().port() + "/files/1";
        login();
        // The server answers nothing while its state is held, so the replies land after the close.
        synchronized (server().state()) {
            mainOnMyPage();
            // Closing inside the lock means the screens are already gone before any reply can be
            // sent.
            closeActivities();
        }
        // Once the lock is released, the sleep gives the replies time to arrive, and idling the
        // looper runs their callbacks. The test passes as long as none of them throws.
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anIconUrlIsLoadedAsTheAvatar() throws Exception {
        server().state().merchant.icon = "http://localhost:" + server().port() + "/files/1";
        login();
        View my = page(mainOnMyPage(), 2);
        waitUntil(() -> text(my, R.id.username).equals(server().state().merchant.displayName));
        // The drawable must be non-null and no longer the default mipmap, which shows that the
        // URL's image replaced it.
        waitUntil(() -> ((ImageView) my.findViewById(R.id.userHeader)).getDrawable() != null
                && shownIcon(my) != R.mipmap.userheader);
    }

    @Test
    public void withoutATokenOnlySettingsOpen() {
        MainActivity main = mainOnMyPage();
        View my = page(main, 2);
        GridView grid = my.findViewById(R.id.gridView);
        assertEquals("去登录", text(my, R.id.username));
        Shadows.shadowOf(grid).performItemClick(0);
        assertEquals("请先登录", latestToast());
        assertNull(nextStarted(main));
        // Unlike entry 0, entry 9 opens its screen even without a token.
        Shadows.shadowOf(grid).performItemClick(9);
        assertEquals(SettingView.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
