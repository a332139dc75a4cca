/*
 * Tests SMS-code login and the first-profile step: getting a code from the drawer's login link,
 * the 60 second resend countdown, a known user landing in MainActivity with id, key and school
 * saved, a new user sent to LoginToMainActivity to enter name and sex first, and the local and
 * server error messages. The helpers run in order: openLoginFromDrawer, then requestCode, then
 * logIn, and for new users choose on the sex popup. The code to type is read back from the test
 * server's store.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.activitys.LoginToMainActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.configs.LoginData;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import rushserver.Store;

/** 登录（短信验证码）与首次登录完善资料。 */
public class LoginJobsTest extends ServerTest {

    /** 未登录时首页抽屉显示“登录”，点它进入登录页。 */
    private LoginActivity openLoginFromDrawer() {
        // A school id is set first, so MainActivity starts with a school chosen and only the login
        // is missing.
        LoginData.setUnvID(context, 10001);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView name = (TextView) main.findViewById(R.id.tv_user_name);
        assertEquals("登录", name.getText().toString());
        name.performClick();
        Intent next = nextActivity(main);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is built from the Intent MainActivity started, so it gets whatever
        // extras the drawer click passed.
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    private static TextView view(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /** 输入手机号，点“获取验证码”，等服务器的回答。 */
    private void requestCode(LoginActivity login, String phone) {
        view(login, R.id.et_phonenumber).setText(phone);
        view(login, R.id.tv_login_send_identify_code).performClick();
        // Waits until the server's reply produces the sent toast, so the code exists in the store
        // when logIn reads it.
        waitFor(() -> "验证码已发送，请注意查收".equals(lastToast()));
    }

    /** 输入服务器发出的验证码并登录；返回登录后打开的页面。 */
    private Intent logIn(LoginActivity login, String phone) {
        // The code typed is the last one the server issued for this phone number.
        view(login, R.id.et_identify).setText(store.lastCode(phone));
        login.findViewById(R.id.btn_login).performClick();
        // Login is done once the login screen finishes itself; the Intent it started tells where
        // the user went.
        waitFor(login::isFinishing);
        return nextActivity(login);
    }

    /** 选择弹框（PopUtils.showChoicePop）里点一项。 */
    static void choose(String item) {
        // Uses the most recent popup and expects it showing; the item text is compared with each
        // adapter item by equals.
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView().findViewById(R.id.lv_pop_choice);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // No matching item fails the test with the item named.
        throw new AssertionError("no choice " + item);
    }

    @Test
    public void knownUserLogsInWithSmsCodeAndReturnsToHall() {
        LoginActivity login = openLoginFromDrawer();
        requestCode(login, "13800000001");
        TextView wait = view(login, R.id.tv_login_please_wait);
        TextView send = view(login, R.id.tv_login_send_identify_code);
        // The countdown starts at 60; after two one-second steps of looper time it reads 58, one
        // step per second.
        assertEquals("请等待(60)", wait.getText().toString());
        assertEquals(View.GONE, send.getVisibility());
        for (int i = 0; i < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("请等待(58)", wait.getText().toString());

        Intent next = logIn(login, "13800000001");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Store.User user = store.userByPhone("13800000001");
        assertTrue(LoginData.isLoginStatus(context));
        assertEquals(user.id, LoginData.getReaderid(context));
        assertEquals(user.key, LoginData.getKey(context));
        // The school id set in openLoginFromDrawer is still saved after login.
        assertEquals(10001, LoginData.getUnvID(context));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // 抽屉（关着时不可见）里的姓名和手机号
        waitFor(() -> "张三".equals(view(main, R.id.tv_user_name).getText().toString()));
        assertEquals("13800000001", view(main, R.id.tv_phone_number).getText().toString());
    }

    @Test
    public void newUserCompletesFirstProfileAndEntersHall() {
        LoginActivity login = openLoginFromDrawer();
        requestCode(login, "13900000009");
        Intent next = logIn(login, "13900000009");
        assertEquals("登录成功", lastToast());
        assertEquals(LoginToMainActivity.class.getName(), next.getComponent().getClassName());
        Store.User user = store.userByPhone("13900000009");
        // A new user's key and id travel as Intent extras; nothing is saved yet, so login status
        // stays false until the profile is done.
        assertEquals(user.key, next.getStringExtra("key"));
        assertEquals(user.id, next.getIntExtra("readerid", -1));
        assertFalse(LoginData.isLoginStatus(context));

        LoginToMainActivity profile = Robolectric.buildActivity(LoginToMainActivity.class, next).setup().get();
        view(profile, R.id.et_name).setText("王五");
        profile.findViewById(R.id.tv_sex).performClick();
        choose("女");
        assertEquals("女", view(profile, R.id.tv_sex).getText().toString());
        profile.findViewById(R.id.btn_tomain).performClick();
        waitFor(() -> "资料已完善，欢迎使用校园跑腿".equals(lastToast()));

        assertEquals(MainActivity.class.getName(), nextActivity(profile).getComponent().getClassName());
        assertEquals("王五", user.realName);
        // Choosing "女" is stored by the server as sex 1.
        assertEquals(1, user.sex);
        assertTrue(LoginData.isLoginStatus(context));
        assertEquals(user.id, LoginData.getReaderid(context));
        assertEquals(user.key, LoginData.getKey(context));
    }

    @Test
    public void loginChecksShowTheirMessages() {
        LoginActivity login = openLoginFromDrawer();
        // A seven-digit number is rejected on the device: the button text stays and the server
        // never issues a code.
        view(login, R.id.et_phonenumber).setText("1380000");
        view(login, R.id.tv_login_send_identify_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号码", lastToast());
        assertEquals("获取验证码", view(login, R.id.tv_login_send_identify_code).getText().toString());
        assertNull(store.lastCode("1380000"));

        // 验证码不对：服务器的消息，仍未登录
        requestCode(login, "13800000001");
        // Types a code sure to differ from the real one: "111111" if the real code is "000000",
        // otherwise "000000".
        view(login, R.id.et_identify).setText("000000".equals(store.lastCode("13800000001")) ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "验证码错误或已过期".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(LoginData.isLoginStatus(context));

        // 倒计时结束：等待文字隐藏，“获取验证码”重新出现
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, view(login, R.id.tv_login_send_identify_code).getVisibility());
        assertEquals(View.INVISIBLE, view(login, R.id.tv_login_please_wait).getVisibility());
    }

    @Test
    public void firstProfileNeedsNameAndSex() {
        Store.User user = store.userByPhone("13800000002");
        // The profile screen is opened directly with an Intent that holds a key and reader id,
        // without going through login.
        Intent intent = new Intent(context, LoginToMainActivity.class).putExtra("key", "k").putExtra("readerid", user.id);
        LoginToMainActivity profile = Robolectric.buildActivity(LoginToMainActivity.class, intent).setup().get();
        profile.findViewById(R.id.btn_tomain).performClick();
        // The name is checked before the sex, so an empty form reports the missing name first.
        assertEquals("请输入姓名", lastToast());
        view(profile, R.id.et_name).setText("王五");
        profile.findViewById(R.id.btn_tomain).performClick();
        assertEquals("请选择性别", lastToast());
        // Neither failed check starts another Activity.
        assertNull(nextActivity(profile));
    }
}
