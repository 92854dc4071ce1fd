/*
 * Runs the request-test screen's one request for a logged-in parent and checks its state, success
 * and reply fields. It then checks that closing resets them to the waiting state with an empty
 * reply.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTestRequestTest extends ServerTest {

    private static String text(TestResquestActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void requestRunsThroughTheQueueAndShowsTheReply() throws Exception {
        LoggedIn.asParent();
        final TestResquestActivity test = Robolectric.buildActivity(TestResquestActivity.class).setup().get();
        // The cast picks the onStart overload that takes a View, not the lifecycle method.
        test.onStart((View) null);
        waitFor(() -> "请求结束".equals(text(test, R.id.tvState)));
        assertEquals("请求成功", text(test, R.id.tvSuccess));
        // The reply must include the school notice title seeded in the Store.
        assertTrue(text(test, R.id.tvResult).contains("校园通知"));

        test.onClose(null);
        assertEquals("等待请求...", text(test, R.id.tvState));
        assertEquals("", text(test, R.id.tvResult));
    }
}
