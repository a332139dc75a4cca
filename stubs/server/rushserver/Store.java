/* Stand-in replacement of the app's unavailable backend: the in-memory state (schools, users, orders, money, coupons, messages) and its rules. */
package rushserver;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;

public class Store {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter NO = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    private static volatile Store current;

    /** 最近启动的服务器的数据（测试用） */
    public static Store current() { return current; }

    static String now() { return LocalDateTime.now().format(ISO); }
    static String at(LocalDateTime t) { return t.format(ISO); }
    static double r2(double d) { return Math.round(d * 100) / 100.0; }

    /** 失败应答：Status（0 失败，-10 登录失效）+ Message */
    static class Fail extends RuntimeException {
        final int status;
        Fail(int status, String msg) { super(msg, null, false, false); this.status = status; }
    }
    static Fail fail(String msg) { return new Fail(0, msg); }

    public static class School {
        public final int id; public final String name, province, acronym; public final double lat, lon;
        School(int id, String name, String province, String acronym, double lat, double lon) {
            this.id = id; this.name = name; this.province = province; this.acronym = acronym; this.lat = lat; this.lon = lon;
        }
    }
    // 与 App 自带学校库 res/raw/rushschool.db 一致：id = number
    static final School[] SCHOOLS = {
        new School(10001, "北京大学", "北京", "bjdx", 39.9928, 116.3055),
        new School(10003, "清华大学", "北京", "qhdx", 40.0000, 116.3264),
        new School(10004, "北京交通大学", "北京", "bjjtdx", 39.9520, 116.3420),
        new School(10027, "北京师范大学", "北京", "bjsfdx", 39.9614, 116.3661),
        new School(10246, "复旦大学", "上海", "fddx", 31.2990, 121.5015),
        new School(10247, "同济大学", "上海", "tjdx", 31.2843, 121.5029),
        new School(10335, "浙江大学", "浙江", "zjdx", 30.2637, 120.1235),
        new School(10558, "中山大学", "广东", "zsdx", 23.0964, 113.2988),
        new School(10561, "华南理工大学", "广东", "hnlgdx", 23.1520, 113.3470)};
    static School school(int id) {
        for (School s : SCHOOLS) if (s.id == id) return s;
        return null;
    }
    static String schoolName(int id) { School s = school(id); return s == null ? "" : s.name; }

    /** 评价标签目录（TagID = 下标 + 1） */
    static final String[] TAGS = {"准时送达", "服务热情", "认真负责", "速度很快", "沟通顺畅", "诚实守信"};
    static final String[] TYPE_NAMES = {"", "图书任务", "代取包裹任务", "代取商品任务", "约会陪聊", "其他任务"};

    public static class User {
        public final int id; public final String phone; public final String registerTime = now();
        public String key = "", realName = "", major = "", photo = "/files/avatar.png";
        public String authName = "", authIdNum = "", authImg = "", payPwd;
        public int sex, untId, expressRight, createCount, reciveCount, lastSeenOrder;
        public double balance;
        long pwdOkUntil;
        User(int id, String phone) { this.id = id; this.phone = phone; }
    }
    public static class Order {
        public int id, type, status, rdrId, reciveId, untId, couponId, payType;
        public String no, encrypt, remark, endTime, endLimit, address, tags, createTime = now();
        public String payTime = "", reciveTime = "", serviceTime = "", cancelTime = "";
        public double serviceFee, price, discount, realMoney, lat, lon;
        public boolean paid, cancel;
        final Set<Integer> hiddenFor = new HashSet<>();
        final Map<Integer, Eval> evals = new LinkedHashMap<>();   // 评价人 id -> 评价
    }
    public static class Eval {
        int id, from, to, score; String orderNo, content; List<Integer> tagIds;
    }
    public static class Coupon {
        public int id, owner, limitType, status;   // status 0 可用，1 已被未支付订单占用，2 已使用
        public String type, code, start, end, created = now(), orderNo = "";
        public double money, limit;
        boolean usableNow() { String n = now(); return status == 0 && start.compareTo(n) <= 0 && n.compareTo(end) <= 0; }
        boolean expiredOrUsed() { return status == 2 || end.compareTo(now()) < 0; }
    }
    public static class Msg {
        public int id, owner; public String title, content, date = now(); public boolean read, deleted;
    }
    public static class Entry {
        public int id, user, payType; public String optionType, remark, orderNo, date = now();
        public double credit, deduct, balance;
    }
    public static class Payment {
        public String no, orderNo; public int user, payway; public double amount; public boolean paid;
    }

    final Map<Integer, User> users = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();
    final List<Coupon> coupons = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Entry> entries = new ArrayList<>();
    final Map<String, Payment> payments = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();   // phone -> {code, 发送时间毫秒}
    final List<String> feedback = new ArrayList<>();
    public static String appVersion = System.getProperty("rushserver.appVersion", "1.0");
    private int userSeq, orderSeq, couponSeq, msgSeq, entrySeq, fileSeq, evalSeq;
    int payNoSeq;
    private final Random rnd = new Random();

    Store() {
        files.put("/files/avatar.png", Png.make(96, 96, 0xE8587A, 0xFFFFFF));
        files.put("/files/ad.png", Png.make(300, 200, 0xE8587A, 0xFFE0E8));
        seed();
        current = this;
    }

    // ---------------- 测试用的读取入口 ----------------
    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) if (u.phone.equals(phone)) return u;
        return null;
    }
    public synchronized User user(int id) { return users.get(id); }
    public synchronized double balance(String phone) { User u = userByPhone(phone); return u == null ? 0 : u.balance; }
    public synchronized Order order(String no) {
        for (Order o : orders) if (o.no.equals(no)) return o;
        return null;
    }
    public synchronized String lastCode(String phone) { String[] c = codes.get(phone); return c == null ? null : c[0]; }
    public synchronized List<Order> orders() { return new ArrayList<>(orders); }
    /** 审核实名认证：通过 -> ExpressRightID 2，驳回 -> 0 */
    public synchronized void review(int userId, boolean approve) {
        User u = users.get(userId);
        if (u == null || u.expressRight != 1) return;
        u.expressRight = approve ? 2 : 0;
        msg(u, "实名认证结果", approve ? "您的实名认证已通过审核。" : "您的实名认证未通过审核，请重新提交。");
    }

    // ---------------- 用户与登录 ----------------
    String sendCode(String phone) {
        String[] c = codes.get(phone);
        long t = System.currentTimeMillis();
        if (c == null || t - Long.parseLong(c[1]) > 60_000) {   // 60 秒内重复请求发同一个验证码
            c = new String[]{String.format("%06d", rnd.nextInt(1_000_000)), "" + t};
            codes.put(phone, c);
        }
        System.out.println("SMS code for " + phone + ": " + c[0]);
        return c[0];
    }
    boolean checkCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null || System.currentTimeMillis() - Long.parseLong(c[1]) > 10 * 60_000 || !c[0].equals(code)) return false;
        codes.remove(phone);
        return true;
    }
    User register(String phone, int untId) {
        User u = new User(++userSeq, phone);
        u.untId = untId;
        users.put(u.id, u);
        credit(u, 20, "收入", "新人礼金", "");
        String start = at(LocalDateTime.now().minusDays(1)), end = at(LocalDateTime.now().plusDays(30));
        addCoupon(u, "1", 2, 0, 0, start, end);
        addCoupon(u, "1", 3, 5, 2, start, end);
        addCoupon(u, "3", 5, 0, 3, start, end);
        addCoupon(u, "1", 1, 0, 0, at(LocalDateTime.now().minusDays(40)), at(LocalDateTime.now().minusDays(10)));
        msg(u, "欢迎使用校园跑腿", "注册成功！新人礼金20元已存入钱包，另有优惠券已发放到您的账户。");
        return u;
    }
    String newKey(User u) {
        StringBuilder sb = new StringBuilder();
        String cs = "abcdefghijklmnopqrstuvwxyz0123456789";
        for (int i = 0; i < 32; i++) sb.append(cs.charAt(rnd.nextInt(cs.length())));
        return u.key = sb.toString();
    }
    static String hash(String pwd) {
        try {
            byte[] h = MessageDigest.getInstance("SHA-256").digest(("rush:" + pwd).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : h) sb.append(String.format("%02x", x));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    String saveFile(byte[] data, String fileName) {
        String ext = fileName != null && fileName.toLowerCase().endsWith(".jpg") ? ".jpg" : ".png";
        String path = "/files/u" + (++fileSeq) + ext;
        files.put(path, data);
        return path;
    }

    // ---------------- 消息、账目、优惠券 ----------------
    void msg(User u, String title, String content) {
        Msg m = new Msg(); m.id = ++msgSeq; m.owner = u.id; m.title = title; m.content = content;
        msgs.add(m);
    }
    void credit(User u, double money, String type, String remark, String orderNo) { book(u, money, 0, type, remark, orderNo); }
    void debit(User u, double money, String type, String remark, String orderNo) { book(u, 0, money, type, remark, orderNo); }
    private void book(User u, double credit, double deduct, String type, String remark, String orderNo) {
        u.balance = r2(u.balance + credit - deduct);
        Entry e = new Entry(); e.id = ++entrySeq; e.user = u.id; e.credit = r2(credit); e.deduct = r2(deduct);
        e.optionType = type; e.remark = remark; e.orderNo = orderNo; e.balance = u.balance; e.payType = 1;
        entries.add(e);
    }
    Coupon addCoupon(User u, String type, double money, double limit, int limitType, String start, String end) {
        Coupon c = new Coupon(); c.id = ++couponSeq; c.owner = u.id; c.type = type; c.money = money; c.limit = limit;
        c.limitType = limitType; c.start = start; c.end = end; c.code = "CP" + (100000 + c.id);
        coupons.add(c);
        return c;
    }
    Coupon coupon(int id) {
        for (Coupon c : coupons) if (c.id == id) return c;
        return null;
    }
    /** 优惠券能否用于该订单：本人、未用、有效期内、满额、限制类型相符；约会任务不用券 */
    static boolean fits(Coupon c, User u, int orderType, double amount) {
        return c != null && c.owner == u.id && c.usableNow() && orderType != 4 && c.limit <= amount
                && (c.limitType == 0 || c.limitType == orderType);
    }

    // ---------------- 订单 ----------------
    Order createOrder(User u, int type, String encrypt, String endTime, String limit, String address, List<String> tags,
                      double fee, double price, Coupon c, String remark, int untId, double lat, double lon) {
        Order o = new Order();
        o.id = ++orderSeq;
        o.no = LocalDateTime.now().format(NO) + String.format("%04d", o.id);
        o.type = type; o.encrypt = encrypt; o.endTime = endTime; o.endLimit = limit; o.address = address;
        o.tags = String.join(",", tags); o.remark = remark; o.untId = untId; o.lat = lat; o.lon = lon; o.rdrId = u.id;
        o.serviceFee = r2(fee + (type == 2 ? tags.size() : 0));
        o.price = r2(price);
        if (c != null) {
            o.discount = Math.min(c.money, o.serviceFee + o.price);
            o.couponId = c.id; c.status = 1; c.orderNo = o.no;
        }
        o.realMoney = r2(Math.max(0, o.serviceFee + o.price - o.discount));
        o.status = type == 4 ? 1 : 0;   // 约会任务免费，直接进入等待接单
        u.createCount++;
        orders.add(o);
        return o;
    }
    void payWallet(User u, Order o) {
        if (u.balance + 1e-9 < o.realMoney) throw fail("余额不足");
        if (o.realMoney > 0) debit(u, o.realMoney, "支付", "支付" + TYPE_NAMES[o.type] + "：" + o.remark, o.no);
        markPaid(o, 1);
    }
    void markPaid(Order o, int payType) {
        o.paid = true; o.payTime = now(); o.payType = payType; o.status = 1;
        Coupon c = coupon(o.couponId);
        if (c != null) c.status = 2;
    }
    void take(User u, Order o) {
        if (o.rdrId == u.id) throw fail("不能接自己发布的任务");
        if (o.status != 1) throw fail("该任务已被接单或暂不可接");
        o.reciveId = u.id; o.status = 2; o.reciveTime = now();
        msg(users.get(o.rdrId), "任务已被接单", "您发布的任务「" + o.remark + "」已被" + u.realName + "接单。");
    }
    void deliver(User u, Order o) {
        if (o.reciveId != u.id) throw fail("只有接单人可以确认送达");
        if (o.status != 2) throw fail("订单状态已变化，请刷新");
        o.status = 3; o.serviceTime = now();
        msg(users.get(o.rdrId), "任务已送达", "您发布的任务「" + o.remark + "」已送达，请确认收货。");
    }
    void confirm(User u, Order o) {
        if (o.rdrId != u.id) throw fail("只有发布人可以确认收货");
        if (o.status != 3) throw fail("订单状态已变化，请刷新");
        o.status = 4;
        User taker = users.get(o.reciveId);
        double pay = r2(o.serviceFee + o.price);
        if (pay > 0) credit(taker, pay, "收入", "任务酬金：" + o.remark, o.no);
        taker.reciveCount++;
        msg(taker, "任务已完成", "任务「" + o.remark + "」发布人已确认收货" + (pay > 0 ? "，酬金" + pay + "元已存入钱包" : "") + "，请去评价。");
        msg(u, "任务已完成", "您已确认收货，请评价本次服务。");
    }
    void cancel(User u, Order o) {
        if (o.rdrId != u.id) throw fail("只能取消自己发布的任务");
        if (o.cancel) throw fail("订单已取消");
        if (o.status > 1) throw fail("任务已被接单，不能取消");
        o.cancel = true; o.cancelTime = now();
        boolean refund = o.paid && o.realMoney > 0;
        if (refund) credit(u, o.realMoney, "退款", "取消任务退款：" + o.remark, o.no);
        Coupon c = coupon(o.couponId);
        if (c != null) { c.status = 0; c.orderNo = ""; }
        msg(u, "任务已取消", "任务「" + o.remark + "」已取消" + (refund ? "，" + o.realMoney + "元已退回钱包" : "") + "。");
    }
    Eval evaluate(User u, Order o, int level, List<Integer> tagIds, String text) {
        if (o.rdrId != u.id && o.reciveId != u.id) throw fail("只有订单双方可以评价");
        if (o.status != 4) throw fail("该订单当前不能评价");
        if (o.evals.containsKey(u.id)) throw fail("您已评价过该订单");
        List<String> parts = new ArrayList<>();
        for (int t : tagIds) parts.add(TAGS[t - 1]);
        if (!text.isEmpty()) parts.add(text.replace(",", "，"));
        Eval e = new Eval(); e.id = ++evalSeq; e.from = u.id; e.to = o.rdrId == u.id ? o.reciveId : o.rdrId;
        e.score = Math.max(0, Math.min(5, level)); e.tagIds = tagIds; e.orderNo = o.no; e.content = String.join(",", parts);
        o.evals.put(u.id, e);
        msg(users.get(e.to), "收到新的评价", u.realName + "评价了任务「" + o.remark + "」：" + e.content);
        if (o.evals.containsKey(o.rdrId) && o.evals.containsKey(o.reciveId)) o.status = 5;
        return e;
    }
    void withdraw(User u, double money, String card) {
        if (u.expressRight != 2) throw fail("请先通过实名认证再提现");
        if (money <= 0) throw fail("提现金额不正确");
        if (card.isEmpty()) throw fail("请填写收款账号");
        if (u.balance + 1e-9 < money) throw fail("余额不足");
        String tail = card.length() > 4 ? card.substring(card.length() - 4) : card;
        debit(u, money, "提现", "提现到账户尾号" + tail, "");
        msg(u, "提现申请已受理", "提现" + money + "元到账户尾号" + tail + "的申请已受理，预计1-3个工作日到账。");
    }
    /** 收到的评价：平均分与标签次数 */
    List<Eval> evalsTo(int uid) {
        List<Eval> l = new ArrayList<>();
        for (Order o : orders) for (Eval e : o.evals.values()) if (e.to == uid) l.add(e);
        return l;
    }
    int[] tagCounts(int uid) {
        int[] n = new int[TAGS.length];
        for (Eval e : evalsTo(uid)) for (int t : e.tagIds) n[t - 1]++;
        return n;
    }
    String tagStr(int uid) {
        int[] n = tagCounts(uid);
        List<Integer> idx = new ArrayList<>();
        for (int i = 0; i < n.length; i++) if (n[i] > 0) idx.add(i);
        idx.sort((a, b) -> n[b] - n[a]);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < Math.min(3, idx.size()); i++) names.add(TAGS[idx.get(i)]);
        return String.join(",", names);
    }

    // ---------------- 初始数据：北京大学两位同学和几个已支付的任务 ----------------
    private void seed() {
        User a = register("13800000001", 10001), b = register("13800000002", 10001);
        a.realName = "张三"; a.sex = 0; a.major = "计算机科学与技术"; a.payPwd = hash("123456");
        a.expressRight = 2; a.authName = "张三"; a.authIdNum = "110101200001011234";
        b.realName = "李四"; b.sex = 1; b.major = "法学"; b.payPwd = hash("123456");
        credit(a, 80, "充值", "钱包充值", "");
        credit(b, 30, "充值", "钱包充值", "");
        LocalDateTime d = LocalDateTime.now().plusDays(1).withSecond(0).withNano(0);
        payWallet(a, createOrder(a, 2, "取件码 5-2-1103", at(d.withHour(18).withMinute(0)), "0", "北京大学36楼",
                Arrays.asList("超重包裹"), 5, 0, null, "帮取一个中通快递，箱子比较大", 10001, 39.9935, 116.3040));
        payWallet(a, createOrder(a, 5, "", at(d.withHour(12).withMinute(0)), "0", "北京大学图书馆",
                Arrays.asList(), 3, 0, null, "帮忙去图书馆还两本书", 10001, 39.9921, 116.3072));
        payWallet(b, createOrder(b, 3, "", at(d.withHour(20).withMinute(30)), "2", "北京大学47楼",
                Arrays.asList(), 4, 0, null, "帮买一瓶矿泉水和一份三明治", 10001, 39.9898, 116.3049));
        createOrder(b, 4, "", at(d.withHour(15).withMinute(0)), "1", "北京大学西门",
                Arrays.asList("AA制"), 0, 0, null, "周末一起去圆明园散步", 10001, 39.9940, 116.3010);
    }
}
