/*
 * Displays withdrawal history rows read-only: each WithDrawHistoryBean fills three text views with
 * its amount, transaction time and type. The holder looks the views up once when it is created, so
 * binding only sets text. The list passed to the constructor is used directly as the data source,
 * and no row handles clicks.
 */
package com.welvabex.AllAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.WithDrawHistoryBean;
import com.welvabex.R;

import java.util.List;

public class WithDrawHistoryAdapter extends RecyclerView.Adapter<WithDrawHistoryAdapter.ViewHolder> {

    private List<WithDrawHistoryBean> withDrawHistoryBeanList;

    public WithDrawHistoryAdapter(List<WithDrawHistoryBean> withDrawHistoryBeanList) {
        this.withDrawHistoryBeanList = withDrawHistoryBeanList;
    }

    @NonNull
    @Override
    public WithDrawHistoryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.withdraw_history_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull WithDrawHistoryAdapter.ViewHolder holder, int position) {
        // Each bind reads the bean at this position afresh, so a recycled holder shows only the
        // current row's values.
        WithDrawHistoryBean withDrawHistoryBean = withDrawHistoryBeanList.get(position);

        holder.amount.setText(withDrawHistoryBean.getAmount());
        holder.transactionTime.setText(withDrawHistoryBean.getTransactionTime());
        holder.type.setText(withDrawHistoryBean.getType());
    }

    @Override
    public int getItemCount() {
        // The row count follows the list's current size; after changing the list, the caller has
        // to notify the adapter for new rows to appear.
        return withDrawHistoryBeanList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView type, transactionTime, amount;

        public ViewHolder(@NonNull View view) {
            super(view);
            type = view.findViewById(R.id.type);
            transactionTime = view.findViewById(R.id.transactionTime);
            amount = view.findViewById(R.id.amount);
        }
    }
}
