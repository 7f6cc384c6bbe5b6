/*
 * Shows the privacy agreement from a fixed layout, with the same status bar setup as the other
 * agreement pages; the only behaviour is the back button.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView.SettingChildView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.toolsClass.StatusBarStyle;

public class UserPrivacyAgreement extends AppCompatActivity {

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_privacy_agreement);//通用协议文案展示
        //状态栏设置
        StatusBarStyle statusBarStyle = new StatusBarStyle(UserPrivacyAgreement.this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        back = findViewById(R.id.back);
        // Back sets RESULT_OK and then finishes, so a caller waiting for a result sees it.
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
