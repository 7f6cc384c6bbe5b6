/*
 * Shows the logged-in store's profile: logo, name, phone, area, address, WeChat binding and label
 * chips. The token is read once in onCreate. Each onResume resets the label list and adapter, then
 * refetches with a loading dialog shown, so edits made in child screens appear on return. The
 * handler closes that dialog, fills the views and reloads the labels. The rows open child screens
 * for labels, password and WeChat binding, and pass along the labels, token, phone or displayed
 * WeChat name as needed.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.welvabex.AllAdapter.StoreInfoRepelAdapter;
import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.BindOrUnBindWxView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.EditPasswordView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.StoreRepelView;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* 门店信息
* */
public class StoreInfoView extends AppCompatActivity{

    private ImageView back;
    private LinearLayout editPassword;
    private ImageView storeIcon;

    private SharedPreferences sharedPreferences;
    /**
     * Read only in onCreate, so a login or logout while this screen exists is not seen until it is
     * recreated.
     */
    private String token;
    private LinearLayout bindStatusBox;
    private LinearLayout gotoSet;

    private TextView storeName;
    private TextView storePhone;
    private TextView storeAddress;
    private TextView storeAddressDetail;
    private TextView bindStatus;
    private RecyclerView repelList;

    /**
     * Replaced in onResume and filled by the handler. The same list is handed to StoreRepelView
     * and shown by the horizontal chip adapter.
     */
    private List<String> label;
    private StoreInfoRepelAdapter storeInfoRepelAdapter;

    private AlertDialog alertDialog;
    /**
     * Builds the loading dialog each time getStoreInfo runs.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_info_view);

        StatusBarStyle statusBarStyle=new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        sharedPreferences=getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        token=sharedPreferences.getString("token","");
        dialog=new Dialog(this,"");

        initView();
        control();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The list and adapter are rebuilt on every resume, so returning from a child screen
        // starts clean before the refetch fills them.
        label=new ArrayList<>();
        storeInfoRepelAdapter=new StoreInfoRepelAdapter(label);
        repelList.setAdapter(storeInfoRepelAdapter);
        storeInfoRepelAdapter.notifyDataSetChanged();

        getStoreInfo();
    }

    private void initView(){
        editPassword=findViewById(R.id.editPassword);
        storeIcon=findViewById(R.id.storeIcon);
        storeName=findViewById(R.id.storeName);
        storePhone=findViewById(R.id.storePhone);
        storeAddress=findViewById(R.id.storeAddress);
        storeAddressDetail=findViewById(R.id.storeAddressDetail);
        bindStatus=findViewById(R.id.bindStatus);
        gotoSet=findViewById(R.id.GotoSet);
        bindStatusBox=findViewById(R.id.bindStatusBox);
        repelList=findViewById(R.id.repelList);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        // Horizontal, so the labels form one scrollable row.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        repelList.setLayoutManager(linearLayoutManager);
    }

    private void control(){
        gotoSet.setOnClickListener(view -> {
            Intent intent=new Intent(getApplicationContext(), StoreRepelView.class);
            // Passes whatever labels the last reply loaded; before the first reply this list is
            // empty.
            intent.putExtra("label", (Serializable) label);
            startActivity(intent);
        });

        editPassword.setOnClickListener(view -> {
            startActivity(new Intent(getApplicationContext(), EditPasswordView.class));
        });
        bindStatusBox.setOnClickListener(view -> {
            //绑定微信渠道的绑定接口
            if (token.equals("")){
                showMessage("请先登录");
                return;
            }
            Intent intent=new Intent(getApplicationContext(), BindOrUnBindWxView.class);
            // Passes the text on screen, which is either the not-bound marker or the bound WeChat
            // name.
            intent.putExtra("wxName",bindStatus.getText().toString());
            intent.putExtra("token",token);
            intent.putExtra("phoneNumber",storePhone.getText().toString());
            startActivity(intent);
        });

        back=findViewById(R.id.back);
        back.setOnClickListener(v->{
            setResult(RESULT_OK);
            finish();
        });
    }

    private void getStoreInfo(){
        if (token.equals("")){
            showMessage("请先登录");
            return;
        }
        // Any earlier loading dialog is closed first, so repeated calls from onResume or retries
        // do not stack dialogs.
        if (alertDialog!=null){
            alertDialog.dismiss();
        }
        alertDialog=dialog.buildDiaLog(R.layout.dialog_loading,"加载中");
        alertDialog.show();
        NetRequest netRequest=new NetRequest(handler);
        // A GET with only the token; the reply goes to the handler below.
        netRequest.requestWithTokenGet(DataStatic.storeInfo,token,0);
    }

    private void showMessage(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }


    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    }){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Closed before the result is checked, so the dialog goes away on both success and
            // failure.
            alertDialog.dismiss();
            if (msg.obj.toString().equals("失败")){
                // Each failure immediately sends a new request with a fresh loading dialog. This
                // repeats for as long as replies keep failing.
                getStoreInfo();
                return;
            }
            //解析数据
            try {
                JSONObject response=new JSONObject(msg.obj.toString());
                JSONObject store=response.getJSONObject("body");
                Glide.with(getApplicationContext()).load(store.getString("thumbnailUrl")).into(storeIcon);
                storeName.setText(store.getString("storeName"));
                storePhone.setText(store.getString("mobile"));
                storeAddress.setText(store.getString("storeArea"));
                storeAddressDetail.setText(store.getString("storeAddress"));
                // If bindWX equals the not-bound marker, that marker is shown; otherwise the bound
                // WeChat nickname from "wxname" is shown.
                bindStatus.setText(store.getString("bindWX").equals("未绑定")?"未绑定":store.getString("wxname"));

                JSONArray labels=store.getJSONArray("labels");
                // Cleared before refilling, so a second reply in the same resume does not
                // duplicate chips.
                label.clear();
                for (int i=0;i<labels.length();i++){
                    JSONObject data=labels.getJSONObject(i);
                    label.add(data.getString("name"));
                }
                storeInfoRepelAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
}
