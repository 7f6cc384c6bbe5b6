/*
 * Hosts a three-tab main screen, keeps the bottom tab bar and the ViewPager in step, and at
 * creation starts an update check, sets the default Realm configuration and asks the server for
 * agreements to show. Network results come back through Handlers on the main thread. A successful
 * agreement list becomes one non-cancelable dialog per item, and those dialogs send their choices
 * back through the same handler. On the update path, the JSON callback may open an update dialog
 * and replace appDownLoadUrl, the string callback sets up a progress notification and starts the
 * download, and downLoadHandler updates that notification and installs the APK when the completion
 * text arrives. downLoadHandler uses builder and notificationManager, which only initNotification
 * creates.
 */
package com.welvabex.mainView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.welvabex.AllAdapter.MainActivityPageAdapter;
import com.welvabex.R;
import com.welvabex.componentView.Dialog;
import com.welvabex.interfaces.CallBackInterface;
import com.welvabex.mainView.mainChildView.HomeView;
import com.welvabex.mainView.mainChildView.IncreaseView;
import com.welvabex.mainView.mainChildView.MyCenter;
import com.welvabex.toolsClass.APKVersionCodeUtils;
import com.welvabex.toolsClass.CheckUpdate;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.InstallUtil;
import com.welvabex.toolsClass.MyMigration;
import com.welvabex.toolsClass.NetRequest;
import com.welvabex.toolsClass.StatusBarStyle;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements CallBackInterface {
    private ViewPager viewPager;
    private CommonTabLayout commonTabLayout;
    /**
     * Parallel lists indexed by tab position: icons, titles and fragments for the same tab share
     * an index, and data is built from them in setCommonTabLayout.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<Integer> selectedIconRes = new ArrayList<>();
    private ArrayList<Integer> unselectedIconRes = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private ArrayList<CustomTabEntity> data = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private String versionName;
    /**
     * Default download address, overwritten by the server's downLoadUrl in callBack(JSONObject)
     * before any download starts.
     */
    private String appDownLoadUrl = "http://downloads.example/deskToptest.apk";
    /**
     * Read from the APP_DATA preferences in onCreate, or empty if absent, and sent with every
     * agreement request.
     */
    private String token;

    /**
     * Gets every response from the agreement requests (what 0 to 3); the constructor callback
     * returns false, so this override still runs. Only a code-200 list response with what 3 opens
     * dialogs; agree, later and no-more-show replies are parsed and then ignored.
     */
    private Handler treatyControlHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            String response = msg.obj.toString();
            // The failure text is not JSON, so it is skipped before parsing.
            if (response.equals("失败")) {
                return;
            }
            try {
                JSONObject data = new JSONObject(response);
                if (data.getInt("code") == 200) {
                    if (msg.what == 3) {
                        JSONArray body = data.getJSONArray("body");
                        // Each list item opens its own dialog, so a body with two entries stacks
                        // two dialogs.
                        for (int i = 0; i < body.length(); i++) {
                            JSONObject item = body.getJSONObject(i);
                            openDialogForActivity(item.getString("name"), item.getJSONObject("protocolTemplate").getString("synopsis"), item.getString("id"));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Static and weak so closeSelf can reach the latest instance without keeping it alive.
     */
    private static WeakReference<Activity> activityWeakReference;
    @SuppressLint("HandlerLeak")
    private Handler updateHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            Dialog dialog = new Dialog(MainActivity.this);
            dialog.buildDiaLog(R.layout.dialog_update, "1.修复已知bug", msg.obj.toString(), msg.what == 0).show();
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler downLoadHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (!msg.obj.toString().equals("下载完成")) {
                builder.setProgress(100, msg.what, false);
                builder.setContentText("下载进度:" + msg.what + "%");
                notification = builder.build();
                // Reusing id 1 updates the notification from initNotification in place.
                notificationManager.notify(1, notification);
            } else {
                builder.setContentTitle("下载完成").setAutoCancel(true);
                notification = builder.build();
                notificationManager.notify(1, notification);
                // Installs from the external storage root joined with DataStatic.appName;
                // onActivityResult retries this same path.
                InstallUtil.installApk(MainActivity.this, Environment.getExternalStorageDirectory() + File.separator + DataStatic.appName);
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler showProgressHandler = new Handler(msg -> false) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.obj.toString().equals("检查更新失败")) {
                Toast.makeText(MainActivity.this, "检查更新失败", Toast.LENGTH_LONG).show();
            } else {
                initNotification();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before setCommonTabLayout and initListener use them, versionName
        // must be set before the update callback compares it, and token must be read before
        // requestDialog sends it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewpager);
        commonTabLayout = findViewById(R.id.tab_layout);
        versionName = APKVersionCodeUtils.getVerName(this);
        StatusBarStyle statusBarStyle = new StatusBarStyle(this);
        statusBarStyle.setBar();
        statusBarStyle.setBarStyle(View.SYSTEM_UI_FLAG_LAYOUT_STABLE, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, Color.WHITE);

        setCommonTabLayout();
        initListener();
        CheckUpdate checkUpdate = new CheckUpdate(this);
        checkUpdate.getCheck();
        activityWeakReference = new WeakReference<>(this);
        sharedPreferences = getSharedPreferences("APP_DATA", MODE_PRIVATE);
        token = sharedPreferences.getString("token", "");

        Realm.init(this);
        // Opens Screen.realm at schema version 1 and applies MyMigration to older files; later
        // Realm.getDefaultInstance calls use this configuration.
        RealmConfiguration configuration = new RealmConfiguration.Builder().name("Screen.realm").schemaVersion(1).migration(new MyMigration()).build();
        Realm.setDefaultConfiguration(configuration);
        requestDialog();
    }

    /**
     * what 3 is the only code treatyControlHandler acts on, so this request's reply is what opens
     * the agreement dialogs; the body is empty.
     */
    public void requestDialog() {
        NetRequest netRequest = new NetRequest(treatyControlHandler);
        netRequest.requestWithToken(DataStatic.treatyList, token, "", 3);
    }

    /**
     * Adding a tab needs an entry in all four lists in the same position, because the loop runs
     * over titles.size() and reads the other lists by that index.
     */
    private void setCommonTabLayout() {
        /*准备底部导航按钮的选中状态和未选中状态*/
        selectedIconRes.add(R.mipmap.select_home_icon);
        selectedIconRes.add(R.mipmap.select_increase_icon);
        selectedIconRes.add(R.mipmap.select_my_icon);

        unselectedIconRes.add(R.mipmap.unselect_home_icon);
        unselectedIconRes.add(R.mipmap.unselect_increase_icon);
        unselectedIconRes.add(R.mipmap.unselect_my_icon);
        /*准备底部导航按钮的文字说明*/
        titles.add("首页");
        titles.add("收益");
        titles.add("我的");
        /*准备三个fragment*/
        fragments.add(new HomeView());
        fragments.add(new IncreaseView());
        fragments.add(new MyCenter());
        /*设置底部导航的必要参数*/
        for (int i = 0; i < titles.size(); i++) {
            // The anonymous entity needs a fixed copy of the index; each entity keeps its own j.
            final int j = i;
            CustomTabEntity customTabEntity = new CustomTabEntity() {
                @Override
                public String getTabTitle() {
                    return titles.get(j);
                }

                @Override
                public int getTabSelectedIcon() {
                    return selectedIconRes.get(j);
                }

                @Override
                public int getTabUnselectedIcon() {
                    return unselectedIconRes.get(j);
                }
            };
            data.add(customTabEntity);
        }
        MainActivityPageAdapter adapter = new MainActivityPageAdapter(getSupportFragmentManager(), fragments);
        commonTabLayout.setTabData(data);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        Log.d("MainActivity", "onCreate: ");
    }

    /**
     * Two listeners mirror each other: a tab tap moves the pager, and a swipe moves the tab
     * highlight.
     */
    private void initListener() {
        viewPager.setCurrentItem(0);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                commonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Keeps one page on each side alive, so with three tabs the middle page holds both
        // neighbours in memory.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Builds a non-cancelable agreement dialog for one item. Detail opens ActivityDetail with the
     * id, agree sends what 0, later sends what 1, and the radio button sends what 2. All replies
     * go to treatyControlHandler, which ignores them. Agree and later dismiss the dialog only
     * after the request has been issued.
     */
    private void openDialogForActivity(String treatyName, String treatyContent, String id) {
        NetRequest netRequest = new NetRequest(treatyControlHandler);
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this, R.style.dialog);
        View view = LayoutInflater.from(MainActivity.this).inflate(R.layout.activity_negotiate_dialog, null);
        builder.setView(view);
        builder.setCancelable(false);
        RadioButton noMoreShow = view.findViewById(R.id.noMoreShow);
        TextView lookDetail = view.findViewById(R.id.look_detail);
        TextView cancel = view.findViewById(R.id.cancel);
        TextView agree = view.findViewById(R.id.agree);
        TextView content = view.findViewById(R.id.content);
        TextView name = view.findViewById(R.id.name);
        AlertDialog dialog = builder.create();
        // Texts are set on the inflated view after showing; the view is the dialog's own, so they
        // still appear.
        dialog.show();
        content.setText(treatyContent);
        name.setText(treatyName);
        lookDetail.setOnClickListener(view1 -> {
            dialog.dismiss();
            Intent intent = new Intent(MainActivity.this, ActivityDetail.class);
            intent.putExtra("treatyId", id);
            startActivity(intent);
        });
        agree.setOnClickListener(view1 -> {
            try {
                JSONObject data = new JSONObject();
                data.put("treatyId", id);
                // If building the JSON throws, dismiss is skipped and the dialog stays open.
                netRequest.requestWithToken(DataStatic.treatyAgree, token, data.toString(), 0);
                dialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        cancel.setOnClickListener(view1 -> {
            try {
                JSONObject data = new JSONObject();
                data.put("treatyId", id);
                netRequest.requestWithToken(DataStatic.treatyLaterSay, token, data.toString(), 1);
                dialog.dismiss();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        // Every change of the checked state sends a request without closing the dialog. Checking
        // sends jump 1 with the id and unchecking sends jump 0.
        noMoreShow.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            try {
                JSONObject data = new JSONObject();
                data.put("treatyId", id);
                if (isChecked) {
                    data.put("jump", 1);
                    System.out.print(isChecked);
                }
                if (!isChecked) {
                    data.put("jump", 0);
                    System.out.print(isChecked);
                }
                netRequest.requestWithToken(DataStatic.treatyNotJump, token, data.toString(), 2);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Creates the shared builder and manager that downLoadHandler later updates, then posts
     * notification id 1 at zero progress.
     */
    private void initNotification() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        builder = new NotificationCompat.Builder(this, "default");
        builder.setContentTitle("正在更新...")
                .setSmallIcon(R.mipmap.ic_launcher_new_icon_round)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_new_icon_round))
                .setDefaults(Notification.DEFAULT_LIGHTS)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(false)
                .setContentText("下载进度:0%")
                .setProgress(100, 0, false);
        // This build is kept in the field; the notification posted below is a separate local built
        // after the channel is chosen.
        notification = builder.build();
        // Android 8.0 and later require a channel; this one has low importance and no vibration,
        // and the builder is switched from default to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("to-do", "待办消息", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
            builder.setChannelId("to-do");
        }
        Notification notification = builder.build();
        // Auto-cancel lets a tap dismiss the notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(1, notification);
    }

    @Override
    public void callBack(String data) {
        Message message = new Message();
        message.obj = data;
        showProgressHandler.sendMessage(message);
        if (data.equals("强制更新") || data.equals("软更新")) {
            NetRequest netRequest = new NetRequest(downLoadHandler);
            netRequest.downLoadAPP(appDownLoadUrl);
        }
    }

    @Override
    public void callBack(JSONObject data) {
        try {
            if (data.getInt("code") == 200) {
                if (!versionName.equals(data.getJSONObject("body").getString("versionNumber"))) {
                    //获取版本更新类型
                    String updateMode = data.getJSONObject("body").getString("upgradeType");
                    // A new Message has what 0, so an upgradeType other than softType leaves the
                    // update treated as mandatory.
                    Message message = new Message();
                    if (updateMode.equals("mandatoryType")) {
                        message.what = 0;
                    }
                    if (updateMode.equals("softType")) {
                        message.what = 1;
                    }
                    // Replaced before the dialog appears, so any later download uses the server's
                    // address.
                    appDownLoadUrl = data.getJSONObject("body").getString("downLoadUrl");
                    message.obj = data.getJSONObject("body").getString("versionNumber");
                    updateHandler.sendMessage(message);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == InstallUtil.INSTALL_PERMISSION_CODE) {
            InstallUtil.installApk(this, Environment.getExternalStorageDirectory() + File.separator + DataStatic.appName);
        }
    }

    /**
     * Finishes the MainActivity instance last stored in onCreate if it is still referenced;
     * otherwise it does nothing.
     */
    public static void closeSelf() {
        if (activityWeakReference != null && activityWeakReference.get() != null) {
            activityWeakReference.get().finish();
        }
    }

}
