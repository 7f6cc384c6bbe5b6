/*
 * A screen that sets its status and navigation bar style and then offers two back controls, an
 * ImageView and a CardView. Both controls set RESULT_OK and then finish, so the screen that opened
 * this one sees the same result whichever control is tapped.
 */
package com.welvabex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.welvabex.toolsClass.StatusBarStyle;

public class OtherView extends AppCompatActivity {

    private ImageView back;
    private CardView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_view);

        // StatusBarStyle is given the flags for a stable layout and a light navigation bar, along
        // with Color.WHITE, after the content view is set.
        StatusBarStyle statusBarStyle = new StatusBarStyle(OtherView.this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);


        back = findViewById(R.id.back);

        backBtn = findViewById(R.id.backBtn);

        backBtn.setOnClickListener(view -> {
            // The result is set before finish so that it is delivered when the activity closes.
            setResult(RESULT_OK);
            finish();
        });

        // This handler does the same thing as the card's handler, so either control closes the
        // screen with RESULT_OK.
        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });


    }
}
