// Stands in for the app's PHP backend（应用后台的替身）: 内存中的状态、种子数据，按 requestData.pack_no 分发处理。
package standin;

import com.google.gson.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZonedDateTime;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Backend {
    static final BigDecimal ZERO = new BigDecimal("0.00");
    static final Set<String> ANON = Set.of("20033", "10005", "10012", "10001", "10002", "10006", "20020");
    final SecureRandom random = new SecureRandom();
    final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    // 配置（种子数据）
    final long settleSeconds = Long.getLong("standin.settleSeconds", 30);
    final String version = System.getProperty("standin.version", "1");
    final int endDays = 3, ticketHours = 24;
    final String signTime = "00:00-23:59";
    final BigDecimal timingPrice = new BigDecimal("3.00"), intervalPrice = new BigDecimal("0.10"), xian = new BigDecimal("0.10"),
            share = new BigDecimal("0.10"), signReward = new BigDecimal("0.10");
    final Map<String, Object> config = map("task_end_time", endDays, "select_price", List.of("0.30", "0.50", "1.00", "2.00"),
            "timing_price", timingPrice, "interval_price", intervalPrice, "region", map("sheng", "0.30", "shi", "0.20", "xian", xian),
            "arr_number", map("s", List.of("5", "10", "30"), "group_people", List.of("100", "200", "500"), "click_good", List.of("10", "20", "50"),
                    "hour", List.of("1", "2", "3", "6", "12", "24"), "examine", List.of("1", "2", "3")));
    final List<Object> rules = List.of(
            map("intro", "1、任务审核不合格后可在36小时内申诉。2、申诉期间请勿重复提交。3、申诉结果以清算时为准。"),
            map("intro", "1、发布任务需先充值。2、单价不得低于分类最低价。3、每个任务至少上传一张样图。4、链接须真实有效。5、任务完成后统一清算，未用完的票数退回余额。"));
    final List<String> banners = List.of("banner1.png", "banner2.png");
    final Map<String, Object> teach = map("设置微信", "course1.mp4", "如何做任务", "course2.mp4", "如何提现", "course3.mp4", "如何赚提成", "course4.mp4");

    static class User { long id, regTime, lastRead; String mobile, nickname, code, referrer, openid = "", lastSign = "", lastWithdraw = "";
        BigDecimal prices = ZERO, getPrice = ZERO, withdrawed = ZERO, bonus = ZERO, recharged = ZERO; boolean black; }
    static class Cat { String id, name, parent, number; BigDecimal price;
        Cat(String id, String name, String parent, String price, String number) { this.id = id; this.name = name; this.parent = parent; this.price = price == null ? null : new BigDecimal(price); this.number = number; } }
    static class Task { long id, addTime, delivery, end, finish, waitFrom, settled, lastClaim; int number, status; User owner; Cat cat;
        BigDecimal price, top, timing, interval, deduct, total; Long timingTime, intervalTime; String isFlash, name, url, beCast, remarks; List<String> imgs; }
    static class Sub { long id, addTime, exampleTime; int reward, appeal; Task task; User worker; String state = "claimed", remark = ""; List<String> imgs = List.of(); }
    static class Msg { long id, time; User u; String info; }
    static class Consult { long id, time; int isRead = 1; boolean done; User u; List<CMsg> msgs = new ArrayList<>(); }
    static class CMsg { long id, time; int type; String info; List<String> imgs; }
    static class Rec { long id, time; User u; BigDecimal money; String ref; boolean paid; }

    static class Fail extends RuntimeException {
        final String code; final Map<String, Object> data;
        Fail(String code, String msg, Map<String, Object> data) { super(msg); this.code = code; this.data = data; }
    }

    final Map<String, byte[]> files = new HashMap<>();
    final List<User> users = new ArrayList<>();
    final Map<String, User> creds = new HashMap<>();
    final Map<String, String[]> sms = new HashMap<>();     // 手机 -> {验证码, 过期时间}（10012）
    final Map<String, Object[]> bind = new HashMap<>();    // 手机 -> {绑定码, 过期时间, 用户}（60002）
    final Map<String, String> lastSms = new HashMap<>();   // 短信网关：最后发给某手机的码
    final List<Cat> cats = new ArrayList<>();
    final List<Task> tasks = new ArrayList<>();
    final List<Sub> subs = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final List<Consult> consults = new ArrayList<>();
    final List<Rec> withdrawals = new ArrayList<>(), bonuses = new ArrayList<>(), orders = new ArrayList<>();
    final List<String> complaints = new ArrayList<>();
    long userSeq, codeSeq = 100000, taskSeq = 1000, subSeq = 50000, msgSeq, consultSeq = 7000, cmsgSeq, recSeq, fileSeq = 10000;

    // 当前请求
    Map<String, String> params;
    User me;
    String sess;
    List<byte[]> uploads;

    Backend() {
        User seed = newUser("13900000001", null);
        seed.nickname = "推荐人";
        seed.prices = new BigDecimal("100.00");
        cats.addAll(List.of(new Cat("16", "图片投票", null, null, null), new Cat("17", "微商投票", null, null, null),
                new Cat("18", "网店投票", null, null, null), new Cat("19", "推广任务", null, null, null),
                new Cat("1", "公众号投票", "16", "0.30", "1"), new Cat("2", "网页投票", "16", "0.30", "2"), new Cat("3", "小程序投票", "16", "0.50", "1"),
                new Cat("8", "微信群", "17", "0.50", "1"), new Cat("9", "朋友圈点赞", "17", "0.30", "1"),
                new Cat("10", "淘宝店铺", "18", "0.50", "1"), new Cat("11", "京东店铺", "18", "0.50", "1"), new Cat("12", "同城店铺", "18", "0.50", "2"),
                new Cat("13", "推广注册", "19", "1.00", "1")));
        files.put("/data/attachment/advert/banner1.png", png(solid(0x3F88E8)));
        files.put("/data/attachment/advert/banner2.png", png(solid(0xE8883F)));
        // 极小的 mp4 文件头（ftyp 盒子），够播放器识别类型
        byte[] mp4 = "\0\0\0\u0018ftypisom\0\0\u0002\0isommp41".getBytes(StandardCharsets.ISO_8859_1);
        for (Object f : teach.values()) files.put("/data/attachment/advert/" + f, mp4);
        files.put("/mmbiz_png/FwicPJTY6clnnRlQib36h6Aqd5FozQJeFmkm04nkeDdDcGlPBzWdCnQ7Tk2UabxUdKAPQjIf9Wd7gUIhvfjyz7mQ/0", png(solid(0x2BAD4A)));
        files.put("/down/zbmang.apk", "PK\u0003\u0004".getBytes(StandardCharsets.ISO_8859_1));
        files.put("/down/", "<html><body><a href=\"zbmang.apk\">下载</a></body></html>".getBytes(StandardCharsets.UTF_8));
    }

    // ---------- 入口 ----------

    synchronized byte[] api(String rd, List<byte[]> ups) {
        String code = "000", msg = "成功";
        Object data;
        try {
            data = dispatch(rd, ups);
        } catch (Fail e) {
            code = e.code; msg = e.getMessage(); data = e.data;
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = "001"; msg = "服务器错误"; data = map("ERROR_Param_Format", "server");
        }
        return json(code, msg, data);
    }

    byte[] json(String code, String msg, Object data) {
        return gson.toJson(map("status", map("code", code, "message", msg), "data", data)).getBytes(StandardCharsets.UTF_8);
    }

    synchronized byte[] file(String path) {
        return files.get(path);
    }

    // 外部方：短信网关、公众号绑定、微信支付通知、客服人员回复
    synchronized byte[] hook(String name, Map<String, String> q) {
        if (name.equals("sms")) {
            String c = lastSms.get(q.get("to"));
            return c == null ? json("001", "没有发给该手机的短信", map("ERROR_Param_Format", "to")) : json("000", "成功", map("to", q.get("to"), "code", c));
        }
        if (name.equals("bindopenid")) {
            Object[] b = bind.get(q.get("mobile"));
            if (b == null || !b[0].equals(q.get("code")) || now() > (long) b[1]) return json("001", "绑定码错误", map("ERROR_Param_Format", "code"));
            User u = (User) b[2];
            u.openid = "ostandin" + u.id;
            bind.remove(q.get("mobile"));
            return json("000", "成功", map("openid", u.openid));
        }
        if (name.equals("pay")) {
            Rec o = orders.stream().filter(x -> ("wx" + x.id).equals(q.get("prepayid"))).findFirst().orElse(null);
            if (o == null || o.paid) return json("001", "订单不存在或已支付", map("ERROR_Param_Format", "prepayid"));
            o.paid = true;
            o.u.prices = o.u.prices.add(o.money);
            o.u.recharged = o.u.recharged.add(o.money);
            msg(o.u, "充值" + yuan(o.money) + "元成功");
            return json("000", "成功", map("prepayid", q.get("prepayid"), "total", o.money));
        }
        if (name.equals("reply")) {
            Consult c = consults.stream().filter(x -> String.valueOf(x.id).equals(q.get("id"))).findFirst().orElse(null);
            if (c == null) return json("001", "问题不存在", map("ERROR_Param_Format", "id"));
            CMsg x = new CMsg();
            x.id = ++cmsgSeq; x.type = 2; x.info = q.getOrDefault("info", ""); x.imgs = List.of(); x.time = now();
            c.msgs.add(x);
            c.done |= "1".equals(q.get("done"));
            c.isRead = c.done ? 3 : 2;
            return json("000", "成功", map("consult_id", c.id, "is_read", c.isRead));
        }
        return json("001", "未知操作", map("ERROR_Param_Format", name));
    }

    Object dispatch(String rd, List<byte[]> ups) {
        JsonObject env;
        try {
            env = JsonParser.parseString(rd).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Fail("003", "请求数据为空或格式错误", map("ERROR_Param_Format", "requestData"));
        }
        String pack = str(env.get("pack_no")), uid = str(env.get("user_id"));
        if (!md5(pack + uid + str(env.get("date")) + "YOUR_TOKEN_SALT").equalsIgnoreCase(str(env.get("token"))))
            throw new Fail("002", "token错误", map("ERROR_Param_Format", "token"));
        params = flat(env.get("data"));
        uploads = ups;
        me = creds.get(uid);
        sess = uid;
        tick();
        if (me == null && !ANON.contains(pack)) throw new Fail("002", "请先登录", map("ERROR_Param_Format", "user_id"));
        return switch (pack) {
            case "10001" -> map("type", byMobile(param("mobile")) != null ? "1" : "2");
            case "10002" -> login();
            case "10003" -> map("list", map("nickname", me.nickname, "mobile", me.mobile, "bonus", me.bonus, "prices", me.prices, "get_price", me.getPrice,
                    "referees", me.code, "recommend", users.stream().filter(u -> me.code.equals(u.referrer)).count(), "member_type", "0"));
            case "10004" -> phone();
            case "10005" -> index();
            case "10006" -> map("list", teach);
            case "10008" -> sign();
            case "10011" -> {
                String path = "/data/qrcode/" + me.code + "_android.png";
                files.put(path, qr("http://app.example/down/?ref=" + me.code));
                yield map("url", "http://app.example" + path);
            }
            case "10012" -> sendSms();
            case "10013" -> messages();
            case "20000" -> categories();
            case "20001" -> config;
            case "20002" -> publish();
            case "20003" -> {
                String cid = param("cate_id");
                yield map("list", page(rev(tasks, k -> k.owner == me && (cid.isEmpty() || cid.equals(k.cat.id))), "listRows", "firstRow")
                        .stream().map(this::taskRow).collect(Collectors.toList()));
            }
            case "20004" -> hall();
            case "20005" -> detail();
            case "20006" -> claimTask();
            case "20007" -> submit();
            case "20008" -> {
                String st = param("status");
                List<Sub> all = rev(subs, x -> x.worker == me && st.equals(String.valueOf(x.reward)));
                yield map("list", page(all, "listRow", "firstRow").stream().map(x -> row(x, x.reward)).collect(Collectors.toList()),
                        "count", all.size(), "number", rev(subs, x -> x.worker == me && x.appeal == 2).size());
            }
            case "20009" -> {
                Sub x = sub("id");
                if (x == null || x.worker != me) throw fail("id");
                yield map("list", List.of(row(x, x.reward)));
            }
            case "20010" -> review();
            case "20011" -> judge();
            case "20012" -> {
                Sub x = rejected();
                yield map("status", x.appeal, "list", imgs(x.imgs, true));
            }
            case "20013" -> appeal();
            case "20014" -> map("list", page(rev(subs, x -> x.worker == me && x.state.equals("rejected")), "listRow", "firstRow")
                    .stream().map(x -> row(x, x.appeal)).collect(Collectors.toList()));
            case "20015" -> samples();
            case "20016" -> {
                Task k = mine();
                if (k.status == 1 || k.status == 4) k.status = 5 - k.status;
                else throw fail("status_error");
                yield map("type", k.status);
            }
            case "20017" -> addTickets();
            case "20018" -> approvedPictures();
            case "20020" -> map("list", rules);
            case "20022" -> ask();
            case "20023" -> map("list", rev(consults, c -> c.u == me).stream().map(c -> map("id", c.id, "uid", me.id, "info", c.msgs.get(0).info,
                    "add_time", c.time, "is_read", c.isRead, "img", c.msgs.get(0).imgs)).collect(Collectors.toList()));
            case "20024" -> conversation();
            case "20025" -> {
                if (param("info").isEmpty()) yield map("type", "2");
                complaints.add(me.id + ":" + param("info"));
                yield map("type", "1");
            }
            case "20026" -> ticketCheck();
            case "20027" -> {
                Task k = task("id");
                if (k == null || k.owner != me) throw fail("id_error");
                if (!editable(k)) throw fail("status_error");
                yield map("list", form(k));
            }
            case "20028" -> {
                Task k = mine();
                if (!editable(k)) throw fail("status_error");
                k.name = params.getOrDefault("name", k.name);
                k.url = params.getOrDefault("url", k.url);
                k.beCast = params.getOrDefault("be_case", k.beCast);
                k.remarks = params.getOrDefault("remarks", k.remarks);
                yield map();
            }
            case "20029" -> map("type", editable(mine()) ? "1" : "0");
            case "20030" -> map("list", map("nickname", me.nickname, "total", me.recharged, "recharge", ZERO, "reg_time", me.regTime));
            case "20031" -> map("can_withdraw", me.getPrice, "withdrawed", me.withdrawed, "get_price", me.getPrice,
                    "is_withdraw", today().equals(me.lastWithdraw) ? "1" : "0", "openid", me.openid);
            case "20032" -> map("list", page(rev(withdrawals, x -> x.u == me), "pagesize", "page").stream()
                    .map(x -> map("money", x.money, "apply_time", x.time)).collect(Collectors.toList()));
            case "20033" -> map("list", map("version_number", version, "release_notes", "1、修复已知问题。2、优化体验。", "url", "https://app.example/down/zbmang.apk"));
            case "20035" -> map("list", page(rev(bonuses, x -> x.u == me), "pagesize", "page").stream()
                    .map(x -> map("id", x.id, "price", x.money, "apply_time", x.time, "referees", x.ref)).collect(Collectors.toList()));
            case "60000" -> order();
            case "60001" -> withdraw();
            case "60002" -> {
                String mob = param("mobile"), code = code();
                if (!mob.isEmpty()) {
                    bind.put(mob, new Object[]{code, now() + minutes(param("param"), 30) * 60, me});
                    deliver(mob, code);
                }
                yield map();
            }
            default -> throw new Fail("001", "未知的pack_no", map("ERROR_Param_Format", "pack_no"));
        };
    }

    // ---------- 账号 ----------

    Object login() {
        String mob = param("mobile"), code = param("code");
        if (!mob.matches("1\\d{10}")) throw fail("mobile");
        if (code.isEmpty()) throw fail("code");
        if (!smsOk(mob, code)) throw fail("code_error");
        User u = byMobile(mob);
        if (u == null) {
            if (param("type").equals("1")) throw fail("mobile");
            if (param("referees").isEmpty()) throw fail("referees");
            if (byCode(param("referees")) == null) throw fail("refer");
            u = newUser(mob, param("referees"));
            msg(u, "欢迎注册，您的推荐码是" + u.code);
        }
        if (u.black) throw fail("black");
        sms.remove(mob);
        String cred = "c" + UUID.randomUUID().toString().replace("-", "");
        creds.put(cred, u);
        return map("user_id", u.id, "login_credentials", cred);
    }

    Object phone() {
        String mob = param("mobile"), code = param("code");
        if (!mob.matches("1\\d{10}")) throw fail("mobile");
        if (code.isEmpty()) throw fail("code");
        User o = byMobile(mob);
        if (o != null && o != me) throw fail("mobile_error");
        if (!smsOk(mob, code)) throw fail("code_error");
        sms.remove(mob);
        me.mobile = mob;
        return map("user_id", me.id, "login_credentials", sess);
    }

    Object index() {
        List<Object> ban = banners.stream().map(b -> map("content", b)).collect(Collectors.toList());
        if (me == null) return map("list", ban, "number", "0", "reward", "0", "type", "2", "referees", "", "withdraw", "", "nickname", "");
        if (me.black) throw fail("status_error");
        return map("list", ban, "number", msgs.stream().filter(x -> x.u == me && x.id > me.lastRead).count(),
                "reward", rev(subs, x -> x.worker == me && x.reward == 3).size(), "type", today().equals(me.lastSign) ? "1" : "2",
                "referees", me.code, "withdraw", me.withdrawed, "nickname", me.nickname);
    }

    Object sign() {
        String[] w = signTime.split("-");
        String hm = LocalTime.now().toString().substring(0, 5), type;
        if (today().equals(me.lastSign)) type = "1";
        else if (hm.compareTo(w[0]) < 0 || hm.compareTo(w[1]) > 0) type = "3";
        else {
            type = "2";
            me.lastSign = today();
            me.prices = me.prices.add(signReward);
        }
        return map("type", type, "sign_time", signTime);
    }

    Object sendSms() {
        String to = param("to"), code = code();
        if (!to.isEmpty()) {
            sms.put(to, new String[]{code, String.valueOf(now() + minutes(param("param"), 15) * 60)});
            deliver(to, code);
        }
        return map();
    }

    Object messages() {
        List<Msg> all = rev(msgs, x -> x.u == me);
        if (paramNum("page") <= 1 && !all.isEmpty()) me.lastRead = all.get(0).id;
        return map("list", page(all, "num", "page").stream().map(x -> map("id", x.id, "info", x.info, "add_time", x.time)).collect(Collectors.toList()),
                "count", all.size());
    }

    // ---------- 发布 ----------

    Object categories() {
        long type = paramNum("type");
        Cat p = cat(param("cate_id"));
        if (type == 0) return map("list", cats.stream().filter(c -> c.parent == null).map(c -> map("id", c.id, "name", c.name)).collect(Collectors.toList()));
        return map("name", type == 1 && p != null ? p.name : "", "list", cats.stream().filter(c -> c.parent != null && (type != 1 || p != null && p.id.equals(c.parent)))
                .map(c -> map("id", c.id, "name", c.name, "price", c.price, "number", c.number, "parent_name", cat(c.parent).name)).collect(Collectors.toList()));
    }

    Object publish() {
        Cat c = cat(param("cate_id"));
        if (c == null || c.parent == null) throw fail("cate_id");
        BigDecimal price = money("price");
        if (price == null || price.compareTo(c.price) < 0) throw fail("price");
        long num = paramNum("number");
        if (num <= 0) throw fail("number");
        if (uploads.isEmpty()) throw fail("img");
        String url = param("url");
        if (!c.parent.equals("17") && (!url.contains(".") || url.matches("(?s).*\\s.*"))) throw fail("url");
        BigDecimal top = param("is_top").equals("1") && money("top_price") != null ? money("top_price") : ZERO;
        BigDecimal timing = param("is_timing_price").equals("1") ? timingPrice : ZERO, interval = param("is_interval_price").equals("1") ? intervalPrice : ZERO;
        BigDecimal unit = price.add(top).add(interval), total;
        if (c.parent.equals("16")) total = unit.multiply(BigDecimal.valueOf(num)).add(timing);
        else {
            unit = unit.add(timing).add(param("is_region").equals("1") ? xian : ZERO);
            total = unit.multiply(BigDecimal.valueOf(num));
        }
        if (me.prices.compareTo(total) < 0) throw fail("balance");
        Task k = new Task();
        k.id = ++taskSeq; k.owner = me; k.cat = c; k.price = price; k.top = top; k.timing = timing; k.interval = interval;
        k.deduct = unit; k.total = total; k.number = (int) num; k.imgs = store(uploads); k.addTime = now();
        k.timingTime = timing.signum() > 0 ? paramNum("timing_time") : null;
        k.intervalTime = interval.signum() > 0 ? (paramNum("interval_time") > 0 ? paramNum("interval_time") : 5) : null;
        k.isFlash = param("is_falsh").isEmpty() ? "2" : param("is_falsh");
        k.name = param("name"); k.url = url; k.beCast = param("be_cast"); k.remarks = param("remarks");
        k.delivery = k.timingTime != null ? at(k.timingTime) : now();
        k.status = k.timingTime != null ? 3 : 1;
        k.end = param("is_end_time").equals("1") ? k.delivery + endDays * 86400L : 0;
        tasks.add(k);
        me.prices = me.prices.subtract(total);
        msg(me, "发布任务" + k.id + "成功，扣除" + yuan(total) + "元");
        return map("type", "1");
    }

    Map<String, Object> taskRow(Task k) {
        return map("id", k.id, "cate_id", k.cat.id, "total_price", k.total, "add_time", k.addTime, "remarks", k.remarks, "number", k.number,
                "end_time", k.end, "delivery_time", k.delivery, "status", k.status, "finish_time", k.finish, "cate_name", k.cat.name,
                "conduct_number", cnt(k, "claimed"), "not_number", k.number - cnt(k, "approved"), "be_cast", k.beCast,
                "exampine_number", cnt(k, "pending"), "can_ticket", canTicket(k) ? "1" : "0");
    }

    Map<String, Object> form(Task k) {
        return map("name", k.name, "be_cast", k.beCast, "url", k.url, "remarks", k.remarks, "end_time", k.end, "number", k.number,
                "total_price", k.total, "deduct_price", k.deduct, "top_price", k.top, "timing_time", k.timingTime, "timing_price", k.timing,
                "interval_time", k.intervalTime, "interval_price", k.interval, "img", imgs(k.imgs, false));
    }

    Object ticketCheck() {
        Task k = task("id");
        if (k == null || k.owner != me) throw fail("id");
        if (k.status != 6) throw fail("no_finish");
        return map("list", form(k), "type", canTicket(k) ? "1" : "0", "time", ticketHours);
    }

    Object addTickets() {
        if (param("id").isEmpty()) throw fail("id");
        long num = paramNum("number");
        if (num <= 0) throw fail("number");
        Task k = task("id");
        if (k == null || k.owner != me) throw fail("id_error");
        if (!canTicket(k)) throw fail("time_error");
        BigDecimal cost = k.deduct.multiply(BigDecimal.valueOf(num));
        if (me.prices.compareTo(cost) < 0) throw fail("balance");
        me.prices = me.prices.subtract(cost);
        k.number += (int) num; k.total = k.total.add(cost); k.status = 1; k.finish = 0; k.settled = 0;
        if (k.end > 0) k.end = now() + endDays * 86400L;
        msg(me, "任务" + k.id + "加票" + num + "张，扣除" + yuan(cost) + "元");
        return map("type", "1");
    }

    // ---------- 做任务 ----------

    Object hall() {
        List<Task> all = tasks.stream().filter(k -> k.status == 1 && (left(k) > 0 || claim(k) != null))
                .sorted(Comparator.comparing((Task k) -> k.top.signum() > 0 ? 0 : 1).thenComparing(k -> -k.id)).collect(Collectors.toList());
        return map("list", page(all, "listRows", "firstRow").stream().map(k -> map("id", k.id, "cate_id", k.cat.id, "price", k.price, "top_price", k.top,
                "remarks", k.remarks, "end_time", k.end, "be_cast", k.beCast, "cate_name", k.cat.name, "continue", claim(k) != null ? "1" : "0")).collect(Collectors.toList()));
    }

    // 20005 的错误顺序；20006、20007 复用
    String check(Task k) {
        if (k == null) return "id";
        switch (k.status) {
            case 4: return "frozen";
            case 7: return "time_out";
            case 2: return "end";
            case 5: case 6: return "over";
            case 3: return "status_error";
        }
        if (me.black) return "status_error";
        if (!rev(subs, x -> x.task == k && x.worker == me && !x.state.equals("claimed")).isEmpty()) return "repeat";
        if (claim(k) == null && k.intervalTime != null && now() - k.lastClaim < k.intervalTime * 60) return "interval";
        return null;
    }

    Object detail() {
        Task k = task("id");
        String e = check(k);
        if (e != null) throw fail(e);
        return map("id", k.id, "cate_id", k.cat.id, "cate_name", k.cat.name, "name", k.name, "be_cast", k.beCast, "url", k.url, "remarks", k.remarks,
                "is_flash", k.isFlash, "price", k.price, "imgs", imgs(k.imgs, false), "continue", claim(k) != null ? "1" : "0");
    }

    Object claimTask() {
        Task k = task("id");
        if (k != null && claim(k) != null) return map("continue", "1");
        String e = check(k);
        if ("interval".equals(e) || "frozen".equals(e)) throw fail(e);
        if (e != null) throw fail("status_error");
        if (left(k) <= 0) throw fail("frozen");
        Sub x = new Sub();
        x.id = ++subSeq; x.task = k; x.worker = me; x.addTime = now();
        subs.add(x);
        k.lastClaim = now();
        return map("continue", "0");
    }

    Object submit() {
        Task k = task("id");
        Sub c = k == null ? null : claim(k);
        if (c == null) throw fail("id");
        String e = check(k);
        if (e != null) throw fail(e);
        if (uploads.isEmpty()) throw fail("url");
        c.imgs = store(uploads);
        c.state = "pending";
        c.addTime = now();
        return map("type", "1");
    }

    Map<String, Object> row(Sub x, int status) {
        Task k = x.task;
        return map("id", x.id, "uid", x.worker.id, "item_id", k.id, "price", k.price, "status", status, "add_time", x.addTime, "remark", x.remark,
                "is_read", "1", "example_time", x.exampleTime, "remarks", nul(k.remarks), "be_cast", nul(k.beCast), "name", nul(k.name),
                "url", nul(k.url), "cate_id", k.cat.id, "cate_name", k.cat.name);
    }

    Sub rejected() {
        Sub x = sub("id");
        if (x == null || x.worker != me || !x.state.equals("rejected")) throw fail("id");
        return x;
    }

    Object appeal() {
        Sub x = rejected();
        if (x.appeal != 2) return map("type", "2");
        if (now() - x.exampleTime > 36 * 3600) throw fail("time_error");
        x.appeal = 4;
        return map("type", "1");
    }

    Object samples() {
        Sub x = sub("id");
        Task k = x != null ? x.task : task("id");
        if (k == null) throw fail("id");
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < k.imgs.size(); i++) l.add(map("id", i + 1, "item_id", k.id, "url", k.imgs.get(i), "add_time", k.addTime, "ordid", i + 1, "status", "1"));
        return map("list", l);
    }

    // ---------- 审核 ----------

    Object review() {
        Task k = mine();
        Sub p = subs.stream().filter(x -> x.task == k && x.state.equals("pending")).findFirst().orElse(null);
        return map("list", map("number", k.number, "not_examine", cnt(k, "pending"), "succ_number", cnt(k, "approved"), "error_number", cnt(k, "rejected"),
                "conduct_number", cnt(k, "claimed"), "state_number", rev(subs, x -> x.task == k && x.appeal == 4).size(),
                "referees", p == null ? "" : p.worker.code,
                "img", p == null ? List.of() : p.imgs.stream().map(u -> map("id", p.id, "url", u)).collect(Collectors.toList())));
    }

    Object judge() {
        Sub x = sub("id");
        String ty = param("type");
        if (x == null || x.task.owner != me) throw fail("id_error");
        if (ty.isEmpty()) throw fail("type");
        if (!x.state.equals("pending")) {
            if (ty.equals("4")) return map("type", "1", "report", "0");
            throw fail("id_error");
        }
        x.exampleTime = now();
        if (ty.equals("2")) {
            x.state = "approved";
            x.reward = 3;
            msg(x.worker, "任务" + x.task.id + "审核合格，奖励" + yuan(x.task.price) + "元待发放");
            return map("type", "1");
        }
        x.state = "rejected";
        x.appeal = 2;
        x.remark = "不合格";
        msg(x.worker, "任务" + x.task.id + "审核不合格，可在36小时内申诉");
        if (!ty.equals("4")) return map("type", "1");
        x.worker.black = true;
        return map("type", "1", "report", "1");
    }

    Object approvedPictures() {
        Task k = mine();
        List<Sub> ok = rev(subs, x -> x.task == k && x.state.equals("approved"));
        Collections.reverse(ok);
        if (ok.isEmpty()) return map("list", List.of(), "prev_id", "", "next_id", "", "oid", "");
        int i = 0;
        for (int j = 0; j < ok.size(); j++) if (ok.get(j).id == paramNum("page_id")) i = j;
        Sub x = ok.get(i);
        return map("list", imgs(x.imgs, true), "prev_id", i > 0 ? ok.get(i - 1).id : "", "next_id", i < ok.size() - 1 ? ok.get(i + 1).id : "", "oid", x.worker.code);
    }

    // ---------- 客服 ----------

    Object ask() {
        String ty = param("type");
        Consult c;
        if (ty.equals("1")) {
            if (rev(consults, x -> x.u == me && !x.done).size() >= 3) throw fail("count");
            if (param("info").isEmpty() && uploads.isEmpty()) throw fail("info");
            c = new Consult();
            c.id = ++consultSeq; c.u = me; c.time = now();
            consults.add(c);
        } else if (ty.equals("2")) {
            long id = paramNum("id");
            c = consults.stream().filter(x -> x.id == id && x.u == me).findFirst().orElse(null);
            if (c == null) throw fail("id");
            if (c.done) throw fail("is_done");
            c.isRead = 1;
        } else throw fail("type");
        CMsg x = new CMsg();
        x.id = ++cmsgSeq; x.type = 1; x.info = param("info"); x.imgs = store(uploads); x.time = now();
        c.msgs.add(x);
        return map("list", map("consult_id", c.id));
    }

    Object conversation() {
        long id = paramNum("id");
        Consult c = consults.stream().filter(x -> x.id == id && x.u == me).findFirst().orElse(null);
        if (c == null) throw fail("id");
        return map("list", c.msgs.stream().map(x -> map("id", x.id, "type", x.type, "info", x.info, "add_time", x.time, "status", "1", "cid", c.id,
                "consult_id", c.id, "is_read", c.isRead, "uid", me.id, "img", x.imgs)).collect(Collectors.toList()));
    }

    // ---------- 钱 ----------

    Object order() {
        BigDecimal t = money("total");
        if (t == null || t.signum() <= 0) throw fail("total");
        Rec o = rec(orders, me, t, null);
        Map<String, Object> r = new TreeMap<>(map("appid", "YOUR_WX_APP_ID", "partnerid", "YOUR_WX_PARTNER_ID", "prepayid", "wx" + o.id,
                "noncestr", UUID.randomUUID().toString().replace("-", ""), "timestamp", now(), "package", "Sign=WXPay"));
        r.put("sign", md5(r.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&")) + "&key=YOUR_WX_API_KEY").toUpperCase());
        return r;
    }

    Object withdraw() {
        if (me.openid.isEmpty()) throw fail("openid");
        if (param("price").isEmpty()) throw fail("price");
        BigDecimal p = money("price");
        if (p == null || p.signum() <= 0 || p.compareTo(me.getPrice) > 0) throw fail("price_error");
        if (today().equals(me.lastWithdraw)) throw new Fail("001", "一天只能提现一次", map("ERROR_Param_Format", "price_error"));
        me.getPrice = me.getPrice.subtract(p);
        me.withdrawed = me.withdrawed.add(p);
        me.lastWithdraw = today();
        rec(withdrawals, me, p, null);
        msg(me, "提现" + yuan(p) + "元成功");
        return map("code", "提现成功");
    }

    // ---------- 状态推进与清算（替身自己的规则） ----------

    void tick() {
        long t = now();
        for (Task k : tasks) {
            if (k.status == 3 && t >= k.delivery) k.status = 1;
            if (k.status == 1 && k.end > 0 && t >= k.end) { k.status = 7; k.finish = t; }
            if (k.status == 1 && cnt(k, "approved") >= k.number) { k.status = 2; k.finish = t; }
            if ((k.status == 2 || k.status == 7) && cnt(k, "pending") == 0) { k.status = 5; k.waitFrom = t; }
            if (k.status == 5 && t - k.waitFrom >= settleSeconds) settle(k);
        }
    }

    // 合格的奖励发放到 get_price，推荐人得分红，未用的票退给发布者，申诉中的判为失败
    void settle(Task k) {
        for (Sub x : subs) {
            if (x.task != k) continue;
            if (x.reward == 3) {
                x.reward = 2;
                x.worker.getPrice = x.worker.getPrice.add(k.price);
                msg(x.worker, "任务" + k.id + "奖励" + yuan(k.price) + "元已发放");
                User r = byCode(x.worker.referrer);
                BigDecimal b = k.price.multiply(share).setScale(2, RoundingMode.HALF_UP);
                if (r != null && b.signum() > 0) {
                    r.bonus = r.bonus.add(b);
                    rec(bonuses, r, b, x.worker.code);
                }
            }
            if (x.appeal == 4) {
                x.appeal = 5;
                msg(x.worker, "任务" + k.id + "申诉失败");
            }
        }
        subs.removeIf(x -> x.task == k && x.state.equals("claimed"));
        int ok = cnt(k, "approved");
        BigDecimal refund = k.deduct.multiply(BigDecimal.valueOf(k.number - ok));
        if (refund.signum() > 0) {
            k.owner.prices = k.owner.prices.add(refund);
            msg(k.owner, "任务" + k.id + "已清算，退回" + yuan(refund) + "元");
        }
        k.number = ok;
        k.status = 6;
        k.settled = now();
    }

    // ---------- 小工具 ----------

    User newUser(String mob, String ref) {
        User u = new User();
        u.id = ++userSeq; u.mobile = mob; u.code = String.valueOf(++codeSeq); u.referrer = ref;
        u.nickname = "用户" + mob.substring(mob.length() - 4); u.regTime = now();
        users.add(u);
        return u;
    }

    User byMobile(String mob) { return users.stream().filter(u -> u.mobile.equals(mob)).findFirst().orElse(null); }

    User byCode(String code) { return users.stream().filter(u -> u.code.equals(code)).findFirst().orElse(null); }

    Cat cat(String id) { return cats.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null); }

    Task task(String key) { long id = paramNum(key); return tasks.stream().filter(k -> k.id == id).findFirst().orElse(null); }

    Sub sub(String key) { long id = paramNum(key); return subs.stream().filter(x -> x.id == id).findFirst().orElse(null); }

    Task mine() {
        if (param("id").isEmpty()) throw fail("id");
        Task k = task("id");
        if (k == null || k.owner != me) throw fail("id_error");
        return k;
    }

    Sub claim(Task k) { return subs.stream().filter(x -> x.task == k && x.worker == me && x.state.equals("claimed")).findFirst().orElse(null); }

    int cnt(Task k, String state) { return rev(subs, x -> x.task == k && x.state.equals(state)).size(); }

    int left(Task k) { return k.number - rev(subs, x -> x.task == k && !x.state.equals("rejected")).size(); }

    boolean editable(Task k) { return k.status == 1 || k.status == 3 || k.status == 4; }

    boolean canTicket(Task k) { return k.status == 6 && now() - k.settled < ticketHours * 3600L; }

    boolean smsOk(String mob, String code) {
        String[] c = sms.get(mob);
        return c != null && c[0].equals(code) && now() < Long.parseLong(c[1]);
    }

    // 验证码、绑定码由后台生成
    String code() { return String.valueOf(100000 + random.nextInt(900000)); }

    void deliver(String phone, String code) {
        lastSms.put(phone, code);
        System.out.println("SMS to " + phone + ": " + code);
    }

    static long minutes(String param, long dflt) {
        try { return Long.parseLong(param.substring(param.indexOf(',') + 1).trim()); } catch (RuntimeException e) { return dflt; }
    }

    void msg(User u, String info) {
        Msg x = new Msg();
        x.id = ++msgSeq; x.u = u; x.info = info; x.time = now();
        msgs.add(x);
    }

    Rec rec(List<Rec> to, User u, BigDecimal money, String ref) {
        Rec r = new Rec();
        r.id = ++recSeq; r.u = u; r.money = money; r.ref = ref; r.time = now();
        to.add(r);
        return r;
    }

    List<String> store(List<byte[]> ups) {
        List<String> r = new ArrayList<>();
        for (byte[] b : ups) {
            String p = "/data/upload/" + (++fileSeq) + ".jpg";
            files.put(p, b);
            r.add(p);
        }
        return r;
    }

    static List<Object> imgs(List<String> l, boolean slash) {
        return l.stream().map(u -> map("url", slash ? u : u.substring(1))).collect(Collectors.toList());
    }

    // 过滤后按新到旧
    static <T> List<T> rev(List<T> l, Predicate<T> p) {
        List<T> r = l.stream().filter(p).collect(Collectors.toList());
        Collections.reverse(r);
        return r;
    }

    <T> List<T> page(List<T> all, String sizeKey, String pageKey) {
        int size = (int) (paramNum(sizeKey) > 0 ? paramNum(sizeKey) : 10), from = (int) Math.min(all.size(), (Math.max(1, paramNum(pageKey)) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    String param(String k) { return params.getOrDefault(k, ""); }

    long paramNum(String k) {
        try { return Long.parseLong(param(k)); } catch (NumberFormatException e) { return -1; }
    }

    BigDecimal money(String k) {
        try { return new BigDecimal(param(k)); } catch (NumberFormatException e) { return null; }
    }

    static String nul(String v) { return v == null || v.isEmpty() ? null : v; }

    static String yuan(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    static long now() { return System.currentTimeMillis() / 1000; }

    static String today() { return LocalDate.now().toString(); }

    static long at(long hour) {
        ZonedDateTime z = ZonedDateTime.now().withHour((int) (hour % 24)).withMinute(0).withSecond(0).withNano(0);
        return (z.isAfter(ZonedDateTime.now()) ? z : z.plusDays(1)).toEpochSecond();
    }

    // 数字转成字符串（long 不带 .0，小数去掉末尾的 0），JSON null 与缺失都算空
    static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return "";
        if (!e.isJsonPrimitive()) return e.toString();
        JsonPrimitive p = e.getAsJsonPrimitive();
        return p.isNumber() ? new BigDecimal(p.getAsString()).stripTrailingZeros().toPlainString() : p.getAsString();
    }

    // data 一般已是 JSON 对象；若是 {k=v, k2=v2} 文本，Gson 的宽松解析也能读
    static Map<String, String> flat(JsonElement e) {
        Map<String, String> r = new HashMap<>();
        try {
            if (e != null && e.isJsonPrimitive()) e = JsonParser.parseString(e.getAsString());
        } catch (RuntimeException x) {
            return r;
        }
        if (e != null && e.isJsonObject())
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                String v = str(en.getValue());
                if (!v.isEmpty()) r.put(en.getKey().stripTrailing(), v);
            }
        return r;
    }

    // 值里的数字、金额统一成字符串（PHP 的样子）；null 原样保留
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            r.put((String) kv[i], v instanceof BigDecimal ? yuan((BigDecimal) v) : v instanceof Number ? v.toString() : v);
        }
        return r;
    }

    static Fail fail(String param) { return fail(param, map()); }

    static Fail fail(String param, Map<String, Object> data) {
        data.put("ERROR_Param_Format", param);
        return new Fail("001", "参数错误：" + param.trim(), data);
    }

    static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static BufferedImage solid(int rgb) {
        BufferedImage img = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 32; y++) img.setRGB(x, y, rgb);
        return img;
    }

    static byte[] qr(String text) {
        try {
            BitMatrix bm = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage img = new BufferedImage(bm.getWidth(), bm.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < bm.getWidth(); x++) for (int y = 0; y < bm.getHeight(); y++) img.setRGB(x, y, bm.get(x, y) ? 0 : 0xFFFFFF);
            return png(img);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
