/*
 * Checks simple screens. The back control finishes each of the about, contact and other screens,
 * and the other screen's second back button finishes it too. The contact screen's call button
 * starts a dial intent with a fixed tel: number.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.welvabex.AppTestBase;
import com.welvabex.OtherView;
import com.welvabex.R;

import org.junit.Test;

public class PlainScreensTest extends AppTestBase {

    @Test
    public void backClosesAboutContactAndOther() {
        for (Class<? extends Activity> type : java.util.List.of(AboutUsView.class, ContactUsView.class, OtherView.class)) {
            Activity screen = launch(type);
            click(screen, R.id.back);
            // The simple class name is the assertion message, so a failure names the screen that
            // did not close.
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
        Activity other = launch(OtherView.class);
        click(other, R.id.backBtn);
        assertTrue(other.isFinishing());
    }

    @Test
    public void contactUsOpensTheDialerWithTheNumber() {
        ContactUsView screen = launch(ContactUsView.class);
        click(screen, R.id.call);
        Intent dial = nextStarted(screen);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number is carried as a tel: URI in the intent's data.
        assertEquals("tel:01234567890", dial.getDataString());
    }
}
