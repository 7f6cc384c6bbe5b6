/*
 * Shows the partner-information screen with a dial button and an enquiry form. The form is a
 * dialog inflated from ask_dialog, and its send button posts the entered number to JoinUs. handler
 * then shows a toast with the outcome and closes that dialog, which is kept in alertDialog so the
 * handler can reach it.
 */
package com.welvabex.loginView;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import org.json.JSONException;
import org.json.JSONObject;

public class KnowAllianceView extends AppCompatActivity {
    private ImageView back;
    private TextView btn;
    private TextView call;
    /**
     * Holds the enquiry dialog from the most recent tap, and the handler dismisses whichever
     * dialog that is.
     */
    private AlertDialog alertDialog;
    private Handler handler = new Handler(msg -> false) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // On the failure marker only a toast appears, and the enquiry dialog stays open for
            // another try.
            if (msg.obj.toString().equals("失败")) {
                showMessage("网络连接失败");
            } else {
                try {
                    JSONObject re_json = new JSONObject(msg.obj.toString());
                    if (re_json.getInt("code") == 200) {
                        showMessage("发送成功");
                    } else {
                        showMessage("发送失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the catch as well, so a reply that fails to parse still closes the
                // dialog, but without a toast.
                alertDialog.dismiss();
            }
        }
    };

    private void showMessage(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_know_alliance_view);
        StatusBarStyle mStatusBarStyle = new StatusBarStyle(this);
        mStatusBarStyle.setBar();
        back = findViewById(R.id.back);
        btn = findViewById(R.id.btn);
        call = findViewById(R.id.call);
        back.setOnClickListener(v -> {
            setResult(RESULT_OK);
            this.finish();
        });
        call.setOnClickListener(v -> {
            // ACTION_DIAL only opens the dialer with the number filled in and does not place the
            // call, so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:01234567890"));
            startActivity(intent);
        });
        btn.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(KnowAllianceView.this, R.style.dialog);
            LayoutInflater li = LayoutInflater.from(KnowAllianceView.this);
            View customLayout = li.inflate(R.layout.ask_dialog, null);
            builder.setView(customLayout);
            final TextView sendBtn = customLayout.findViewById(R.id.btn);
            final EditText phoneNumber = customLayout.findViewById(R.id.phoneNumber);
            // An empty field only shows a toast and sends nothing; each send creates a new
            // NetRequest, and every one of them reports to the same handler.
            sendBtn.setOnClickListener(v1 -> {
                if (phoneNumber.getText().toString().equals("")) {
                    Toast.makeText(KnowAllianceView.this, "请输入手机号", Toast.LENGTH_LONG).show();
                } else {
                    NetRequest netRequest = new NetRequest(handler);
                    JSONObject data = new JSONObject();
                    try {
                        data.put("phone", phoneNumber.getText().toString());
                        // fromClient is a fixed tag sent with every enquiry from this screen.
                        data.put("fromClient", "screen-android");
                        netRequest.request(DataStatic.JoinUs, data.toString(), "POST", 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // Cancelable, so the back key closes the form without sending anything.
            builder.setCancelable(true);
            alertDialog = builder.create();
            alertDialog.show();
        });
    }
}
