/*
 * Lists the user's withdrawal history page by page in a RecyclerView inside a SmartRefreshLayout
 * that allows load-more but not pull-to-refresh. onCreate builds the list and asks for page 0.
 * Each load-more advances page and asks for the next page through the same NetRequest, whose
 * replies land in handler. The handler appends each reply's content to withDrawHistoryBeanList,
 * the list the adapter was built on, and tells the adapter to redraw. The token comes from the
 * starting Intent's "token" extra.
 */
package com.welvabex.mainView.mainChildView.incomeChildView;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AllAdapter.WithDrawHistoryAdapter;
import com.welvabex.DataBeans.WithDrawHistoryBean;
import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WithDrawHistory extends AppCompatActivity {
    private ImageView back;
    private String token;
    private WithDrawHistoryAdapter withDrawHistoryAdapter;
    private RecyclerView withDrawHistoryList;
    private SmartRefreshLayout refresh;
    /**
     * Index of the last page requested; the handler steps it back when a request fails.
     */
    private Integer page = 0;
    private NetRequest netRequest;
    private List<WithDrawHistoryBean> withDrawHistoryBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_history);
        StatusBarStyle barStyle = new StatusBarStyle(this);
        barStyle.setBar();//设置状态栏风格
        barStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,
                Color.rgb(247, 247, 247));

        // If the extra is missing, token is null and is passed unchanged to every request.
        token = getIntent().getStringExtra("token");
        back = findViewById(R.id.back);
        withDrawHistoryList = findViewById(R.id.withDrawHistoryList);
        refresh = findViewById(R.id.refresh);
        refresh.setRefreshFooter(new ClassicsFooter(WithDrawHistory.this));
        refresh.setEnableRefresh(false);
        refresh.setEnableLoadMore(true);
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
        LinearLayoutManager manager = new LinearLayoutManager(WithDrawHistory.this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        withDrawHistoryList.setLayoutManager(manager);
        withDrawHistoryAdapter = new WithDrawHistoryAdapter(withDrawHistoryBeanList);
        withDrawHistoryList.setAdapter(withDrawHistoryAdapter);
        withDrawHistoryAdapter.notifyDataSetChanged();

        // handler is declared below, but as a field initializer it already exists when onCreate
        // runs.
        netRequest = new NetRequest(handler);
        try {
            getList(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        refresh.setOnLoadMoreListener(refreshLayout -> {
            // The page number advances before the response arrives and steps back on a failure.
            // The first load uses page 0, so the first scroll requests page 1.
            page = page + 1;
            try {
                getList(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The footer's loading state ends after 2000 ms whether or not the reply has arrived.
            refreshLayout.finishLoadMore(2000);
        });
    }

    /**
     * Sends the page and a fixed size of 10 as JSON, tagged 0. For example, the second load-more
     * sends {"page":2,"size":10}.
     */
    private void getList(int page) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("size", 10);
        netRequest.requestWithToken(DataStatic.withDrawHistory,
                token, jsonObject.toString(), 0);
    }

    /**
     * The callback returns false, so handleMessage runs for every reply. msg.obj holds either the
     * reply text or the failure marker "失败".
     */
    private Handler handler = new Handler(message -> false) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // On a failure the list keeps what it already has, and the page is asked for again.
            if (msg.obj.toString().equals("失败")) {
                page--;
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // A non-200 code adds no rows and leaves page advanced, so the next load-more asks
                // for the page after it.
                if (jsonObject.getInt("code") == 200) {
                    JSONArray jsonArray = jsonObject.getJSONObject("body").getJSONArray("content");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);
                        WithDrawHistoryBean bean = new WithDrawHistoryBean();
                        bean.setAmount(data.getString("amount"));
                        // Entries of type "charge" show as "手续费" and every other type shows as
                        // "提现".
                        bean.setType(data.getString("type").equals("charge") ? "手续费" : "提现");
                        bean.setTransactionTime(data.getString("transactionTime"));
                        // Rows are only appended, never cleared, so each page extends the list in
                        // the order the replies arrive.
                        withDrawHistoryBeanList.add(bean);
                    }
                    withDrawHistoryAdapter.notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
