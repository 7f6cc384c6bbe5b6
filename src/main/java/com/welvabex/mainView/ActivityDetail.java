/*
 * Shows one agreement, identified by the "treatyId" extra, and lets the user accept it. onCreate
 * sends two token-authenticated requests, detail (tag 0) and showOpenDetail (tag 2), and the
 * button can send agree (tag 1). All three replies reach treatyDetailHandler, which switches on
 * msg.what. A tag-2 reply is only checked for errors. Both leaving by the back icon and a
 * successful agree return RESULT_OK to the caller.
 */
package com.welvabex.mainView;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDetail extends AppCompatActivity {
    private ImageView back;
    private WebView webView;
    private TextView btn;
    private TextView name;
    private String treatyId;
    private SharedPreferences sharedPreferences;

    private Handler treatyDetailHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            //网络不通
            if (msg.obj.toString().equals("失败")) {
                Toast.makeText(getApplicationContext(), "网络或服务器连接失败", Toast.LENGTH_SHORT).show();
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                //接口报错
                if (jsonObject.getInt("code") == 200) {
                    if (msg.what == 0) {
                        JSONObject body = jsonObject.getJSONObject("body");
                        //加载webView
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                return super.shouldOverrideUrlLoading(view, request);
                            }

                        });
                        // The body's "protocolDetail" HTML is loaded with no base URL, then the
                        // title and the server-chosen button label are shown.
                        webView.loadDataWithBaseURL(null, body.getString("protocolDetail"), "text/html", "UTF-8", null);
                        name.setText(body.getString("name"));
                        btn.setText(body.getString("btnMsg"));
                        btn.setVisibility(View.VISIBLE);
                        // Only the label "同意" gets the agree background. The click listener
                        // likewise acts only on that label, so any other label does nothing when
                        // tapped.
                        if(body.getString("btnMsg").equals("同意")){
                            btn.setBackgroundResource(R.drawable.agree_btn_back);
                        }else {
                            btn.setBackgroundResource(R.drawable.other_activity_btn_back);
                        }

                    }
                    //同意之后执行
                    if (msg.what == 1) {
                        Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
                        // After a successful agree the caller receives RESULT_OK and this screen
                        // closes.
                        setResult(RESULT_OK);

                        finish();
                    }
                } else {
                    // For any tag, a non-200 code shows the server's "msg". A parse error is only
                    // printed.
                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    };
    private NetRequest netRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        back = this.findViewById(R.id.back);
        webView = this.findViewById(R.id.webView);
        btn = findViewById(R.id.btn);
        // Hidden until the detail reply supplies a label, so it cannot be tapped before its
        // meaning is known.
        btn.setVisibility(View.GONE);
        name = this.findViewById(R.id.name);
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });

        sharedPreferences = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        // The token is read once here and captured by the click listener. An empty string is sent
        // if no login has stored one.
        String token = sharedPreferences.getString("token", "");
        treatyId = getIntent().getStringExtra("treatyId");
        netRequest = new NetRequest(treatyDetailHandler);
        btn.setOnClickListener(v -> {

            //同意
            if (btn.getText().toString().equals("同意")) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("treatyId", treatyId);
                    netRequest.requestWithToken(DataStatic.treatyDetailAgree, token, jsonObject.toString(), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


        });
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", treatyId);
            netRequest.requestWithToken(DataStatic.treatyDetail, token, jsonObject.toString(), 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("treatyId", treatyId);

            // The tag-2 reply has no success branch in the handler. Only a failure or a non-200
            // code produces a toast.
            netRequest.requestWithToken(DataStatic.showOpenDetail, token, jsonObject.toString(), 2);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
