/*
 * Shows a static About Us page with a light status bar and a back button.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.toolsClass.StatusBarStyle;

public class AboutUsView extends AppCompatActivity {

    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us_view);

        StatusBarStyle statusBarStyle = new StatusBarStyle(AboutUsView.this);
        statusBarStyle.setBar();

        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        back = findViewById(R.id.back);

        // Back sets RESULT_OK before closing, so the caller sees a normal return.
        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
