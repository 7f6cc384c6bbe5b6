/*
 * Builds the help list from the local file help.json. RepelDataDeal.Map returns section titles
 * mapped to JSON arrays. Each entry becomes one bean with that title and its array elements as
 * text lines. Sections appear in the order the returned map iterates.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AllAdapter.HelpCenterAdapter;
import com.welvabex.DataBeans.HelpCenterDataBean;
import com.welvabex.R;
import com.welvabex.toolsClass.RepelDataDeal;
import com.welvabex.toolsClass.StatusBarStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 帮助中心
 */
public class HelpCenterView extends AppCompatActivity {

    private ImageView back;
    private RecyclerView helpList;
    private List<HelpCenterDataBean> helpCenterDataBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_center_view);

        StatusBarStyle statusBarStyle = new StatusBarStyle(HelpCenterView.this);
        statusBarStyle.setBar();

        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        helpList = findViewById(R.id.helpList);

        //获取列表数据
        helpCenterDataBeanList = new ArrayList<>();
        Map<String, JSONArray> sections = RepelDataDeal.Map("help.json", "label", "value", this);
        for (Map.Entry<String, JSONArray> section : sections.entrySet()) {
            HelpCenterDataBean helpCenterDataBean = new HelpCenterDataBean();
            helpCenterDataBean.setTitle(section.getKey());

            List<String> lines = new ArrayList<>();
            // Any element that getString rejects is logged and skipped; the other lines in the
            // section are kept.
            for (int i = 0; i < section.getValue().length(); i++) {
                try {
                    lines.add(section.getValue().getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            helpCenterDataBean.setContent(lines);
            helpCenterDataBeanList.add(helpCenterDataBean);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);

        helpList.setLayoutManager(linearLayoutManager);

        // The adapter is created only after every section has been added, so the first layout
        // already has the full list.
        HelpCenterAdapter helpCenterAdapter=new HelpCenterAdapter(helpCenterDataBeanList,this);
        helpList.setAdapter(helpCenterAdapter);

        helpCenterAdapter.notifyDataSetChanged();

        back = findViewById(R.id.back);

        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
