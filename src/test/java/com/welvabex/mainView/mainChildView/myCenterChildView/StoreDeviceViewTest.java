/*
 * Checks that the device list screen, after login, shows one row per device in the server state,
 * in the same order, with each row's name and type text matching that device.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.junit.Test;

import backend.State;

public class StoreDeviceViewTest extends AppTestBase {

    @Test
    public void eachRowShowsTheDevicesNameAndType() throws Exception {
        login();
        StoreDeviceView screen = launch(StoreDeviceView.class);
        RecyclerView list = screen.findViewById(R.id.deviceListView);
        // Without this wait, list.getAdapter() may still be null and the count below would throw.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(server().state().devices.size(), list.getAdapter().getItemCount());
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            State.Device device = server().state().devices.get(i);
            View row = row(list, i);
            assertEquals(device.name, text(row, R.id.deviceName));
            assertEquals(device.deviceType, text(row, R.id.deviceType));
        }
    }
}
