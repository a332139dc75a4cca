/*
 * Follows one task through its life on a single in-process server. The app is signed in as one
 * party at a time, and the other party's actions are sent straight to the server as form posts.
 * loginAs switches the device's user; step, evaluate and api move orders along on the server;
 * hall, openHallRow and openMyRow reach a task's details screen the way a user would. Each test
 * then checks buttons, texts, toasts, popups, and the store's order status and balances. The
 * status values the tests use are 2 after a claim, 3 after delivery, 4 after confirmation and 5
 * after both evaluations.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnoza.rushschool.activitys.EvaluateActivity;
import com.velnoza.rushschool.activitys.FinishedActivity;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.MineOrdersActivity;
import com.velnoza.rushschool.activitys.TaskDetailsActivity;
import com.velnoza.rushschool.activitys.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import rushserver.RushServer;
import rushserver.Store;

/** 任务的一生（张三发单、李四接单，同一服务器）：详情、抢单、送达、确认、取消、联系对方、投诉举报、评价、完成页。 */
public class TaskLifeJobsTest extends ServerTest {
    /**
     * Phones of the two store users; loginAs, step and evaluate find users by them.
     */
    static final String ZHANG = "13800000001", LI = "13800000002";

    /** 另一方在自己手机上做的操作：直接调用服务器接口（表单参数） */
    String api(String path, String... kv) {
        return api(server, path, kv);
    }

    /**
     * Static so it works with any server instance. Arguments are key then value; only values are
     * URL-encoded, so "a", "x y" is sent as a=x+y, and an odd count ends in an index error,
     * rethrown as an AssertionError.
     */
    static String api(RushServer server, String path, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
            // setDoOutput makes HttpURLConnection send a POST with a body.
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream got = new ByteArrayOutputStream();
            // A status of 400 or more makes getInputStream throw, which surfaces as an
            // AssertionError below.
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream, which stops the loop.
                for (int n; (n = in.read(buf)) > 0; ) got.write(buf, 0, n);
            }
            return got.toString("UTF-8");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** 某用户（已由 loginAs 给过 key）对订单做 ReciveOrder 操作 */
    String step(String phone, String orderNo, int status) {
        // Uses the key stored on the server-side user, so loginAs must already have run for that
        // phone.
        Store.User u = store.userByPhone(phone);
        // orderstatus is the state to move to: 2 claims, 3 marks delivered, 4 confirms, as the
        // tests below use it.
        return api("/Order/ReciveOrder", "rdrid", "" + u.id, "rdrkey", u.key, "orderno", orderNo, "orderstatus", "" + status);
    }

    String evaluate(String phone, String orderNo, String tags, String content) {
        Store.User u = store.userByPhone(phone);
        // The score is fixed at 5; tags is a comma-separated list of tag ids such as "1,3".
        return api("/Student/SubEvaluate", "rdrid", "" + u.id, "rdrkey", u.key, "orderno", orderNo, "tagsid", tags,
                "level", "5", "content", content);
    }

    /** 张三的快递任务（超重包裹，跑腿费 5+1，暗号 取件码 5-2-1103） */
    String express() {
        // The first order in the store is the express task; its number is read fresh on each call.
        return store.orders().get(0).no;
    }

    /** 张三的快递任务走到待评价（李四接单、送达，张三确认）；最后登录的是 last */
    String expressAwaitingEvaluation(String last) {
        String no = express();
        // Both users get server keys first because step needs them; the last loginAs decides who
        // the app is signed in as.
        loginAs(ZHANG);
        loginAs(LI);
        step(LI, no, 2);
        step(LI, no, 3);
        step(ZHANG, no, 4);
        loginAs(last);
        return no;
    }

    static MainActivity hall() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        // 这个大厅的推广弹窗出现后点 × 关掉
        waitFor(() -> latestPopup() != null && latestPopup().isShowing() && latestPopup().getContentView().getContext() == main
                && latestPopup().getContentView().findViewById(R.id.tv_pop_ad_close) != null);
        // The wait requires the popup's context to be this hall, so a promo popup left by an
        // earlier hall in the same test is not the one closed.
        latestPopup().getContentView().findViewById(R.id.tv_pop_ad_close).performClick();
        return main;
    }

    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = nextActivity(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** 大厅第 index 个公开任务（下拉头 + 进行中列表 + 占位行之后） */
    static TaskDetailsActivity openHallRow(MainActivity main, int index) {
        ListView lv = ((PullToRefreshListView) main.findViewById(R.id.plv_main_mession)).getRefreshableView();
        // Adapter positions start with three rows (pull header, going list, spacer) and end with
        // the load-more footer, so index i sits at position i + 3 and needs more than i + 4 rows.
        // For example, index 1 waits for 6 rows and clicks position 4.
        waitFor(() -> lv.getCount() > index + 4);   // 另有上拉尾
        lv.performItemClick(null, index + 3, 0);
        return open(main, TaskDetailsActivity.class);
    }

    /** 首页“进行中”列表的第 index 行 */
    static TaskDetailsActivity openMyRow(MainActivity main, int index) {
        ListView lv = (ListView) main.findViewById(R.id.plv_main_mession).getRootView().findViewById(R.id.lv_on_going_mession_list);
        // This list has no leading rows, so index i needs more than i rows.
        waitFor(() -> lv.getCount() > index);
        lv.performItemClick(null, index, 0);
        return open(main, TaskDetailsActivity.class);
    }

    /** 点确认框的“确定”，等到出现新的提示 */
    static String ensure() {
        PopupWindow p = latestPopup();
        assertTrue(p.isShowing());
        // Counting toasts before the click lets the wait spot a new toast even when its text
        // equals the previous one.
        int shown = ShadowToast.shownToastCount();
        p.getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return lastToast();
    }

    static String shown(Activity a, String text) {
        try {
            waitForText(a, text);
        } catch (AssertionError e) {
            // On timeout the message includes the whole screen text, showing what was there
            // instead.
            throw new AssertionError("no " + text + " in:\n" + Screen.text(a));
        }
        return Screen.text(a);
    }

    @Test
    public void detailsShowTaskAndSecretWordOnlyToTheTwoParties() {
        loginAs(LI);
        // Type and encrypt are set on the server before the hall loads; the checks below expect a
        // non-party to see the book notice but not this value.
        store.orders().get(1).type = 1;   // 张三的第二个任务当作来自图书应用的任务
        store.orders().get(1).encrypt = "借书证 2016001";
        MainActivity main = hall();
        TaskDetailsActivity d = openHallRow(main, 1);
        // With a default of true, the check fails if the extra is missing, so it proves the app
        // passed false.
        assertFalse(d.getIntent().getBooleanExtra("ismeorder", true));
        String s = shown(d, "帮取一个中通快递，箱子比较大");
        // 6.0 is the fee of 5 plus the surcharge of 1 for the overweight parcel.
        for (String t : new String[]{"举报", "张三", "发单次数：\n2", "明天 18:00之前", "北京大学36楼", "跑腿费\n6.0\n元", "（含超重包裹加价\n1\n元）", "抢单"}) {
            assertTrue(s, s.contains(t));
        }
        // Nobody has claimed the task yet, so the secret word must not be shown to this viewer.
        assertFalse(s, s.contains("暗号"));
        assertEquals(View.VISIBLE, d.findViewById(R.id.iv_order_tip_pay).getVisibility());
        assertEquals("超重包裹", d.findViewById(R.id.iv_order_tip_pay).getContentDescription());
        assertEquals(View.GONE, d.findViewById(R.id.iv_order_tip_weight).getVisibility());

        // Index 0 is the task set to type 1 above.
        TaskDetailsActivity book = openHallRow(main, 0);
        s = shown(book, "帮忙去图书馆还两本书");
        assertTrue(s, s.contains("该任务来自图书应用，点击下载查看") && !s.contains("借书证"));
        book.findViewById(R.id.tv_please_download).performClick();
        Intent link = nextActivity(book);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://app.example", link.getDataString());

        // 李四接单后，发单人张三看自己的任务：暗号、接单人的名片
        step(LI, express(), 2);
        // The app switches to the publisher after the taker's claim; index 1 of the publisher's
        // going list is then the express task.
        loginAs(ZHANG);
        TaskDetailsActivity mine = openMyRow(hall(), 1);
        // With a default of false, the check proves the app passed true.
        assertTrue(mine.getIntent().getBooleanExtra("ismeorder", false));
        s = shown(mine, "取件码 5-2-1103");
        assertTrue(s, s.contains("帮取一个中通快递，箱子比较大") && s.contains("投诉") && !s.contains("举报"));
        mine.findViewById(R.id.sv_publish_user_img).performClick();
        waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        s = Screen.text(latestPopup().getContentView());
        assertTrue(s, s.contains("李四") && s.contains("交易2次") && s.contains("北京大学") && s.contains("法学"));
    }

    @Test
    public void takerClaimsAndDeliversThenPublisherConfirmsAndIsPaid() {
        loginAs(ZHANG);
        loginAs(LI);
        MainActivity main = hall();
        TaskDetailsActivity d = openHallRow(main, 1);
        shown(d, "抢单");
        d.findViewById(R.id.btn_single).performClick();
        assertTrue(Screen.text(latestPopup().getContentView()).contains("确认抢单"));
        assertEquals("接单成功，请尽快完成任务", ensure());
        String s = shown(d, "已送达");
        assertTrue(s, s.contains("取件码 5-2-1103"));
        // The server is checked as well as the screen: status 2, and the taker's id as reciveId.
        assertEquals(2, store.order(express()).status);
        assertEquals(store.userByPhone(LI).id, store.order(express()).reciveId);
        waitFor(() -> Screen.text(main).contains("进行中"));   // 大厅收到广播后重新加载：任务进入李四的进行中

        d.findViewById(R.id.btn_single).performClick();
        assertTrue(Screen.text(latestPopup().getContentView()).contains("确认送达"));
        assertEquals("已确认送达，等待发布人确认", ensure());
        shown(d, "待确认");
        assertEquals(3, store.order(express()).status);

        // loginAs always sets "key-" plus the phone, so signing in again keeps both users' server
        // keys valid.
        loginAs(ZHANG);
        TaskDetailsActivity mine = openMyRow(hall(), 1);
        shown(mine, "确认完成");
        mine.findViewById(R.id.btn_having_service).performClick();
        assertTrue(Screen.text(latestPopup().getContentView()).contains("确认完成"));
        assertEquals("已确认收货，酬金已支付给接单人", ensure());
        // 进度条上一直有“已评价”：等按钮变成“评价”
        waitFor(() -> "评价".equals(((TextView) mine.findViewById(R.id.btn_having_service)).getText().toString()));
        assertEquals(4, store.order(express()).status);
        // The balances are absolute store values: the taker's 46 plus 6 gives 52, and the
        // publisher stays at 91, the figure the cancel test starts from.
        assertEquals(52.0, store.balance(LI), 0.001);   // 46 + 跑腿费 5 + 超重加价 1
        assertEquals(91.0, store.balance(ZHANG), 0.001);
    }

    @Test
    public void publisherCancelsWaitingTaskAndHallReloads() {
        loginAs(ZHANG);
        MainActivity main = hall();
        waitForText(main, "帮忙去图书馆还两本书");
        // Index 0 of the publisher's going list is the book task, which the next text check
        // confirms.
        TaskDetailsActivity mine = openMyRow(main, 0);
        shown(mine, "帮忙去图书馆还两本书");
        mine.findViewById(R.id.btn_cancel_task).performClick();
        assertTrue(Screen.text(latestPopup().getContentView()).contains("确定取消该任务吗？已付金额将退回钱包"));
        assertEquals("任务已取消", ensure());
        assertTrue(mine.isFinishing());
        assertTrue(store.orders().get(1).cancel);
        assertEquals(94.0, store.balance(ZHANG), 0.001);   // 91 + 退回 3
        // The hall reloads after the cancel, so only the cancelled task leaves it.
        waitFor(() -> !Screen.text(main).contains("帮忙去图书馆还两本书"));
        assertTrue(Screen.text(main).contains("帮取一个中通快递，箱子比较大"));
    }

    @Test
    public void partiesCallEachOtherAndOpenReportAndComplainPages() {
        loginAs(ZHANG);
        loginAs(LI);
        step(LI, express(), 2);
        TaskDetailsActivity d = openMyRow(hall(), 2);   // 李四的进行中：他发的两单和接的快递
        assertFalse(d.getIntent().getBooleanExtra("ismeorder", true));
        shown(d, "已送达");
        // The dial intent carries the publisher's phone, which is also that user's phone in the
        // store.
        d.findViewById(R.id.btn_tel).performClick();
        Intent dial = nextActivity(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + ZHANG, dial.getDataString());

        d.findViewById(R.id.tv_title_ensure).performClick();
        WebViewActivity report = open(d, WebViewActivity.class);
        // Unlike the page fetches in other tests, the expected URL names a fixed host, not the
        // local server; its query carries the order number, reader id 2 and the taker's key.
        assertTrue(Screen.text(report).contains("举报"));
        assertEquals("https://api.example/ShowView/SubReport?orderno=" + express() + "&rdrid=2&rdrkey=key-" + LI,
                shadowOf((WebView) report.findViewById(R.id.webViewId)).getLastLoadedUrl());

        loginAs(ZHANG);
        TaskDetailsActivity mine = openMyRow(hall(), 1);
        shown(mine, "帮取一个中通快递，箱子比较大");   // 投诉在 onCreate 就有，订单号要等详情回答
        mine.findViewById(R.id.tv_title_ensure).performClick();
        // Only the intent's extras are checked here; no web page is built.
        Intent complain = nextActivity(mine);
        assertEquals("投诉", complain.getStringExtra("title"));
        assertEquals("https://api.example/ShowView/SubComplain?orderno=" + express() + "&rdrid=1&rdrkey=key-" + ZHANG,
                complain.getStringExtra("url"));
    }

    @Test
    public void takerEvaluatesPublisherWithUpToThreeTags() {
        String no = expressAwaitingEvaluation(LI);
        TaskDetailsActivity d = openMyRow(hall(), 2);
        shown(d, "评价");
        d.findViewById(R.id.btn_single).performClick();
        assertTrue(Screen.text(latestPopup().getContentView()).contains("评价对方"));
        // Confirming this prompt opens the evaluate page without a toast, so the button is clicked
        // directly instead of through ensure, which waits for one.
        latestPopup().getContentView().findViewById(R.id.tv_pop_ensure).performClick();
        EvaluateActivity e = open(d, EvaluateActivity.class);
        assertEquals(no, e.getIntent().getStringExtra("orderno"));
        // otherid 1 is the id of the publisher, the user being rated.
        assertEquals(1, e.getIntent().getIntExtra("otherid", 0));
        shown(e, "诚实守信");

        // Submitting with no tag and no text is refused with a toast.
        e.findViewById(R.id.btn_support).performClick();
        assertEquals("请选择标签或填写评价", lastToast());
        ViewGroup tags = (ViewGroup) e.findViewById(R.id.flowlayout);
        // Four taps, yet the counter shows 3 and the chosen row holds three views, so the fourth
        // tap is not added.
        for (int i = 0; i < 4; i++) tags.getChildAt(i).performClick();
        assertEquals("3", ((TextView) e.findViewById(R.id.tv_flowlayout_number)).getText().toString());
        assertEquals(3, ((ViewGroup) e.findViewById(R.id.flowlayout_support)).getChildCount());
        ((RatingBar) e.findViewById(R.id.rb_evaluate)).setRating(4);
        ((EditText) e.findViewById(R.id.et_evaluate)).setText("很靠谱");
        e.findViewById(R.id.btn_support).performClick();
        waitFor(() -> "评价成功".equals(lastToast()));
        FinishedActivity f = open(e, FinishedActivity.class);
        assertEquals(no, f.getIntent().getStringExtra("orderno"));
        shown(d, "已评价");   // 完成页的广播让详情页重新加载
        String got = api("/Order/GetOrderEvaluate", "rdrid", "1", "rdrkey", "key-" + ZHANG, "orderno", no);
        // Chosen tag labels and the typed text arrive joined by commas in that order, and the
        // score is the rating bar's 4, not the fixed 5 that evaluate() sends.
        assertTrue(got, got.contains("\"AppraiserContent\":\"准时送达,服务热情,认真负责,很靠谱\"") && got.contains("\"Score\":4"));
    }

    @Test
    public void finishedOrderShowsBothImpressionsAmountAndComplainPage() {
        String no = expressAwaitingEvaluation(LI);
        // Both parties evaluate through the server, and after the second evaluation the order is
        // at status 5.
        evaluate(ZHANG, no, "1,3", "");
        evaluate(LI, no, "2", "很靠谱");
        assertEquals(5, store.order(no).status);
        Intent intent = new Intent(context, MineOrdersActivity.class).putExtra("type", 1);
        MineOrdersActivity list = Robolectric.buildActivity(MineOrdersActivity.class, intent).setup().get();
        // Position 1 is clicked once the adapter holds more than two rows.
        waitFor(() -> ((PullToRefreshListView) list.findViewById(R.id.plv_receive_orders)).getRefreshableView().getAdapter().getCount() > 2);
        ((PullToRefreshListView) list.findViewById(R.id.plv_receive_orders)).getRefreshableView().performItemClick(null, 1, 0);
        TaskDetailsActivity d = open(list, TaskDetailsActivity.class);
        shown(d, "已完成");
        d.findViewById(R.id.btn_single).performClick();
        FinishedActivity f = open(d, FinishedActivity.class);
        String s = shown(f, "张三");
        for (String t : new String[]{"已完成", "我要投诉", "交易2次", "6.0", "（含超重包裹加价1元）", "准时送达", "认真负责", "服务热情", "很靠谱"}) {
            assertTrue(s, s.contains(t));
        }
        ViewGroup toMe = (ViewGroup) f.findViewById(R.id.flow_to_mine_impression);
        assertEquals("准时送达", ((TextView) toMe.getChildAt(0)).getText().toString());
        // The publisher's two tags give exactly two views here, in the order the checks expect.
        assertEquals(2, toMe.getChildCount());
        f.findViewById(R.id.tv_title_ensure).performClick();
        Intent complain = nextActivity(f);
        assertEquals("投诉", complain.getStringExtra("title"));
        // From the finished page, the complain link carries the taker's id 2 and key.
        assertEquals("https://api.example/ShowView/SubComplain?orderno=" + no + "&rdrid=2&rdrkey=key-" + LI,
                complain.getStringExtra("url"));
    }

    @Test
    public void claimOfAVanishedTaskShowsServerMessageAndCallAndCancelNeedTheRightStatus() {
        loginAs(ZHANG);
        loginAs(LI);
        TaskDetailsActivity d = openHallRow(hall(), 1);
        shown(d, "抢单");
        d.findViewById(R.id.btn_tel).performClick();   // 未接单时不能打电话
        assertNull(nextActivity(d));
        // The publisher cancels on the server while the taker's screen still offers the claim, so
        // the claim's answer carries the server's cancel message.
        api("/Order/CancelOrder", "rdrid", "1", "rdrkey", "key-" + ZHANG, "orderno", express());
        d.findViewById(R.id.btn_single).performClick();
        assertEquals("该任务已取消", ensure());
        // The taker is not recorded on the order, and the screen still offers the claim.
        assertEquals(0, store.order(express()).reciveId);
        assertTrue(Screen.text(d).contains("抢单"));

        step(LI, store.orders().get(1).no, 2);   // 已被接单的任务，发单人不能再取消
        loginAs(ZHANG);
        TaskDetailsActivity mine = openMyRow(hall(), 0);
        shown(mine, "帮忙去图书馆还两本书");   // 同一个回答设好按钮
        // Once the order is taken, the details answer leaves both of the publisher's buttons
        // unclickable.
        assertFalse(mine.findViewById(R.id.btn_cancel_task).isClickable());
        assertFalse(mine.findViewById(R.id.btn_having_service).isClickable());
    }

    @Test
    public void evaluatedOrderShowsEvaluatedAndOpensFinishedPageStraight() {
        String no = expressAwaitingEvaluation(ZHANG);
        evaluate(ZHANG, no, "1", "");
        Intent intent = new Intent(context, MineOrdersActivity.class).putExtra("type", 0);
        MineOrdersActivity list = Robolectric.buildActivity(MineOrdersActivity.class, intent).setup().get();
        ListView lv = ((PullToRefreshListView) list.findViewById(R.id.plv_receive_orders)).getRefreshableView();
        waitFor(() -> lv.getCount() > 3);
        lv.performItemClick(null, 2, 0);   // 张三发的单：图书馆任务、快递任务
        TaskDetailsActivity d = open(list, TaskDetailsActivity.class);
        shown(d, "已评价");
        // For an order already evaluated, this button opens the finished page directly, with no
        // popup.
        d.findViewById(R.id.btn_having_service).performClick();
        assertEquals(no, open(d, FinishedActivity.class).getIntent().getStringExtra("orderno"));
    }

    @Test
    public void tagTappedTwiceIsUnchosenAndTextAloneIsEnough() {
        String no = expressAwaitingEvaluation(ZHANG);
        Intent intent = new Intent(context, EvaluateActivity.class).putExtra("orderno", no).putExtra("otherid", 2);
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        shown(e, "准时送达");
        ViewGroup tags = (ViewGroup) e.findViewById(R.id.flowlayout);
        // Two taps on the same tag select and then unselect it, leaving the counter at 0 and the
        // chosen row empty.
        tags.getChildAt(0).performClick();
        tags.getChildAt(0).performClick();
        assertEquals("0", ((TextView) e.findViewById(R.id.tv_flowlayout_number)).getText().toString());
        assertEquals(0, ((ViewGroup) e.findViewById(R.id.flowlayout_support)).getChildCount());
        ((EditText) e.findViewById(R.id.et_evaluate)).setText("送得很快");
        // Text alone passes the check that refused the empty submit in the other test.
        e.findViewById(R.id.btn_support).performClick();
        waitFor(() -> "评价成功".equals(lastToast()));
        String got = api("/Order/GetOrderEvaluate", "rdrid", "2", "rdrkey", "key-" + LI, "orderno", no);
        assertTrue(got, got.contains("\"AppraiserContent\":\"送得很快\""));
    }

    @Test
    public void expiredLoginShowsMessageAndOpensLogin() {
        // The server-side key is changed after LoginData stored the old one, so the app's requests
        // carry a key the server no longer accepts.
        loginAs(LI).key = "another-device";
        Intent intent = new Intent(context, TaskDetailsActivity.class).putExtra("orderno", express()).putExtra("ismeorder", false);
        TaskDetailsActivity d = Robolectric.buildActivity(TaskDetailsActivity.class, intent).setup().get();
        waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(), nextActivity(d).getComponent().getClassName());
        // The page title remains, but no task text is filled in.
        assertTrue(Screen.text(d).contains("任务详情") && !Screen.text(d).contains("帮取一个中通快递"));

        // Toasts are reset so the next wait cannot match the expired message shown earlier.
        ShadowToast.reset();
        intent = new Intent(context, EvaluateActivity.class).putExtra("orderno", express()).putExtra("otherid", 1);
        EvaluateActivity e = Robolectric.buildActivity(EvaluateActivity.class, intent).setup().get();
        ((EditText) e.findViewById(R.id.et_evaluate)).setText("好");
        e.findViewById(R.id.btn_support).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(), nextActivity(e).getComponent().getClassName());
        // The evaluate page also finishes itself after opening login.
        assertTrue(e.isFinishing());

        ShadowToast.reset();
        // The finished page is built from the same intent, so it reuses that order number and
        // otherid.
        FinishedActivity f = Robolectric.buildActivity(FinishedActivity.class, intent).setup().get();
        waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(), nextActivity(f).getComponent().getClassName());
    }
}
