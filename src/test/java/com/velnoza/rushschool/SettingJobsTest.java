/*
 * Exercises the settings page opened from the hall's drawer and the web pages opened from the
 * hall, settings and task details, all against the in-process server. Each test opens the hall for
 * a fixed school and location, then clicks rows and checks toasts, popups, stored LoginData and
 * the activities started. Each web page is checked twice: the WebView's last loaded URL gives the
 * path, and page() fetches that path and query from the test server to check the HTML. Server data
 * is changed through store before the app reloads, so the screen can be compared with it.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnoza.rushschool.activitys.AaronLiActivity;
import com.velnoza.rushschool.activitys.AboutActivity;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.SettingActivity;
import com.velnoza.rushschool.activitys.TaskDetailsActivity;
import com.velnoza.rushschool.activitys.WebViewActivity;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import rushserver.Store;

/** 设置页（抽屉“设置”进入）：任务模式、检查更新、清除缓存、各个页面、退出登录；网页页面。 */
public class SettingJobsTest extends ServerTest {

    private MainActivity openHall() {
        // School id and coordinates are set before the activity is built so the hall's first load
        // uses them; the wait ends once a known task of that school is on screen.
        LoginData.setUnvID(context, 10001);
        SPUtils.put(context, "latitude", "39.9930");
        SPUtils.put(context, "longitude", "116.3050");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForText(main, "帮买一瓶矿泉水和一份三明治");
        return main;
    }

    /** 点一个按钮，确认打开的页面，并建立它。 */
    private static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
        // nextActivity gives the intent that this click started; the class check fails the test if
        // the click opened a different page.
        from.findViewById(id).performClick();
        Intent next = nextActivity(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    private static PopupWindow shownPopup() {
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        return pop;
    }

    /** 页面的 URL 换到替代服务器（与 OkHttpUtils 的设置相同：保留路径和查询串）取回的 HTML。 */
    private String page(String url) throws Exception {
        Uri u = Uri.parse(url);
        // Only the encoded path and query are kept, and the host becomes the local server. For
        // example, path /ShowView/Activity with query a=1 is fetched as /ShowView/Activity?a=1 on
        // the test port.
        String path = u.getEncodedPath() + (u.getEncodedQuery() == null ? "" : "?" + u.getEncodedQuery());
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** 打开网页页面：标题栏显示 title，WebView 加载 path 开头的 URL，服务器上的这一页带同一个标题。 */
    private WebViewActivity openPage(Activity from, int id, String title, String path, String heading) throws Exception {
        WebViewActivity web = open(from, id, WebViewActivity.class);
        assertEquals(title, ((TextView) web.findViewById(R.id.tv_title_back)).getText().toString());
        String url = shadowOf((WebView) web.findViewById(R.id.webViewId)).getLastLoadedUrl();
        assertEquals(path, Uri.parse(url).getPath());
        // The heading check ties the page served at that path to the expected title.
        assertTrue(page(url).contains("<h2>" + heading + "</h2>"));
        return web;
    }

    @Test
    public void settingRowsWork() throws Exception {
        loginAs("13800000001");
        File cached = new File(context.getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 bytes are what makes the cache row read 2.00KB in the check below (2048 / 1024
            // = 2.00).
            out.write(new byte[2048]);
        }
        MainActivity main = openHall();
        assertTrue(Screen.text(main).contains("北京大学\n20:30准时"));
        SettingActivity setting = open(main, R.id.user_set, SettingActivity.class);
        String shown = Screen.text(setting);
        // The expected string lists labels and values one per line in screen order, so it also
        // checks row order and the cache size.
        assertTrue(shown, shown.contains("设置\n致谢\n任务模式\n本校任务\n使用说明\n问题反馈\n检查更新\nV1.0\n清除缓存\n2.00KB\n关于我们\n退出登录"));

        // 任务模式：按距离，大厅从服务器重新加载（取到改过的描述）并显示距离
        store.orders().get(2).remark = "帮买两瓶矿泉水";
        // The remark was changed on the server just before, so seeing the new text proves that
        // switching mode reloaded the hall instead of reusing its rows.
        setting.findViewById(R.id.rl_setting_mission).performClick();
        LoginJobsTest.choose("附近任务（按距离）");
        assertEquals("您已经选择附近任务（按距离）", lastToast());
        assertEquals("附近任务（按距离）", ((TextView) setting.findViewById(R.id.tv_mission_mode)).getText().toString());
        // 1 is the value LoginData holds for the by-distance mode.
        assertEquals(1, LoginData.getMissionMode(context));
        // The remark must be followed by a distance with two decimals and the unit m, then the
        // time line; (?s) lets .* span line breaks.
        waitFor(() -> Screen.text(main).matches("(?s).*帮买两瓶矿泉水\n\\d+\\.\\d{2}m\n20:30准时.*"));

        // 清除缓存
        setting.findViewById(R.id.rl_clear_cache).performClick();
        shownPopup().getContentView().findViewById(R.id.tv_confirm).performClick();
        assertEquals("清除成功", lastToast());
        // Clearing deletes the file written at the start, and the row then shows the zero-size
        // text.
        assertFalse(cached.exists());
        assertTrue(Screen.text(setting).contains("清除缓存\n0.0Byte"));

        assertTrue(Screen.text(open(setting, R.id.rl_about_app, AboutActivity.class)).contains("版本 V1.0"));
        assertTrue(Screen.text(open(setting, R.id.rl_setting_aaronLi, AaronLiActivity.class)).contains("致谢\n感谢每一位"));

        // 退出登录
        setting.findViewById(R.id.rl_quit).performClick();
        assertEquals("已退出登录", lastToast());
        assertTrue(setting.isFinishing());
        assertFalse(LoginData.isLoginStatus(context));
        // After logout the key is the empty string and the reader id is -1, and a newly opened
        // settings page hides the quit row.
        assertEquals("", LoginData.getKey(context));
        assertEquals(-1, LoginData.getReaderid(context));
        assertEquals(View.GONE, open(main, R.id.user_set, SettingActivity.class).findViewById(R.id.rl_quit).getVisibility());
    }

    @Test
    public void checkVersionOffersNewerPackageAndDownloadsIt() {
        // appVersion is a static field shared by every test, so it is saved here and restored in
        // finally even when an assertion fails.
        String current = Store.appVersion;
        try {
            SettingActivity setting = open(openHall(), R.id.user_set, SettingActivity.class);
            setting.findViewById(R.id.rl_check_version).performClick();
            // While the server's version matches the app's, the check only shows a toast.
            waitFor(() -> "已经是最新版本".equals(lastToast()));

            Store.appVersion = "2.0";
            setting.findViewById(R.id.rl_check_version).performClick();
            waitFor(() -> {
                // Advancing the main looper clock by 200 ms each round runs delayed posts that a
                // plain idle leaves queued; the leading text makes sure the popup is the upgrade
                // dialog and not another one.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                PopupWindow pop = latestPopup();
                return pop != null && pop.isShowing() && Screen.text(pop.getContentView()).startsWith("版本升级");
            });
            PopupWindow pop = shownPopup();
            assertTrue(Screen.text(pop.getContentView()).contains("校园跑腿 2.0：\n1. 优化任务大厅"));
            pop.getContentView().findViewById(R.id.tv_pop_ensure).performClick();
            // Confirming closes the dialog; the download then runs in the background.
            assertFalse(pop.isShowing());

            // 下载完成（通知），安装前校验签名：替代服务器的包没有应用的签名
            waitFor(() -> "安装包校验失败".equals(lastToast()));
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification id 2 is looked up, and its title and text must show that the download
            // finished.
            Notification done = shadowOf(nm).getNotification(2);
            assertEquals("校急送下载进度", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        } finally {
            Store.appVersion = current;
        }
    }

    @Test
    public void webPagesOpenWithTitleAndUrlAndLoginLinkLeadsToLogin() throws Exception {
        Store.User user = loginAs("13800000001");
        Store.Order taken = store.orders().get(1);   // 张三的还书任务已被李四接单（投诉只在接单后出现）
        taken.reciveId = store.userByPhone("13800000002").id;
        // Status 2 with a taker set makes the order an order in progress, so it shows in the
        // hall's going list and its details offer complain.
        taken.status = 2;
        MainActivity main = openHall();
        openPage(main, R.id.user_active, "活动中心", "/ShowView/Activity", "活动中心");
        openPage(main, R.id.user_complain, "帮助中心", "/ShowView/Questions", "帮助中心");
        SettingActivity setting = open(main, R.id.user_set, SettingActivity.class);
        openPage(setting, R.id.rl_using_note, "使用说明", "/ShowView/UseDescribe", "使用说明");
        openPage(setting, R.id.rl_problem_feedback, "问题反馈", "/ShowView/Feedback", "问题反馈");

        // 投诉：我进行中的任务（大厅头部列表）；举报：大厅里别人的任务
        ListView going = (ListView) main.findViewById(R.id.lv_on_going_mession_list);
        assertTrue(Screen.text(going), Screen.text(going).contains("帮忙去图书馆还两本书"));
        going.performItemClick(null, 0, 0);
        TaskDetailsActivity mine = Robolectric.buildActivity(TaskDetailsActivity.class, nextActivity(main)).setup().get();
        waitForText(mine, taken.remark);   // 标题按钮在 onCreate 就有字，订单号要等详情回答
        openPage(mine, R.id.tv_title_ensure, "投诉", "/ShowView/SubComplain", "投诉");
        ((PullToRefreshListView) main.findViewById(R.id.plv_main_mession)).getRefreshableView().performItemClick(null, 3, 3);
        // Position 3 of the refreshable list counts its leading rows; which order was opened is
        // read from the intent instead of assumed.
        Intent details = nextActivity(main);
        Store.Order order = store.order(details.getStringExtra("orderno"));
        // Makes sure the opened order belongs to someone other than the logged-in user, which is
        // the report case this part covers.
        assertFalse(order.rdrId == user.id);
        TaskDetailsActivity other = Robolectric.buildActivity(TaskDetailsActivity.class, details).setup().get();
        waitForText(other, order.remark);
        WebViewActivity report = openPage(other, R.id.tv_title_ensure, "举报", "/ShowView/SubReport", "举报");
        String url = shadowOf((WebView) report.findViewById(R.id.webViewId)).getLastLoadedUrl();
        // The report URL must carry the reader id and key as query parameters, because the server
        // page identifies the user by them.
        assertTrue(url, url.contains("rdrid=" + user.id + "&rdrkey=" + user.key));
        assertTrue(url, url.contains("orderno=" + order.no));
        assertTrue(page(url).contains("任务：" + order.remark));

        // 登录失效后，页面上的链接 shushu://login 打开登录页
        user.key = "expired";
        // The key was changed on the server, so refetching the same URL returns the variant of the
        // page that links to login.
        String html = page(url);
        assertTrue(html, html.contains("href=\"shushu://login\""));
        WebView webView = (WebView) report.findViewById(R.id.webViewId);
        // true means the WebView client handled the custom scheme itself instead of loading it;
        // the checks below show that it also hides the WebView and opens the login page.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "shushu://login"));
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals(LoginActivity.class.getName(), nextActivity(report).getComponent().getClassName());
    }
}
