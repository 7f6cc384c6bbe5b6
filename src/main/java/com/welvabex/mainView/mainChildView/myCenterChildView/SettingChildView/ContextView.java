/*
 * Shows one of two agreement texts on a shared screen, chosen by the "type" string extra of the
 * launching Intent. onCreate sets the layout and the status bar and reads the type, then runs
 * initView, setContentData and control in that order, because the last two use the views that
 * initView finds. The back button closes the page with RESULT_OK.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.SettingChildView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.toolsClass.StatusBarStyle;

//通用协议文案展示
public class ContextView extends AppCompatActivity {

    /**
     * tips is the section heading, shown only for the usage agreement; the three contentData views
     * hold the agreement's paragraphs.
     */
    private TextView tips, title, contentData1, contentData2, contentData3;
    private String viewType;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_context_view);
        //状态栏设置
        StatusBarStyle statusBarStyle = new StatusBarStyle(ContextView.this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);
        // viewType must exactly match one of the two titles tested in setContentData; any other
        // value leaves the layout's default text in place.
        viewType = getIntent().getStringExtra("type");
        initView();
        setContentData();
        control();

    }

    private void initView() {
        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        tips = findViewById(R.id.tips);
        contentData1 = findViewById(R.id.contentData1);
        contentData2 = findViewById(R.id.contentData2);
        contentData3 = findViewById(R.id.contentData3);
    }

    private void setContentData() {
        if (viewType.equals("用户使用协议")) {
            tips.setVisibility(View.VISIBLE);
            title.setText("用户使用协议");
            tips.setText("1. 特别提示");
            contentData1.setText("1.1为使用本手机应用软件及服务，您应当阅读并遵守《用户使用协议》（以下简称“本协议”）。请您务必审慎阅读、充分理解各条款内容，特别是免除或者限制责任的条款，以及同意或使用某项服务的单独协议，并选择接受或不接受。");
            contentData2.setText("1.2 除非您已阅读并接受本协议所有条款，否则您无权下载、安装或使用本软件及相关服务。您的下载、安装、使用、获取账号、登录等行为即视为您已阅读并同意上述协议的约束。");
            // The trailing newlines leave blank space under the last paragraph.
            contentData3.setText("1.3同意按照本协议的规定及其不时发布的操作规则提供基于互联网的相关服务（以下称\"本服务\"）。若您需要获得本服务，您（以下称\"用户\"）应当同意本协议的全部条款并按照页面上的提示完成全部的申请程序。\n\n");
        }
        if (viewType.equals("用户隐私协议")) {
            // The privacy branch hides tips and clears its text, so it does not depend on what the
            // layout or the other branch set.
            tips.setVisibility(View.GONE);
            title.setText("用户隐私协议");
            tips.setText("");
            contentData1.setText("《用户服务协议和隐私政策》（以下简称“协议”）及其条款，系确立您与技有限公司之间就下载、安装及使用“测测星座”软件（以下简称“本软件”或“测测”）所订立的、描述您与测测之间权利义务的协议。");
            contentData2.setText("在注册前务必认真阅读本协议的内容、充分理解各条款内容，如有异议，您可选择不进入测测。一旦您确认本用户注册协议后，本协议即在您和测测之间产生法律效力，意味着您完全同意并接受协议的全部条款。请您审慎阅读并选择接受或不接受协议（未成年人应在法定监护人陪同下阅读）");
            contentData3.setText("用户按照页面给与的提示完成全部注册步骤后，即成为测测的用户，用户应自行保管账号及密码，并准确、安全地使用其账号及密码。测测可通过用户自行设定，向用户提供个性化信息服务。\n");
        }
    }

    private void control() {
        back.setOnClickListener(v -> {
            // RESULT_OK is set before finish so that a caller which started this page for a result
            // receives it.
            setResult(RESULT_OK);
            finish();
        });
    }
}
