/*
 * Shows help topics as collapsible rows: a title, an arrow, a divider line and a nested
 * RecyclerView holding that topic's detail content. Each bind resets the row to its collapsed
 * state and gives the nested list a new LinearLayoutManager and a new HelpCenterDetailAdapter over
 * the topic's content. Tapping the arrow flips the content and divider visibility and starts the
 * AnimationClass rotation and showOff calls for that direction. The open or closed state is never
 * stored; it is read back from the content view's visibility.
 */
package com.welvabex.AllAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.HelpCenterDataBean;
import com.welvabex.R;
import com.welvabex.toolsClass.AnimationClass;

import java.util.List;

public class HelpCenterAdapter extends RecyclerView.Adapter<HelpCenterAdapter.ViewHolder> {

    private List<HelpCenterDataBean>helpCenterDataBeanList;

    /**
     * The context is used only to build the nested list's layout manager.
     */
    private Context context;

    public HelpCenterAdapter(List<HelpCenterDataBean>helpCenterDataBeanList,Context context){
        this.helpCenterDataBeanList = helpCenterDataBeanList;
        this.context = context;
    }

    @NonNull
    @Override
    public HelpCenterAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.help_center_list_item, parent, false);
        return new HelpCenterAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HelpCenterAdapter.ViewHolder holder, int position) {
        HelpCenterDataBean helpCenterDataBean = helpCenterDataBeanList.get(position);
        holder.title.setText(helpCenterDataBean.getTitle());
        // A recycled row starts collapsed, whatever its previous topic showed.
        holder.content.setVisibility(View.GONE);
        holder.dividerLine.setVisibility(View.VISIBLE);
        // Rotation 0 matches the end value of the collapse animation below, so a reset row looks
        // exactly like one the user has closed.
        holder.arrow.setRotation(0.0f);

        // A RecyclerView layout manager can be attached to only one RecyclerView at a time, so
        // every bind creates a new one rather than sharing a single instance across rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        holder.content.setLayoutManager(linearLayoutManager);

        // The detail adapter takes the topic's content list directly, so the nested rows show
        // whatever that list holds.
        HelpCenterDetailAdapter helpCenterDetailAdapter = new HelpCenterDetailAdapter(helpCenterDataBean.getContent());
        holder.content.setAdapter(helpCenterDetailAdapter);
        helpCenterDetailAdapter.notifyDataSetChanged();

        // The branch is chosen from the current visibility, so after a rebind, which resets it to
        // GONE, the first tap always expands. A visibility of INVISIBLE matches neither branch,
        // and the tap then does nothing.
        holder.arrow.setOnClickListener(v -> {
            //开始箭头动画
            if(holder.content.getVisibility() == View.VISIBLE )
            {
                // The visibility changes right away and the animations start afterwards. These
                // start and end values are the reverse of the expand branch: rotation from 90 to
                // 0, and showOff from 1.0 to 0.0.
                holder.content.setVisibility(View.GONE);
                holder.dividerLine.setVisibility(View.VISIBLE);
                // 收拢内容的动画
                AnimationClass.rotation(v,90.0f,0.0f);
                AnimationClass.showOff(holder.content,1.0f,0.0f);

            }
            else if(holder.content.getVisibility() ==  View.GONE)
            {
                holder.content.setVisibility(View.VISIBLE);
                // The divider is shown only while the row is collapsed, so it is hidden here while
                // the content is open.
                holder.dividerLine.setVisibility(View.GONE);
                // 展开内容的动画
                AnimationClass.rotation(v,0.0f,90.0f);
                AnimationClass.showOff(holder.content,0.0f,1.0f);
            }
        });

    }

    @Override
    public int getItemCount() {
        return helpCenterDataBeanList.size();
    }

    class  ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView title;
        private RecyclerView content;
        private ImageView arrow;
        /**
         * The divider is kept as a plain View because only its visibility is ever changed.
         */
        private View dividerLine;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            dividerLine = itemView.findViewById(R.id.dividerLine);
            title = itemView.findViewById(R.id.title);
            content = itemView.findViewById(R.id.content);
            arrow = itemView.findViewById(R.id.arrow);
        }
    }

}
