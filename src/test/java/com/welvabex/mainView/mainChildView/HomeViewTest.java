/*
 * Checks the home page against the test server's State after login. Each income figure, play count
 * and the device count must equal what the State computes for the same date range. The seven-point
 * line chart must end at today's income and carry an MM-dd label. A pull refresh must pick up an
 * income added after the first load. Without a token, only the login tip shows, and tapping it
 * opens the login screen with a ViewCome extra.
 */
package com.welvabex.mainView.mainChildView;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.loginView.LoginView;
import com.welvabex.mainView.MainActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import backend.State;

public class HomeViewTest extends AppTestBase {

    @Test
    public void showsTheServersNumbersAndReloadsOnPull() throws Exception {
        login();
        State state = server().state();
        LocalDate today = LocalDate.now();
        LocalDate yesterday = today.minusDays(1);
        View home = page(launch(MainActivity.class), 0);
        // The test waits until the total is filled and today's figure is no longer ¥0.00, so the
        // asserts below read loaded data rather than the initial text.
        waitUntil(() -> !text(home, R.id.totalMoney).isEmpty() && !text(home, R.id.toDayIncomeData).equals("¥0.00"));

        assertEquals("¥" + money(state.incomeBetween(today, today)), text(home, R.id.toDayIncomeData));
        assertEquals(money(state.incomeBetween(yesterday, yesterday)), text(home, R.id.yesterdayMoney));
        assertEquals(String.valueOf(state.playsBetween(yesterday, yesterday)), text(home, R.id.yesterdayCount));
        // The seven-day sum covers yesterday and the six days before it, so today is left out. For
        // example, if today is day 10, the range is days 3 to 9.
        assertEquals(money(state.incomeBetween(yesterday.minusDays(6), yesterday)), text(home, R.id.sevenMoney));
        assertEquals(money(state.totalIncome()), text(home, R.id.totalMoney));
        assertEquals(String.valueOf(state.devices.size()), text(home, R.id.deviceCount));

        LineChart chart = home.findViewById(R.id.main_line_chart);
        waitUntil(() -> chart.getData() != null);
        ILineDataSet points = chart.getData().getDataSetByIndex(0);
        // Entry 6, the last of the seven points, stands for today, both in its y value and in its
        // x-axis label.
        assertEquals(7, points.getEntryCount());
        assertEquals(state.incomeBetween(today, today).floatValue(), points.getEntryForIndex(6).getY(), 0.001f);
        assertEquals(today.format(DateTimeFormatter.ofPattern("MM-dd")),
                chart.getXAxis().getValueFormatter().getFormattedValue(6));

        // The edit is made while holding the State's lock, so it cannot interleave with a server
        // reply that holds the same lock.
        synchronized (state) {
            // Adding 100.00 for today changes today's sum, so the refreshed text must differ from
            // the text already shown.
            state.incomes.add(new State.Income(today, "100.00", 10, 2));
        }
        ((SmartRefreshLayout) home.findViewById(R.id.refreshData)).autoRefresh();
        // This value is computed after the add, so it includes the new 100.00 and can only match
        // once the refresh has reloaded.
        String expected = "¥" + money(state.incomeBetween(today, today));
        waitUntil(() -> text(home, R.id.toDayIncomeData).equals(expected));
    }

    @Test
    public void withoutATokenOnlyTheLoginTipShows() {
        MainActivity main = launch(MainActivity.class);
        View home = page(main, 0);
        // With no token, the tip is visible and the chart is removed from layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.loginTips).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.main_line_chart).getVisibility());

        home.findViewById(R.id.loginTips).performClick();
        Intent started = nextStarted(main);
        assertEquals(LoginView.class.getName(), started.getComponent().getClassName());
        assertEquals("其他", started.getStringExtra("ViewCome"));
    }
}
