/*
 * Shows settings rows from a list of SettingListBean, each with a title and a content line, and
 * turns a tap on a row into an action chosen by that row's title text. onCreateViewHolder inflates
 * one row layout, the ViewHolder caches its two text views, and onBindViewHolder fills them and
 * installs the click handler. The stored context is used both to start the next screen and to
 * build the update checker, so it has to be one that can start activities.
 */
package com.welvabex.AllAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.SettingListBean;
import com.welvabex.R;
import com.welvabex.loginView.LoginView;
import com.welvabex.mainView.mainChildView.myCenterChildView.SettingChildView.ContextView;
import com.welvabex.toolsClass.CheckUpdate;

import java.util.List;

public class SettingListAdapter extends RecyclerView.Adapter<SettingListAdapter.ViewHolder> {

    /**
     * Held by reference, not copied; changes the caller makes to this list show only after the
     * adapter is notified.
     */
    private List<SettingListBean> settingListBeans;
    private Context context;

    public SettingListAdapter(List<SettingListBean> settingListBeans, Context context) {
        this.context = context;
        this.settingListBeans = settingListBeans;
    }

    @NonNull
    @Override
    public SettingListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_list_item, parent, false);
        return new SettingListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SettingListAdapter.ViewHolder holder, final int position) {

        final SettingListBean settingListBean = settingListBeans.get(position);
        holder.title.setText(settingListBean.getTitle());
        holder.content.setText(settingListBean.getContent());

        // The bean is captured at bind time, so a tap acts on the title that was shown when this
        // row was last bound.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent();
            // Dispatch is by exact match on the displayed title; a title matching none of the four
            // cases makes the tap do nothing, and a null title would make the string switch throw.
            switch (settingListBean.getTitle()) {
                case "用户使用协议":
                    // The first two cases open the same screen and differ only in the "type"
                    // extra, which carries the title itself.
                    intent.setClass(context, ContextView.class);
                    intent.putExtra("type", "用户使用协议");
                    context.startActivity(intent);
                    break;
                case "用户隐私协议":
                    intent.setClass(context, ContextView.class);
                    intent.putExtra("type", "用户隐私协议");
                    context.startActivity(intent);
                    break;
                case "检查更新":
                    // A new checker is built on each tap, using this adapter's context.
                    CheckUpdate checkUpdate=new CheckUpdate(context);
                    checkUpdate.getCheck();
                    break;
                case "退出登录":
                    // The login screen is opened with the title passed under the "ViewCome" extra.
                    intent.setClass(context, LoginView.class);
                    intent.putExtra("ViewCome", "退出登录");
                    context.startActivity(intent);
                    break;
            }
        });
    }

    @Override
    public int getItemCount() {
        return settingListBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title, content;

        public ViewHolder(@NonNull View view) {
            super(view);
            title = view.findViewById(R.id.title);
            content = view.findViewById(R.id.content);
        }
    }
}
