/*
 * Follows one unread message from the notification dot to being read. With only the last State
 * message unread, my center shows the dot on grid entry 2. After load-more, the message list shows
 * that message first with an unread marker, and opening its detail marks it read on the server. A
 * pause and resume of the list then drops the marker, and restarting the main screen clears the
 * dot. Both screens are driven through ActivityControllers so that their lifecycle steps can be
 * called explicitly.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.welvabex.AppTestBase;
import com.welvabex.R;
import com.welvabex.mainView.MainActivity;
import com.welvabex.mainView.mainChildView.myCenterChildView.messageChildView.MessageDetailView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import backend.State;

public class MessageViewTest extends AppTestBase {

    /**
     * Builds a fresh grid cell for entry 2 on each call, so the dot reflects the adapter's current
     * data.
     */
    private static View messageDot(MainActivity main) {
        GridView grid = page(main, 2).findViewById(R.id.gridView);
        return grid.getAdapter().getView(2, null, grid).findViewById(R.id.notifyDot);
    }

    @Test
    public void readingTheLastUnreadMessageClearsItsRowAndTheDot() throws Exception {
        State state = server().state();
        synchronized (state) {
            state.messages.forEach(m -> m.read = true);
            // The last message in the State becomes the single unread one, and it is also the
            // first row the list shows.
            state.messages.get(state.messages.size() - 1).read = false;
        }
        login();
        ActivityController<MainActivity> mainController = started(MainActivity.class, new Intent(context(), MainActivity.class));
        MainActivity main = mainController.get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitUntil(() -> page(main, 2) != null && messageDot(main).getVisibility() == View.VISIBLE);

        ActivityController<MessageView> controller = started(MessageView.class, new Intent(context(), MessageView.class));
        MessageView list = controller.get();
        RecyclerView rows = list.findViewById(R.id.messageList);
        waitUntil(() -> rows.getAdapter().getItemCount() == 10);
        ((SmartRefreshLayout) list.findViewById(R.id.refresh)).autoLoadMore();
        // After a single load-more the list must hold every message, so the State needs at most
        // twenty messages.
        waitUntil(() -> rows.getAdapter().getItemCount() == state.messages.size());

        State.Message unread = state.messages.get(state.messages.size() - 1);
        View newest = row(rows, 0);
        assertEquals(unread.title, text(newest, R.id.title));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.readStatus).getVisibility());
        newest.performClick();
        Intent open = nextStarted(list);
        assertEquals(MessageDetailView.class.getName(), open.getComponent().getClassName());

        MessageDetailView detail = launch(MessageDetailView.class, open);
        assertEquals(unread.info, text(detail.getWindow().getDecorView(), R.id.message));
        // Opening the detail screen is what sets read in the State.
        waitUntil(() -> unread.read);

        // The list is cycled through pause and resume, after which its first row must lose the
        // unread marker.
        controller.pause().resume();
        waitUntil(() -> rows.getAdapter().getItemCount() > 0
                && row(rows, 0).findViewById(R.id.readStatus).getVisibility() == View.GONE);
        controller.pause().stop();
        // Back on my center, its start asks the server again.
        mainController.pause().stop().start().resume();
        waitUntil(() -> messageDot(main).getVisibility() == View.GONE);
    }
}
