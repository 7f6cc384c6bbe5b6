/*
 * Tests the store info screen against the server state and provides two helpers that other tests
 * reuse: loaded() opens the screen once the data is shown, and labels() reads its label list. The
 * test compares each shown field with the state. It then taps each entry and checks which screen
 * is started and with which extras.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.BindOrUnBindWxView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.EditPasswordView;
import com.welvabex.mainView.mainChildView.myCenterChildView.StoreInfoChildView.StoreRepelView;

import org.junit.Test;

import java.util.Arrays;

import backend.State;

public class StoreInfoViewTest extends AppTestBase {

    /** The store info screen once the server's answer is shown. */
    public static StoreInfoView loaded() {
        StoreInfoView screen = launch(StoreInfoView.class);
        // Uses a non-empty phone field as the sign that the server's reply has been put on screen.
        waitUntil(() -> !text(screen.getWindow().getDecorView(), R.id.storePhone).isEmpty());
        return screen;
    }

    public static String labels(StoreInfoView screen) {
        RecyclerView list = screen.findViewById(R.id.repelList);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Each row is cast to TextView, so the list's item views must be plain TextViews;
            // labels come out comma-joined with no leading separator, for example 火锅,便利店.
            shown.append(shown.length() == 0 ? "" : ",").append(((android.widget.TextView) row(list, i)).getText());
        }
        return shown.toString();
    }

    @Test
    public void showsTheStoreAndOpensItsScreens() throws Exception {
        String token = login();
        State state = server().state();
        StoreInfoView screen = loaded();
        View root = screen.getWindow().getDecorView();
        assertEquals(state.store.name, text(root, R.id.storeName));
        assertEquals(state.merchant.phone, text(root, R.id.storePhone));
        assertEquals(state.store.area, text(root, R.id.storeAddress));
        assertEquals(state.store.address, text(root, R.id.storeAddressDetail));
        // 店主小王 is what store/info returns as wxname, the state's nickname for the bound WeChat
        // account.
        assertEquals("店主小王", text(root, R.id.bindStatus));
        assertEquals(String.join(",", state.store.labels), labels(screen));

        click(screen, R.id.GotoSet);
        Intent repel = nextStarted(screen);
        assertEquals(StoreRepelView.class.getName(), repel.getComponent().getClassName());
        assertEquals(state.store.labels, repel.getStringArrayListExtra("label"));
        click(screen, R.id.editPassword);
        assertEquals(EditPasswordView.class.getName(), nextStarted(screen).getComponent().getClassName());
        click(screen, R.id.bindStatusBox);
        Intent bind = nextStarted(screen);
        // login() returned the token, which the screen must pass on together with the nickname and
        // the merchant's phone.
        assertEquals(Arrays.asList("店主小王", token, state.merchant.phone), Arrays.asList(
                bind.getStringExtra("wxName"), bind.getStringExtra("token"), bind.getStringExtra("phoneNumber")));
        assertEquals(BindOrUnBindWxView.class.getName(), bind.getComponent().getClassName());
    }
}
