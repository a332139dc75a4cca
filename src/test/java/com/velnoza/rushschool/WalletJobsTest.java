/*
 * Exercises the wallet and withdraw screens end to end under Robolectric against the test server,
 * reading each screen back as the text a user sees. openWallet reaches the wallet through the main
 * screen; tab and rows turn a ledger page into one line per entry; find locates a view by its
 * exact text; chooseAmount drives the amount popup. Tests seed data through Store's private credit
 * method or by setting user fields directly. They then check toasts, started intents and the
 * store's balance. Loads are asynchronous, so most reads sit behind a waitFor or waitForText on
 * the state they check.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnoza.rushschool.activitys.AuthenticationActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.QianbaoActivity;
import com.velnoza.rushschool.activitys.SubmitTipActivity;
import com.velnoza.rushschool.activitys.WithdrawActivity;
import com.velnoza.rushschool.adapter.TabVpiAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import rushserver.Store;

/** 钱包：余额与全部/收入/支付三页明细（分页、支付成功广播后刷新）；提现：各项检查、提交后余额减少并打开提交成功页。 */
public class WalletJobsTest extends ServerTest {

    /** 从首页侧滑菜单“我的钱包”打开钱包 */
    private QianbaoActivity openWallet() {
        // The intent captured from main is handed to buildActivity, so the wallet starts with
        // exactly the extras main put in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.user_money).performClick();
        Intent next = nextActivity(main);
        assertEquals(QianbaoActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(QianbaoActivity.class, next).setup().get();
    }

    /** 钱包第 i 页（全部/收入/支付）的明细列表，每行为用户看到的文字 */
    private static String tab(QianbaoActivity wallet, int i) {
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.qianbao_viewpager);
        // getItem(i) must return the fragment the pager has already attached; an unattached one
        // has a null getView() and this line throws. Index 0 is 全部, 1 is 收入 and 2 is 支付.
        View page = ((TabVpiAdapter) pager.getAdapter()).getItem(i).getView();
        return rows(((PullToRefreshListView) page.findViewById(R.id.listview_qianbao_fragment)).getRefreshableView());
    }

    /** 列表各行（滚动时用户依次看到的内容） */
    static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (list.getAdapter().getItemViewType(i) >= 0) {   // 跳过下拉/上拉提示行
                // getView(i, null, list) builds every row, including those off screen. Newlines
                // become spaces so each entry is exactly one line, ending in its date and a space,
                // and split("\n").length counts entries.
                out.append(Screen.text(row).replace('\n', ' ')).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals text, or null. A
     * partial match such as "50" against "50元" fails. In a ListView it only sees children that are
     * laid out.
     */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** 服务器记一笔收入（Store 的记账规则） */
    private void credit(Store.User u, double money, String remark) throws Exception {
        // Reflection reaches the private credit(User, double, String, String, String), so the
        // entry and the balance change follow Store's own rule; the arguments are amount, type 收入,
        // remark and an empty string.
        Method m = Store.class.getDeclaredMethod("credit", Store.User.class, double.class, String.class, String.class, String.class);
        m.setAccessible(true);
        m.invoke(store, u, money, "收入", remark, "");
    }

    @Test
    public void walletShowsBalanceAndLedgerTabsWithPaging() throws Exception {
        Store.User zhang = loginAs("13800000001");
        // Nine 1-yuan credits on this account's starting 91.00 give the 100.00 awaited below and
        // push the ledger onto a second page.
        for (int i = 1; i <= 9; i++) {
            credit(zhang, 1, "跑腿奖励" + i);
        }
        QianbaoActivity wallet = openWallet();
        waitForText(wallet, "100.00");
        View tabs = wallet.findViewById(R.id.qianbao_indicator);
        String shown = Screen.text(tabs);
        assertEquals("全部\n收入\n支付\n", shown);
        // 全部：第一页 10 条，最新在前；上拉加载第二页
        waitFor(() -> tab(wallet, 0).contains("跑腿奖励9"));
        String all = tab(wallet, 0);
        // Page one holds the nine credits plus the newest seeded entry, -￥3. Page two adds -￥6,
        // the ￥80 recharge and the ￥20 gift, 13 in all. 80+20-3-6 = 91 matches the starting
        // balance.
        assertEquals(all, 10, all.split("\n").length);
        assertTrue(all, all.startsWith("￥1.0 收入 跑腿奖励9") && all.contains("-￥3 支付 支付其他任务：帮忙去图书馆还两本书") && !all.contains("新人礼金"));
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.qianbao_viewpager);
        View page0 = ((TabVpiAdapter) pager.getAdapter()).getItem(0).getView();
        // false pulls up for the next page; the pull near the end passes true to pull down.
        pull((PullToRefreshListView) page0.findViewById(R.id.listview_qianbao_fragment), false);
        waitFor(() -> tab(wallet, 0).contains("新人礼金"));
        all = tab(wallet, 0);
        assertEquals(all, 13, all.split("\n").length);
        assertTrue(all, all.endsWith("-￥6 支付 支付代取包裹任务：帮取一个中通快递，箱子比较大 " + today() + " \n￥80.0 充值 钱包充值 " + today() + " \n￥20.0 收入 新人礼金 " + today() + " \n"));
        // 支付：点标签切换，只有支出
        find(tabs, "支付").performClick();
        // Tapping the label moves the pager to page 2, whose list may still be empty, so both
        // conditions are awaited.
        waitFor(() -> pager.getCurrentItem() == 2 && tab(wallet, 2).length() > 0);
        assertEquals("-￥3 支付 支付其他任务：帮忙去图书馆还两本书 " + today() + " \n-￥6 支付 支付代取包裹任务：帮取一个中通快递，箱子比较大 " + today() + " \n",
                tab(wallet, 2));
        String income = tab(wallet, 1);
        assertTrue(income, income.contains("￥80.0 充值 钱包充值") && !income.contains("支付"));
        // 断网时下拉：显示出错，刷新结束
        server.stop();
        View page2 = ((TabVpiAdapter) pager.getAdapter()).getItem(2).getView();
        pull((PullToRefreshListView) page2.findViewById(R.id.listview_qianbao_fragment), true);
        waitFor(() -> page2.findViewById(R.id.ll_linerlayout_error).getVisibility() == View.VISIBLE);
        assertFalse(Screen.text(page2).contains("正在加载"));
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
    }

    @Test
    public void withdrawFromWalletLowersBalanceAndOpensTip() {
        loginAs("13800000001");
        QianbaoActivity wallet = openWallet();
        waitForText(wallet, "91.00");
        // 用户先上拉看过明细（只有一页：“没有数据了”）
        waitFor(() -> tab(wallet, 0).contains("新人礼金"));
        ViewPager pager = (ViewPager) wallet.findViewById(R.id.qianbao_viewpager);
        View page0 = ((TabVpiAdapter) pager.getAdapter()).getItem(0).getView();
        // Reaching the end of this one-page ledger must not block the refresh at the end of the
        // test, which expects the withdrawal as the new first row.
        pull((PullToRefreshListView) page0.findViewById(R.id.listview_qianbao_fragment), false);
        waitForRequests();
        wallet.findViewById(R.id.btn_tixian).performClick();
        Intent next = nextActivity(wallet);
        assertEquals(WithdrawActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(91.0, next.getDoubleExtra("balance", 0), 0);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, next).setup().get();
        EditText name = (EditText) withdraw.findViewById(R.id.et_account_name);
        // The account name arrives filled in from the server, not typed by the test.
        waitFor(() -> "张三".equals(name.getText().toString()));
        ((EditText) withdraw.findViewById(R.id.et_withdraw_accountnumber)).setText("6222020200112233");
        chooseAmount(withdraw, "50元");
        assertEquals("50元", ((TextView) withdraw.findViewById(R.id.tv_please_choice)).getText().toString());
        withdraw.findViewById(R.id.btn_submit).performClick();
        // Submission is asynchronous and the started activity marks its end; after it, the store
        // holds 91 - 50 = 41.
        waitFor(() -> shadowOf(withdraw).peekNextStartedActivity() != null);
        assertEquals("提现申请已提交，预计1-3个工作日到账", lastToast());
        assertEquals(41.0, store.balance("13800000001"), 0.001);
        Intent tip = nextActivity(withdraw);
        assertEquals(SubmitTipActivity.class.getName(), tip.getComponent().getClassName());
        SubmitTipActivity tipScreen = Robolectric.buildActivity(SubmitTipActivity.class, tip).setup().get();
        String shown = Screen.text(tipScreen);
        assertTrue(shown, shown.contains("户名\n张三\n银行卡号\n6222020200112233\n提现金额\n50元"));
        // 提交成功页发出支付成功广播：钱包余额和明细刷新
        waitForText(wallet, "41.00");
        waitFor(() -> tab(wallet, 0).startsWith("-￥50 提现 提现到账户尾号2233"));
    }

    /** 点“请选择”打开金额弹窗，点选一项（为空时不点）并确定 */
    static void chooseAmount(WithdrawActivity withdraw, String amount) {
        withdraw.findViewById(R.id.tv_please_choice).performClick();
        PopupWindow pop = latestPopup();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        ListView list = (ListView) content.findViewById(R.id.popupwindowlistview);
        // find sees only laid-out children, so the three amounts must be laid out before one is
        // picked.
        waitFor(() -> list.getChildCount() == 3);
        if (amount != null) {
            ((ViewGroup) find(list, amount).getParent()).findViewById(R.id.rb_popupwindow).performClick();
        }
        // With a null amount no radio button is clicked; confirming then selects the first item,
        // 50元, as the checks test shows. The popup must close afterwards.
        content.findViewById(R.id.btn_popupwindow_publish).performClick();
        assertTrue(!pop.isShowing());
    }

    @Test
    public void withdrawChecksShowTheirMessages() {
        Store.User li = loginAs("13800000002");   // 未实名认证
        // Balance is set directly on the store's user: 60 lies between the 50元 and 100元 choices.
        li.balance = 60;
        QianbaoActivity wallet = openWallet();
        waitForText(wallet, "60.00");
        wallet.findViewById(R.id.btn_tixian).performClick();
        Intent open = nextActivity(wallet);
        WithdrawActivity withdraw = Robolectric.buildActivity(WithdrawActivity.class, open).setup().get();
        EditText name = (EditText) withdraw.findViewById(R.id.et_account_name);
        waitFor(() -> "李四".equals(name.getText().toString()));
        View submit = withdraw.findViewById(R.id.btn_submit);
        // The card number is empty in both submits, so the card message shows whether or not the
        // name is filled; an empty name raises no message of its own.
        name.setText("");
        submit.performClick();
        assertEquals("请填写银行卡号", lastToast());
        name.setText("李四");
        submit.performClick();
        assertEquals("请填写银行卡号", lastToast());
        ((EditText) withdraw.findViewById(R.id.et_withdraw_accountnumber)).setText("6222020200445566");
        submit.performClick();
        assertEquals("请选择提现金额", lastToast());
        chooseAmount(withdraw, "100元");
        submit.performClick();
        assertEquals("提现金额不能超过余额", lastToast());
        chooseAmount(withdraw, null);   // 不点选直接确定：默认第一项
        assertEquals("50元", ((TextView) withdraw.findViewById(R.id.tv_please_choice)).getText().toString());
        // Card and amount (50 ≤ 60) now pass, so only the missing real-name verification is left.
        submit.performClick();
        assertEquals("提现前请先完成实名认证", lastToast());
        assertEquals(AuthenticationActivity.class.getName(), nextActivity(withdraw).getComponent().getClassName());
        // 认证审核中
        li.expressRight = 1;
        withdraw = Robolectric.buildActivity(WithdrawActivity.class, open).setup().get();
        EditText name2 = (EditText) withdraw.findViewById(R.id.et_account_name);
        waitFor(() -> "李四".equals(name2.getText().toString()));
        ((EditText) withdraw.findViewById(R.id.et_withdraw_accountnumber)).setText("6222020200445566");
        chooseAmount(withdraw, "50元");
        withdraw.findViewById(R.id.btn_submit).performClick();
        assertEquals("实名认证审核中，请耐心等待", lastToast());
        assertEquals(AuthenticationActivity.class.getName(), nextActivity(withdraw).getComponent().getClassName());
        // Both refused submits leave the balance at 60.
        assertEquals(60.0, store.balance("13800000002"), 0);
    }
}
