/* Stand-in replacement of the app's unavailable backend: the JSON endpoints the app calls, answering {"Status","Message","Result"} from the in-memory Store. */
package rushserver;

import java.time.LocalDateTime;
import java.util.*;
import rushserver.RushServer.Req;
import rushserver.Store.*;

class Api {
    private final Store s;
    Api(Store s) { this.s = s; }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static int num(String v, int def) {
        try { return Integer.parseInt(v.trim()); } catch (Exception e) {
            try { return (int) Double.parseDouble(v.trim()); } catch (Exception e2) { return def; }
        }
    }
    static double dbl(String v, double def) {
        try { return Double.parseDouble(v.trim()); } catch (Exception e) { return def; }
    }
    static Map<String, Object> ok(String msg, Object result) { return map("Status", 1, "Message", msg, "Result", result); }

    /** 接口入口：返回应答对象（写成 JSON） */
    Map<String, Object> call(Req r) {
        synchronized (s) {
            try {
                return route(r);
            } catch (Store.Fail f) {
                return map("Status", f.status, "Message", f.getMessage());
            }
        }
    }

    private Map<String, Object> route(Req r) {
        switch (r.path) {
            case "/student/sendphonecode": return sendCode(r);
            case "/student/login": return login(r);
            case "/student/uptbaseinfo": return uptBaseInfo(r);
            case "/student/baseinfo": { User u = auth(r); return ok("", map("BaseInfo", baseInfo(r, u, true))); }
            case "/student/stuinfo": return stuInfo(r);
            case "/student/leftpage": return leftPage(r);
            case "/student/homepage": return homePage(r);
            case "/student/uptrealname": return uptRealName(r);
            case "/student/authenticationinfo": return authInfo(r);
            case "/student/subauthentication": return subAuth(r);
            case "/student/readermsglist": return msgList(r);
            case "/student/readmsg": return readMsg(r);
            case "/student/delreadermsg": return delMsg(r);
            case "/student/readercouponlist": return couponList(r);
            case "/student/getbanlance": {
                User u = auth(r);
                return ok("", map("Content", String.format("%.2f", u.balance), "Balance", u.balance));
            }
            case "/student/accountinfo": return accountInfo(r);
            case "/student/applyformoney": {
                User u = auth(r);
                s.withdraw(u, dbl(r.p("money"), 0), r.p("bankcardno").trim());
                return ok("提现申请已提交，预计1-3个工作日到账", map("Content", String.format("%.2f", u.balance)));
            }
            case "/student/getevaluattag": return evaluatTag(r);
            case "/student/subevaluate": return subEvaluate(r);
            case "/university/getuniversitylist": return universities(r);
            case "/university/getversion": return Store.appVersion.isEmpty() ? ok("", null) : ok("", map("AppVersion", Store.appVersion, "Description",
                    "校园跑腿 " + Store.appVersion + "：\n1. 优化任务大厅\n2. 修复已知问题", "UpdatePath", r.url("/update/rushschool-" + Store.appVersion + ".apk")));
            case "/order/getuntads": return ads(r);
            case "/order/getorderlist": return orderList(r);
            case "/order/task": return task(r);
            case "/order/suborder": return subOrder(r);
            case "/order/orderdetail": return orderDetail(r);
            case "/order/reciveorder": return reciveOrder(r);
            case "/order/cancelorder": { User u = auth(r); s.cancel(u, order(r)); return ok("任务已取消", map()); }
            case "/order/getmyorder": return myOrders(r);
            case "/order/deleteorder": return deleteOrder(r);
            case "/order/getorderevaluate": return orderEvaluate(r);
            case "/order/payorder": return payOrder(r);
            case "/pay/issetpaypwd": { User u = authPay(r); return ok("", map("Content", u.payPwd != null ? "True" : "False")); }
            case "/pay/setpaypassword": return setPwd(r, false);
            case "/pay/updpaypassword": return setPwd(r, true);
            case "/pay/validatepwd": return validatePwd(r);
            case "/pay/syncnotify": return syncNotify(r);
            // Every Alipay notification is answered with failure here, where a real backend would
            // verify the notice and mark the payment paid, so an Alipay payment never completes an
            // order.
            case "/pay/alinotify": return map("Status", 0, "Message", "无法验证支付通知");
            default: return map("Status", 0, "Message", "接口不存在：" + r.path);
        }
    }

    // ---------------- 登录校验 ----------------
    private User authBy(String id, String key) {
        User u = s.users.get(num(id, -1));
        if (u == null || key.isEmpty() || !key.equals(u.key)) throw new Store.Fail(-10, "登录已失效，请重新登录");
        return u;
    }
    private User auth(Req r) { return authBy(r.p("rdrid"), r.p("rdrkey")); }
    private User authPay(Req r) { return authBy(r.p("readerid").isEmpty() ? r.p("rdrid") : r.p("readerid"), r.p("rdrkey")); }
    private Order order(Req r) {
        Order o = s.order(r.p("orderno").trim());
        if (o == null) throw Store.fail("订单不存在");
        return o;
    }

    // ---------------- 位置 ----------------
    /** x/y 解析为 {纬度, 经度}；|x| > 90 说明两者颠倒（LoginData 的默认值） */
    static double[] pos(String x, String y) {
        double a = dbl(x, Double.NaN), b = dbl(y, Double.NaN);
        if (Double.isNaN(a) || Double.isNaN(b) || (a == 0 && b == 0)) return null;
        if (Math.abs(a) > 90) { double t = a; a = b; b = t; }
        return Math.abs(a) > 90 || Math.abs(b) > 180 ? null : new double[]{a, b};
    }
    static double meters(double lat1, double lon1, double lat2, double lon2) {
        double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2), dp = p2 - p1, dl = Math.toRadians(lon2 - lon1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    // ---------------- 数据形状 ----------------
    private Map<String, Object> baseInfo(Req r, User u, boolean own) {
        int[] n = s.tagCounts(u.id);
        Map<String, Object> m = map("ID", u.id, "LibID", u.untId, "RealName", u.realName, "Sex", u.sex,
                "PhotoImg", r.url(u.photo), "BackgroundImg", r.url(u.photo), "UntID", u.untId, "LibName", Store.schoolName(u.untId),
                "School", Store.schoolName(u.untId), "Major", u.major, "ExpressRightID", u.expressRight, "RdrExpID", u.expressRight,
                "ReciveOrderCount", u.reciveCount, "CreateOrderCount", u.createCount, "TagStr", s.tagStr(u.id),
                "IsNeedAuthentic", u.realName.isEmpty(), "IsLocation", false, "Status", 0, "RegisterTime", u.registerTime,
                "CreateDate", u.registerTime, "IsPushMessage", true, "AllowSearch", true);
        if (own) {
            m.put("Mobilephone", u.phone);
            m.put("IDNum", u.authIdNum);
            m.put("Cash", (int) u.balance);
        }
        return m;
    }
    /** 订单：列表行（金额为整数）或详情 OrderInfo（金额为小数）；Other* 是相对 viewer 的另一方 */
    private Map<String, Object> orderMap(Req r, Order o, User viewer, double[] at, boolean detail) {
        User creator = s.users.get(o.rdrId), taker = s.users.get(o.reciveId);
        boolean mine = viewer != null && viewer.id == o.rdrId, party = mine || viewer != null && viewer.id == o.reciveId;
        User other = mine ? taker : creator;
        String dist = at == null ? "0.00" : String.format("%.2f", meters(at[0], at[1], o.lat, o.lon));
        Map<String, Object> m = map("ID", o.id, "UntID", o.untId, "OrderNo", o.no, "ReOrderNo", "", "OrderType", o.type,
                "OrderStatus", o.status, "EncryptMsg", party ? o.encrypt : "", "Remark", o.remark,
                "ServiceFee", money(o.serviceFee, detail), "Discount", money(o.discount, detail),
                "Price", money(o.price, detail), "RealMoney", money(o.realMoney, detail), "EndTime", o.endTime,
                "EndTimeLimit", o.endLimit, "ServiceTime", o.serviceTime, "ReciveTime", o.reciveTime, "CreateTime", o.createTime,
                "RdrID", o.rdrId, "RdrName", creator.realName, "Address", o.address, "PayStatus", o.paid, "PayTime", o.payTime,
                "PayType", o.payType, "IsCancel", o.cancel, "CancelTime", o.cancelTime, "ReciveRdrID", o.reciveId,
                "CouponID", o.couponId, "Location_x", (int) o.lat, "Location_y", (int) o.lon, "Tags", o.tags, "TagStr", o.tags,
                "OtherPhoto", other == null ? "" : r.url(other.photo), "OtherSex", other == null ? 0 : other.sex,
                "OtherDistance", dist, "OtherSchool", Store.schoolName(o.untId),
                "OtherReciveOrderCount", other == null ? 0 : other.reciveCount, "OtherSendOrderCount", other == null ? 0 : other.createCount);
        if (party && other != null) m.put("OtherPhone", other.phone);
        return m;
    }
    private static Object money(double d, boolean detail) { return detail ? (Object) d : (Object) (int) d; }
    private List<Object> rows(Req r, List<Order> l, User viewer, double[] at) {
        List<Object> out = new ArrayList<>();
        for (Order o : l) out.add(orderMap(r, o, viewer, at, false));
        return out;
    }
    static <T> List<T> page(List<T> l, int index, int size) {
        int from = (Math.max(1, index) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + size)));
    }
    static int pages(int n, int size) { return Math.max(1, (n + size - 1) / size); }
    static int size(Req r, int def) { return Math.max(1, Math.min(100, num(r.p("pagesize"), def))); }

    // ---------------- 学生 ----------------
    private Map<String, Object> sendCode(Req r) {
        String phone = r.p("phoneNum").trim();
        if (!phone.matches("1\\d{10}")) throw Store.fail("请输入正确的手机号码");
        s.sendCode(phone);
        return ok("验证码已发送，请注意查收", map());
    }
    private Map<String, Object> login(Req r) {
        String phone = r.p("phoneNum").trim();
        if (!phone.matches("1\\d{10}")) throw Store.fail("请输入正确的手机号码");
        if (!s.checkCode(phone, r.p("code").trim())) throw Store.fail("验证码错误或已过期");
        User u = s.userByPhone(phone);
        if (u == null) {
            int unt = num(r.p("untid"), -1);
            if (Store.school(unt) == null) {
                Store.School g = nearest(pos(r.p("x"), r.p("y")));
                unt = g == null ? 0 : g.id;
            }
            u = s.register(phone, unt);
        }
        s.newKey(u);
        Map<String, Object> b = baseInfo(r, u, true);
        b.put("Key", u.key);
        return ok("登录成功", map("BaseInfo", b));
    }
    private Map<String, Object> uptBaseInfo(Req r) {
        User u = auth(r);
        String name = r.p("name").trim(), sex = r.p("sex").trim();
        if (name.isEmpty()) throw Store.fail("请填写真实姓名");
        if (!sex.equals("0") && !sex.equals("1")) throw Store.fail("请选择性别");
        u.realName = name; u.sex = Integer.parseInt(sex);
        return ok("资料已完善，欢迎使用校园跑腿", map("BaseInfo", baseInfo(r, u, true)));
    }
    private Map<String, Object> stuInfo(Req r) {
        User u = s.users.get(num(r.p("rdrid"), -1));
        if (u == null) throw Store.fail("该用户不存在");
        return ok("", map("BaseInfo", baseInfo(r, u, false)));
    }
    private Map<String, Object> leftPage(Req r) {
        User u = auth(r);
        boolean recive = false, create = false, unread = false, coupon = false;
        for (Order o : s.orders) {
            if (o.cancel) continue;
            if (o.reciveId == u.id && o.status >= 2 && o.status <= 4) recive = true;
            if (o.rdrId == u.id && o.status <= 4) create = true;
        }
        for (Msg m : s.msgs) if (m.owner == u.id && !m.deleted && !m.read) unread = true;
        for (Coupon c : s.coupons) if (c.owner == u.id && c.usableNow()) coupon = true;
        return ok("", map("isExsitReciveOrder", recive, "isExsitCreateOrder", create, "IsCommon", coupon,
                "isCoupon", coupon, "isUnread", unread, "isActivity", true));
    }
    private Map<String, Object> homePage(Req r) {
        User me = auth(r), u = s.users.get(num(r.p("currid"), me.id));
        if (u == null) throw Store.fail("该用户不存在");
        List<Eval> ev = s.evalsTo(u.id);
        int sum = 0;
        for (Eval e : ev) sum += e.score;
        int[] n = s.tagCounts(u.id);
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < n.length; i++) if (n[i] > 0) tags.add(map("TagID", i + 1, "TagName", Store.TAGS[i], "TagCount", n[i]));
        return ok("", map("BaseInfo", baseInfo(r, u, u == me), "Average", ev.isEmpty() ? 0 : sum / ev.size(),
                "CommentCount", ev.size(), "TagList", tags));
    }
    private Map<String, Object> uptRealName(Req r) {
        User u = auth(r);
        String key = r.p("key").trim();
        switch (num(r.p("flag"), 0)) {
            case 1: if (key.isEmpty()) throw Store.fail("姓名不能为空"); u.realName = key; break;
            case 2: if (!key.equals("0") && !key.equals("1")) throw Store.fail("性别不正确"); u.sex = Integer.parseInt(key); break;
            case 3: if (Store.school(num(key, -1)) == null) throw Store.fail("学校不存在"); u.untId = num(key, -1); break;
            case 4: if (key.isEmpty()) throw Store.fail("专业不能为空"); u.major = key; break;
            case 5:
                byte[] f = r.files.get("mFile");
                if (f == null || f.length == 0) throw Store.fail("请选择头像图片");
                u.photo = s.saveFile(f, r.fileNames.get("mFile"));
                break;
            default: throw Store.fail("修改类型不正确");
        }
        return ok("修改成功", map("Content", "success", "BaseInfo", baseInfo(r, u, true)));
    }
    private Map<String, Object> authInfo(Req r) {
        User u = auth(r);
        int st = u.expressRight == 2 ? 2 : u.expressRight == 1 ? 0 : 1;
        return ok("", map("Status", st, "Name", u.authName, "IDNum", u.authIdNum,
                "IDNumImagePath", u.authImg.isEmpty() ? "" : r.url(u.authImg), "RdrId", u.id));
    }
    private Map<String, Object> subAuth(Req r) {
        User u = auth(r);
        String name = r.p("name").trim(), id = r.p("idnum").trim().toUpperCase();
        if (u.expressRight == 2) throw Store.fail("您已通过实名认证");
        if (name.isEmpty()) throw Store.fail("请填写真实姓名");
        if (!id.matches("\\d{17}[\\dX]|\\d{15}")) throw Store.fail("身份证号码格式不正确");
        byte[] f = r.files.get("mFile");
        if (f == null || f.length == 0) throw Store.fail("请上传证件照片");
        u.authName = name; u.authIdNum = id; u.authImg = s.saveFile(f, r.fileNames.get("mFile")); u.expressRight = 1;
        s.msg(u, "实名认证已提交", "您的实名认证资料已提交，请等待审核。");
        return ok("提交成功，请等待审核", map("Status", 0));
    }
    private Map<String, Object> msgList(Req r) {
        User u = auth(r);
        List<Msg> l = new ArrayList<>();
        for (int i = s.msgs.size() - 1; i >= 0; i--) { Msg m = s.msgs.get(i); if (m.owner == u.id && !m.deleted) l.add(m); }
        int size = size(r, 10);
        List<Object> out = new ArrayList<>();
        for (Msg m : page(l, num(r.p("pageindex"), 1), size))
            out.add(map("ID", m.id, "Title", m.title, "ImagePath", "", "Content", m.content, "Url", "", "PublishDate", m.date,
                    "CreateUser", "系统", "Type", "1", "IsDel", false, "IsRead", m.read));
        return ok("", map("NewsList", out, "TotalCount", l.size(), "TotalPage", pages(l.size(), size)));
    }
    private Map<String, Object> readMsg(Req r) {
        User u = auth(r);
        for (Msg m : s.msgs) if (m.owner == u.id) m.read = true;
        return ok("", map("Content", "success"));
    }
    private Map<String, Object> delMsg(Req r) {
        User u = auth(r);
        Set<Integer> ids = new HashSet<>();
        for (String p : r.p("msgIds").split(",")) if (num(p, -1) > 0) ids.add(num(p, -1));
        for (Msg m : s.msgs) if (m.owner == u.id && ids.contains(m.id)) m.deleted = true;
        return ok("消息已删除", map("Content", "success"));
    }
    private Map<String, Object> couponList(Req r) {
        User u = auth(r);
        int type = num(r.p("type"), 1);
        double money = dbl(r.p("money"), 0);
        List<Coupon> l = new ArrayList<>();
        for (Coupon c : s.coupons) {
            if (c.owner != u.id) continue;
            if (type == -1 ? c.expiredOrUsed() : c.usableNow() && (type == 1 || (type == 2) == (c.limit <= money))) l.add(c);
        }
        int ctype = type == -1 ? -1 : type == 3 ? 3 : 2, size = size(r, 10);
        List<Object> out = new ArrayList<>();
        for (Coupon c : page(l, num(r.p("pageindex"), 1), size))
            out.add(map("CouponID", c.id, "Type", c.type, "DiscountCode", c.code, "DiscountMoney", c.money,
                    "ValidityStartTime", c.start, "ValidityEndTime", c.end, "LimitMoney", c.limit, "CreateTime", c.created,
                    "ReaderList", "" + u.id, "Status", c.status, "Coupontype", ctype, "LimitType", c.limitType));
        return ok("", map("CouponList", out, "TotalCount", l.size(), "TotalPage", pages(l.size(), size)));
    }
    private Map<String, Object> accountInfo(Req r) {
        User u = auth(r);
        int type = num(r.p("type"), 0), size = size(r, 10);
        List<Entry> l = new ArrayList<>();
        for (int i = s.entries.size() - 1; i >= 0; i--) {
            Entry e = s.entries.get(i);
            if (e.user == u.id && (type == 0 || type == 1 && e.credit > 0 || type == 2 && e.deduct > 0)) l.add(e);
        }
        List<Object> out = new ArrayList<>();
        for (Entry e : page(l, num(r.p("pageindex"), 1), size))
            out.add(map("ID", e.id, "AccountNo", u.phone, "OptionType", e.optionType, "Source", "1", "PayType", e.payType,
                    "CreditMoney", e.credit, "DeductMoney", (int) e.deduct, "Balance", (int) e.balance, "OrderNo", e.orderNo,
                    "CreateDate", e.date, "CreateUser", u.realName, "UserID", u.id, "PaymentID", "", "Remark", e.remark));
        return ok("", map("DetailList", out, "TotalCount", l.size(), "TotalPage", pages(l.size(), size), "Balance", u.balance));
    }
    private Map<String, Object> evaluatTag(Req r) {
        auth(r);
        User o = s.users.get(num(r.p("tordrid"), -1));
        if (o == null) throw Store.fail("该用户不存在");
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < Store.TAGS.length; i++) tags.add(map("TagID", i + 1, "TagName", Store.TAGS[i]));
        return ok("", map("BaseInfo", baseInfo(r, o, false), "TagList", tags));
    }
    private Map<String, Object> subEvaluate(Req r) {
        User u = auth(r);
        Order o = order(r);
        List<Integer> tags = new ArrayList<>();
        for (String p : r.p("tagsid").split(",")) {
            int t = num(p, 0);
            if (t >= 1 && t <= Store.TAGS.length && !tags.contains(t)) tags.add(t);
        }
        String text = r.p("content").trim();
        if (tags.isEmpty() && text.isEmpty()) throw Store.fail("请选择标签或填写评价");
        s.evaluate(u, o, num(r.p("level"), 0), tags, text);
        return ok("评价成功", map());
    }

    // ---------------- 学校、版本、推广 ----------------
    static Store.School nearest(double[] at) {
        Store.School best = null;
        for (Store.School sc : Store.SCHOOLS)
            if (at != null && meters(at[0], at[1], sc.lat, sc.lon) < 3000
                    && (best == null || meters(at[0], at[1], sc.lat, sc.lon) < meters(at[0], at[1], best.lat, best.lon))) best = sc;
        return best;
    }
    private Map<String, Object> universities(Req r) {
        double[] at = pos(r.p("x"), r.p("y"));
        Store.School gps = nearest(at);
        List<Store.School> near = new ArrayList<>();
        if (at != null) for (Store.School sc : Store.SCHOOLS)
            if (sc != gps && meters(at[0], at[1], sc.lat, sc.lon) < 50000) near.add(sc);
        near.sort(Comparator.comparingDouble(sc -> meters(at[0], at[1], sc.lat, sc.lon)));
        List<Object> out = new ArrayList<>();
        for (Store.School sc : near) out.add(school(sc));
        return ok("", map("GPSUniversity", gps == null ? map("UntID", 0, "Name", "") : school(gps), "NearUniversity", out));
    }
    private static Map<String, Object> school(Store.School sc) {
        return map("UntID", sc.id, "Name", sc.name, "ShortName", sc.acronym, "City", sc.province, "Address", sc.province + sc.name,
                "Location_X", sc.lat, "Location_Y", sc.lon, "IsOpen", true);
    }
    private Map<String, Object> ads(Req r) {
        LocalDateTime t = LocalDateTime.now();
        return ok("", map("ID", 1, "Type", 1, "Name", "新人专享：注册即送20元礼金和优惠券", "Url", r.url("/ShowView/Activity"),
                "ImagePath", r.url("/files/ad.png"), "StartDate", Store.at(t.toLocalDate().minusDays(1).atStartOfDay()),
                "EndDate", Store.at(t.plusYears(1)), "IsDel", false, "IsCommon", true));
    }

    // ---------------- 订单 ----------------
    /** 任务大厅：别人发布、已支付待接单的任务；模式 0 按学校（最新在前），模式 1 按距离 */
    private List<Order> hall(User viewer, int mode, double[] at, int untid) {
        List<Order> l = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            Order o = s.orders.get(i);
            if (o.status == 1 && !o.cancel && (viewer == null || o.rdrId != viewer.id) && (mode == 1 || untid <= 0 || o.untId == untid)) l.add(o);
        }
        if (mode == 1 && at != null) l.sort(Comparator.comparingDouble(o -> meters(at[0], at[1], o.lat, o.lon)));
        return l;
    }
    private Map<String, Object> orderList(Req r) {
        User u = null;
        if (num(r.p("rdrid"), 0) > 0) try { u = auth(r); } catch (Store.Fail f) { u = null; }   // 登录失效时按未登录给公共列表
        int index = Math.max(1, num(r.p("pageindex"), 1)), size = size(r, 5), mode = num(r.p("type"), 0);
        double[] at = pos(r.p("x"), r.p("y"));
        List<Order> hall = hall(u, mode, at, num(r.p("untid"), -1));
        Map<String, Object> res = map("PageSize", size, "otherTotalCount", hall.size(), "otherTotalPage", pages(hall.size(), size));
        if (u != null) {
            List<Order> mine = new ArrayList<>();
            for (int i = s.orders.size() - 1; i >= 0; i--) {
                Order o = s.orders.get(i);
                if ((o.rdrId == u.id || o.reciveId == u.id) && !o.cancel && !o.hiddenFor.contains(u.id) && o.status <= 4
                        && !(o.status == 4 && o.evals.containsKey(u.id))) mine.add(o);
            }
            if (index > 1) res.put("InOrder", new ArrayList<>());
            else if (!mine.isEmpty()) res.put("InOrder", rows(r, mine, u, at));
            res.put("myTotalCount", mine.size());
            res.put("myTotalPage", 1);
            if (index == 1 && !s.orders.isEmpty()) u.lastSeenOrder = s.orders.get(s.orders.size() - 1).id;
        }
        List<Order> p = page(hall, index, size);
        if (index > 1 || !p.isEmpty()) res.put("OtherOrder", rows(r, p, u, at));
        return ok("", res);
    }
    private Map<String, Object> task(Req r) {
        User u = auth(r);
        boolean fresh = false;
        for (Order o : hall(u, num(r.p("type"), 0), pos(r.p("x"), r.p("y")), num(r.p("untid"), -1))) fresh |= o.id > u.lastSeenOrder;
        return ok("", map("Content", fresh ? "True" : "False"));
    }
    private Map<String, Object> subOrder(Req r) {
        User u = auth(r);
        int type = num(r.p("OrderType"), 0);
        if (type < 1 || type > 5) throw Store.fail("任务类型不正确");
        String remark = r.p("Remark").trim(), address = r.p("Address").trim(), limit = r.p("EndTimeLimit").trim();
        if (remark.isEmpty()) throw Store.fail("请填写任务描述");
        if (address.isEmpty()) throw Store.fail("请填写送达地点");
        String end;
        try {
            end = Store.at(LocalDateTime.parse(r.p("EndTime").trim().replace(' ', 'T')).withNano(0));
        } catch (Exception e) { throw Store.fail("请选择截止时间"); }
        if (!limit.matches("[012]")) limit = "2";
        double fee = type == 4 ? 0 : dbl(r.p("ServiceFee"), -1), price = type == 4 ? 0 : Math.max(0, dbl(r.p("Price"), 0));
        if (fee < 0) throw Store.fail("请填写跑腿费");
        List<String> allowed = type == 2 ? Arrays.asList("路途遥远", "超重包裹") : type == 4 ? Arrays.asList("我买单", "AA制") : Collections.<String>emptyList();
        List<String> tags = new ArrayList<>();
        for (String t : r.p("Tags").split(",")) if (allowed.contains(t.trim()) && !tags.contains(t.trim())) tags.add(t.trim());
        if (tags.size() > (type == 2 ? 2 : 1)) throw Store.fail("标签选择过多");
        Coupon c = null;
        if (!r.p("Coupon").trim().isEmpty() && type != 4) {
            c = s.coupon(num(r.p("Coupon"), -1));
            if (!Store.fits(c, u, type, fee + (type == 2 ? tags.size() : 0) + price)) throw Store.fail("该优惠券不可用于本任务");
        }
        int untid = num(r.p("untid"), -1);
        if (Store.school(untid) == null) untid = u.untId;
        double[] at = pos(r.p("Location_x"), r.p("Location_y"));
        Store.School sc = Store.school(untid);
        if (at == null) at = sc == null ? new double[]{0, 0} : new double[]{sc.lat, sc.lon};
        Order o = s.createOrder(u, type, r.p("EncryptMsg").trim(), end, limit, address, tags, fee, price, c, remark, untid, at[0], at[1]);
        return ok(type == 4 ? "发布成功" : "任务已提交，请尽快支付", map("OrderNo", o.no, "Realmoney", o.realMoney));
    }
    private Map<String, Object> orderDetail(Req r) {
        User u = num(r.p("rdrid"), -1) > 0 ? auth(r) : null;
        Order o = order(r);
        Map<String, Object> res = map("OrderInfo", orderMap(r, o, u, null, true), "IsEvaluate", u != null && o.evals.containsKey(u.id));
        boolean mine = u != null && u.id == o.rdrId, party = mine || u != null && u.id == o.reciveId;
        User other = mine ? s.users.get(o.reciveId) : s.users.get(o.rdrId);
        if (other != null) {
            Map<String, Object> ri = baseInfo(r, other, false);
            ri.put("Mobilephone", party ? other.phone : "");
            res.put("ReaderInfo", ri);
        }
        return ok("", res);
    }
    private Map<String, Object> reciveOrder(Req r) {
        User u = auth(r);
        Order o = order(r);
        if (o.cancel) throw Store.fail("该任务已取消");
        switch (num(r.p("orderstatus"), 0)) {
            case 2: s.take(u, o); return ok("接单成功，请尽快完成任务", map());
            case 3: s.deliver(u, o); return ok("已确认送达，等待发布人确认", map());
            case 4: s.confirm(u, o); return ok("已确认收货，酬金已支付给接单人", map());
            default: throw Store.fail("操作不正确");
        }
    }
    private Map<String, Object> myOrders(Req r) {
        User u = auth(r);
        int type = num(r.p("type"), 0), size = size(r, 10);
        List<Order> l = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            Order o = s.orders.get(i);
            if ((type == 1 ? o.reciveId : o.rdrId) == u.id && !o.hiddenFor.contains(u.id)) l.add(o);
        }
        return ok("", map("orderlist", rows(r, page(l, num(r.p("pageindex"), 1), size), u, null),
                "myTotalCount", l.size(), "myTotalPage", pages(l.size(), size), "PageSize", size));
    }
    private Map<String, Object> deleteOrder(Req r) {
        User u = auth(r);
        Order o = order(r);
        if (o.rdrId != u.id && o.reciveId != u.id) throw Store.fail("无权删除该订单");
        if (!o.cancel && o.status != 5) throw Store.fail("只能删除已完成或已取消的订单");
        o.hiddenFor.add(u.id);
        return ok("删除成功", map("Content", "success"));
    }
    private Map<String, Object> orderEvaluate(Req r) {
        User u = auth(r);
        Order o = order(r);
        if (o.rdrId != u.id && o.reciveId != u.id) throw Store.fail("无权查看该订单");
        User other = s.users.get(o.rdrId == u.id ? o.reciveId : o.rdrId);
        Map<String, Object> res = map("OrderInfo", orderMap(r, o, u, null, true),
                "RealName", other == null ? "" : other.realName, "PhotoImg", other == null ? "" : r.url(other.photo),
                "Sex", other == null ? 0 : other.sex, "ReciveOrderCount", other == null ? 0 : other.reciveCount,
                "CreateOrderCount", other == null ? 0 : other.createCount, "IsEvaluate", o.evals.containsKey(u.id));
        if (o.evals.containsKey(u.id)) res.put("myEvaluate", eval(o.evals.get(u.id)));
        if (other != null && o.evals.containsKey(other.id)) res.put("otherEvaluate", eval(o.evals.get(other.id)));
        return ok("", res);
    }
    private static Map<String, Object> eval(Eval e) {
        return map("EvaluateID", e.id, "OrderNo", e.orderNo, "Score", e.score, "AppraiserID", e.from, "ToAppraiserID", e.to,
                "AppraiserContent", e.content);
    }

    // ---------------- 支付 ----------------
    private Map<String, Object> payOrder(Req r) {
        User u = auth(r);
        Order o = order(r);
        if (o.rdrId != u.id) throw Store.fail("只能支付自己发布的任务");
        if (o.cancel) throw Store.fail("该任务已取消");
        if (o.paid || o.status != 0) throw Store.fail("该任务已支付");
        String paytype = r.p("paytype").trim();
        if (paytype.equals("1")) {
            if (u.payPwd == null) throw Store.fail("请先设置支付密码");
            if (System.currentTimeMillis() > u.pwdOkUntil) throw Store.fail("请先输入支付密码");
            u.pwdOkUntil = 0;
            s.payWallet(u, o);
            return ok("支付成功", map("OrderNo", o.no));
        }
        int payway = num(r.p("payway"), 0);
        if (!paytype.equals("2") || payway != 1 && payway != 2) throw Store.fail("请选择支付方式");
        Payment p = new Payment();
        // 支付号即订单号：App 用 PaymentDetail.OrderNo 替换它的订单号（再次支付、微信结果页打开任务详情）
        p.no = o.no; p.orderNo = o.no; p.user = u.id; p.payway = payway; p.amount = o.realMoney;
        s.payments.put(p.no, p);
        Map<String, Object> d = map("OrderNo", p.no, "Paymoney", p.amount, "Fee", 0, "Remark", "发布任务",
                "ProductDescribe", Store.TYPE_NAMES[o.type], "PayStatus", false, "PayType", payway, "RdrID", u.id,
                "RdrName", u.realName, "Source", r.p("source"), "Asyncnotifyurl", r.url("/Pay/AliNotify"),
                "Notifyurl", r.url("/Pay/AliNotify"), "PayGateway", payway == 1 ? "alipay" : "wxpay", "TradeNum", p.no);
        if (payway == 2) {
            // The nonce, prepayid and sign are built locally from Store.hash instead of being
            // issued by WeChat Pay's unified-order service, so the app receives these fields but
            // no WeChat payment can go through with them.
            String nonce = Store.hash(p.no + (++s.payNoSeq)).substring(0, 16), ts = "" + System.currentTimeMillis() / 1000, prepay = "wx" + Store.hash(nonce).substring(0, 28);
            d.put("TenPayPayRequest", map("appId", "wxrushschool000000", "partnerid", "1900000001", "prepayid", prepay,
                    "nonceStr", nonce, "timeStamp", ts, "packageX", "Sign=WXPay", "package", "Sign=WXPay",
                    "sign", Store.hash(prepay + nonce + ts).substring(0, 32).toUpperCase()));
        }
        return ok("", map("PaymentDetail", d));
    }
    private Map<String, Object> setPwd(Req r, boolean update) {
        User u = authPay(r);
        String pwd = r.p("password");
        if (!pwd.matches("\\d{6}")) throw Store.fail("支付密码须为6位数字");
        if (!update && u.payPwd != null) throw Store.fail("已设置过支付密码，请使用修改密码");
        u.payPwd = Store.hash(pwd);
        return ok(update ? "支付密码修改成功" : "支付密码设置成功", map());
    }
    private Map<String, Object> validatePwd(Req r) {
        User u = authPay(r);
        if (u.payPwd == null) throw Store.fail("请先设置支付密码");
        if (!u.payPwd.equals(Store.hash(r.p("password")))) throw Store.fail("支付密码错误");
        u.pwdOkUntil = System.currentTimeMillis() + 5 * 60_000;
        return ok("密码正确", map("Content", "True"));
    }
    private Map<String, Object> syncNotify(Req r) {
        User u = auth(r);
        Payment p = s.payments.get(r.p("orderno").trim());
        if (p == null || p.user != u.id) throw Store.fail("支付记录不存在");
        // 第三方支付在这里从不完成（没有商户账号），所以查询结果总是未支付
        return p.paid ? ok("支付成功", map("Content", "success")) : ok("未查询到支付结果", map("Content", "fail"));
    }
}
