/*
 * Checks the feedback screen: submitting with no text toasts, typing updates a count out of 2000,
 * and submitting sends the text to the server and closes the screen.
 */
package com.welvabex.mainView.mainChildView.myCenterChildView;

import static org.junit.Assert.assertEquals;

import com.welvabex.AppTestBase;
import com.welvabex.R;

import org.junit.Test;

public class AdviceReturnViewTest extends AppTestBase {

    @Test
    public void countsAndSubmitsTheFeedback() throws Exception {
        login();
        AdviceReturnView screen = launch(AdviceReturnView.class);
        click(screen, R.id.sure_button);
        assertEquals("请填写内容", latestToast());

        type(screen, R.id.content, "广告屏声音太小");
        // The counter counts characters, so the seven characters typed give 7/2000.
        assertEquals("7/2000", text(screen.getWindow().getDecorView(), R.id.tips));
        click(screen, R.id.sure_button);
        waitUntil(screen::isFinishing);
        assertEquals("提交成功", latestToast());
        // The submitted text is the first feedback the server stored.
        assertEquals("广告屏声音太小", server().state().feedbacks.get(0).content);
    }
}
