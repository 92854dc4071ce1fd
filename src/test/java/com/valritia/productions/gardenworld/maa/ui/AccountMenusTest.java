/*
 * Robolectric tests of the account menus: settings, personal settings, language switch, about,
 * help and feedback screens. Each test first logs in as the seeded parent through LoggedIn, so the
 * app holds a session and the server holds its rows, then builds each screen directly. Results are
 * checked on screen (toasts, visibility, started Intents) and in the server's Store. ServerTest
 * starts the server once per class and clears the app's activity stack after each test.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.BaseApplication;
import com.valritia.productions.gardenworld.maa.fragment.MainActivity;
import com.valritia.productions.gardenworld.maa.support.LoggedIn;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.utils.SharedPreferencesUtil;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountMenusTest extends ServerTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String pref(String key) {
        // An absent key reads as "", so an assertion on "false" tells a written value from a
        // missing one.
        return new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).getValue(key, "");
    }

    /** Taps "退出登录" in the exit pop-up and waits for the login screen. */
    private static void logOut(final Activity menu) throws Exception {
        menu.findViewById(R.id.personal_exit).performClick();
        // The exit confirmation is a PopupWindow, taken as the latest one the application shadow
        // recorded, so this must follow the exit tap directly.
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        exit.getContentView().findViewById(R.id.btn_exit).performClick();
        // Peeks rather than gets, so the Intent stays queued for the assertion on the next line.
        waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // The app's own session id is emptied; callers check separately that the server has
        // dropped it.
        assertEquals("", BaseApplication.getInstance().getSessionId());
    }

    @Test
    public void settingsMenuClearsCacheAndLogsOut() throws Exception {
        LoggedIn.asParent();
        // Captured before logOut, which empties the session id in BaseApplication.
        String sid = BaseApplication.getInstance().getSessionId();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.clear).performClick();
        // The cache toast is read at once, without waiting, so clearing reports synchronously.
        assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
        setting.findViewById(R.id.feedback).performClick();
        // Consuming the Feedback Intent here also matters for logOut: its peek must find the login
        // screen, not this earlier start.
        assertEquals(FeedbackActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        logOut(setting);
        // A null session in the Store shows the logout reached the server, not just the app.
        assertNull(Store.get().session(sid));
    }

    @Test
    public void personalMenuOpensSettingsAndLogsOut() throws Exception {
        LoggedIn.asParent();
        String sid = BaseApplication.getInstance().getSessionId();
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.setting).performClick();
        // Taking the settings Intent here keeps it out of the queue that logOut later peeks at.
        SysSettingActivity prefs = Robolectric.buildActivity(SysSettingActivity.class,
                shadowOf(personal).getNextStartedActivity()).setup().get();

        prefs.findViewById(R.id.cbNotification).performClick();
        assertEquals("false", pref("notification"));
        // Turning notifications off writes the string "false" and hides the voice indicator as
        // INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, prefs.findViewById(R.id.ivVoice).getVisibility());
        prefs.findViewById(R.id.cbNotification).performClick();
        // selectVoice is called directly with a null View; afterwards notification is back to
        // "true" and notificatevoice reads "false".
        prefs.selectVoice(null);
        assertEquals("true", pref("notification"));
        assertEquals("false", pref("notificatevoice"));
        prefs.findViewById(R.id.cbNotifications).performClick();
        // The auto-start checkbox writes a boolean to its own AutoStart preferences file, not
        // through SharedPreferencesUtil.
        assertTrue(prefs.getSharedPreferences("AutoStart", Context.MODE_PRIVATE).getBoolean("AddToAuto", false));

        logOut(personal);
        assertNull(Store.get().session(sid));
    }

    @Test
    public void languageChoiceIsSavedAndMainFrameRestarts() throws Exception {
        LoggedIn.asParent();
        SwitchLanguageActivity languages = Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get();
        languages.findViewById(R.id.kazakhstan_check).performClick();
        languages.findViewById(R.id.btnOk).performClick();
        // Picking kk and confirming saves "kk" and restarts MainActivity with
        // FLAG_ACTIVITY_CLEAR_TASK; building that Intent shows the locale applied to the new
        // screen's resources.
        assertEquals("kk", pref("language"));
        Intent restart = shadowOf(languages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertEquals("kk", main.getResources().getConfiguration().locale.getLanguage());

        // A fresh language screen confirmed without a new pick leaves the saved "kk" unchanged.
        Robolectric.buildActivity(SwitchLanguageActivity.class).setup().get().findViewById(R.id.btnOk).performClick();
        assertEquals("kk", pref("language"));
    }

    @Test
    public void aboutHelpAndFeedbackPages() throws Exception {
        LoggedIn.asParent();
        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The About fields arrive with an HTTP reply, so the test waits for the phone label before
        // comparing the exact text, which includes a tab after the label.
        waitFor(() -> text(about, R.id.tvPhone).startsWith("客服电话"));
        assertEquals("客服电话：\t400-800-1001", text(about, R.id.tvPhone));
        assertEquals("阳光花园幼儿园", text(about, R.id.tvNurseryname));

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Help's page is checked through the WebView shadow's last loaded URL, since nothing is
        // actually rendered.
        assertEquals("http://www.baidu.com", shadowOf((WebView) help.findViewById(R.id.websitexml)).getLastLoadedUrl());

        final FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.q_title_et)).setText("接送");
        ((EditText) feedback.findViewById(R.id.q_dtl_et)).setText("希望延长接送时间");
        feedback.findViewById(R.id.confirm_btn).performClick();
        // The feedback screen finishes only after its submission; the Store row for account 10001
        // then joins title and detail with "-->" and carries the nursery name.
        waitFor(feedback::isFinishing);
        JSONObject advise = Store.get().find("advises", "acc_id", "10001");
        assertEquals("接送-->希望延长接送时间", advise.getString("content"));
        assertEquals("阳光花园幼儿园", advise.getString("nk_name"));

        ToManagerActivity manager = Robolectric.buildActivity(ToManagerActivity.class).setup().get();
        manager.findViewById(R.id.confirm_btn).performClick();
        // An empty form is refused with a toast straight away, with no wait for any reply.
        assertEquals("请填写反馈标题与详细描述", ShadowToast.getTextOfLatestToast());
    }
}
