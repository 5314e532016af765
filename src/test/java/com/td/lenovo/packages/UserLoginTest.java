/*
 * Supplies the sign-in helpers the other user tests use, and tests the login form itself. account
 * registers a user directly in UserRoutes. loginForm and signIn drive the home tab's login button
 * and form. shown returns the activity registered under the current tab tag after AppHost.tab. The
 * tests cover the empty-field and wrong-password toasts, a good sign-in that stores the name in
 * the packageValue preferences, and the password-visibility checkboxes.
 */
package com.td.lenovo.packages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import localserver.UserRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    /**
     * Suffix counter for account names; it is static, so it keeps growing across tests in the same
     * JVM.
     */
    static int n;

    /** A fresh account on the server (as if made elsewhere): name, password "pw1". */
    static String account() throws Exception {
        AppHost.server();
        // The name is "u", then nanoTime mod 100000000, then the counter: for example 12345678 and
        // 0 give u123456780. The counter keeps two calls apart even when the time part repeats.
        String name = "u" + System.nanoTime() % 100000000 + (n++);
        UserRoutes.regUser(name, "pw1", "13900000000", name + "@mail.example", "张三");
        return name;
    }

    /** From the home tab's login button to the login form (my info sends a signed-out user there). */
    static UserinfoLogin loginForm(MainTabActivity main) {
        shown(main).findViewById(R.id.userlogin).performClick();
        return (UserinfoLogin) shown(main);
    }

    /** The activity of the current tab tag (a tab that switches tabs in its onCreate is not the one shown). */
    static Activity shown(MainTabActivity main) {
        AppHost.tab(main);
        // Looks the activity up by tag in the tab host's local activity manager rather than taking
        // the tab's current view.
        return main.getLocalActivityManager().getActivity(main.getTabHost().getCurrentTabTag());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in through the login form; returns the tab shown after it. */
    static Activity signIn(MainTabActivity main, String name, String pw) {
        UserinfoLogin login = loginForm(main);
        type(login, R.id.username_, name);
        type(login, R.id.password_, pw);
        // Returns whichever tab follows the tap, so after a wrong password the login form itself
        // comes back.
        login.findViewById(R.id.login).performClick();
        return shown(main);
    }

    @Test
    public void loginChecksFieldsAndPasswordThenGoesHome() throws Exception {
        String name = account();
        MainTabActivity main = AppHost.start();
        UserinfoLogin login = loginForm(main);
        // The empty name, the empty password and the wrong password each get their own toast, and
        // the login tab stays current throughout.
        login.findViewById(R.id.login).performClick();
        assertEquals("用户姓名不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.username_, name);
        login.findViewById(R.id.login).performClick();
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password_, "wrong");
        login.findViewById(R.id.login).performClick();
        shown(main);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("userinfologin", main.getTabHost().getCurrentTabTag());

        type(login, R.id.password_, "pw1");
        login.findViewById(R.id.login).performClick();
        Activity home = shown(main);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(home instanceof PackageItem);
        assertEquals(name, home.getSharedPreferences("packageValue", Context.MODE_PRIVATE).getString("packagename", ""));
    }

    @Test
    public void regOpensRegisterAndTheCheckboxesShowThePassword() throws Exception {
        MainTabActivity main = AppHost.start();
        UserinfoLogin login = loginForm(main);
        EditText pw = (EditText) login.findViewById(R.id.password_);
        // showpassword drops the password masking and showpassword1 restores it.
        login.findViewById(R.id.showpassword).performClick();
        assertFalse(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.showpassword1).performClick();
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.reg).performClick();
        assertTrue(shown(main) instanceof UserinfoRegister);
    }
}
