/*
 * Shows a dashboard screen with a three-image banner, today's income, an income line chart and a
 * block of revenue totals, all filled from three requests that carry the stored login token.
 * onCreateView binds the views and builds the banner, configures pull-to-refresh, and then calls
 * getMainData. getMainData either shows a login prompt or sends the requests tagged 0, 1 and 2.
 * HomeViewHandler takes each reply, uses msg.what to choose which views to fill, and resends any
 * request whose reply is the failure marker. Each pull-to-refresh runs getMainData again, so the
 * same path repeats.
 */
package com.welvabex.mainView.mainChildView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.github.mikephil.charting.charts.LineChart;
import com.welvabex.AllAdapter.HomeViewBannerAdapter;
import com.welvabex.R;
import com.welvabex.componentView.ChartView;
import com.welvabex.leadView.DataBean;
import com.welvabex.loginView.LoginView;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.TimeTools;
import com.welvabex.toolsClass.ToastUtil;
import com.scwang.smartrefresh.header.WaterDropHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.transformer.AlphaPageTransformer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeView extends Fragment {
    private Banner mainViewBanner;
    /**
     * Drawable resource IDs for the banner; initView wraps each one, in order, in a DataBean in
     * dataBeans, which the banner adapter receives.
     */
    private List<Integer> listImage;
    private List<DataBean> dataBeans;
    private SmartRefreshLayout refreshData;

    /**
     * Reread from preferences on every getMainData call so the handler's retries use the same
     * value; an empty string means no one is logged in.
     */
    private String token;
    private SharedPreferences sharedPreferences;
    private TimeTools timeTools;

    private ToastUtil toastUtil;
    /**
     * Filled only by HomeViewHandler: toDayIncomeData from reply 0, the eight totals from reply 2,
     * and refreshTime directly by getMainData.
     */
    private TextView yesterdayMoney,yesterdayCount,sevenMoney,sevenCount,deviceCount,advSpaceCount,
                    totalMoney,totalCount,refreshTime,toDayIncomeData;
    private LineChart main_line_chart;
    private LinearLayout loginTips;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_home_view, container, false);
        // initView must run first: it creates sharedPreferences, timeTools and toastUtil
        // and binds every view that setRefreshData and getMainData use.
        initView(view);
        setRefreshData();
        getMainData();
        return view;
    }


    @SuppressLint("MissingInflatedId")
    private void initView(View view){
        // Same private "APP_DATA" preferences file that IncreaseView reads the token from;
        // getActivity() must be attached here, which holds while onCreateView runs.
        sharedPreferences = getActivity().getSharedPreferences("APP_DATA", Activity.MODE_PRIVATE);
        timeTools = new TimeTools();

        toastUtil = new ToastUtil(getActivity());

        toDayIncomeData=view.findViewById(R.id.toDayIncomeData);
        main_line_chart = view.findViewById(R.id.main_line_chart);

        mainViewBanner = view.findViewById(R.id.mainViewBanner);
        refreshData = view.findViewById(R.id.refreshData);

        yesterdayMoney=view.findViewById(R.id.yesterdayMoney);
        yesterdayCount=view.findViewById(R.id.yesterdayCount);
        sevenMoney=view.findViewById(R.id.sevenMoney);
        sevenCount=view.findViewById(R.id.sevenCount);
        totalMoney=view.findViewById(R.id.totalMoney);
        totalCount=view.findViewById(R.id.totalCount);
        deviceCount=view.findViewById(R.id.deviceCount);
        advSpaceCount=view.findViewById(R.id.advSpaceCount);
        refreshTime=view.findViewById(R.id.refreshTime);
        loginTips=view.findViewById(R.id.loginTips);

        listImage=new ArrayList<>();
        listImage.add(R.drawable.test_banner1);
        listImage.add(R.drawable.test_banner2);
        listImage.add(R.drawable.test_banner3);

        // One DataBean per image, so the banner shows exactly three pages in the order of
        // listImage.
        dataBeans=new ArrayList<>();
        for (int i=0;i<listImage.size();i++){
            DataBean dataBean=new DataBean();
            dataBean.setImage(listImage.get(i));
            dataBeans.add(dataBean);
        }

        //设置banner画廊样式切换效果
        mainViewBanner.setBannerGalleryEffect(20, 20,10);
        //设置banner切换动态效果
        mainViewBanner.setPageTransformer(new AlphaPageTransformer());
        //设置适配器
        HomeViewBannerAdapter homeViewBannerAdapter=new HomeViewBannerAdapter(getActivity(),dataBeans);
        // The adapter gets dataBeans after the effect and transformer are set, and
        // notifyDataSetChanged asks the banner to draw the list it already holds.
        mainViewBanner.setAdapter(homeViewBannerAdapter);
        //更新数据
        homeViewBannerAdapter.notifyDataSetChanged();
    }

    private void getMainData(){
        // The timestamp is written before the token check, so it updates on every load or refresh,
        // even when logged out.
        refreshTime.setText(timeTools.Day(0,"yyyy-MM-dd HH:mm:ss"));

        // A missing key yields "", which the check below treats as logged out.
        token=sharedPreferences.getString("token", "");

        // Logged-out path: the chart is hidden, a short toast is shown and loginTips becomes a tap
        // target that opens LoginView with the "ViewCome" extra. The method returns before any
        // request is sent. Each call sets a new click listener, which replaces the earlier one.
        if (token.isEmpty()){
            main_line_chart.setVisibility(View.GONE);
            toastUtil.sendMsg("你还没登录呢", Toast.LENGTH_SHORT);
            loginTips.setVisibility(View.VISIBLE);
            loginTips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(getActivity(), LoginView.class);
                    intent.putExtra("ViewCome","其他");
                    startActivity(intent);
                }
            });
            return;
        }
        // Logged-in path reverses the visibility set by a previous logged-out pass, for example
        // after the user logs in and refreshes.
        loginTips.setVisibility(View.GONE);
        main_line_chart.setVisibility(View.VISIBLE);
        // One NetRequest serves all three calls. The last argument comes back as msg.what, and the
        // order 0 = toDayIncome, 1 = chart, 2 = revenueDimension must match the array used for
        // retries in the handler.
        NetRequest netRequest=new NetRequest(HomeViewHandler);
        netRequest.requestWithToken(DataStatic.toDayIncome,token,"",0);
        netRequest.requestWithToken(DataStatic.chart,token,"",1);
        netRequest.requestWithToken(DataStatic.revenueDimension,token,"",2);
    }


    /**
     * The callback returns false, so Handler dispatch falls through to the overridden
     * handleMessage below for every message; the Handler binds to the looper of the thread that
     * builds the fragment.
     */
    private Handler HomeViewHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            return false;
        }
    }){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A response text of exactly "失败" marks a failed request. Only the failed one is sent
            // again; msg.what says which, as in getMainData.
            if (msg.obj.toString().equals("失败")) {
                new NetRequest(HomeViewHandler).requestWithToken(new String[]{DataStatic.toDayIncome, DataStatic.chart, DataStatic.revenueDimension}[msg.what], token, "", msg.what);
                return;
            }
            try {
                // Each reply is a JSON object whose "code" of 200 means success; any other code
                // shows the server's "msg". A JSONException is only printed, so the views keep
                // their previous values.
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                int code = jsonObject.getInt("code");
                if (code == 200) {
                    if (msg.what == 0) {
                        // For reply 0, body.todayMoney is shown with a "¥" prefix, e.g. "35.20"
                        // becomes "¥35.20".
                        String toDayIncome = jsonObject.getJSONObject("body").getString("todayMoney");
                        toDayIncomeData.setText("¥"+toDayIncome);
                    }
                    if (msg.what == 1) {
                        // For reply 1, body is an array of {time, money} items copied into two
                        // parallel lists, so index i of dayList and moneyList describe the same
                        // point. For example, [{"time":"a","money":"12.5"}] gives dayList ["a"]
                        // and moneyList [12.5f]. ChartView then draws them on main_line_chart.
                        ChartView chartView = new ChartView();
                        ArrayList<String> dayList = new ArrayList<>();
                        ArrayList<Float> moneyList = new ArrayList<>();
                        JSONArray body = jsonObject.getJSONArray("body");
                        for (int i = 0; i < body.length(); i++) {
                            JSONObject object = body.getJSONObject(i);
                            String day = object.getString("time");
                            dayList.add(day);
                            float money = Float.valueOf(object.getString("money"));
                            moneyList.add(money);
                        }
                        chartView.setChart(main_line_chart, dayList, moneyList);
                    }
                    if (msg.what == 2) {
                        // For reply 2, the eight body fields are copied as plain text with no
                        // currency prefix, unlike today's income.
                        JSONObject body = jsonObject.getJSONObject("body");
                        yesterdayMoney.setText(body.getString("yesterdayMoney"));
                        yesterdayCount.setText(body.getString("yesterdayCount"));
                        sevenMoney.setText(body.getString("sevenMoney"));
                        sevenCount.setText(body.getString("sevenCount"));
                        totalMoney.setText(body.getString("totalMoney"));
                        totalCount.setText(body.getString("totalCount"));
                        deviceCount.setText(body.getString("deviceCount"));
                        advSpaceCount.setText(body.getString("advSpaceCount"));
                    }
                } else {
                    // Non-200 replies keep their old values on screen; only the server's message
                    // is shown, as a long toast.
                    toastUtil.sendMsg(jsonObject.getString("msg"), Toast.LENGTH_LONG);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void setRefreshData(){
        // Refresh header setup; setDisableContentWhenRefresh stops touches on the content while a
        // refresh is running.
        refreshData.setRefreshHeader(new WaterDropHeader(getActivity()));
        refreshData.setEnableAutoLoadMore(true);
        refreshData.setDisableContentWhenRefresh(true);
        refreshData.setEnableOverScrollDrag(false);
        refreshData.setEnableOverScrollBounce(true);

        refreshData.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                 getMainData();
                // The refresh indicator closes after a 2000 ms delay whether or not the replies
                // have arrived; the replies update the views on their own when they come in.
                refreshLayout.finishRefresh(2000);
            }
        });
    }

}
