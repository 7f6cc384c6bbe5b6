/*
 * Runs the withdrawal screen: it checks whether the account has WeChat bound, asks the server for
 * a fee breakdown, confirms the withdrawal and binds WeChat when needed. All four requests share
 * one NetRequest and report to withDrawHandler, tagged 0 (bind check), 1 (fee detail), 2
 * (withdrawal) and 3 (bind). The handler tells the responses apart by msg.what. Binding starts
 * with a WeChat auth request. The auth code comes back through EventBus into onMessageEvent, which
 * sends request 3. A successful bind re-runs the bind check, and that check hides the bind button.
 */
package com.welvabex.mainView.mainChildView.incomeChildView;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.welvabex.DataBeans.MessageEvent;
import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要提现的界面
 */
public class WithdrewView extends AppCompatActivity {
    private ImageView back;
    private TextView balance, username, withDrawHistory, goBind;
    private CardView withDrawBtn;
    private EditText withDrawMoney;
    private TextView withdrawAll;
    private String token;      //token
    /**
     * Holds the fee confirmation dialog so its two buttons can dismiss it; a new dialog replaces
     * it each time a fee breakdown arrives.
     */
    private AlertDialog alertDialogWithdraw = null;

    /**
     * Created once in onCreate and reused for every request on this screen, so all responses reach
     * the same handler.
     */
    private NetRequest netRequest;

    /**
     * Raw "balance" extra from the starting intent; it is shown as text and also parsed by the
     * withdraw-all button.
     */
    private String balanceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrew_view);
        // Subscribed for the whole life of the screen, so an auth result posted while WeChat covers it
        // still reaches it.
        EventBus.getDefault().register(this);   //订阅
        StatusBarStyle statusBarStyle = new StatusBarStyle(WithdrewView.this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.rgb(247, 247, 247));
        // The token comes from the starting intent, not from shared preferences, so whatever
        // starts this screen must pass it.
        token = getIntent().getStringExtra("token");
        // The API object is registered with the app id here because both bind paths call sendReq
        // and isWXAppInstalled on it.
        api = WXAPIFactory.createWXAPI(this, DataStatic.WX_APP_ID,
                false);
        api.registerApp(DataStatic.WX_APP_ID);
        back = findViewById(R.id.back);
        balance = findViewById(R.id.balance);
        username = findViewById(R.id.username);
        withDrawHistory = findViewById(R.id.withDrawHistory);
        withDrawMoney = findViewById(R.id.withDrawMoney);
        withDrawBtn = findViewById(R.id.withDrawBtn);
        withdrawAll = findViewById(R.id.getALl);
        goBind = findViewById(R.id.goBind);
        // withDrawHandler is a field initializer, so it already exists when this runs, even though
        // it is declared further down.
        netRequest = new NetRequest(withDrawHandler);

        balanceText = getIntent().getStringExtra("balance");

        balance.setText("当前余额：" + balanceText);

        // Returns RESULT_OK so the calling screen can react when the user comes back.
        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

        control();
        // The bind check decides whether goBind is shown, and goBind in turn decides what the
        // withdraw button does.
        getWithDrawData();
    }

    /**
     * 获取数据
     */
    private void getWithDrawData() {
        netRequest.requestWithToken(DataStatic.checkBindWX, token, "", 0);
    }

    /**
     * 控件控制
     */
    private void control() {
        withDrawHistory.setOnClickListener(view -> {
            Intent intent = new Intent(WithdrewView.this, WithDrawHistory.class);
            intent.putExtra("token", token);
            startActivity(intent);
        });

        // This button does not withdraw money; it only asks for the fee breakdown, or asks the
        // user to bind WeChat first.
        withDrawBtn.setOnClickListener(view -> {
            if (withDrawMoney.getText().toString().equals("")) {
                Toast.makeText(getApplicationContext(), "请输入金额", Toast.LENGTH_SHORT).show();
                return;
            }
            // The field must hold a whole number: "50" gives 50, while text like "12.5" makes
            // Integer.parseInt throw NumberFormatException.
            int money = Integer.parseInt(withDrawMoney.getText().toString());

            //如果没有绑定微信，则先绑定微信
            if (goBind.getVisibility() == View.VISIBLE) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        WithdrewView.this,
                        R.style.dialog);
                AlertDialog bindDialog;
                View dialogContent = LayoutInflater.from(WithdrewView.this).inflate(R.layout.dialog, null);
                dialogBuilder.setView(dialogContent);

                ImageView statusIcon = dialogContent.findViewById(R.id.statusIcon);
                TextView statusText = dialogContent.findViewById(R.id.statusText);
                TextView statusBtn = dialogContent.findViewById(R.id.statusBtn);

                statusIcon.setImageResource(R.mipmap.warning);
                statusText.setText("你还没绑定微信，请先绑定微信");
                statusBtn.setText("去绑定");

                bindDialog = dialogBuilder.create();
                bindDialog.show();

                statusBtn.setOnClickListener(view2 -> {
                    // The prompt is closed first; then the same auth flow as the goBind button
                    // runs.
                    bindDialog.dismiss();
                    //查看是否安装微信
                    if (!api.isWXAppInstalled()) {
                        Toast.makeText(WithdrewView.this, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
                    } else {
                        // WeChat returns the auth result outside this screen; the code arrives
                        // later as a pos-1 MessageEvent.
                        final SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_demo_test";
                        api.sendReq(req);
                    }
                });
            } else {
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("money", money);
                    // Request 1 sends a body such as {"money":50}; the answer opens the fee
                    // confirmation dialog.
                    netRequest.requestWithToken(DataStatic.fixWithdrawalDetail, token, obj.toString(), 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });


        withdrawAll.setOnClickListener(view -> {
            //用字符串截取
            int wholeBalance = (int) Double.parseDouble(balanceText.substring(1));
            withDrawMoney.setText(wholeBalance + "");
        });

        goBind.setOnClickListener(view -> {
            //查看是否安装微信
            if (!api.isWXAppInstalled()) {
                Toast.makeText(WithdrewView.this, "您还未安装微信客户端", Toast.LENGTH_LONG).show();
            } else {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                api.sendReq(req);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this screen after it is
        // destroyed.
        EventBus.getDefault().unregister(this);     //注销
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Only pos 1 is handled; it carries the WeChat auth code.
        if (1 == messageEvent.pos) {
            try {
                JSONObject obj = new JSONObject();
                // Sends the auth code as {"wxCode": ...}; the response is handled as request 3.
                obj.put("wxCode", messageEvent.code);
                Log.d("TAG", obj.toString());
                netRequest.requestWithToken(DataStatic.bindWeChat, token, obj.toString(), 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private IWXAPI api;

    /**
     * 关于网络请求的handler
     */
    private Handler withDrawHandler = new Handler(message -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String str = msg.obj.toString();

            // "失败" marks a request that did not complete; the screen ignores it and shows no
            // message.
            if (str.equals("失败")) {
                return;
            }
            Log.d("TAG", "handleMessage: " + msg.obj.toString());
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                if (jsonObject.getInt("code") == 200) {//如果请求成功

                    // For the bind check, body holds the bound WeChat name.
                    if (msg.what == 0) {
                        //隐藏绑定微信按钮
                        goBind.setVisibility(View.GONE);
                        //设置微信名
                        username.setText("提现微信：" + jsonObject.getString("body"));
                    }

                    // Code 1 only returns a fee breakdown (needMoney, processMoney, actualMoney).
                    // The withdrawal itself is sent with code 2 from the confirm button.
                    if (msg.what == 1) {
                        JSONObject feeDetail = jsonObject.getJSONObject("body");

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                WithdrewView.this,
                                R.style.dialog);
                        View dialogContent = LayoutInflater.from(WithdrewView.this).inflate(R.layout.sure_withdraw_dialog, null);
                        dialogBuilder.setView(dialogContent);

                        TextView needMoney = dialogContent.findViewById(R.id.needMoney);
                        TextView processMoney = dialogContent.findViewById(R.id.processMoney);
                        TextView actualMoney = dialogContent.findViewById(R.id.actualMoney);
                        TextView cancelButton = dialogContent.findViewById(R.id.cancel_button);
                        TextView sureButton = dialogContent.findViewById(R.id.sure_button);

                        // Shows the requested amount, the fee and the amount actually paid, each
                        // with the unit 元 appended.
                        needMoney.setText(feeDetail.getString("needMoney") + "元");
                        processMoney.setText(feeDetail.getString("processMoney") + "元");
                        actualMoney.setText(feeDetail.getString("actualMoney") + "元");

                        alertDialogWithdraw = dialogBuilder.create();
                        alertDialogWithdraw.show();

                        cancelButton.setOnClickListener(view -> alertDialogWithdraw.dismiss());

                        // Confirming parses the amount field again and sends request 2, the real
                        // withdrawal.
                        sureButton.setOnClickListener(view -> {
                            //确定提现
                            try {
                                alertDialogWithdraw.dismiss();

                                JSONObject withdrawParams = new JSONObject();
                                withdrawParams.put("money", Integer.parseInt(withDrawMoney.getText().toString()));

                                netRequest.requestWithToken(
                                        DataStatic.fixWithdrawal,
                                        token,
                                        withdrawParams.toString(),
                                        2
                                );
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                    }

                    // A successful bind repeats the bind check, which hides goBind and fills in
                    // the name.
                    if (msg.what == 3) {
                        getWithDrawData();//重新获取数据
                        Toast.makeText(getApplicationContext(), jsonObject.getString("body"), Toast.LENGTH_SHORT).show();
                    }

                } else {
                    //如果请求失败
                    if (msg.what == 0 && jsonObject.getInt("code") == 401) {
                        username.setText("提现微信：");
                        goBind.setVisibility(View.VISIBLE);
                    }

                    Toast.makeText(getApplicationContext(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                }

                // This check sits outside the success test, so a withdrawal always ends on the
                // result screen. A failed one still shows the msg toast first and passes
                // result=false. finish() removes this screen, so going back from the result screen
                // does not return here.
                if (msg.what == 2) {
                    Intent intent = new Intent(getApplicationContext(), WithDrawResult.class);
                    if (jsonObject.getInt("code") == 200) {
                        intent.putExtra("result", true);
                    } else {
                        intent.putExtra("result", false);
                    }
                    startActivity(intent);
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
