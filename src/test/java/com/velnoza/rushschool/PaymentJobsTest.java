/*
 * Drives the payment page end to end against the test server and checks the resulting order,
 * balance and pages through store. Each test publishes a 5 yuan express task with payFor, which
 * yields the payment activity. For a wallet payment, walletPopup then opens the password popup and
 * payWith submits it and waits for the server's toast. Setting or changing the pay password
 * happens in a QianBaoPassWordActivity that the test builds itself from the intent the payment
 * page started. The test builds it because Robolectric only records started activities and does
 * not launch them. Other test classes reuse the static helpers.
 */
package com.velnoza.rushschool;

import static com.velnoza.rushschool.HallJobsTest.click;
import static com.velnoza.rushschool.PublishJobsTest.openPublish;
import static com.velnoza.rushschool.PublishJobsTest.publish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.PaySuccessActivity;
import com.velnoza.rushschool.activitys.PaymentActivity;
import com.velnoza.rushschool.activitys.QianBaoPassWordActivity;
import com.velnoza.rushschool.activitys.QianbaoActivity;
import com.velnoza.rushschool.activitys.TaskDetailsActivity;
import com.velnoza.rushschool.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rushserver.Store;

/** 支付：钱包（先设置支付密码、错误密码被拒）、微信与支付宝（未支付）；设置与修改支付密码；支付成功页；微信结果页与注册。 */
public class PaymentJobsTest extends ServerTest {

    /** 发布一个 5 元的代取快递任务，打开它的支付页 */
    static PaymentActivity payFor(String remark) {
        // Fee "5" with no tag chosen makes publish wait for a 5.0 button before submitting. It
        // returns the intent the publish page started, which carries OrderNo for the payment page.
        Intent intent = publish(openPublish(R.id.btn_greate_express), remark, "北京大学28楼", "5", "5.0");
        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        // The payment page must show the same 5.0 amount the publish page charged. This confirms
        // the order reached it through the intent.
        assertTrue(Screen.text(pay).contains("￥5.0"));
        return pay;
    }

    /** 选钱包支付并点确认支付，等弹窗出现 */
    static View walletPopup(PaymentActivity pay) {
        // The wallet radio must be checked before confirming, because the confirm button acts on
        // whichever payment method is selected.
        pay.findViewById(R.id.rb_qianbao).performClick();
        click(pay, R.id.btn_confirm_pay);
        // The wait requires isShowing and not just a non-null popup. This keeps an earlier,
        // already dismissed popup from satisfying it.
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup().getContentView();
    }

    /**
     * Fills both password fields and submits without waiting. Callers decide whether to read a
     * toast at once or wait for the page to finish.
     */
    static void enter(Activity a, String first, String second) {
        ((EditText) a.findViewById(R.id.et_password)).setText(first);
        ((EditText) a.findViewById(R.id.et_password_again)).setText(second);
        click(a, R.id.btn_submit);
    }

    /** 支付密码弹窗里输入密码并确定，等到服务器的回答 */
    static void payWith(View popup, String password) {
        ((EditText) popup.findViewById(R.id.et_pop_password)).setText(password);
        // The toast count is taken before the click so the wait ends on any new toast. This works
        // even when the text repeats, such as a second wrong password showing the same message as
        // the first.
        int shown = ShadowToast.shownToastCount();
        popup.findViewById(R.id.tv_pop_ensure).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
    }

    @Test
    public void walletPaymentSetsPasswordFirstAndRefusesWrongOne() {
        Store.User lisi = loginAs("13800000002");
        // Clearing the server-side pay password makes the wallet path ask the user to set one
        // before paying.
        lisi.payPwd = null;
        PaymentActivity pay = payFor("帮取一个韵达快递");
        // The wallet balance 46.00 loads before paying. After the 5 yuan payment it should drop to
        // 41.0.
        waitForText(pay, "46.00");
        String orderNo = pay.getIntent().getStringExtra("OrderNo");
        // 还没有支付密码：提示先设置
        View ask = walletPopup(pay);
        assertTrue(Screen.text(ask).contains("您还未设置支付密码，是否现在设置？"));
        ask.findViewById(R.id.tv_pop_ensure).performClick();
        // The page is started for a result. Its "password" extra is 1 here, for setting a
        // password, and 2 in the change test.
        Intent set = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(QianBaoPassWordActivity.class.getName(), set.getComponent().getClassName());
        assertEquals(1, set.getIntExtra("password", 0));
        QianBaoPassWordActivity pwd = Robolectric.buildActivity(QianBaoPassWordActivity.class, set).setup().get();
        assertEquals("请输入支付密码", ((EditText) pwd.findViewById(R.id.et_password)).getHint().toString());
        // The mismatch toast is read without waiting, so this check completes during the click
        // itself.
        enter(pwd, "654321", "654320");
        assertEquals("两次输入的密码不一致", lastToast());
        enter(pwd, "654321", "654321");
        waitFor(pwd::isFinishing);
        assertEquals("支付密码设置成功", lastToast());
        // The password page hands result code 68 back to the payment page on success, both when
        // setting and when changing.
        assertEquals(68, shadowOf(pwd).getResultCode());

        // 再点确认支付：输入密码，错误的被拒绝
        View popup = walletPopup(pay);
        // A wrong password leaves the order unpaid. The same popup then stays usable for a second
        // attempt.
        payWith(popup, "123456");
        assertEquals("支付密码错误", lastToast());
        assertFalse(store.order(orderNo).paid);
        payWith(popup, "654321");
        waitFor(pay::isFinishing);
        assertEquals("支付成功", lastToast());
        Intent done = nextActivity(pay);
        assertEquals(PaySuccessActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(orderNo, done.getStringExtra("orderno"));
        assertTrue(done.getBooleanExtra("ismeorder", false));
        // A wallet payment sets status 1 and paid together. The balance falls by the task fee,
        // from 46 to 41.
        assertEquals("1 true", store.order(orderNo).status + " " + store.order(orderNo).paid);
        assertEquals(41.0, store.balance("13800000002"), 0.001);
    }

    @Test
    public void wechatAndAlipayAnswerUnpaidThenWalletStillPays() {
        loginAs("13800000001");
        PaymentActivity pay = payFor("帮取一个京东快递");
        String orderNo = pay.getIntent().getStringExtra("OrderNo");
        // 微信：调起微信，结果页显示支付失败并关闭
        pay.findViewById(R.id.rb_weixing).performClick();
        click(pay, R.id.btn_confirm_pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals("正在调用微信进行支付", lastToast());
        Intent wx = nextActivity(pay);
        assertEquals(WXPayEntryActivity.class.getName(), wx.getComponent().getClassName());
        // The WeChat path records the order number in the application-wide field, and the
        // assertion checks it is the order being paid.
        assertEquals(orderNo, BaseApplication.getOrderno());
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
        // The result page finishes during setup and shows a failure toast, leaving the order
        // unpaid.
        assertTrue(result.isFinishing());
        assertEquals("支付失败", lastToast());
        assertFalse(store.order(orderNo).paid);
        // 支付宝：支付未完成
        pay.findViewById(R.id.rb_zhifubao).performClick();
        // The payment methods behave as one radio group: choosing Alipay unchecks WeChat.
        assertFalse(((RadioButton) pay.findViewById(R.id.rb_weixing)).isChecked());
        click(pay, R.id.btn_confirm_pay);
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent ali = nextActivity(pay);
        assertEquals(PayDemoActivity.class.getName(), ali.getComponent().getClassName());
        assertEquals(orderNo, ali.getStringExtra("OrderNo"));
        assertTrue(Robolectric.buildActivity(PayDemoActivity.class, ali).setup().get().isFinishing());
        assertEquals("支付未完成", lastToast());
        // Neither third-party attempt changes the order, which stays at status 0 and unpaid.
        assertEquals("0 false", store.order(orderNo).status + " " + store.order(orderNo).paid);
        // 回到支付页用钱包支付的仍是这个任务
        payWith(walletPopup(pay), "123456");
        waitFor(pay::isFinishing);
        assertEquals(orderNo, nextActivity(pay).getStringExtra("orderno"));
        assertTrue(store.order(orderNo).paid);
    }

    @Test
    public void changesPayPasswordFromPayPopup() {
        Store.User zhang = loginAs("13800000001");
        String old = zhang.payPwd;
        PaymentActivity pay = payFor("帮取一个申通快递");
        // The change-password link dismisses the popup before it starts the password page.
        walletPopup(pay).findViewById(R.id.tv_pop_change_password).performClick();
        assertFalse(latestPopup().isShowing());
        Intent change = shadowOf(pay).getNextStartedActivityForResult().intent;
        assertEquals(2, change.getIntExtra("password", 0));
        QianBaoPassWordActivity pwd = Robolectric.buildActivity(QianBaoPassWordActivity.class, change).setup().get();
        assertEquals("请输入新的支付密码", ((EditText) pwd.findViewById(R.id.et_password)).getHint().toString());
        enter(pwd, "12345", "12345");   // 服务器：须为 6 位数字，页面不关
        // The six-digit rule is enforced by the server, so the test waits for its toast instead of
        // reading it at once.
        waitFor(() -> "支付密码须为6位数字".equals(lastToast()));
        assertFalse(pwd.isFinishing());
        enter(pwd, "222222", "222222");
        waitFor(pwd::isFinishing);
        assertEquals("支付密码修改成功", lastToast());
        assertEquals(68, shadowOf(pwd).getResultCode());
        assertNotEquals(old, zhang.payPwd);
    }

    @Test
    public void paySuccessReloadsHallAndWalletAndGoesOn() {
        loginAs("13800000002");
        // The controller is kept so that newIntent can later deliver the success page's
        // back-to-home intent to this same MainActivity.
        ActivityController<MainActivity> hall = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = hall.get();
        waitForText(main, "帮买一瓶矿泉水和一份三明治");
        QianbaoActivity wallet = Robolectric.buildActivity(QianbaoActivity.class).setup().get();
        // The wallet is opened before paying so the test can watch it reload from 46.00 to 41.00
        // once the success page appears.
        waitForText(wallet, "46.00");
        PaymentActivity pay = payFor("帮取一个邮政包裹");
        payWith(walletPopup(pay), "123456");
        waitFor(pay::isFinishing);
        Intent success = nextActivity(pay);

        // Building the success page is what the later waits depend on: after it appears, the open
        // wallet and hall show the new balance and task.
        PaySuccessActivity done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        assertTrue(Screen.text(done).contains("支付成功"));
        waitForText(wallet, "41.00");
        waitForText(main, "帮取一个邮政包裹");   // 我进行中的任务
        click(done, R.id.btn_pay_submit_back_mine);
        Intent details = nextActivity(done);
        assertEquals(TaskDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(success.getStringExtra("orderno"), details.getStringExtra("orderno"));
        assertTrue(details.getBooleanExtra("ismeorder", false) && done.isFinishing());

        // 返回首页：发布菜单关闭
        click(main, R.id.ic_main_submit);
        // A fresh success page is built because the previous one finished after going to task
        // details.
        done = Robolectric.buildActivity(PaySuccessActivity.class, success).setup().get();
        click(done, R.id.btn_pay_submit_back_main);
        Intent back = nextActivity(done);
        // The home intent carries "from" 1200, which MainActivity receives through newIntent
        // below.
        assertEquals(1200, back.getIntExtra("from", 0));
        assertEquals("返回首页", lastToast());
        hall.newIntent(back);
        assertEquals(View.GONE, main.findViewById(R.id.rl_submit_new_mession).getVisibility());
    }
}
