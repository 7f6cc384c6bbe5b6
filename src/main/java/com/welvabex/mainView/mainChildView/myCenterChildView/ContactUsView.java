/*
 * Shows a static Contact Us page whose call text opens the phone dialer, plus a back button that
 * returns RESULT_OK.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.toolsClass.StatusBarStyle;

public class ContactUsView extends AppCompatActivity {

    private ImageView back;
    private TextView call;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us_view);

        StatusBarStyle statusBarStyle = new StatusBarStyle(ContactUsView.this);
        statusBarStyle.setBar();

        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        back = findViewById(R.id.back);
        call = findViewById(R.id.call);

        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

        call.setOnClickListener(view -> {
            // ACTION_DIAL only opens the dialer with the number filled in; the user places the
            // call, so the app needs no call permission.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01234567890")));

        });
    }
}
