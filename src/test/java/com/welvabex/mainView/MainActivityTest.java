/*
 * Launches the main screen and checks that the bottom tab bar and the page pager stay in step in
 * both directions. Clicking each of the three tabs must select the pager page at the same index
 * and show a view only that page holds. Moving the pager directly must then select the matching
 * tab.
 */
package com.welvabex.mainView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

public class MainActivityTest extends AppTestBase {

    @Test
    public void bottomTabsSwitchThePages() {
        MainActivity main = launch(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewpager);
        CommonTabLayout tabs = main.findViewById(R.id.tab_layout);
        // The test reads the tabs as the children of the tab layout's first child, and it expects
        // three of them.
        ViewGroup tabViews = (ViewGroup) tabs.getChildAt(0);
        assertEquals(3, tabViews.getChildCount());
        // A view that only that page's layout holds: home, income, my center.
        int[] pageViews = {R.id.refreshData, R.id.incomeList, R.id.gridView};
        // Because the loop walks down from index 2 to 0, every click after the first moves away
        // from the page just checked, so no assertion can pass merely because nothing changed.
        for (int i = 2; i >= 0; i--) {
            tabViews.getChildAt(i).performClick();
            // Idling the main looper runs the work that the click or page change queued, before
            // the asserts read the pager or the tab state.
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            assertNotNull(page(main, i).findViewById(pageViews[i]));
        }

        pager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, tabs.getCurrentTab());
    }
}
