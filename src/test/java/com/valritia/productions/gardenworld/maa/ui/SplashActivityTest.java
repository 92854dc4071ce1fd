/*
 * Checks where SplashActivity sends the user. Without a stored session it shows the app version
 * and opens LoginActivity. With a stored session whose in-memory state has been cleared, it
 * restores the child and the IM login and then opens MainActivity. Each test idles the main looper
 * so that work the splash posts runs before the started intent is read.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMManager;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.entity.Child;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest extends ServerTest {

    @Test
    public void withoutSessionShowsVersionAndOpensLogin() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Idling the main looper runs the posted work that starts the next activity.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("1.0.0", ((TextView) splash.findViewById(R.id.appversion)).getText().toString());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // LoginActivity is expected to receive the "do" extra set to "do".
        assertEquals("do", next.getStringExtra("do"));
    }

    @Test
    public void withStoredSessionRestoresTheChildAndImThenOpensMain() throws Exception {
        // LoggedIn.parent stores a full session; the following lines then clear only what lives in
        // memory.
        LoggedIn.parent();
        // the process restarts: what only memory held is gone
        BaseApplication.currentChild = new Child();
        // TencentSig is a private static field, so it is reset to null through reflection.
        Field sig = BaseApplication.class.getDeclaredField("TencentSig");
        sig.setAccessible(true);
        sig.set(null, null);
        // Logging out of the IM manager makes the splash log in again for the final user check to
        // pass.
        V2TIMManager.getInstance().logout(null);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity built from the splash's intent must show the restored child's name, and the
        // IM manager must report user 800001 as logged in.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("王乐乐", ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        assertEquals("800001", V2TIMManager.getInstance().getLoginUser());
    }
}
