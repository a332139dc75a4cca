/*
 * Covers publishing tasks from the home page's publish menu: the four task kinds, the toast for
 * each missing or bad field, and choosing a coupon. The static helpers are also used by
 * PaymentJobsTest. publish fills description, place, time and fee in that order and returns
 * whatever page the submit button starts. type idles the main looper after each setText, so
 * watchers that recompute the pay button have run before the next step. Each test reads the
 * created order back from store by the order number in the started intent.
 */
package com.velnoza.rushschool;

import static com.velnoza.rushschool.HallJobsTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnoza.rushschool.activitys.CouponActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.PaySuccessActivity;
import com.velnoza.rushschool.activitys.PaymentActivity;
import com.velnoza.rushschool.activitys.PublishTaskActivity;
import com.velnoza.rushschool.bean.PayString;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDate;

import rushserver.Store;

/** 发布任务：从首页发布菜单发布 4 种任务，各项必填的提示；为新任务选择优惠券。 */
public class PublishJobsTest extends ServerTest {

    /** 首页发布菜单（需已登录）里点某种任务，打开发布页 */
    static PublishTaskActivity openPublish(int button) {
        MainActivity main = TaskLifeJobsTest.hall();   // 推广弹窗之后：它不会再盖住发布页的弹窗
        click(main, R.id.ic_main_submit);
        // The menu must be visible before a task button inside it can be clicked.
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_submit_new_mession).getVisibility());
        click(main, button);
        return Robolectric.buildActivity(PublishTaskActivity.class, nextActivity(main)).setup().get();
    }

    static void type(PublishTaskActivity p, int id, String text) {
        ((EditText) p.findViewById(id)).setText(text);
        // Without idling, text watchers posted to the main looper might not have updated the
        // amount or coupon count when the next step reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Matches adapter items by equals against the label. An unknown label throws an AssertionError
     * naming it and does not pick a wrong row.
     */
    static void pick(int list, String item) {
        ListView lv = (ListView) latestPopup().getContentView().findViewById(list);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (item.equals(lv.getAdapter().getItem(i))) {
                // The click passes no view and uses the position as the id, which is enough for
                // the popup's item listeners.
                lv.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError(item);
    }

    /** 时间弹窗：明天 10点 30分 之前 */
    static void chooseTime(PublishTaskActivity p) {
        click(p, R.id.tv_please_choice);
        assertTrue(latestPopup().isShowing());
        pick(R.id.lv_pop_day, "明天");
        pick(R.id.lv_pop_hour, "10点");
        pick(R.id.lv_pop_min, "30分");
        pick(R.id.lv_pop_schedule, "之前");
        latestPopup().getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        // Confirming the time closes the popup and writes the chosen text into the time field.
        assertFalse(latestPopup().isShowing());
    }

    /** 填写描述、地点、时间、费用（null 不填），等按钮显示应付金额 pay 后提交，返回下一个页面 */
    static Intent publish(PublishTaskActivity p, String remark, String place, String fee, String pay) {
        type(p, R.id.et_task_introduce, remark);
        type(p, R.id.et_task_end_place, place);
        chooseTime(p);
        // A null fee is for the date task, which has no fee field. Its button is submitted without
        // waiting for an amount.
        if (fee != null) {
            type(p, R.id.et_less_three, fee);
            // Waiting for the exact button text makes sure tag charges and any coupon have been
            // applied before submitting. For example, fee 5 with one tag gives "在线支付6.0元".
            waitFor(() -> ((TextView) p.findViewById(R.id.btn_payment)).getText().toString().equals("在线支付" + pay + "元"));
        }
        click(p, R.id.btn_payment);
        // Submitting goes to the server, so the test waits until the publish page has started its
        // next page.
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        return nextActivity(p);
    }

    /**
     * Clicks the tag at the given position among the flow layout's children.
     */
    static void tag(PublishTaskActivity p, int index) {
        ((TagFlowLayout) p.findViewById(R.id.flowlayout)).getChildAt(index).performClick();
    }

    @Test
    public void publishesEachTypeFromHallMenu() {
        loginAs("13800000001");
        // LocalDate prints as yyyy-MM-dd, so appending the time gives the end time the server
        // stores for tomorrow at 10:30.
        String tomorrow = LocalDate.now().plusDays(1) + "T10:30:00";
        // 代取快递：暗号、跑腿费、标签（每个加 1 元）
        PublishTaskActivity p = openPublish(R.id.btn_greate_express);
        String shown = Screen.text(p);
        assertTrue(shown, shown.contains("送达时间") && shown.contains("暗号") && shown.contains("跑腿费") && shown.contains("超重包裹"));
        type(p, R.id.et_only_find, "取件码 3-1-2");
        // Tag 1 is the overweight tag. It raises the 5 yuan fee to 6.0 and is stored in the
        // order's tags.
        tag(p, 1);
        Intent pay = publish(p, "帮取一个顺丰快递", "北京大学28楼", "5", "6.0");
        assertEquals("明天 10点 30分 之前", ((TextView) p.findViewById(R.id.tv_please_choice)).getText().toString());
        assertTrue(Screen.text(p).contains("在线支付6.0元"));
        assertEquals("任务已提交，请尽快支付", lastToast());
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        Store.Order o = store.order(pay.getStringExtra("OrderNo"));
        // An express order is stored with type 2 and starts at status 0, unpaid, until it is paid.
        assertEquals(2, o.type);
        assertEquals(0, o.status);
        assertEquals("帮取一个顺丰快递|北京大学28楼|取件码 3-1-2|超重包裹|" + tomorrow + "|0",
                o.remark + "|" + o.address + "|" + o.encrypt + "|" + o.tags + "|" + o.endTime + "|" + o.endLimit);
        assertEquals(6.0, o.realMoney, 0.001);
        PayString ps = (PayString) pay.getSerializableExtra("PayString");
        assertEquals("发布任务 代取包裹任务 6.0", ps.getGoods() + " " + ps.getGoodsintroduce() + " " + ps.getMoney());

        // 代购商品
        p = openPublish(R.id.btn_greate_shop);
        pay = publish(p, "帮买一杯咖啡", "北京大学图书馆", "12", "12.0");
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        o = store.order(pay.getStringExtra("OrderNo"));
        assertEquals(3 + " " + 12.0, o.type + " " + o.realMoney);
        assertEquals("代取商品任务", ((PayString) pay.getSerializableExtra("PayString")).getGoodsintroduce());

        // 约会陪聊：不收费，直接发布成功
        p = openPublish(R.id.btn_greate_date);
        shown = Screen.text(p);
        // The date form has no fee field and shows its own tag and time labels.
        assertTrue(shown, shown.contains("任务时间") && shown.contains("我买单") && !shown.contains("跑腿费"));
        tag(p, 0);
        Intent done = publish(p, "一起去食堂吃午饭", "北京大学农园", null, null);
        assertEquals("发布成功", lastToast());
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(done.getBooleanExtra("ismeorder", false));
        o = store.order(done.getStringExtra("orderno"));
        // The free date task skips payment: it is stored at status 1 with 0.0 and goes straight to
        // the success page.
        assertEquals("4 1 我买单 0.0", o.type + " " + o.status + " " + o.tags + " " + o.realMoney);

        // 其他
        p = openPublish(R.id.btn_greate_other);
        type(p, R.id.et_only_find, "找王老师");
        pay = publish(p, "帮忙交一份作业", "北京大学理科楼", "3", "3.0");
        o = store.order(pay.getStringExtra("OrderNo"));
        assertEquals("5 找王老师 3.0", o.type + " " + o.encrypt + " " + o.realMoney);
        assertEquals("其他任务", ((PayString) pay.getSerializableExtra("PayString")).getGoodsintroduce());
    }

    @Test
    public void eachMissingFieldShowsItsMessage() {
        loginAs("13800000001");
        // The order count is kept so the test can show that none of the rejected attempts created
        // an order.
        int before = store.orders().size();
        PublishTaskActivity p = openPublish(R.id.btn_greate_express);
        click(p, R.id.btn_payment);
        assertEquals("请填写任务描述", lastToast());
        type(p, R.id.et_task_introduce, "帮取快递");
        click(p, R.id.btn_payment);
        assertEquals("请选择时间", lastToast());
        chooseTime(p);
        click(p, R.id.btn_payment);
        assertEquals("请填写送达地点", lastToast());
        type(p, R.id.et_task_end_place, "北京大学28楼");
        click(p, R.id.btn_payment);
        assertEquals("请填写跑腿费", lastToast());
        // The coupon picker also refuses to open until a fee is entered.
        click(p, R.id.tv_please_choice_coupon);
        assertEquals("请填写跑腿费", lastToast());
        // A negative fee is rejected by the 3 yuan minimum, while "." is handled as empty.
        type(p, R.id.et_less_three, "-1");
        click(p, R.id.btn_payment);
        assertEquals("跑腿费不能少于3元", lastToast());
        type(p, R.id.et_less_three, ".");   // 只输入了小数点：当作没填
        click(p, R.id.btn_payment);
        assertEquals("请填写跑腿费", lastToast());

        p = openPublish(R.id.btn_greate_shop);
        type(p, R.id.et_task_introduce, "帮买咖啡");
        type(p, R.id.et_task_end_place, "图书馆");
        chooseTime(p);
        click(p, R.id.btn_payment);
        // Shop tasks ask for a purchase amount in place of the express fee message.
        assertEquals("请填写代购金额", lastToast());
        assertEquals(before, store.orders().size());
    }

    @Test
    public void chosenCouponLowersTheAmount() {
        loginAs("13800000001");
        PublishTaskActivity p = openPublish(R.id.btn_greate_express);
        type(p, R.id.et_task_introduce, "帮取一个圆通快递");
        type(p, R.id.et_task_end_place, "北京大学28楼");
        chooseTime(p);
        type(p, R.id.et_less_three, "5");
        // Once fee 5 is typed, the page reports three usable coupons.
        waitForText(p, "3张优惠券可用");
        click(p, R.id.tv_please_choice_coupon);
        Intent intent = nextActivity(p);   // 取走它：之后等的是支付页
        assertEquals(CouponActivity.class.getName(), intent.getComponent().getClassName());
        // The coupon page receives the task type 2 and the fee 5.0 to decide which coupons apply.
        assertEquals(2, intent.getIntExtra("type", 0));
        assertEquals(5.0, intent.getDoubleExtra("money", 0), 0.001);

        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, intent).setup().get();
        waitForText(coupons, "免运费");
        ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.list_coupon))
                .getRefreshableView();
        list.performItemClick(null, 3, 3);   // 免运费券只限代购，选不了
        assertFalse(coupons.isFinishing());
        list.performItemClick(null, 2, 2);   // 满 5 元减 3 元（限快递）
        assertTrue(coupons.isFinishing());
        // A successful pick finishes the coupon page with result 86 and the coupon's amount and
        // id.
        assertEquals(86, shadowOf(coupons).getResultCode());
        Intent result = shadowOf(coupons).getResultIntent();
        assertEquals(3.0, result.getDoubleExtra("couponsum", 0), 0.001);

        // Handing the result back applies the coupon: 5.0 minus 3.0 leaves 2.0 to pay.
        shadowOf(p).receiveResult(intent, 86, result);
        String shown = Screen.text(p);
        assertTrue(shown, shown.contains("3.0元物流抵用券") && shown.contains("在线支付2.0元"));
        click(p, R.id.btn_payment);
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        Intent pay = nextActivity(p);
        assertEquals("2.0", ((PayString) pay.getSerializableExtra("PayString")).getMoney());
        Store.Order o = store.order(pay.getStringExtra("OrderNo"));
        // The order is saved with the chosen coupon's id and the reduced amount.
        assertEquals(result.getStringExtra("couponid"), "" + o.couponId);
        assertEquals(2.0, o.realMoney, 0.001);
        // 选券后又改了跑腿费：券不再抵扣，按显示的金额下单
        type(p, R.id.et_less_three, "6");
        waitForText(p, "在线支付6.0元");
        click(p, R.id.btn_payment);
        waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
        o = store.order(nextActivity(p).getStringExtra("OrderNo"));
        // After the fee changes, the new order has no coupon id (0) and the full 6.0 amount.
        assertEquals(0 + " " + 6.0, o.couponId + " " + o.realMoney);
    }
}
