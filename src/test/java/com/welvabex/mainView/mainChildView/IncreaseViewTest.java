/*
 * Checks the income page against the test server's State. The balance, total revenue and amount
 * withdrawn must show with a ¥ prefix, and the month list must start with the current month. Each
 * load-more must add one earlier month, until every month with a recorded income is listed. One
 * further pull must then only toast and add nothing. Last, the withdraw button must pass the token
 * and the displayed balance to the withdrawal screen, and without a token only a tip shows.
 */
package com.welvabex.mainView.mainChildView;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.MainActivity;
import com.welvabex.mainView.mainChildView.incomeChildView.WithdrewView;

import org.junit.Test;

import java.time.YearMonth;
import java.util.Set;
import java.util.TreeSet;

import backend.State;

public class IncreaseViewTest extends AppTestBase {

    @Test
    public void showsTheWalletAndLoadsEarlierMonthsToTheLast() throws Exception {
        String token = login();
        State state = server().state();
        MainActivity main = launch(MainActivity.class);
        View income = page(main, 1);
        RecyclerView months = income.findViewById(R.id.incomeList);
        // The first load shows exactly one month, and a filled cashWithdrawn confirms that the
        // wallet figures have arrived too.
        waitUntil(() -> months.getAdapter().getItemCount() == 1 && !text(income, R.id.cashWithdrawn).isEmpty());

        assertEquals("¥" + money(state.balance()), text(income, R.id.balance));
        assertEquals("¥" + money(state.totalIncome()), text(income, R.id.totalRevenue));
        assertEquals("¥" + money(state.totalWithdrawn()), text(income, R.id.cashWithdrawn));
        assertEquals(YearMonth.now().getMonthValue() + "月", text(row(months, 0), R.id.month));

        // The TreeSet sorts the months and drops duplicates. Its size is therefore the number of
        // distinct months with income, and its first element is the earliest of them.
        Set<YearMonth> recorded = new TreeSet<>();
        for (State.Income day : state.incomes) {
            recorded.add(YearMonth.from(day.date));
        }
        SmartRefreshLayout refresh = income.findViewById(R.id.refresh);
        // Each pass loads one more month. For example, with incomes in three distinct months, two
        // pulls take the list from 1 row to 3.
        for (int loaded = 1; loaded < recorded.size(); loaded++) {
            // The count is copied into an effectively final local so that the lambda below can
            // read it.
            int before = loaded;
            // The test waits for any earlier refresh or load to close, so that each autoLoadMore
            // starts from an idle layout.
            waitUntil(() -> !refresh.getState().isOpening);
            refresh.autoLoadMore();
            waitUntil(() -> months.getAdapter().getItemCount() == before + 1);
        }
        YearMonth first = recorded.iterator().next();
        // The last row must be the earliest month, which is the TreeSet's first element.
        assertEquals(first.getMonthValue() + "月", text(row(months, recorded.size() - 1), R.id.month));

        // Past the last month the server has nothing more.
        waitUntil(() -> !refresh.getState().isOpening);
        refresh.autoLoadMore();
        waitUntil(() -> "没有更多数据了".equals(latestToast()));
        // The failed pull leaves the row count at the number of distinct months.
        assertEquals(recorded.size(), months.getAdapter().getItemCount());

        income.findViewById(R.id.withDraw).performClick();
        Intent withdraw = nextStarted(main);
        assertEquals(WithdrewView.class.getName(), withdraw.getComponent().getClassName());
        // The withdrawal screen receives the same token the login returned and the balance exactly
        // as the page formats it.
        assertEquals(token, withdraw.getStringExtra("token"));
        assertEquals("¥" + money(state.balance()), withdraw.getStringExtra("balance"));
    }

    @Test
    public void withoutATokenOnlyTheTipShows() {
        View income = page(launch(MainActivity.class), 1);
        assertEquals(View.VISIBLE, income.findViewById(R.id.noData).getVisibility());
        assertEquals(View.GONE, income.findViewById(R.id.incomeList).getVisibility());
        assertEquals("登录后展示详细营收数据哦~", text(income, R.id.tipsText));
    }
}
