/*
 * Edits the store's list of selected labels and uploads it. Label groups come from scratch.json
 * through RepelDataDeal. Each map key becomes a tab title, and its array becomes the list of one
 * RepelFragment in a ViewPager. The labels chosen so far arrive as the "label" intent extra and
 * appear as chips in a horizontal RecyclerView. The confirm button uploads the whole list, and so
 * does removing a chip. One Handler dismisses the loading dialog and reports the server's reply.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.gson.Gson;
import com.welvabex.AllAdapter.TabRepelAdapter;
import com.welvabex.DataBeans.MessageEvent;
import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.RepelDataDeal;
import com.welvabex.toolsClass.StatusBarStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreRepelView extends AppCompatActivity {


    private RecyclerView tabList;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter mAdapter;
    /**
     * Holds one fragment per title, in the same order as mTitles; the pager adapter indexes both
     * by position.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * Stays empty until dealRepelTitle fills it from the map keys.
     */
    private String[] mTitles = {};
    private TabRepelAdapter tabRepelAdapter;
    private ImageView back;
    private TextView cancel_btn, sure_btn;
    private LinearLayout add_repel;
    private List<String> select;
    private LinearLayout bottom_view;
    /**
     * Maps each tab title to the JSON array of label strings offered on that tab.
     */
    private Map<String, JSONArray> map;

    private SharedPreferences sharedPreferences;
    private String token;


    private AlertDialog alertDialog;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No saved pages are restored: each RepelFragment shares this screen's selection and is
        // built anew in initView.
        super.onCreate(null);
        setContentView(R.layout.activity_store_repel_view);
        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);
        dialog = new Dialog(this, "");
        sharedPreferences = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");
        Log.d("TAG", "onCreate: " + select);
        initView();
        control();

    }

    private void initView() {
        tabList = findViewById(R.id.tabList);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vp);
        back = findViewById(R.id.back);
        cancel_btn = findViewById(R.id.cancel_button);
        sure_btn = findViewById(R.id.sure_button);
        add_repel = findViewById(R.id.add_repel);
        bottom_view = findViewById(R.id.bottom_view);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom_view.getLayoutParams();
        // Sets the picking panel to half the real screen height, for example 1200 px on a 2400 px
        // display.
        layoutParams.height = displayMetrics.heightPixels / 2;
        bottom_view.setLayoutParams(layoutParams);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        tabList.setLayoutManager(linearLayoutManager);
        // The adapter and every RepelFragment get this same instance, so an edit made anywhere is
        // what uploadTabData sends.
        select = getIntent().getStringArrayListExtra("label");
        tabRepelAdapter = new TabRepelAdapter(select);
        tabList.setAdapter(tabRepelAdapter);
        tabRepelAdapter.notifyDataSetChanged();
        map = RepelDataDeal.Map("scratch.json", "label", "value", this);
        dealRepelTitle(map);
        for (String title : mTitles) {
            // Each title came from this map's keys, so the lookup returns that title's array.
            JSONArray array = map.get(title);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    // An entry that getString rejects is logged and skipped, so the tab shows the
                    // remaining labels.
                    list.add(array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mFragments.add(new RepelFragment(list, select, tabRepelAdapter));
        }

        mAdapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);
        // A limit equal to the tab count keeps every page alive, so no fragment is rebuilt when
        // the user swipes between tabs.
        viewPager.setOffscreenPageLimit(mTitles.length);
        tabLayout.setViewPager(viewPager, mTitles);
    }

    private void control() {
        cancel_btn.setOnClickListener(view -> {
            // Cancel empties the shared selection in place but sends nothing to the server before
            // finishing.
            select.clear();
            tabRepelAdapter.notifyDataSetChanged();
            bottom_view.setVisibility(View.GONE);
            mAdapter.notifyDataSetChanged();
            setResult(RESULT_OK);
            finish();
        });
        // Confirm uploads without closing the screen; the handler hides the panel once a reply is
        // parsed.
        sure_btn.setOnClickListener(view -> uploadTabData("上传中"));
        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
        add_repel.setOnClickListener(view -> bottom_view.setVisibility(View.VISIBLE));
        tabRepelAdapter.setOnItemClickListener(pos -> {
            // Chip taps are ignored while the picking panel is open, so removal only works from
            // the plain chip row.
            if (bottom_view.getVisibility() == View.VISIBLE) {
                return;
            }
            select.remove(pos);
            tabRepelAdapter.notifyDataSetChanged();
            // The picking grids are redrawn, so the removed label no longer shows as picked.
            EventBus.getDefault().post(new MessageEvent(2, ""));
            // Each removal uploads the whole remaining list at once and shows the loading dialog.
            uploadTabData("修改中");
        });
    }

    /**
     * Serves the fragments already built in initView instead of creating pages on demand, so
     * getItem just indexes mFragments.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragments.get(position);
        }

    }

    private void uploadTabData(String loading) {
        // A new NetRequest is made for each upload, but all of them reply to the same handler; tag
        // 0 is not checked there.
        NetRequest netRequest = new NetRequest(handler);
        MutexNames mutexNames = new MutexNames();
        mutexNames.setMutexNames(select);
        // Gson wraps the list under its field name, so ["A","B"] is sent as
        // {"mutexNames":["A","B"]}.
        String json = new Gson().toJson(mutexNames);
        Log.d("TAG", "uploadTabData: " + json);
        netRequest.requestWithToken(DataStatic.storeLabels, token, json, 0);
        // The dialog is shown after the request is fired and is closed only in handleMessage.
        alertDialog = dialog.buildDiaLog(R.layout.dialog_loading, loading);
        alertDialog.show();
    }


    private Handler handler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A reply of "失败" is treated as a network failure and not parsed as JSON. The loading
            // dialog is dismissed either way.
            if (msg.obj.toString().equals("失败")) {
                alertDialog.dismiss();
                Toast.makeText(getApplicationContext(), "网络或服务器链接失败", Toast.LENGTH_SHORT).show();
                return;
            }
            alertDialog.dismiss();
            Log.d("TAG", "handleMessage: " + msg.obj.toString());
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                if (jsonObject.getInt("code") == 200) {
                    Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }
                // The panel is hidden only after a reply parses, whatever its code; on failure or
                // bad JSON it stays open.
                bottom_view.setVisibility(View.GONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    //上传的互斥标签
    private class MutexNames {
        /**
         * Refers to the same list as select and is not a copy, so the upload reflects every edit
         * made so far.
         */
        List<String> mutexNames;

        public List<String> getMutexNames() {
            return mutexNames;
        }

        public void setMutexNames(List<String> mutexNames) {
            this.mutexNames = mutexNames;
        }
    }

    private void dealRepelTitle(Map<String, JSONArray> map) {
        // 遍历 entrySet()，取出所有 key 作为标题
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, JSONArray> entry : map.entrySet()) {
            list.add(entry.getKey());
        }
        // Titles follow the map's iteration order, which depends on the Map that RepelDataDeal
        // returns.
        mTitles = list.toArray(new String[list.size()]);

    }
}
