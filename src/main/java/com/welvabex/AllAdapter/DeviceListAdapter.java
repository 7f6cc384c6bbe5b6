/*
 * Shows a list of DeviceDataBean entries as rows from the device_item layout, each with a device
 * type and a name. RecyclerView inflates a row in onCreateViewHolder, and the ViewHolder caches
 * its two text views. onBindViewHolder then copies the bean at the given position into them; rows
 * have no click handling.
 */
package com.welvabex.AllAdapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.DataBeans.DeviceDataBean;
import com.welvabex.R;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.ViewHolder> {

    /**
     * The list is kept as passed in, with no copy, so getItemCount reflects whatever that list
     * holds when RecyclerView asks.
     */
    private List<DeviceDataBean> deviceDataBeans;

    public DeviceListAdapter(List<DeviceDataBean>deviceDataBeans){
        this.deviceDataBeans = deviceDataBeans;
    }

    @NonNull
    @Override
    public DeviceListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_item, parent, false);
        return new DeviceListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceListAdapter.ViewHolder holder, int position) {
        // The position comes from RecyclerView and must lie inside the list's bounds; a list that
        // shrinks without notifying the adapter makes get throw.
        DeviceDataBean deviceDataBean = deviceDataBeans.get(position);
        holder.deviceType.setText(deviceDataBean.getDeviceType());
        holder.deviceName.setText(deviceDataBean.getName());
    }

    @Override
    public int getItemCount() {
        return deviceDataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView deviceName,deviceType;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The ids deviceName and deviceType must exist in device_item, or the fields stay null
            // and binding fails.
            deviceName = itemView.findViewById(R.id.deviceName);
            deviceType = itemView.findViewById(R.id.deviceType);
        }
    }
}
