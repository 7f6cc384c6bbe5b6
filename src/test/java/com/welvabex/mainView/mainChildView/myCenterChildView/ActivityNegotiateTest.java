/*
 * Checks the agreement list and its detail screen. Nine extra old, already agreed agreements are
 * added to the State. The list must then show ten rows, and load-more must bring it to twelve. The
 * newest agreement, not yet agreed, opens a detail screen whose agree button records the
 * agreement, finishes the screen and takes it off the server's pending list.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.ActivityDetail;

import org.junit.Test;
import org.robolectric.Shadows;

import java.time.LocalDate;

import backend.State;

public class ActivityNegotiateTest extends AppTestBase {

    @Test
    public void listsAgreementsByPageAndAgreesInTheDetail() throws Exception {
        State state = server().state();
        synchronized (state) {
            // The nine old agreements were sent 200 to 208 days ago. Added to the State's own
            // three, they make the twelve that the list expects after load-more.
            for (int i = 0; i < 9; i++) {
                State.Agreement old = new State.Agreement();
                old.id = 100 + i;
                old.name = "往期活动" + i;
                old.sendDate = LocalDate.now().minusDays(200 + i);
                old.agreed = true;
                state.agreements.add(old);
            }
        }
        String token = login();
        ActivityNegotiate list = launch(ActivityNegotiate.class);
        RecyclerView rows = list.findViewById(R.id.negotiateList);
        // The first page holds ten rows, so two remain for the next page.
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh)).autoLoadMore();
        waitUntil(() -> rows.getAdapter().getItemCount() == 12);

        // Newest first: the agreement sent 3 days ago, still to agree.
        View newest = row(rows, 0);
        assertEquals("门店数据使用授权", text(newest, R.id.name));
        newest.performClick();
        Intent open = nextStarted(list);
        assertEquals(ActivityDetail.class.getName(), open.getComponent().getClassName());

        ActivityDetail detail = launch(ActivityDetail.class, open);
        View screen = detail.getWindow().getDecorView();
        waitUntil(() -> detail.findViewById(R.id.btn).getVisibility() == View.VISIBLE);
        assertEquals("门店数据使用授权", text(screen, R.id.name));
        assertEquals("同意", text(screen, R.id.btn));
        assertEquals(R.drawable.agree_btn_back,
                Shadows.shadowOf(detail.findViewById(R.id.btn).getBackground()).getCreatedFromResId());
        // The agreement at index 2 of the State is the one row 0 opened, and an openCount of 1
        // shows that opening the detail was recorded.
        assertEquals(1, state.agreements.get(2).openCount);

        click(detail, R.id.btn);
        waitUntil(detail::isFinishing);
        assertEquals("操作成功", latestToast());
        // Clicking agree must set the flag in the State before the screen finishes.
        assertTrue(state.agreements.get(2).agreed);
        // It no longer pops up on start.
        assertEquals(1, call("treaty/pending", token, "").getJSONArray("body").length());
    }
}
