/*
 * Shows the outcome of a withdrawal, taking title, message and icon from the boolean "result"
 * extra. Both the back arrow and the confirm card close the screen with RESULT_OK.
 */
package com.welvabex.mainView.mainChildView.incomeChildView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.welvabex.R;
import com.welvabex.toolsClass.StatusBarStyle;

public class WithDrawResult extends AppCompatActivity {
    private TextView withDrawResultTitle, withDrawResultContent;
    private ImageView withDrawIcon, back;
    private CardView sureBtn;
    private Boolean result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_draw_result);
        StatusBarStyle barStyle = new StatusBarStyle(this);
        barStyle.setBar();//设置状态栏风格
        barStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR,
                Color.rgb(247, 247, 247));

        withDrawResultTitle = findViewById(R.id.withDrawResultTitle);
        withDrawResultContent = findViewById(R.id.withDrawResultContent);
        withDrawIcon = findViewById(R.id.withDrawIcon);
        back = findViewById(R.id.back);
        sureBtn = findViewById(R.id.sureBtn);
        // A missing extra counts as failure, so a caller must pass true to show the success
        // screen.
        result = getIntent().getBooleanExtra("result", false);//默认false，即失败
        withDrawResultTitle.setText(result ? "提现成功" : "提现失败");//设置标题
        // The failure text is two literals joined by +, which read as one sentence with a space
        // between them.
        withDrawResultContent.setText(result ? "您好，平台已受理您的提现，请及时关注余额" : "您好，提现失败了，请稍后再试" +
                " 也可以联系我们（联系方式请从个人中心获取）");
        withDrawIcon.setImageResource(result ? R.mipmap.success_icon : R.mipmap.fail_icon);//设置图标
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);//resultCode是-1
            finish();
        });
        // Both exits return the same result, so the caller cannot tell which one was pressed.
        sureBtn.setOnClickListener(v -> {
            setResult(RESULT_OK);//resultCode是-1
            finish();
        });
    }
}
