/*
 * Shows the account screen as a fragment: a header with the user's name and avatar, and a grid of
 * ten cells that open store and support screens. onCreateView inflates the layout, binds views and
 * reads the saved token, builds the grid, then wires the header click. onStart reads the token
 * again and sends two requests through NetRequest, tagged 0 for user info and 1 for the unread
 * check. Both replies come back to one Handler, which branches on msg.what to update the header or
 * the notification dot on a grid cell. With an empty token no request is sent and the header shows
 * the login prompt, which the header click then uses to open LoginView.
 */
package com.welvabex.mainView.mainChildView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.welvabex.AllAdapter.MsAdapter;
import com.welvabex.DataBeans.MyCenterSelectBean;
import com.welvabex.R;
import com.welvabex.loginView.LoginView;
import com.welvabex.mainView.mainChildView.myCenterChildView.AboutUsView;
import com.welvabex.mainView.mainChildView.myCenterChildView.ActivityNegotiate;
import com.welvabex.mainView.mainChildView.myCenterChildView.AdviceReturnView;
import com.welvabex.mainView.mainChildView.myCenterChildView.ContactUsView;
import com.welvabex.mainView.mainChildView.myCenterChildView.HelpCenterView;
import com.welvabex.mainView.mainChildView.myCenterChildView.MessageView;
import com.welvabex.mainView.mainChildView.myCenterChildView.SettingView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreDeviceView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreMakeView;
import com.welvabex.toolsClass.DataStatic;
import com.welvabex.toolsClass.NetRequest;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCenter extends Fragment {
    private TextView username;
    private GridView gridView;
    private MsAdapter msAdapter = null;
    private ArrayList<MyCenterSelectBean> mData = null;
    private ImageView userHeader;
    private SharedPreferences sharedPreferences;
    private String token;
    /**
     * The callback returns false, so every message falls through to handleMessage. msg.obj holds
     * the reply text, and msg.what matches the tag given to the request: 0 from getUserInfo, 1
     * from pointCheck.
     */
    private Handler myCenterHandler = new Handler(message -> false) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply that arrives once the fragment has left its activity is dropped.
            if (getActivity() == null) {
                return;
            }
            // The literal "失败" marks a failed request and is not JSON, so it is checked before
            // parsing. The request with the same tag is sent again, and each further failure sends
            // another one.
            if (msg.obj.toString().equals("失败")) {
                if (msg.what == 0) {
                    getUserInfo();
                }
                if (msg.what == 1) {
                    pointCheck();
                }
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(msg.obj.toString());
                // Any code other than 200 goes to the else branch, which shows the server's msg as
                // a toast whichever request it answered.
                if (jsonObject.getInt("code") == 200) {
                    if (msg.what == 0) {
                        username.setText(jsonObject.getJSONObject("body").getString("username"));
                        // An empty icon string shows the bundled default avatar instead of loading
                        // a URL.
                        if (!jsonObject.getJSONObject("body").getString("icon").equals("")) {
                            RequestOptions options = new RequestOptions();
                            // RoundedCorners takes its radius in pixels, so the avatar corners are
                            // rounded by 90 px whatever the view's size.
                            options.transform(new RoundedCorners(90));
                            Glide.with(getActivity())
                                    .load(jsonObject.getJSONObject("body").getString("icon"))
                                    .apply(options)
                                    .into(userHeader);
                        } else {
                            userHeader.setImageResource(R.mipmap.userheader);
                        }
                    }
                    if (msg.what == 1) {
                        Log.d("TAG", "handleMessage: "+jsonObject.getBoolean("body"));
                        // Here body is a boolean: true shows the dot on the "消息通知" cell and false
                        // hides it. The cell is matched by its label, so changing that label in
                        // setGridView would break the match.
                        if (jsonObject.getBoolean("body")) {
                            mData.forEach(bean -> {
                                if (bean.getName().equals("消息通知")) {
                                    bean.setShowPoint(true);
                                }
                            });
                        } else {
                            mData.forEach(bean -> {
                                if (bean.getName().equals("消息通知")) {
                                    bean.setShowPoint(false);
                                }
                            });
                        }
                        // Rebinding every cell lets bindView read the changed showPoint flag.
                        msAdapter.notifyDataSetChanged();
                    }
                } else {
                    // An error whose message contains "登录" switches the header to the login
                    // prompt, so a tap on the header then opens LoginView.
                    if (jsonObject.getString("msg").contains("登录")) {
                        username.setText("去登录");
                    }
                    Toast.makeText(getContext(),
                            jsonObject.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing field is only logged, and the header and grid keep
                // their current state.
                e.printStackTrace();
            }
        }
    };
    private LinearLayout userInfo;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public MyCenter() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_center, container, false);
        initView(view);//初始化控件
        setGridView();//设置GridView
        control();//控件设置
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible, so token, name, avatar and unread dot
        // refresh after returning from a child screen.
        token = sharedPreferences.getString("token", "");
        // The two requests run independently, so their replies may arrive in either order; the
        // handler applies each by its tag.
        getUserInfo();
        pointCheck();
    }

    /**
     * Asks whether there are unread messages, tagged 1. With no token it resets the header
     * instead, exactly as getUserInfo does.
     */
    private void pointCheck() {
        if (token.equals("")) {
            username.setText("去登录");
            userHeader.setImageResource(R.mipmap.userheader);
        } else {
            NetRequest netRequest = new NetRequest(myCenterHandler);
            netRequest.requestWithTokenGet(DataStatic.readCheck,
                    token, 1);
        }
    }

    //获取用户信息
    private void getUserInfo() {
        // With no token the header is reset and nothing is sent. Otherwise the request is tagged 0
        // and carries an empty string as its body.
        if (token.equals("")) {
            username.setText("去登录");
            userHeader.setImageResource(R.mipmap.userheader);
        } else {
            // Each call makes a new NetRequest bound to the same handler.
            NetRequest netRequest = new NetRequest(myCenterHandler);
            netRequest.requestWithToken(DataStatic.userInfo,
                    token, "", 0);
        }
    }

    //控件设置
    private void control() {
        // The header text doubles as the logged-out flag. The click acts only while it reads
        // "去登录", which is set by the empty-token branches and by the handler's login error.
        userInfo.setOnClickListener(v -> {
            if (username.getText().equals("去登录")) {
                Intent intent = new Intent(getActivity(), LoginView.class);
                intent.putExtra("ViewCome", "其他");
                startActivity(intent);
            }
        });
    }

    //初始化控件
    private void initView(View view) {
        // The token is read here and again in onStart.
        sharedPreferences = getActivity().getSharedPreferences("APP_DATA", Context.MODE_PRIVATE);
        // The token is an empty string when none is saved, and every check in this class treats
        // that as logged out.
        token = sharedPreferences.getString("token", "");
        gridView = view.findViewById(R.id.gridView);
        username = view.findViewById(R.id.username);
        userHeader = view.findViewById(R.id.userHeader);
        userInfo = view.findViewById(R.id.userInfo);
    }

    //设置GridView
    private void setGridView() {
        // The order of these entries fixes grid positions 0 to 9, which the click switch maps to
        // screens. Reordering or adding entries means changing the switch too. Every dot starts
        // hidden.
        mData = new ArrayList<>();
        mData.add(new MyCenterSelectBean(R.mipmap.store_info_icon, "门店信息", false));
        mData.add(new MyCenterSelectBean(R.mipmap.store_make_icon, "门店装修", false));
        mData.add(new MyCenterSelectBean(R.mipmap.message_icon, "消息通知", false));
        mData.add(new MyCenterSelectBean(R.mipmap.store_device_icon, "门店设备", false));
        mData.add(new MyCenterSelectBean(R.mipmap.negotiate, "活动协议", false));
        mData.add(new MyCenterSelectBean(R.mipmap.help_center_icon, "帮助中心", false));
        mData.add(new MyCenterSelectBean(R.mipmap.about_us_icon, "关于我们", false));
        mData.add(new MyCenterSelectBean(R.mipmap.advice_return_icon, "建议反馈", false));
        mData.add(new MyCenterSelectBean(R.mipmap.contact_us_icon, "联系客服", false));
        mData.add(new MyCenterSelectBean(R.mipmap.setting_icon, "系统设置", false));

        // bindView sets the icon and label. It also sets the notifyDot visibility in both
        // branches, so a reused cell view never keeps an old dot state.
        msAdapter = new MsAdapter<MyCenterSelectBean>(mData, R.layout.grid_mycenter_seleter) {
            @Override
            public void bindView(ViewHolder holder, MyCenterSelectBean obj) {
                holder.setImageResource(R.id.icon, obj.getIcon());
                holder.setText(R.id.name, obj.getName());
                if (obj.getShowPoint()) {
                    holder.getItemView().findViewById(R.id.notifyDot).setVisibility(View.VISIBLE);
                } else {
                    holder.getItemView().findViewById(R.id.notifyDot).setVisibility(View.GONE);
                }
            }
        };
        gridView.setAdapter(msAdapter);

        gridView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent();
            // Without a token only position 9, the settings cell, opens. Any other tap resets the
            // header and shows a toast asking the user to log in.
            if (token.equals("") && position != 9) {
                username.setText("去登录");
                userHeader.setImageResource(R.mipmap.userheader);
                Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                return;
            }
            switch (position) {
                case 0:
                    intent.setClass(getActivity(), StoreInfoView.class);
                    getActivity().startActivity(intent);
                    break;
                case 1:
                    intent.setClass(getActivity(), StoreMakeView.class);
                    getActivity().startActivity(intent);
                    break;
                case 2:
                    intent.setClass(getActivity(), MessageView.class);
                    getActivity().startActivity(intent);
                    break;
                case 3:
                    intent.setClass(getActivity(), StoreDeviceView.class);
                    getActivity().startActivity(intent);
                    break;
                case 4:
                    intent.setClass(getActivity(), ActivityNegotiate.class);
                    getActivity().startActivity(intent);
                    break;
                case 5:
                    intent.setClass(getActivity(), HelpCenterView.class);
                    getActivity().startActivity(intent);
                    break;
                case 6:
                    intent.setClass(getActivity(), AboutUsView.class);
                    getActivity().startActivity(intent);
                    break;
                case 7:
                    intent.setClass(getActivity(), AdviceReturnView.class);
                    getActivity().startActivity(intent);
                    break;
                case 8:
                    intent.setClass(getActivity(), ContactUsView.class);
                    getActivity().startActivity(intent);
                    break;
                case 9:
                    intent.setClass(getActivity(), SettingView.class);
                    getActivity().startActivity(intent);
                    break;
                // There are exactly ten cells, so this branch is reached only if mData grows
                // without a matching case.
                default:
                    Toast.makeText(getActivity(), "敬请期待", Toast.LENGTH_LONG).show();
                    break;
            }
        });
    }
}
