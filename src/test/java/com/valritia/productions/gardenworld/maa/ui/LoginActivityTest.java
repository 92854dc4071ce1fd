/*
 * Checks the login form's own validation, which runs before any request, so no stub server is set
 * up. Fields are filled one at a time, and each click must raise the toast for what is still
 * empty.
 */
package com.valritia.productions.gardenworld.maa.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.valritia.productions.gardenworld.maalib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void formChecksAccountAndPasswordBeforeSending() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.login).performClick();
        assertEquals("请输入用户名与密码！", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.loginpassword)).setText("123456");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.loginpassword)).setText("");
        ((EditText) login.findViewById(R.id.loginaccount)).setText("13800000000");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
    }
}
