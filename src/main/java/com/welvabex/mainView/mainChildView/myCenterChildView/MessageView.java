/*
 * Shows the signed-in user's messages as a paged list that grows each time the user loads more.
 * Each onResume replaces the list and adapter with empty ones and resets the page to 0. It then
 * requests page 0 using the token saved in the "APP_DATA" preferences and sets up load-more.
 * Load-more raises the page and requests again. Every reply arrives on the handler, which parses
 * the rows, appends them to the list the adapter shares, and turns load-more on only while that
 * list has entries.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AllAdapter.MessageListAdapter;
import com.welvabex.DataBeans.MessageDataBean;
import com.welvabex.R;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息页面
 */
public class MessageView extends AppCompatActivity {

    private RecyclerView messageList;
    private ImageView back;
    private SmartRefreshLayout refresh;

    private MessageListAdapter messageListAdapter;
    /**
     * Shared by the adapter and the handler. The handler only appends to it, and onResume swaps in
     * a new instance.
     */
    private List<MessageDataBean> messageDataBeans;

    /**
     * Zero-based page number sent with each request. onResume sets it back to 0, and each
     * load-more raises it by one before asking.
     */
    private int page=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_view);

        StatusBarStyle statusBarStyle=new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        messageList=findViewById(R.id.messageList);
        back=findViewById(R.id.back);
        refresh=findViewById(R.id.refresh);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        messageList.setLayoutManager(linearLayoutManager);

        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A fresh list and adapter on every resume means coming back to this screen starts from
        // empty. Without this, the page-0 rows would be appended again after the old ones.
        messageDataBeans=new ArrayList<>();
        messageListAdapter=new MessageListAdapter(messageDataBeans,this);
        messageList.setAdapter(messageListAdapter);
        messageListAdapter.notifyDataSetChanged();

        page=0;
        try {
            getMessage(page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request above is asynchronous, so the list is still empty here and control() starts
        // with load-more disabled. The handler turns it on once rows arrive.
        control();
    }

    /**
    *获取消息
    */
    private void getMessage(int page) throws JSONException {
        SharedPreferences sharedPreferences=getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        String token=sharedPreferences.getString("token","");
        // An empty token means no one is logged in. The user gets a toast and no request is sent,
        // so the list stays empty.
        if (token.isEmpty()){
            showMessage("请先登录");
            return;
        }
        NetRequest netRequest=new NetRequest(handler);
        JSONObject params=new JSONObject();
        // The request body is {"page": page, "size": 10}, so every page asks for ten rows.
        params.put("page",page);
        params.put("size",10);
        netRequest.requestWithToken(DataStatic.messagePage,token,params.toString(),0);

    }

    private void control(){
        // Pull-down refresh is off; new data only comes through onResume or load-more.
        refresh.setEnableRefresh(false);
        refresh.setEnableLoadMore(!messageDataBeans.isEmpty());
        refresh.setRefreshFooter(new ClassicsFooter(this));
        refresh.setOnLoadMoreListener(refreshLayout -> {
            // The page is raised before the request. For example, after page 0 loads, the first
            // load-more asks for page 1 and the next asks for page 2.
            page++;
            try {
                getMessage(page);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
    private void showMessage(String message){
        Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
    }

    /**
     * The callback returns false, so Handler dispatch falls through to the overridden
     * handleMessage below.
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
            // NetRequest signals a failed call with this marker string instead of JSON. The user
            // sees a toast and nothing is parsed.
            if (msg.obj.toString().equals("失败")){
                showMessage("网络请求失败");
                return;
            }
            Log.d("???", "handleMessage: "+msg.obj.toString());
            try {
                //解析数据
                JSONObject response=new JSONObject(msg.obj.toString());

                // Only code 200 is parsed; any other code shows the server's "msg" text. Each row
                // takes its title and text from the first element of its "msg" array, and counts
                // as read only when its "read" field is exactly "read".
                if (response.getInt("code")==200){
                    JSONArray rows=response.getJSONObject("body").getJSONArray("content");
                    for (int i = 0;i<rows.length();i++){
                        JSONObject data=rows.getJSONObject(i);

                        MessageDataBean messageDataBean=new MessageDataBean();
                        messageDataBean.setId(data.getString("id"));
                        messageDataBean.setMessage(data.getJSONArray("msg").getJSONObject(0).getString("messageInfo"));
                        messageDataBean.setTitle(data.getJSONArray("msg").getJSONObject(0).getString("title"));
                        messageDataBean.setTime(data.getString("createTime"));
                        messageDataBean.setAlreadyRead(data.getString("read").equals("read"));
                        messageDataBeans.add(messageDataBean);
                    }
                    messageListAdapter.notifyDataSetChanged();
                    refresh.setEnableLoadMore(!messageDataBeans.isEmpty());
                }else {
                    showMessage(response.getString("msg"));
                }
                // Ends the footer's loading animation after both a 200 reply and an error code, so
                // load-more can be triggered again.
                refresh.finishLoadMore();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

}
