/*
 * Shows the current store's devices in a vertical list, loaded once when the screen is created.
 * getData reads the login token from the "APP_DATA" preferences and sends a tokenized request with
 * an empty body. The reply comes back on the handler, which turns each element of the "body" array
 * into a DeviceDataBean. It then attaches a new adapter over the accumulated list. There is no
 * paging or refresh; a failed reply is ignored and the list stays blank.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AllAdapter.DeviceListAdapter;
import com.welvabex.DataBeans.DeviceDataBean;
import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 门店设备页面
 * */
public class StoreDeviceView extends AppCompatActivity {

    private ImageView back;
    private RecyclerView deviceList;
    private SmartRefreshLayout refresh;

    /**
     * Filled only by the handler, which appends; nothing clears it, so each reply adds to what is
     * already there.
     */
    private List<DeviceDataBean> deviceDataBeans=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_device_view);

        StatusBarStyle statusBarStyle=new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        back=findViewById(R.id.back);
        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });

        deviceList=findViewById(R.id.deviceListView);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        deviceList.setLayoutManager(linearLayoutManager);

        // The only fetch; leaving and returning does not reload, because this runs in onCreate
        // rather than onResume.
        getData();
    }

    /**
    *获取列表数据
    */
    private void getData(){
        SharedPreferences sharedPreferences=getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        String token=sharedPreferences.getString("token","");
        // An empty stored token means not logged in. The user gets a toast and no request is sent,
        // so no adapter is ever attached.
        if (token.equals("")){
            showMessage("请先登录");
            return;
        }
        NetRequest request=new NetRequest(handler);
        // The empty string is sent as the request body, since this endpoint takes no parameters
        // beyond the token.
        request.requestWithToken(DataStatic.storeDevice,token,"",0);
    }

    /**
     * The callback returns false, so dispatch goes on to the overridden handleMessage.
     */
    private Handler handler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    }){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The failure marker from NetRequest is dropped silently, with no toast, unlike the
            // other screens.
            if (msg.obj.toString().equals("失败")){
                return;
            }
            //解析数据
            try {
                JSONObject response=new JSONObject(msg.obj.toString());
                // Here "body" is the device array itself, not an object wrapping a content array.
                // No code field is checked before parsing.
                JSONArray rows=response.getJSONArray("body");
                for (int i = 0;i<rows.length();i++){
                    JSONObject data=rows.getJSONObject(i);
                    DeviceDataBean deviceDataBean=new DeviceDataBean();
                    deviceDataBean.setDeviceType(data.getString("deviceType"));
                    deviceDataBean.setId(data.getString("id"));
                    deviceDataBean.setCode(data.getString("code"));
                    deviceDataBean.setName(data.getString("name"));
                    deviceDataBeans.add(deviceDataBean);
                }
                // The adapter is created only after data arrives, so the RecyclerView has no
                // adapter until the first successful reply.
                DeviceListAdapter deviceListAdapter=new DeviceListAdapter(deviceDataBeans);
                deviceList.setAdapter(deviceListAdapter);
                deviceListAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    private void showMessage(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }
}
