/*
 * Shows the user's balance, total revenue and withdrawn cash, plus a list of revenue details with
 * one entry per month, loaded one month per request. onCreateView binds the views and the list
 * adapter, and control wires the withdraw button and the load-more footer. On every onStart,
 * getIncomeData rereads the token and sends four requests through a single NetRequest, tagged 0 to
 * 3. incomeDataHandler fills the view that matches each tag. Every successful tag-3 reply appends
 * one month to incomeDataBeanList and stores nextQueryDate, which the next load-more request
 * sends. Two static helpers format a day at the edge of the month before a given Calendar month.
 */
package com.welvabex.mainView.mainChildView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.icu.text.SimpleDateFormat;
import android.icu.util.Calendar;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AllAdapter.IncomeListAdapter;
import com.welvabex.DataBeans.IncomeDataBean;
import com.welvabex.DataBeans.IncomeDetailDataBean;
import com.welvabex.R;
import com.welvabex.loginView.LoginView;
import com.welvabex.mainView.mainChildView.incomeChildView.WithdrewView;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.TimeTools;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncreaseView extends Fragment {
    private TextView withDraw;
    private LinearLayout noData;
    private String token;
    private RecyclerView incomeList;
    private TextView balance,totalRevenue,cashWithdrawn;
    private NetRequest netRequest;
    private TextView tipsText;
    private SharedPreferences sharedPreferences;
    /**
     * Never reassigned: getIncomeData clears it and tag-3 replies append to it, followed by
     * notifyDataSetChanged on the adapter that was built with it.
     */
    private List<IncomeDataBean> incomeDataBeanList = new ArrayList<>();
    private IncomeListAdapter incomeListAdapter;
    private TimeTools timeTools = new TimeTools();
    private SmartRefreshLayout refresh;
    /**
     * Month offset given to timeTools.Month for the first page of details; it stays 0 in this
     * code.
     */
    private int month = 0;
    /**
     * The server's key for the next older page, taken from the last tag-3 reply; set to null when
     * the reply's body has no nextQueryDate.
     */
    private String nextQueryDate = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.activity_increase_view, container, false);
        initView(view);
        control();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every onStart, so returning from login or from the withdraw screen shows
        // fresh figures and restarts the month list.
        getIncomeData();
    }


    @SuppressLint({"NotifyDataSetChanged", "SetTextI18n"})
    private void initView(View view) {
        sharedPreferences = getActivity().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        withDraw = view.findViewById(R.id.withDraw);
        noData = view.findViewById(R.id.noData);
        incomeList = view.findViewById(R.id.incomeList);
        balance = view.findViewById(R.id.balance);
        totalRevenue = view.findViewById(R.id.totalRevenue);
        cashWithdrawn = view.findViewById(R.id.cashWithdrawn);
        refresh = view.findViewById(R.id.refresh);
        tipsText = view.findViewById(R.id.tipsText);
        // Request codes 0–3 sent through this NetRequest come back as msg.what in
        // incomeDataHandler.
        netRequest = new NetRequest(incomeDataHandler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        incomeList.setLayoutManager(linearLayoutManager);
        incomeListAdapter = new IncomeListAdapter(incomeDataBeanList, getActivity());
        incomeList.setAdapter(incomeListAdapter);
        incomeListAdapter.notifyDataSetChanged();
    }

    private void control() {
        withDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // token is set by getIncomeData in onStart, which runs after control wires this
                // listener and before the user can tap. The balance text passed on includes the
                // "¥" prefix added by the handler.
                if (!token.equals("")) {
                    Intent intent = new Intent(getActivity(), WithdrewView.class);
                    intent.putExtra("token", token);
                    intent.putExtra("balance", balance.getText().toString());
                    getActivity().startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), LoginView.class);
                    intent.putExtra("ViewCome", "其他");
                    startActivity(intent);
                }
            }
        });
        // Pull-to-refresh is off; the layout is used only for its load-more footer, and onStart
        // does the reloading.
        refresh.setEnableRefresh(false);
        refresh.setRefreshFooter(new ClassicsFooter(getActivity()));
        if (refresh.getState().isOpening || nextQueryDate == null) {
            return;
        }
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("queryDate", nextQueryDate);
                    // Load-more asks for the page named by nextQueryDate under the same tag 3, so
                    // the reply is appended after the months already shown.
                    netRequest.requestWithToken(DataStatic.profitRevenueDetails, token, jsonObject.toString(), 3);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    private void getIncomeData() {
        token = sharedPreferences.getString("token", "");
        // Logged out: the list and footer are hidden and the no-data panel shows a login hint,
        // with no request sent.
        if (token.equals("")) {
            noData.setVisibility(View.VISIBLE);
            incomeList.setVisibility(View.GONE);
            refresh.setVisibility(View.GONE);
            tipsText.setText("登录后展示详细营收数据哦~");
            return;
        }
        tipsText.setText("加载中");
        // Tags 0 to 2 fill the three summary figures; tag 3, sent by getRevenueDetails, fills the
        // list.
        netRequest.requestWithToken(DataStatic.getBalance, token, "", 0);
        netRequest.requestWithToken(DataStatic.getTotalRevenue, token, "", 1);
        netRequest.requestWithToken(DataStatic.getCashWithdrawn, token, "",2);
        // The list is cleared before the first page is requested again, so a repeated onStart does
        // not show the same months twice.
        incomeDataBeanList.clear();
        incomeListAdapter.notifyDataSetChanged();
        getRevenueDetails();
    }

    private void getRevenueDetails() {
        try {
            JSONObject jsonObject = new JSONObject();
            // Request body is {"queryDate": "<yyyy/MM>"}, with the month taken from
            // timeTools.Month at offset month.
            jsonObject.put("queryDate", timeTools.Month(month, "yyyy/MM"));
            netRequest.requestWithToken(DataStatic.profitRevenueDetails, token, jsonObject.toString(), 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private Handler incomeDataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            return false;
        }
    }) {
        @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A "失败" (failed) reply is retried only for tag 3. With an empty list the first page
            // is requested again; otherwise the nextQueryDate page is requested. Failed tags 0 to
            // 2 are dropped without a retry.
            if (msg.obj.toString().equals("失败")) {
                if (incomeDataBeanList.size() == 0 && msg.what == 3) {
                    getRevenueDetails();
                }
                if (incomeDataBeanList.size() != 0 && msg.what == 3) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("queryDate", nextQueryDate);
                        netRequest.requestWithToken(DataStatic.profitRevenueDetails, token, jsonObject.toString(), 3);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    if (msg.what == 0) {
                        // For tags 0 to 2 the body is a single value shown with a "¥" prefix, e.g.
                        // "100" becomes "¥100".
                        String myBalance = jsonObject.getString("body");
                        balance.setText("¥" + myBalance);
                    }
                    if (msg.what == 1) {
                        String myTotalRevenue = jsonObject.getString("body");
                        totalRevenue.setText("¥" + myTotalRevenue);
                    }
                    if (msg.what == 2) {
                        String myCashWithdrawn = jsonObject.getString("body");
                        cashWithdrawn.setText("¥" +myCashWithdrawn);
                    }
                    if (msg.what == 3) {
                        // A successful detail page reveals the list and footer that getIncomeData
                        // hid while logged out.
                        noData.setVisibility(View.GONE);
                        incomeList.setVisibility(View.VISIBLE);
                        refresh.setVisibility(View.VISIBLE);
                        JSONArray detailArray = jsonObject.getJSONObject("body").getJSONArray("detail");
                        // Each reply becomes one IncomeDataBean: body.detail supplies its rows
                        // (income, playCount, time, advertisementCount), and body.profitAmount and
                        // body.month supply the month header.
                        IncomeDataBean incomeDataBean = new IncomeDataBean();
                        RealmList<IncomeDetailDataBean> detailDataBeans = new RealmList<>();
                        for (int i = 0; i < detailArray.length(); i++) {
                            JSONObject detailItem = detailArray.getJSONObject(i);
                            IncomeDetailDataBean incomeDetailDataBean = new IncomeDetailDataBean();
                            incomeDetailDataBean.setIncome(detailItem.getString("income"));
                            incomeDetailDataBean.setPlayCount(detailItem.getString("playCount"));
                            incomeDetailDataBean.setTime(detailItem.getString("time"));
                            incomeDetailDataBean.setAdvertisementCount(detailItem.getString("advertisementCount"));
                            detailDataBeans.add(incomeDetailDataBean);
                        }
                        incomeDataBean.setProfitAmount(jsonObject.getJSONObject("body").getString("profitAmount"));
                        incomeDataBean.setMonth(jsonObject.getJSONObject("body").getString("month"));
                        incomeDataBean.setDetailDataBeanList(detailDataBeans);
                        incomeDataBeanList.add(incomeDataBean);
                        incomeListAdapter.notifyDataSetChanged();
                        // isNull is true for both a missing key and a JSON null, so either case
                        // stores null as the sign that no older page exists.
                        if (!jsonObject.getJSONObject("body").isNull("nextQueryDate")) {
                            nextQueryDate = jsonObject.getJSONObject("body").getString("nextQueryDate");
                        } else {
                            nextQueryDate = null;
                        }
                    }
                } else {
                    if (msg.what == 3) {
                        refresh.finishLoadMore();
                    }
                    // Any non-200 reply, for any tag, sets the hint to "加载失败" (load failed) and
                    // shows the server's "msg".
                    tipsText.setText("加载失败");
                    Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
                // Runs after every parsed reply, including tags 0 to 2, so the load-more footer
                // stops spinning whichever reply comes back.
                refresh.finishLoadMore();
            } catch (JSONException e) {
                e.printStackTrace();
                // A parse error also stops the footer, so the user can try loading more again.
                refresh.finishLoadMore();
            }
        }
    };

    /**
     * Returns the first day of the month before the given zero-based Calendar month, formatted as
     * yyyy-MM-dd. It sets day 1 of that month, steps back one day into the previous month, then
     * sets day 1 again. For example, month 0 gives the first of December of the year before.
     */
    public static String getSupportBeginDayofMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.add(Calendar.DAY_OF_MONTH, -1);
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date m = cal.getTime();
        return new SimpleDateFormat("yyyy-MM-dd").format(m);
    }

    /**
     * Returns the last day of the month before the given zero-based Calendar month: it sets day 1
     * and steps back one day. For example, month 2 gives the last day of February, the 28th or
     * 29th depending on the year. The formatter keeps only the date, so the 23:59:59 time does not
     * appear, and m is taken before the final day-of-month change.
     */
    public static String getSupportEndDayofMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.add(Calendar.DATE, -1);
        Date m = cal.getTime();
        cal.set(Calendar.DAY_OF_MONTH, 1);
        return new SimpleDateFormat("yyyy-MM-dd").format(m);
    }
}
