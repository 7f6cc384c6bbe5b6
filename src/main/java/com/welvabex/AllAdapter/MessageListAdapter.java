/*
 * Shows a list of messages, each with a read-state icon and dot, a title, the message text and a
 * time, and opens MessageDetailView for the message that is tapped. onCreateViewHolder inflates
 * message_list_item, and the ViewHolder caches its views. onBindViewHolder sets the read or unread
 * look from getAlreadyRead and attaches a click handler that passes the message's fields along as
 * Intent extras.
 */
package com.welvabex.AllAdapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.MessageDataBean;
import com.welvabex.R;
import com.welvabex.mainView.mainChildView.myCenterChildView.messageChildView.MessageDetailView;

import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {

    private List<MessageDataBean>messageDataBeans;
    /**
     * The context is used to build and start the detail activity when a row is tapped.
     */
    private Context context;

    public MessageListAdapter(List<MessageDataBean>messageDataBeans, Context context){
        this.messageDataBeans = messageDataBeans;
        this.context = context;
    }

    @NonNull
    @Override
    public MessageListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);
        return new MessageListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageListAdapter.ViewHolder holder, int position) {
        MessageDataBean messageDataBean = messageDataBeans.get(position);

        // Both branches set the dot's visibility and the icon, so a recycled row never keeps the
        // read state of the message it showed before.
        if(messageDataBean.getAlreadyRead())
        {
            // A read message hides the dot and uses the read icon; an unread message shows the dot
            // and uses the unread icon.
            holder.readStatus.setVisibility(View.GONE);
            holder.messageStatusImg.setImageResource(R.mipmap.message_read);
        }
        else
        {
            holder.readStatus.setVisibility(View.VISIBLE);
            holder.messageStatusImg.setImageResource(R.mipmap.message_no_read);
        }

        holder.title.setText(messageDataBean.getTitle());
        holder.message.setText(messageDataBean.getMessage());
        holder.time.setText(messageDataBean.getTime());

        // The listener captures the bean, so a tap opens the message this row shows now. Opening
        // it does not change alreadyRead, so the row keeps its unread look until the data changes
        // and the row is bound again.
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MessageDetailView.class);
            // The detail screen receives the id, title, time and message text as extras under
            // these exact key names, and it has to read them with the same keys.
            intent.putExtra("id",messageDataBean.getId());
            intent.putExtra("title",messageDataBean.getTitle());
            intent.putExtra("time",messageDataBean.getTime());
            intent.putExtra("message",messageDataBean.getMessage());
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return messageDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView messageStatusImg;

        private TextView title,message,time;

        /**
         * readStatus is a plain View because only its visibility is toggled.
         */
        private View readStatus;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            messageStatusImg = itemView.findViewById(R.id.messageStatusImg);
            title = itemView.findViewById(R.id.title);
            message = itemView.findViewById(R.id.message);
            time = itemView.findViewById(R.id.time);
            readStatus = itemView.findViewById(R.id.readStatus);
        }
    }
}
