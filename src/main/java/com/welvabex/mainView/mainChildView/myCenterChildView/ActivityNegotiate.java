/*
 * Shows a paged list of contract items fetched with the saved login token. Each response adds
 * name, sendTime and id rows to a list that is shared with the adapter. Pull-to-refresh is turned
 * off, so new pages come only from the load-more footer. The handler moves the page number back
 * when a request fails, so the next load-more asks for the same page again.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AllAdapter.ActivityNegotiateAdapter;
import com.welvabex.DataBeans.ActivityNegotiateBean;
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

/**
 * 活动契约
 */
public class ActivityNegotiate extends AppCompatActivity {
    private RecyclerView negotiateList;
    private ImageView back;

    private ActivityNegotiateAdapter activityNegotiateAdapter;

    private SharedPreferences sharedPreferences;
    /**
     * Both load paths share page, which the load-more listener and the handler each change; size
     * fixes 10 rows per request.
     */
    private int page = 0, size = 10;
    /**
     * The adapter is given this list, and the handler appends to it and then notifies the adapter,
     * so earlier pages stay on screen.
     */
    private List<ActivityNegotiateBean> activityNegotiateBeanList = new ArrayList<>();

    private SmartRefreshLayout refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_negotiate);
        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();

        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        // The token is read from this "APP_DATA" store on every load, not once.
        sharedPreferences = getSharedPreferences("APP_DATA", MODE_PRIVATE);

        negotiateList = findViewById(R.id.negotiateList);
        refresh = findViewById(R.id.refresh);
        back = findViewById(R.id.back);
        // Only loading more is enabled; the list is never reloaded from page 0 while the screen is
        // open.
        refresh.setEnableRefresh(false);
        //设置列表
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);

        negotiateList.setLayoutManager(linearLayoutManager);

        activityNegotiateAdapter = new ActivityNegotiateAdapter(activityNegotiateBeanList, this);
        negotiateList.setAdapter(activityNegotiateAdapter);
        activityNegotiateAdapter.notifyDataSetChanged();

        loadData();
        control();
    }

    private void control() {
        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

        refresh.setRefreshFooter(new ClassicsFooter(this));
        // 加载更多监听
        refresh.setOnLoadMoreListener(refreshLayout -> {
            // The page number advances before the request and steps back if it fails. Pages are
            // zero-based: the first load asks for page 0 and the first load-more for page 1.
            page++;
            loadData();
            // The footer closes after a 2000 ms delay whether or not the response has come back.
            refreshLayout.finishLoadMore(2000);
        });
    }

    /**
     * 获取数据
     */
    private void loadData() {
        String token = sharedPreferences.getString("token", "");
        // With no saved token, a toast is shown and no request is made.
        if (token.equals("")) {
            Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The first request sends {"page":0,"size":10} and the first load-more sends
            // {"page":1,"size":10}.
            jsonObject.put("page", page);
            jsonObject.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new NetRequest is built for each load, but every one reports to the same handler.
        NetRequest netRequest = new NetRequest(ActivityNegotiateHandler);
        netRequest.requestWithToken(DataStatic.treatyListPage, token, jsonObject.toString(), 0);
    }

    /**
     * 关于网络请求的handler
     */
    private Handler ActivityNegotiateHandler = new Handler(message -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String str = msg.obj.toString();
            // "失败" marks a request that did not complete; its page is asked for again next time.
            if (str.equals("失败")) {
                page--;
                return;
            } else {
                Log.d("TAG", msg.obj.toString());

                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());

                    if (jsonObject.getInt("code") == 200) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        JSONArray items = body.getJSONArray("content");

                        // Rows are appended in the order the server returns them in body.content;
                        // sendTime fills the bean's time field.
                        for (int i = 0; i < items.length(); i++) {
                            JSONObject item = items.getJSONObject(i);
                            ActivityNegotiateBean activityNegotiateBean = new ActivityNegotiateBean();
                            activityNegotiateBean.setName(item.getString("name"));
                            activityNegotiateBean.setTime(item.getString("sendTime"));
                            activityNegotiateBean.setId(item.getString("id"));
                            activityNegotiateBeanList.add(activityNegotiateBean);
                        }

                        activityNegotiateAdapter.notifyDataSetChanged();
                    } else {
                        // A non-200 answer steps the page back too, the same as a request that did
                        // not complete.
                        page--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
