/*
 * Tests the account side of the main frame as a logged-in parent: logout, clearing the image
 * cache, and switching the child shown on the campus tab. Each test reaches a tab through the
 * tab() helper and checks results in the stub server's store, in BaseApplication and in
 * Robolectric's shadows. The logout test first registers a push device, so that it can check that
 * logout removes the device along with the session.
 */
package com.valritia.productions.gardenworld.maa.fragment;

import static com.valritia.productions.gardenworld.maa.fragment.MainFrameLogin.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.config.UrlConstants;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.PushDelivery;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.ui.LoginActivity;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class MainFrameAccountTest extends ServerTest {

    @Test
    public void logoutEndsTheSessionDropsThePushDeviceAndReturnsToLogin() throws Exception {
        final MainActivity main = LoggedIn.asParent();
        String sid = BaseApplication.getInstance().getSessionId();
        // Proves that the session exists on the server before logout, so that the assertNull after
        // logout is meaningful.
        assertNotNull(Store.get().session(sid));
        PushManager.deliverClientId("cid-0002");
        // Runs the push service after the client id was delivered, so that the device registration
        // reaches the server; the wait below confirms it.
        PushDelivery.runPushService();
        waitFor(() -> Store.get().find("devices", "device_token", "cid-0002") != null);
        main.findViewById(R.id.rb2).performClick();
        // Runs pending main-thread work so that the tab switch finishes before its fragment's view
        // is used.
        shadowOf(Looper.getMainLooper()).idle();
        tab(main, MainFragment.class).getView().findViewById(R.id.personal_exit).performClick();
        // The exit button shows a popup window, and the confirm button is read from that popup.
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Discards every activity start queued so far, so the assertion after logout reads only
        // the login screen that logout opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
        }

        exit.getContentView().findViewById(R.id.btn_exit).performClick();
        // Logout finishes the main activity only after the server call returns, so the test waits
        // for that before it checks the results.
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertNull(Store.get().session(sid));
        // Logout leaves the empty string as the session id, not null.
        assertEquals("", BaseApplication.getInstance().getSessionId());
        assertNull(Store.get().find("devices", "device_token", "cid-0002"));
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCache() throws Exception {
        MainActivity main = LoggedIn.asParent();
        main.findViewById(R.id.rb2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String head = UrlConstants.DOWNLOAD_IMG + BaseApplication.getInstance().getUserImg();
        // Puts three bytes into the disk cache under the key the avatar would load from, so the
        // cache is known to hold an entry.
        ImageLoader.getInstance().getDiskCache().save(head, new ByteArrayInputStream(new byte[]{1, 2, 3}), null);
        assertTrue(ImageLoader.getInstance().getDiskCache().get(head).exists());

        tab(main, MainFragment.class).getView().findViewById(R.id.clear).performClick();
        // The clear button empties the disk cache at once; the entry is gone without any wait.
        assertNull(ImageLoader.getInstance().getDiskCache().get(head));
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void switchingChildChangesTheChildTheCampusTabShows() throws Exception {
        MainActivity main = LoggedIn.asParent();
        View campus = tab(main, CampusFragment.class).getView();
        TextView name = campus.findViewById(R.id.tvName);
        assertEquals("王乐乐", name.getText().toString());
        // The switch button shows only when the parent has more than one child.
        assertEquals(View.VISIBLE, campus.findViewById(R.id.btnReplace).getVisibility());

        campus.findViewById(R.id.btnReplace).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView children = dialog.findViewById(R.id.lvChilds);
        assertEquals(2, children.getAdapter().getCount());
        // Position 1 picks the second of the two children in the dialog's list.
        children.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("王悦悦", name.getText().toString());
        // The switch changes the application-wide current child as well as the name on the campus
        // tab.
        assertEquals("20002", BaseApplication.getCurrentChild().getId());
    }
}
