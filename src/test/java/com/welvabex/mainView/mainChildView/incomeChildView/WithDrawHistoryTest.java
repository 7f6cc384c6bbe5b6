/*
 * Checks the withdrawal history list. It first shows ten rows, and one load-more brings in all the
 * rest. Its first two rows are the newest withdrawal's payout followed by that withdrawal's fee.
 */
package com.welvabex.mainView.mainChildView.incomeChildView;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.junit.Test;

import backend.State;

public class WithDrawHistoryTest extends AppTestBase {

    @Test
    public void pagesOfTenWithFeeRowsShownAsFees() throws Exception {
        State state = server().state();
        // Each withdrawal is a row of the amount paid out and a row of its fee.
        int rows = state.withdrawals.size() * 2;
        WithDrawHistory screen = launch(WithDrawHistory.class,
                new Intent(context(), WithDrawHistory.class).putExtra("token", login()));
        RecyclerView list = screen.findViewById(R.id.withDrawHistoryList);
        // The first page holds ten rows.
        waitUntil(() -> list.getAdapter().getItemCount() == 10);

        ((SmartRefreshLayout) screen.findViewById(R.id.refresh)).autoLoadMore();
        // This passes only if a single load-more reaches every row, so the State needs 6 to 10
        // withdrawals. For example, 8 withdrawals give 16 rows, shown as 10 and then 6.
        waitUntil(() -> list.getAdapter().getItemCount() == rows);

        // The newest withdrawal is picked by its timestamp, because the list starts with it.
        State.Withdrawal newest = state.withdrawals.stream().max((a, b) -> a.at.compareTo(b.at)).get();
        View paid = row(list, 0);
        View fee = row(list, 1);
        assertEquals("提现", text(paid, R.id.type));
        assertEquals(money(newest.amount), text(paid, R.id.amount));
        assertEquals("手续费", text(fee, R.id.type));
        assertEquals(money(newest.fee), text(fee, R.id.amount));
    }
}
