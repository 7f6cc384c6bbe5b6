/*
 * Checks the first-run guide. It shows three banner pages, and its next button appears only on the
 * last page. Pressing next stores isFirst=false in APP_DATA, starts MainActivity and finishes the
 * guide. Both tests launch the guide with the launcher intent, as a real start would. Once the
 * flag is stored, a second launch must finish at once and forward to MainActivity.
 */
package com.welvabex.leadView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.MainActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class LeadViewTest extends AppTestBase {

    private static LeadView launchFromLauncher() {
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return launch(LeadView.class, launcher);
    }

    @Test
    public void guideEndsWithNextAndLaterStartsSkipIt() {
        LeadView lead = launchFromLauncher();
        Banner banner = lead.findViewById(R.id.banner);
        View next = lead.findViewById(R.id.next);
        assertEquals(3, banner.getRealCount());
        // The next button starts hidden on the first page.
        assertEquals(View.GONE, next.getVisibility());

        // Scrolled as a swipe would, to the last of the three pages; a looping banner keeps one
        // extra page in front.
        banner.setCurrentItem(banner.isInfiniteLoop() ? 3 : 2, true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        assertFalse(context().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE).getBoolean("isFirst", true));
        assertEquals(MainActivity.class.getName(), nextStarted(lead).getComponent().getClassName());
        assertTrue(lead.isFinishing());

        // The flag stored by the first run makes this start skip the guide. Both controllers stay
        // open until closeActivities runs after the test.
        LeadView again = launchFromLauncher();
        assertTrue(again.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void nextHidesAgainOffTheLastPage() {
        LeadView lead = launchFromLauncher();
        Banner banner = lead.findViewById(R.id.banner);
        banner.setCurrentItem(banner.isInfiniteLoop() ? 3 : 2, true);
        ShadowLooper.idleMainLooper();
        // This goes one page back from the last: index 2 on a looping banner, or 1 on one that
        // does not loop, using the same offset as above.
        banner.setCurrentItem(banner.isInfiniteLoop() ? 2 : 1, true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, lead.findViewById(R.id.next).getVisibility());
    }
}
