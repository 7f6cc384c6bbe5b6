/*
 * Sends user feedback to the server. A counter under the text shows the current length against
 * 2000. Submitting requires non-empty text and a saved token, shows a loading dialog and posts
 * {"content": ...}. The handler always closes that dialog; on code 200 it returns RESULT_OK and
 * finishes, otherwise it shows the server's msg or a network-failure toast.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceReturnView extends AppCompatActivity {
    private EditText content;
    private TextView sure_btn, tips;
    private ImageView back;
    private Dialog dialog;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_return_view);
        StatusBarStyle statusBarStyle = new StatusBarStyle(AdviceReturnView.this);
        statusBarStyle.setBar();

        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        // Helper used only to build the loading dialog when the user submits.
        dialog = new Dialog(this, "");

        content = findViewById(R.id.content);
        sure_btn = findViewById(R.id.sure_button);
        back = findViewById(R.id.back);
        tips = findViewById(R.id.tips);

        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

        sure_btn.setOnClickListener(view -> {
            // Only empty text is rejected; text of nothing but spaces still passes and is sent.
            if (content.getText().toString().isEmpty()) {
                showMessage("请填写内容");
                return;
            }
            SharedPreferences sharedPreferences = getSharedPreferences("APP_DATA", MODE_PRIVATE);
            String token = sharedPreferences.getString("token", "");
            if (token.isEmpty()) {
                showMessage("请先登录");
                return;
            }

            // The dialog is assigned before the request starts, because the handler dismisses it
            // first on every response.
            alertDialog = dialog.buildDiaLog(R.layout.dialog_loading, "提交中");
            alertDialog.show();
            //发送给服务器
            NetRequest netRequest = new NetRequest(handler);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("content", content.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            netRequest.requestWithToken(DataStatic.feedback, token, jsonObject.toString(), 0);
        });

        content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.d("TAG", "onTextChanged: " + before + "--" + start + "--" + count);
                // Only displays the length, for example 15 characters show "15/2000"; nothing here
                // stops input past 2000.
                tips.setText(s.length() + "/2000");
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    private Handler handler = new Handler(message -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Dismissing before the branches makes the loading dialog close on failure as well as
            // on success.
            alertDialog.dismiss();
            String str = msg.obj.toString();
            if (str.equals("失败")) {
                //显示失败数据
                showMessage("网络请求失败");
                return;
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(msg.obj.toString());

                    // On success the screen closes with RESULT_OK so the caller can tell the
                    // feedback was accepted.
                    if (jsonObject.getInt("code") == 200) {
                        showMessage("提交成功");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        //请求失败，显示返回的提示
                        showMessage(jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
}
