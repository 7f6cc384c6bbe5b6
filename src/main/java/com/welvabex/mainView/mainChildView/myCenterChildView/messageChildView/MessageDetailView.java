package com.welvabex.mainView.mainChildView.myCenterChildView.messageChildView;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message: its title, time and text from the extras; opening it tells the server it was read.
 */
public class MessageDetailView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_view);
        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        TextView time = findViewById(R.id.time);
        TextView message = findViewById(R.id.message);
        title.setText(getIntent().getStringExtra("title"));
        time.setText(getIntent().getStringExtra("time"));
        message.setText(getIntent().getStringExtra("message"));
        back.setOnClickListener(v -> finish());

        String token = getSharedPreferences("APP_DATA", MODE_PRIVATE).getString("token", "");
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", getIntent().getStringExtra("id"));
            // The reply needs no answer here: the list shows the read state the server keeps when it
            // reloads on return.
            new NetRequest(new Handler(Looper.getMainLooper())).requestWithToken(DataStatic.messageRead, token, jsonObject.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
