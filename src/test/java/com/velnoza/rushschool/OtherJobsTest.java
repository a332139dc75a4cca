/*
 * Covers several smaller screens against the test server. For coupons it checks kinds, limits,
 * expired entries and paging. For the drawer it checks rows that need a login and what happens
 * when the key is replaced. For location it checks the service that saves the device position and
 * province and reloads the school list. It also checks the activity list and the left menu
 * fragment's labels. Store data is added or changed by reflection and by direct field writes.
 * Device position and address lookup are faked with Robolectric shadows, and the main looper is
 * advanced by hand where time has to pass. Each location test first clears LocationHelper's static
 * instance so no state carries over between tests.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnoza.rushschool.activitys.ActiveActivity;
import com.velnoza.rushschool.activitys.CollegeListActivity;
import com.velnoza.rushschool.activitys.CouponActivity;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.QianbaoActivity;
import com.velnoza.rushschool.activitys.WithdrawActivity;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.fragment.MenuLeftFragment;
import com.velnoza.rushschool.service.LocationService;
import com.velnoza.rushschool.utils.LocationHelper;
import com.velnoza.rushschool.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import rushserver.Store;

/** 我的优惠券、定位服务、活动页、侧滑菜单碎片。 */
public class OtherJobsTest extends ServerTest {

    // ---------------- 我的优惠券 ----------------
    private static ListView coupons(CouponActivity screen) {
        return ((PullToRefreshListView) screen.findViewById(R.id.list_coupon)).getRefreshableView();
    }

    @Test
    public void myCouponsFromDrawerWithKindsLimitsExpiredAndPaging() throws Exception {
        Store.User zhang = loginAs("13800000001");
        // addCoupon is private and is found by its exact parameter types: a user, a kind string,
        // two doubles, an int and two time strings.
        Method add = Store.class.getDeclaredMethod("addCoupon", Store.User.class, String.class, double.class, double.class,
                int.class, String.class, String.class);
        add.setAccessible(true);
        for (int i = 0; i < 9; i++) {   // 再发 9 张：共 12 张可用，分两页
            // The 4.0 and 10.0 arguments give the coupon shown in row 3 (4 off with a 10 minimum),
            // and its validity window is wide enough that it never counts as expired.
            add.invoke(store, zhang, "1", 4.0, 10.0, 0, "2020-01-01T00:00:00", "2099-12-31T23:59:59");
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.user_coupon).performClick();
        Intent next = nextActivity(main);
        assertEquals(CouponActivity.class.getName(), next.getComponent().getClassName());
        // The drawer's coupon row opens the list with type 1.
        assertEquals(1, next.getIntExtra("type", 0));
        CouponActivity screen = Robolectric.buildActivity(CouponActivity.class, next).setup().get();
        // The expired coupon is the last row of page one, so its label showing means the page is
        // fully drawn.
        waitFor(() -> WalletJobsTest.rows(coupons(screen)).contains("已过期"));
        String[] rows = WalletJobsTest.rows(coupons(screen)).split("\n");
        // Eleven rows: 10 usable coupons fill page one, and the single expired coupon comes after
        // them.
        assertEquals(11, rows.length);   // 第一页 10 张可用 + 已过期
        // Both dates are matched as ten digits and dashes, so the seeded coupons' actual dates do
        // not matter.
        assertTrue(rows[0], rows[0].matches("￥ 2.0 通用 无门槛 有效期： [-\\d]{10}  至  [-\\d]{10} "));
        assertTrue(rows[1], rows[1].startsWith("￥ 3.0 限代取快递使用 满5.0元可用 "));
        assertTrue(rows[2], rows[2].startsWith("免运费 限代购使用 无门槛 "));
        assertTrue(rows[3], rows[3].startsWith("￥ 4.0 通用 满10.0元可用 有效期： 2020-01-01  至  2099-12-31"));
        assertTrue(rows[10], rows[10].startsWith("￥ 1.0 通用 已过期 无门槛 "));
        PullToRefreshListView ptr = (PullToRefreshListView) screen.findViewById(R.id.list_coupon);
        pull(ptr, false);
        // Page two brings the remaining two usable coupons, 12 + 1 = 13 rows, with the expired
        // coupon still last.
        waitFor(() -> WalletJobsTest.rows(coupons(screen)).split("\n").length == 13);
        String all = WalletJobsTest.rows(coupons(screen));
        assertTrue(all, all.split("\n")[12].startsWith("￥ 1.0 通用 已过期 "));
        // 已到最后一页：不再增加
        pull(ptr, false);
        waitForRequests();
        // Once every page is loaded, another pull-up must leave the rows unchanged.
        assertEquals(all, WalletJobsTest.rows(coupons(screen)));
        // 可用券都用掉后下拉刷新：第一页只剩已用、已过期的
        Field held = Store.class.getDeclaredField("coupons");
        held.setAccessible(true);
        // Every coupon in the store, for all users, gets status 2, which this test treats as used,
        // so none should show as usable.
        for (Store.Coupon c : (List<Store.Coupon>) held.get(store)) {
            c.status = 2;
        }
        pull(ptr, true);
        // After the refresh, each of the ten rows on page one must carry the expired label.
        waitFor(() -> WalletJobsTest.rows(coupons(screen)).matches("([^\n]* 已过期 [^\n]*\n){10}"));
        // 登录失效、断网时下拉：刷新也结束
        zhang.key = "key-other-device";
        pull(ptr, true);
        waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        // The loading indicator must be gone after the login error, meaning the refresh was ended.
        assertFalse(Screen.text(screen).contains("正在加载"));
        // With the server stopped, the next pull fails at the network level, and the refresh must
        // still end.
        server.stop();
        pull(ptr, true);
        waitFor(() -> !Screen.text(screen).contains("正在加载"));
    }

    /** 侧滑菜单的钱包、消息、优惠券要求登录；登录失效（-10）时提示并转到登录页 */
    @Test
    public void drawerRowsNeedLoginAndExpiredKeyLeadsToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nobody logged in, each of the three rows must open the login screen instead.
        for (int row : new int[]{R.id.user_money, R.id.user_infor, R.id.user_coupon}) {
            main.findViewById(row).performClick();
            assertEquals(LoginActivity.class.getName(), nextActivity(main).getComponent().getClassName());
        }
        Store.User zhang = loginAs("13800000001");
        zhang.key = "key-other-device";   // 在别处重新登录过
        main.findViewById(R.id.user_money).performClick();
        // The wallet is built from the intent the drawer started; its first request is refused
        // because of the replaced key.
        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class, nextActivity(main)).setup().get();
        waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(), nextActivity(wallet).getComponent().getClassName());
        // That refusal also clears the app's stored login state.
        assertTrue(!LoginData.isLoginStatus(context));
        // 提现页：转到登录页并关闭自己
        loginAs("13800000001").key = "key-other-device";
        // The withdraw screen is opened with a balance extra; with a replaced key it must finish
        // itself and start the login screen.
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, new Intent().putExtra("balance", 91.0)).setup().get();
        waitFor(withdraw::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextActivity(withdraw).getComponent().getClassName());
    }

    // ---------------- 定位 ----------------
    /** 设备的地址解析：北京 */
    @Implements(Geocoder.class)
    public static class BeijingGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.CHINA);
            a.setAdminArea("北京市");
            return Collections.singletonList(a);
        }
    }

    /** 设备最近一次定位：北京大学附近 */
    private void deviceAt(double latitude, double longitude) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        // The position carries the current time and is registered as the network provider's last
        // known location in the shadow LocationManager.
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, l);
    }

    /** 进程内的定位单例（Robolectric 不会在测试之间重置应用的静态字段） */
    private static void newProcess() throws Exception {
        Field f = LocationHelper.class.getDeclaredField("helper");
        f.setAccessible(true);
        // A null target works because the field is static; the next LocationHelper user no longer
        // finds the old instance.
        f.set(null, null);
    }

    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void locationFromLauncherSavedBroadcastAndSchoolsReloaded() throws Exception {
        newProcess();
        deviceAt(39.9930, 116.3050);
        Intent collegeIntent = startFromGuide();
        // startFromGuide returns the intent for the school list, and the service it started is
        // taken from the application's started-service queue.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        CollegeListActivity list = Robolectric.buildActivity(CollegeListActivity.class, collegeIntent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Before the service has run, the nearby section must not show yet.
        assertTrue(Screen.text(list), !Screen.text(list).contains("附近学校"));

        // The position was set before the service starts, so it is already available as the last
        // known location.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        waitForText(list, "附近学校");
        // Saved as text: the doubles 39.9930 and 116.3050 print as 39.993 and 116.305.
        assertEquals("39.993", SPUtils.get(context, "latitude", ""));
        assertEquals("116.305", SPUtils.get(context, "longitude", ""));
        assertEquals("北京市", SPUtils.get(context, "province", ""));
        String shown = Screen.text(list);
        // The school near the position is expected above the nearby heading, and the other school
        // below it.
        assertTrue(shown, shown.indexOf("北京大学") < shown.indexOf("附近学校") && shown.indexOf("清华大学") > shown.indexOf("附近学校"));
        assertTrue(shown, shown.contains("北京(本地)"));
        // After saving the position, the service is expected to stop itself.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(LocationService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();
        // 同一进程内再次启动（引导页清掉位置、再启动定位服务）：仍然收到定位
        startFromGuide();
        // Starting from the guide again clears the saved latitude.
        assertEquals("", SPUtils.get(context, "latitude", ""));
        // A fresh service started in the same process, this time without the launch intent, must
        // save the position again.
        Robolectric.buildService(LocationService.class).create().startCommand(0, 1);
        waitFor(() -> "39.993".equals(SPUtils.get(context, "latitude", "")));
    }

    /** 启动时设备还没有位置：几秒后设备报告的位置在下一次扫描时送到 */
    @Test
    @Config(shadows = BeijingGeocoder.class)
    public void positionReportedAfterLaunchIsSavedAndSchoolsReloaded() throws Exception {
        newProcess();
        Intent collegeIntent = startFromGuide();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        CollegeListActivity list = Robolectric.buildActivity(CollegeListActivity.class, collegeIntent).setup().get();
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Three seconds pass with no known position, and nothing may be saved in that time.
        assertEquals("", SPUtils.get(context, "latitude", ""));
        deviceAt(39.9930, 116.3050);
        // This second idle period has to cover at least one more scan by the service.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitForText(list, "附近学校");
        assertEquals("39.993", SPUtils.get(context, "latitude", ""));
        // findViewById returns the first name view, so the school nearest the position must be the
        // first row.
        assertEquals("北京大学", ((TextView) list.findViewById(R.id.tv_college_list_college_name)).getText().toString());
        service.destroy();
    }

    /** 解析不出省份的定位被丢弃：不保存、不广播，选择学校页照常显示，服务继续运行 */
    @Test
    public void fixWithoutProvinceIsDropped() throws Exception {
        newProcess();
        deviceAt(39.9930, 116.3050);   // Robolectric 自带的 Geocoder 没有地址
        Intent collegeIntent = startFromGuide();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        CollegeListActivity list = Robolectric.buildActivity(CollegeListActivity.class, collegeIntent).setup().get();
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // About half a second of real time in 20 ms steps, running the main looper each time so
        // that work from background threads can post its results back.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals("", SPUtils.get(context, "latitude", ""));
        // No stopped service is recorded, meaning the service keeps running after dropping the
        // position.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        String shown = Screen.text(list);
        assertTrue(shown, shown.contains("北京(本地)") && !shown.contains("附近学校"));
    }

    // ---------------- 活动页、侧滑菜单碎片 ----------------
    @Test
    public void activeListRefreshesAndMenuFragmentLabelsRows() {
        ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        ListView lv = ((PullToRefreshListView) active.findViewById(R.id.listview_active)).getRefreshableView();
        // Four rows with the same text, and neither refresh nor load-more may change them.
        assertEquals("测试数据 \n测试数据 \n测试数据 \n测试数据 \n", WalletJobsTest.rows(lv));
        assertTrue(Screen.text(active).startsWith("活动中心\n"));
        PullToRefreshListView ptr = (PullToRefreshListView) active.findViewById(R.id.listview_active);
        pull(ptr, true);
        pull(ptr, false);
        assertTrue(!Screen.text(active).contains("正在加载"));
        assertEquals("测试数据 \n测试数据 \n测试数据 \n测试数据 \n", WalletJobsTest.rows(lv));

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The menu fragment is hosted in a plain Activity and committed synchronously, so its
        // views exist right away.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new MenuLeftFragment()).commitNow();
        String shown = Screen.text(host);
        assertTrue(shown, shown.contains("我接的单\n我发的单\n我的消息\n我的钱包\n优惠券\n活动中心\n帮助与反馈\n设置\n"));
    }
}
