/*
 * Tests the register form reached from the login form's reg button. toastAfterReg taps reg, idles
 * the main looper and returns the latest toast, so each check reads the reply to that one tap. The
 * first test fills the fields one at a time until registration succeeds, then checks the home tab,
 * the saved name and the server's user and profile. The second test submits a name that is already
 * taken and stays on the register tab.
 */
package com.td.lenovo.packages;

import static com.td.lenovo.packages.UserLoginTest.shown;
import static com.td.lenovo.packages.UserLoginTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import localserver.LocalServer;
import localserver.UserRoutes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest {
    static String toastAfterReg(Activity reg) {
        reg.findViewById(R.id.reg).performClick();
        // Runs whatever the tap posted to the main thread before the toast is read.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerChecksEachFieldThenCreatesAndSignsIn() throws Exception {
        LocalServer s = AppHost.server();
        // A name that is not yet registered: "r" followed by nanoTime mod 100000000.
        String name = "r" + System.nanoTime() % 100000000;
        MainTabActivity main = AppHost.start();
        UserLoginTest.loginForm(main).findViewById(R.id.reg).performClick();
        UserinfoRegister reg = (UserinfoRegister) shown(main);
        // Fields are checked in form order, and each toast names the first field that fails, so
        // filling one field moves the check on to the next.
        assertEquals("用户名不能为空", toastAfterReg(reg));
        type(reg, R.id.username_, name);
        assertEquals("密码不能为空", toastAfterReg(reg));
        type(reg, R.id.password_, "pw2");
        assertEquals("真实姓名不能为空", toastAfterReg(reg));
        type(reg, R.id.truename_, "一二三四五六七八九");
        // Nine characters are refused; the toast names 8 as the limit.
        assertEquals("真实姓名长度不能超过 8 位", toastAfterReg(reg));
        type(reg, R.id.truename_, "李四");
        assertEquals("手机号码不能为空", toastAfterReg(reg));
        type(reg, R.id.tel_, "1390000");
        // A seven-digit phone fails the format check and eleven digits pass; "li.example@" fails
        // the email format check.
        assertEquals("手机号码格式错误\n手机号(如：13900000000)", toastAfterReg(reg));
        type(reg, R.id.tel_, "13911112222");
        assertEquals("邮箱不能为空", toastAfterReg(reg));
        type(reg, R.id.email_, "li.example@");
        assertEquals("邮箱格式错误", toastAfterReg(reg));
        type(reg, R.id.email_, "li@mail.example");
        assertEquals("注册成功", toastAfterReg(reg));

        // After registering, the app is signed in on the home tab, and the last userinfocreate.php
        // request carried utype "add".
        Activity home = shown(main);
        assertTrue(home instanceof PackageItem);
        assertEquals(name, home.getSharedPreferences("packageValue", Context.MODE_PRIVATE).getString("packagename", ""));
        assertEquals("13911112222", UserRoutes.users.get(name).get("mobile"));
        assertEquals("李四", UserRoutes.profiles.get(name).get("truename"));
        assertEquals("add", s.requests("userinfocreate.php").get(s.requests("userinfocreate.php").size() - 1).get("utype"));
    }

    @Test
    public void anExistingNameIsRefused() throws Exception {
        String name = UserLoginTest.account();
        MainTabActivity main = AppHost.start();
        UserLoginTest.loginForm(main).findViewById(R.id.reg).performClick();
        UserinfoRegister reg = (UserinfoRegister) shown(main);
        // Tapping show and then hide leaves the password masked.
        reg.findViewById(R.id.showpassword).performClick();
        reg.findViewById(R.id.showpassword1).performClick();
        assertTrue(((EditText) reg.findViewById(R.id.password_)).getTransformationMethod() instanceof PasswordTransformationMethod);
        type(reg, R.id.username_, name);
        type(reg, R.id.password_, "other");
        type(reg, R.id.truename_, "王五");
        type(reg, R.id.tel_, "13933334444");
        type(reg, R.id.email_, "w@mail.example");
        // The taken name is refused: the register tab stays current and the server keeps the
        // original password pw1.
        assertEquals("用户已存在", toastAfterReg(reg));
        assertEquals("userinforegister", main.getTabHost().getCurrentTabTag());
        assertEquals("pw1", UserRoutes.users.get(name).get("password"));
    }
}
