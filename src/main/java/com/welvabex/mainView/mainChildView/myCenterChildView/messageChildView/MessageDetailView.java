package com.welvabex.mainView.mainChildView.myCenterChildView.messageChildView;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

    private Handler handler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The list reloads on return and shows the read state the server keeps.
            if (msg.obj.toString().equals("失败")) {
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                if (jsonObject.getInt("code") == 200) {
                    setResult(RESULT_OK);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_view);
        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(0x00000100, 0x00000010, Color.WHITE);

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
            new NetRequest(handler).requestWithToken(DataStatic.messageRead, token, jsonObject.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
