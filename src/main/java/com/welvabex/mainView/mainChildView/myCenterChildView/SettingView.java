/*
 * A settings screen with four fixed rows, plus an in-app update flow. The list adapter reports
 * back through both CallBackInterface methods. callBack(JSONObject) takes the version-check reply,
 * compares it with the installed version name, and posts to updateHandler, which shows a toast or
 * an update dialog. callBack(String) posts to showProgressHandler, which builds the progress
 * notification; for the two update kinds it then starts a download of appDownLoadUrl.
 * downLoadHandler redraws notification 1 with each percent and installs the APK when the download
 * finishes. The download URL must therefore be set by a version check before an update is chosen.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.welvabex.AllAdapter.SettingListAdapter;
import com.welvabex.DataBeans.SettingListBean;
import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.interfaces.CallBackInterface;
import com.welvabex.toolsClass.APKVersionCodeUtils;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.InstallUtil;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 设置页面
* */
public class SettingView extends AppCompatActivity implements CallBackInterface {

    private RecyclerView settingList;
    private ImageView back;
    private LottieAnimationView lottieAnimationView;

    /**
     * Row order here is the order shown on screen. Each bean holds a label and a right-hand text;
     * only the update row has one, the version prefixed with "v".
     */
    private List<SettingListBean> settingListBeans=new ArrayList<>();
    private AlertDialog alertDialog;
    // 通知栏
    private NotificationManager notificationManager;
    // 底部下载
    private NotificationCompat.Builder builder;
    // 通知类
    private Notification notification;
    /**
     * Installed version name. It is compared as a plain string with the server's versionNumber.
     */
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_view);

        StatusBarStyle statusBarStyle=new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        // Stored in the static weak reference so closeSelf() can finish this screen from
        // elsewhere.
        activityWeakReference=new WeakReference<Activity>(this);
        initView();
        control();
    }

    private void initView(){
        back=findViewById(R.id.back);
        settingList=findViewById(R.id.settingList);
    }

    private void control(){
        versionName=APKVersionCodeUtils.getVerName(this);
        // 处理列表数据
        settingListBeans.add(new SettingListBean("用户使用协议",""));
        settingListBeans.add(new SettingListBean("用户隐私协议",""));
        settingListBeans.add(new SettingListBean("检查更新","v"+versionName));
        settingListBeans.add(new SettingListBean("退出登录",""));

        SettingListAdapter settingListAdapter=new SettingListAdapter(settingListBeans,this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        settingList.setLayoutManager(linearLayoutManager);
        settingList.setAdapter(settingListAdapter);
        settingListAdapter.notifyDataSetChanged();

        back.setOnClickListener(view -> {
            setResult(RESULT_OK);
            finish();
        });
    }

    /**
     * 列表子项点击回调
     */
    @Override
    public void callBack(String which) {
        // 刷新UI
        Message message=new Message();
        // This message is queued before the download starts, so initNotification has built the
        // builder and manager before any progress message arrives. Every value except the
        // check-failed text builds the notification, but only the two update kinds below start a
        // download.
        message.obj=which;
        showProgressHandler.sendMessage(message);
        if (which.equals("强制更新") || which.equals("软更新")){
            // 更新
            NetRequest netRequest= new NetRequest(downLoadHandler);
            netRequest.downLoadAPP(appDownLoadUrl);
        }
    }

    @Override
    public void callBack(JSONObject result) {
        try {
            if (result.getInt("code")==200){
                Message message=new Message();
                // The check is string inequality, not ordering. For example, installed "1.0.3"
                // against server "1.0.4" offers an update, and so would any other differing
                // string. Otherwise the latest-version marker is sent.
                if (!versionName.equals(result.getJSONObject("body").getString("versionNumber"))){
                    String type=result.getJSONObject("body").getString("upgradeType");
                    // what 0 means mandatory and 1 means soft. Any other upgradeType leaves what
                    // at its default 0, so the dialog handles it like a mandatory update.
                    if (type.equals("mandatoryType")){
                        message.what=0;
                    }
                    if (type.equals("softType")){
                        message.what=1;
                    }
                    // Saved for callBack(String), which downloads from this field once the user
                    // picks an update.
                    appDownLoadUrl=result.getJSONObject("body").getString("downLoadUrl");
                    message.obj=result.getJSONObject("body").getString("versionNumber");
                }else {
                    message.obj="最新版本";
                }
                // Only code-200 replies reach updateHandler; other codes send nothing and show
                // nothing.
                updateHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查更新
     */
    private Handler updateHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    }){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.obj.toString().equals("最新版本")){
                Toast.makeText(getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
                return;
            }
            Dialog dialog=new Dialog(SettingView.this);
            // The new version number becomes the dialog's version text. The last argument is true
            // only for a mandatory update (what 0).
            dialog.buildDiaLog(R.layout.dialog_update,"1.修复已知bug",msg.obj.toString(),msg.what==0).show();
        }
    };

    /**
     * 下载
     */
    private String appDownLoadUrl="";
    private Handler downLoadHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            return false;
        }
    }){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // On completion, notification 1 is reissued as finished and dismissable. Then the APK
            // is installed from the external storage root plus DataStatic.appName.
            if (msg.obj.toString().equals("下载完成")){
                //进度条设置完成样式
                builder.setContentTitle("下载完成").setAutoCancel(true);
                notification = builder.build();
                //这里的id要和builder.notify的Id一致
                notificationManager.notify(1,notification);
                InstallUtil.installApk(SettingView.this, Environment.getExternalStorageDirectory() + File.separator + DataStatic.appName);
            }else {
                // msg.what carries the percent on a 0–100 scale matching the bar's max of 100. For
                // example, what 42 shows the bar at 42 and the text "下载进度:42%".
                builder.setProgress(100, msg.what, false);
                builder.setContentText("下载进度:" + msg.what + "%");
                notification = builder.build();
                notificationManager.notify(1, notification);
            }
        }
    };

    /**
     * 刷新UI，并显示下载进度
     */
    private Handler showProgressHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.obj.toString().equals("检查更新失败")){
                Toast.makeText(SettingView.this, "检查更新失败", Toast.LENGTH_LONG).show();
                return;
            }
            // Builds the builder and manager that downLoadHandler uses for every later progress
            // update.
            initNotification();
        }
    };

    private void initNotification() {
        //创建
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 设备内更新
        builder = new NotificationCompat.Builder(this, "default");
        builder.setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.ic_launcher_new_icon_round)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_new_icon_round))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);
        notification = builder.build();
        //8.0 需要设置渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance on this channel means progress redraws appear without sound on 8.0
            // and later.
            NotificationChannel channel = new NotificationChannel("to-do", "待办消息", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder.setChannelId("to-do");
        }
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Id 1 is the same id downLoadHandler reposts, so each update replaces this notification
        // instead of adding a new one.
        notificationManager.notify(1, notification);
    }

    /**
     * Weak so this static link does not keep a finished screen alive; closeSelf checks for both
     * null and a collected referent.
     */
    private static WeakReference<Activity> activityWeakReference;

    public static void closeSelf() {
        if (null != activityWeakReference && activityWeakReference.get() != null)
            activityWeakReference.get().finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from the install-permission request retries the install whatever resultCode
        // is, using the same file path as the download handler.
        if(requestCode == InstallUtil.INSTALL_PERMISSION_CODE){
            InstallUtil.installApk(this, Environment.getExternalStorageDirectory() + File.separator + DataStatic.appName);
        }
    }
}
