/*
 * Exercises the registration flows. The first is the school → class → student → details chain
 * opened from login. Two are SMS sign-ups: one completes, one rejects a wrong code. The last
 * checks the agreement text. Each step builds the next activity from the intent its predecessor
 * started, using next(), which also checks the target class. Lists are tapped through pick(),
 * which waits for rows and matches their label. Results are checked in the Store's registrations,
 * sms_codes and accounts records and in the result intents each screen hands back.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.valritia.productions.gardenworld.maa.support.ServerTest;
import com.valritia.productions.gardenworld.maa.support.ShownText;
import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest extends ServerTest {

    /** Waits for the list to fill, then taps the row showing label. */
    private static void pick(final AdapterView<?> list, String label) throws Exception {
        // Without this wait, a list still empty would skip the loop and fail at once with "no
        // row".
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with a null convert view inflates a fresh row, so the label read is exactly
            // what the adapter would show at that position.
            View row = list.getAdapter().getView(i, null, list);
            if (label.equals(((TextView) row.findViewById(R.id.item_select)).getText().toString())) {
                // Passes the position as the id too; the screens are expected to act on the
                // position.
                list.performItemClick(row, i, i);
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call moves one screen
        // further along the chain.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void schoolClassChildChainRegistersAndReturnsPhoneToLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        // peek leaves the intent queued for next() on the following line, while keeping it to pass
        // back to login in receiveResult.
        Intent toSchools = shadowOf(login).peekNextStartedActivityForResult().intent;
        RegisterSelectSchoolsActivity schools = next(login, RegisterSelectSchoolsActivity.class);

        ((EditText) schools.findViewById(R.id.search_et_input)).setText("阳光");
        // The search text is typed first, so pick waits for the filtered results before matching
        // the school.
        pick((AdapterView<?>) schools.findViewById(R.id.select_list), "阳光花园幼儿园");
        RegisterSelectClassActivity classes = next(schools, RegisterSelectClassActivity.class);
        pick((AdapterView<?>) classes.findViewById(R.id.select_list), "大一班");
        RegisterSelectStudentActivity students = next(classes, RegisterSelectStudentActivity.class);
        final AbsListView children = (AbsListView) students.findViewById(R.id.select_list);
        // The students list is only checked for an existing child; ss_btn then moves on to
        // entering a new child instead of picking a row.
        waitFor(() -> ShownText.of(children).contains("王乐乐"));
        students.findViewById(R.id.ss_btn).performClick();
        final RegisterSelectInputActivity input = next(students, RegisterSelectInputActivity.class);

        ((EditText) input.findViewById(R.id.et_bbname)).setText("李小米");
        ((TextView) input.findViewById(R.id.et_date)).setText("2020-05-01");
        ((EditText) input.findViewById(R.id.et_fm)).setText("李妈妈");
        ((EditText) input.findViewById(R.id.et_phone)).setText("13900000011");
        final AdapterView<?> relations = (AdapterView<?>) input.findViewById(R.id.undlidegridview);
        // The relation grid fills with six entries; the second one is stored as relationship "92".
        waitFor(() -> relations.getAdapter().getCount() == 6);
        relations.performItemClick(null, 1, 1);
        input.findViewById(R.id.btn_select).performClick();
        waitFor(input::isFinishing);

        // The registration is looked up by the parent phone. gcid "501" is the class chosen above,
        // and it stays "pending" until approved.
        JSONObject saved = Store.get().find("registrations", "fmphone", "13900000011");
        assertEquals("李小米", saved.getString("childname"));
        assertEquals("501", saved.getString("gcid"));
        assertEquals("92", saved.getString("relationship"));
        assertEquals("pending", saved.getString("status"));
        // Finishing the details screen closes every earlier screen in the chain.
        assertTrue(schools.isFinishing() && classes.isFinishing() && students.isFinishing());

        assertEquals(Activity.RESULT_OK, shadowOf(schools).getResultCode());
        // login started the school screen for a result. Passing that result back fills the login
        // account field with the registered phone.
        shadowOf(login).receiveResult(toSchools, Activity.RESULT_OK, shadowOf(schools).getResultIntent());
        assertEquals("13900000011", ((EditText) login.findViewById(R.id.loginaccount)).getText().toString());
    }

    @Test
    public void smsSignUpSetsPasswordAndReturnsAccount() throws Exception {
        final RegisterNormalActivity signUp = Robolectric.buildActivity(RegisterNormalActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.etName)).setText("小米爸爸");
        signUp.findViewById(R.id.btnXia).performClick();
        ((EditText) signUp.findViewById(R.id.etPhone)).setText("13900000012");
        // The same btnRegister button is pressed three times. Each press advances one stage: it
        // shows the captcha field, then the password fields, then finishes.
        signUp.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> signUp.findViewById(R.id.layCaptchas).getVisibility() == View.VISIBLE);

        // Reads the code the server stored for this phone, so no real SMS is needed.
        String code = Store.get().find("sms_codes", "phone", "13900000012").getString("code");
        ((EditText) signUp.findViewById(R.id.etCaptchas)).setText(code);
        signUp.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> signUp.findViewById(R.id.layPwd).getVisibility() == View.VISIBLE);
        ((EditText) signUp.findViewById(R.id.etPwd)).setText("mi2024");
        ((EditText) signUp.findViewById(R.id.etAgainPwd)).setText("mi2024");
        signUp.findViewById(R.id.btnRegister).performClick();
        waitFor(signUp::isFinishing);

        // The result intent hands back the phone as user_id together with the chosen password.
        assertEquals("13900000012", shadowOf(signUp).getResultIntent().getStringExtra("user_id"));
        assertEquals("mi2024", shadowOf(signUp).getResultIntent().getStringExtra("password"));
        JSONObject account = Store.get().find("accounts", "phone", "13900000012");
        assertEquals("小米爸爸", account.getString("nick_name"));
        assertEquals("mi2024", account.getString("password"));
    }

    @Test
    public void smsSignUpByPhoneRejectsWrongCode() throws Exception {
        // This variant asks only for the phone, with no name field.
        final RegisterNameActivity signUp = Robolectric.buildActivity(RegisterNameActivity.class).setup().get();
        ((EditText) signUp.findViewById(R.id.etPhone)).setText("13900000013");
        signUp.findViewById(R.id.btnRegister).performClick();
        waitFor(() -> signUp.findViewById(R.id.layCaptchas).getVisibility() == View.VISIBLE);
        ((EditText) signUp.findViewById(R.id.etCaptchas)).setText("wrong");
        signUp.findViewById(R.id.btnRegister).performClick();
        final TextView warn = (TextView) signUp.findViewById(R.id.tvWarn);
        waitFor(() -> "验证码错误".equals(warn.getText().toString()));
        // A wrong code must leave no account for the phone.
        assertEquals(null, Store.get().find("accounts", "phone", "13900000013"));
    }

    @Test
    public void agreementShowsItsText() {
        AgreeRegisterActivity agree = Robolectric.buildActivity(AgreeRegisterActivity.class).setup().get();
        // Searches all text under the window's decor view, so it works whichever view holds the
        // agreement.
        assertTrue(ShownText.of(agree.getWindow().getDecorView()).contains("审核通过后账号方可使用"));
    }
}
