/* Stand-in replacement of the app's unavailable backend: the WebView pages under /ShowView/ as plain HTML. */
package rushserver;

import rushserver.RushServer.Req;

class Pages {
    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title><style>body{font-family:sans-serif;margin:16px;color:#333}h2{color:#e8587a}"
                + "textarea{width:100%;height:120px}</style></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
    }
    private static String form(Req r, String hint) {
        StringBuilder hidden = new StringBuilder();
        for (String k : new String[]{"orderno", "rdrid", "rdrkey"})
            if (!r.p(k).isEmpty()) hidden.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(r.p(k))).append("\">");
        return "<form method=\"post\">" + hidden + "<textarea name=\"content\" placeholder=\"" + esc(hint) + "\"></textarea>"
                + "<p><button type=\"submit\">提交</button></p></form>";
    }

    static String page(Store s, Req r) {
        String content = r.p("content").trim();
        switch (r.path) {
            case "/showview/activity":
                return html("活动中心", "<p><b>新人专享</b>：注册即送20元礼金和三张优惠券（2元通用券、满5元减3元快递券、5元购物免配送费券），有效期30天。</p>"
                        + "<p>在任务大厅接单完成后，酬金直接存入钱包。</p>");
            case "/showview/questions":
                return html("帮助中心", "<p><b>怎样发布任务？</b> 首页选择任务类型，填写描述、截止时间、地点和跑腿费，支付后即进入任务大厅。</p>"
                        + "<p><b>怎样接单？</b> 在任务大厅选择任务，点击“抢单”；送达后点击“确认送达”，发布人确认后酬金到账。</p>"
                        + "<p><b>怎样提现？</b> 完成实名认证后，在钱包中选择提现金额和收款账号。</p>");
            case "/showview/usedescribe":
                return html("使用说明", "<p>1. 选择学校并用手机验证码登录。</p><p>2. 发布任务并支付，等待同学接单。</p>"
                        + "<p>3. 收到物品后确认收货，双方互相评价。</p>");
            case "/showview/aboutus":
                return html("关于我们", "<p>校园跑腿互助平台，帮你取快递、买东西、办小事。</p>");
            case "/showview/feedback":
                if (!content.isEmpty()) {
                    synchronized (s) { s.feedback.add("反馈：" + content); }
                    return html("问题反馈", "<p>感谢您的反馈，我们会尽快处理。</p>");
                }
                return html("问题反馈", "<p>请描述您遇到的问题或建议：</p>" + form(r, "问题或建议"));
            case "/showview/subcomplain":
            case "/showview/subreport": {
                String title = r.path.endsWith("subcomplain") ? "投诉" : "举报";
                Store.Order o;
                boolean login;
                synchronized (s) {
                    Store.User u = s.users.get(Api.num(r.p("rdrid"), -1));
                    login = u != null && !r.p("rdrkey").isEmpty() && r.p("rdrkey").equals(u.key);
                    o = s.order(r.p("orderno").trim());
                    if (login && !content.isEmpty()) s.feedback.add(title + " " + r.p("orderno") + " 用户" + u.id + "：" + content);
                }
                String got = "<p>订单号：" + esc(r.p("orderno")) + "<br>用户编号：" + esc(r.p("rdrid")) + "</p>"
                        + (o == null ? "<p>未找到该订单。</p>" : "<p>任务：" + esc(o.remark) + "</p>");
                if (!login) return html(title, got + "<p>登录已失效，<a href=\"shushu://login\">请先登录</a>。</p>");
                if (!content.isEmpty()) return html(title, got + "<p>已提交，客服会尽快处理。</p>");
                return html(title, got + "<p>请填写" + title + "原因：</p>" + form(r, title + "原因"));
            }
            default:
                return html("页面不存在", "<p>没有这个页面：" + esc(r.path) + "</p>");
        }
    }
}
