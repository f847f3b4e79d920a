// Stand-in for the app's backend (part of stubs/server): the in-memory state and the commands.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToLongFunction;

/**
 * State of the stand-in backend (users, orders, wallets, gifts, comments, quick-match requests, charges,
 * withdrawals, reports) and the commands that work on it. One command entry in, one answer entry out,
 * in request order; money is in fen, times in seconds.
 */
class LoverState {

    /** Seconds an order waits to be accepted, to be evaluated, and for the lover to answer a refund request. */
    static final long ACCEPT_SECS = 600, EVAL_SECS = 86400, REFUND_SECS = 86400;
    /** Points needed for each level; a title is the level plus one. */
    static final long[] LEVELS = {1, 100, 500, 2000, 10000, 50000};
    static final Set<String> NO_TOKEN = new HashSet<String>(Arrays.asList(
            "ng_login", "ng_register", "openlogin", "verifyphone", "ng_resetpasswd"));

    /** A failed command, answered with its code. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super("code " + code);
            this.code = code;
        }
    }

    static class User {
        int id, gender, audioSec, status, hideTrial, chargeStatus, hideme, userTrials, loverTrials;
        String phone = "", passwd = "", oid = "", imName, imPass, account = "", realName = "";
        String nickname = "", avatar = "", birthday = "", location = "", job = "", interests = "", sign = "", audioUrl = "", remarks = "";
        long charge, earned, systemGift, spent, giftValue, registered, lastSeen, lastWithdraw = -1;
        List<JSONObject> photos = new ArrayList<JSONObject>(), charges = new ArrayList<JSONObject>();
        Map<Integer, Integer> channels = new LinkedHashMap<Integer, Integer>(), gifts = new LinkedHashMap<Integer, Integer>();
        Set<Integer> favourites = new LinkedHashSet<Integer>(), blacklist = new LinkedHashSet<Integer>();
    }

    static class Order {
        int id, customer, lover, creator, cid = -1, price, amount, status, refundCounter, trials;
        boolean trial;
        String unit, refundText = "", complaint = "";
        long secs, created, since, start, end;
        JSONObject comment;
        Set<Integer> hidden = new HashSet<Integer>();
        List<String> deletedMsgs = new ArrayList<String>();
    }

    static class Match {
        int id, user, type, status = -1, order = -1;
        boolean paid;
        String remarks = "", loverTypes = "";
        long created;
        Set<Integer> notified = new LinkedHashSet<Integer>();
    }

    private final JSONObject data;
    private final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    private final Map<String, Integer> tokens = new HashMap<String, Integer>();
    private final Map<Integer, Order> orders = new LinkedHashMap<Integer, Order>();
    private final Map<Integer, Match> matches = new LinkedHashMap<Integer, Match>();
    private final List<JSONObject> charges = new ArrayList<JSONObject>(), withdrawals = new ArrayList<JSONObject>(),
            reports = new ArrayList<JSONObject>(), giftLog = new ArrayList<JSONObject>();
    private int nextUser = 10001, nextOrder = 1, nextMatch = 1, nextItem = 1, nextRow = 1;
    private String base;
    private long now;
    /** The notices of the commands being run, for the users they concern (see notice). */
    private List<JSONObject> notices;
    /** The app's latest version, published for the update check. */
    private JSONObject version;

    LoverState(JSONObject data) {
        this.data = data;
        version = data.optJSONObject("version");
    }

    synchronized Integer uidOf(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized JSONObject shareText(String base) throws JSONException {
        this.base = base;
        return o("code", 200, "data", absolute(data.getJSONObject("share")));
    }

    synchronized JSONObject latestVersion() {
        return version;
    }

    /** Publishes the version as the latest; answers the one it replaces. */
    synchronized JSONObject publish(JSONObject latest) {
        JSONObject was = version;
        version = latest;
        return was;
    }

    /** Runs the commands of one envelope; the chat notices they make for other users go to notices. */
    synchronized JSONObject run(JSONObject env, String base, List<JSONObject> notices) throws JSONException {
        this.base = base;
        this.notices = notices;
        now = System.currentTimeMillis() / 1000;
        for (Order o : orders.values()) advance(o);
        JSONArray in = env.optJSONArray("request");
        if (in == null) in = new JSONArray();
        User me = users.get(uidOf(env.has("token") ? env.getString("token") : null));
        for (int i = 0; i < in.length(); i++) {
            if (me == null && !NO_TOKEN.contains(in.getJSONObject(i).optString("if"))) {
                return o("response", new JSONArray().put(o("if", "error", "code", 480)));
            }
        }
        if (me != null) me.lastSeen = now;
        JSONArray out = new JSONArray();
        for (int i = 0; i < in.length(); i++) {
            JSONObject e = in.getJSONObject(i);
            String name = e.optString("if");
            JSONObject p = e.optJSONObject("params");
            JSONObject entry = o("if", name);
            try {
                Object d = call(name, p == null ? new JSONObject() : p, me, entry);
                entry.put("code", 200).put("data", d == null ? new JSONObject() : d);
            } catch (Fail f) {
                entry.put("code", f.code);
            } catch (JSONException | NumberFormatException f) {
                entry.put("code", 400);
            } catch (RuntimeException f) {
                f.printStackTrace();
                entry.put("code", 500);
            }
            out.put(entry);
        }
        return o("response", out);
    }

    private Object call(String name, JSONObject p, User me, JSONObject entry) throws JSONException {
        switch (name) {
            // account
            case "verifyphone":
                if (byPhone(p.getString("username")) == null) throw new Fail(404);
                return null;
            case "ng_register": {
                if (p.getString("username").isEmpty()) throw new Fail(400);
                if (byPhone(p.getString("username")) != null) throw new Fail(409);
                User u = newUser();
                u.phone = p.getString("username");
                u.passwd = p.getString("passwd");
                return login(u, entry);
            }
            case "ng_login": {
                User u = byPhone(p.getString("username"));
                if (u == null) throw new Fail(404);
                if (!u.passwd.equalsIgnoreCase(p.getString("passwd"))) throw new Fail(401);
                return login(u, entry);
            }
            case "openlogin": {
                String oid = p.getInt("otype") + ":" + p.getString("oid");
                for (User u : users.values()) if (u.oid.equals(oid)) return login(u, entry).put("r", 0);
                User u = newUser();
                u.oid = oid;
                u.nickname = p.optString("nickname");
                u.avatar = p.optString("avatar");
                u.gender = p.optInt("gender");
                return login(u, entry).put("r", 1);
            }
            case "bindphonenum": {
                if (!me.oid.endsWith(":" + p.getString("oid"))) throw new Fail(444);
                User other = byPhone(p.getString("phonenum"));
                if (other != null && other != me) throw new Fail(409);
                me.phone = p.getString("phonenum");
                return null;
            }
            case "ng_resetpasswd": {
                User u = byPhone(p.getString("phone_number"));
                if (u == null) throw new Fail(404);
                u.passwd = p.getString("new_passwd");
                return null;
            }
            case "ng_changepasswd":
                if (!me.passwd.equalsIgnoreCase(p.getString("org_passwd"))) throw new Fail(401);
                me.passwd = p.getString("new_passwd");
                return null;
            // own profile
            case "getprivateinfo":
                return privateInfo(me);
            case "modprivateinfo":
                return modPrivateInfo(me, p);
            case "addchargeitem": {
                JSONArray list = p.getJSONArray("charges");
                List<JSONObject> items = new ArrayList<JSONObject>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject c = list.getJSONObject(i);
                    if (secsOf(c.getString("time_unit")) == 0 || c.getInt("unit_count") <= 0 || c.getInt("price") < 0) throw new Fail(400);
                    items.add(o("item_id", nextItem++, "time_unit", c.getString("time_unit"),
                            "unit_count", c.getInt("unit_count"), "price", c.getInt("price")));
                }
                me.charges = items;
                return null;
            }
            case "addloverimage": {
                JSONArray list = p.getJSONArray("image_list");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject g = list.getJSONObject(i);
                    me.photos.add(o("image_id", nextRow++, "url", g.getString("url"), "index", g.optInt("index", me.photos.size())));
                }
                sortPhotos(me);
                review(me);
                return null;
            }
            case "delloverimage": {
                JSONArray list = p.getJSONArray("image_list");
                for (int i = 0; i < list.length(); i++) {
                    String url = list.getJSONObject(i).getString("url");
                    for (JSONObject g : new ArrayList<JSONObject>(me.photos)) if (g.getString("url").equals(url)) me.photos.remove(g);
                }
                sortPhotos(me);
                return null;
            }
            case "ng_updatebankaccount":
                me.account = p.getString("withdraw_account");
                me.realName = p.getString("real_name");
                return null;
            case "upinfo":
                return upInfo(me);
            case "mytrialinfo":
                return o("user_trial_num", me.userTrials, "lover_trial_num", me.loverTrials);
            case "exprank": {
                long points = expPoints(me);
                int level = level(points);
                return o("exp_title", level + 1, "exp_points", points, "need_points", level < LEVELS.length ? LEVELS[level] - points : 0);
            }
            case "charmrank":
                return rank(me, this::charmPoints, "charm");
            case "richrank":
                return rank(me, this::vipPoints, "rich");
            // channels
            case "channellist": {
                JSONArray out = new JSONArray();
                int gender = p.optInt("gender", -1);
                JSONArray all = data.getJSONArray("channels");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = all.getJSONObject(i);
                    if (gender == -1 || c.getInt("gender") == -1 || c.getInt("gender") == gender) out.put(channel(c, me));
                }
                return page(out, p.optInt("page_index", 1), p.optInt("page_count", 30));
            }
            case "recommendchannels": {
                List<String> shown = Arrays.asList(p.optString("org_ids").split(","));
                List<JSONObject> list = new ArrayList<JSONObject>();
                JSONArray all = data.getJSONArray("channels");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject c = channel(all.getJSONObject(i), me);
                    if (c.getInt("id") != 1 && !shown.contains(String.valueOf(c.getInt("id")))) list.add(c);
                }
                Collections.sort(list, Comparator.comparingInt((JSONObject c) -> c.optInt("num")).reversed());
                return new JSONArray(list);
            }
            case "joinchannels": {
                JSONArray ids = p.getJSONArray("id");
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject c = channelData(ids.getInt(i));
                    if (p.getInt("action") == 1) {
                        if (!Integer.valueOf(1).equals(me.channels.get(c.getInt("id")))) me.channels.put(c.getInt("id"), c.getInt("type") == 1 ? 2 : 1);
                    } else {
                        if (c.getInt("id") == 1) throw new Fail(400);
                        me.channels.remove(c.getInt("id"));
                    }
                }
                review(me);
                return o("in_channelv", inChannelV(me), "channels", memberships(me));
            }
            case "channellovers": {
                int id = p.optInt("id", 1);
                JSONObject c = channelData(id);
                List<User> list = lovers(me, p.optInt("gender", -1));
                for (User u : new ArrayList<User>(list)) if (u.channels.get(id) == null || u.channels.get(id) != 1) list.remove(u);
                sort(list, p.optInt("type") == 2 ? this::likes : u -> u.lastSeen);
                return o("cname", c.getString("cname"), "lovers", loverItems(list, me, p.optInt("page_index", 1), p.optInt("page_count", 10)));
            }
            // lists and cards
            case "homebanners":
                return absolute(data.getJSONArray("homebanners"));
            case "loverbanners":
                return absolute(data.getJSONArray("loverbanners"));
            case "loverlist":
                return loverList(me, p);
            case "usersquare":
                return userSquare(me, p);
            case "recommendlovers": {
                List<User> list = lovers(me, -1);
                sort(list, u -> u.lastSeen);
                Collections.sort(list, Comparator.comparingLong((User u) -> matchPercent(me, u)).reversed());
                JSONArray out = new JSONArray();
                for (User u : list.subList(0, Math.min(10, list.size()))) {
                    out.put(loverItem(u, me).put("match_percent", matchPercent(me, u) + "%"));
                }
                return out;
            }
            case "getmastercard":
                return masterCard(p.has("userid") ? user(p.getInt("userid")) : p.has("loverid") ? user(p.getInt("loverid")) : byIm(p.getString("id")), me);
            case "getusercard":
                return userCard(p.has("userid") ? user(p.getInt("userid")) : byIm(p.getString("id")), me);
            case "commentlist": {
                User l = p.has("loverid") ? user(p.getInt("loverid")) : byIm(p.getString("easemob_u"));
                return comments(l, p.optInt("page_index", 1), p.optInt("comment_count", 30));
            }
            case "mycomments":
                return comments(me, p.optInt("page_index", 1), p.optInt("comment_count", 30));
            // follows and blacklist
            case "addlovercollection":
                me.favourites.remove(user(p.getInt("loverid")).id);
                me.favourites.add(p.getInt("loverid"));
                return null;
            case "removelovercollection":
                me.favourites.remove(p.getInt("loverid"));
                return null;
            case "addblackitem": {
                Order o = order(orderId(p), me);
                me.blacklist.add(o.customer == me.id ? o.lover : o.customer);
                return null;
            }
            case "removeblackitem":
                me.blacklist.remove(p.getInt("uid"));
                return null;
            case "getallblacklist": {
                JSONArray out = new JSONArray();
                for (int uid : me.blacklist) out.put(guestItem(users.get(uid)));
                return out;
            }
            // orders
            case "buyservice": {
                User l = null;
                JSONObject item = null;
                for (User u : users.values()) for (JSONObject c : u.charges) if (c.getInt("item_id") == p.getInt("item_id")) { l = u; item = c; }
                if (item == null) throw new Fail(404);
                if (effectiveChargeStatus(l) != 1 || l.status == 1) throw new Fail(465);
                JSONObject res = place(me, l, me, false, item.getInt("price"), item.getString("time_unit"), item.getInt("unit_count"), p.optInt("cid", -1), true);
                orderNotice(orders.get(res.getInt("orderid")), me, "orderconfirm", "对方购买了你的聊天时间，点此查看订单");
                return res;
            }
            case "trialcharge": {
                User l = user(p.getInt("loverid"));
                if (effectiveChargeStatus(l) == 1 && l.hideTrial == 1 || l.status == 1) throw new Fail(465);
                return place(me, l, me, true, 0, "m", 15, p.optInt("cid", -1), true);
            }
            case "trialorder": {
                User u = user(p.getInt("uid"));
                if (u.hideme == 1) throw new Fail(465);
                return place(u, me, me, true, 0, "m", 15, -1, false);
            }
            case "chatlist": {
                List<Order> list = new ArrayList<Order>();
                for (Order o : orders.values()) if ((o.customer == me.id || o.lover == me.id) && !o.hidden.contains(me.id)) list.add(o);
                Collections.sort(list, Comparator.comparingLong((Order o) -> o.since).thenComparingInt(o -> o.id).reversed());
                JSONArray out = new JSONArray();
                for (Order o : list) out.put(chatItem(o, me));
                return page(out, p.optInt("page_index", 1), p.optInt("chat_count", 15));
            }
            case "chatitem":
                return chatItem(order(orderId(p), me), me);
            case "chathidden":
                order(orderId(p), me).hidden.add(me.id);
                return null;
            case "chatstart": {
                Order o = order(orderId(p), me);
                if (o.status != 0) throw new Fail(462);
                o.start = now;
                o.end = now + o.secs;
                setStatus(o, 2);
                orderNotice(o, me, "orderconfirm", "聊天已开始");
                return null;
            }
            case "refusechat": {
                Order o = order(orderId(p), me);
                if (o.status != 0) throw new Fail(462);
                if (o.creator == me.id) throw new Fail(444);
                if (p.has("hideme")) me.hideme = p.getInt("hideme");
                finish(o, 1);
                moneyNotice(o, me, "对方暂时无法接单", "费用已退回你的钱包");
                return null;
            }
            case "extendservice": {
                Order o = order(orderId(p), me);
                if (o.lover != me.id) throw new Fail(444);
                if (o.status != 0 && o.status != 2) throw new Fail(462);
                lengthen(o, p.getLong("extendsec"), null, 0);
                return null;
            }
            case "closeorder": {
                Order o = order(orderId(p), me);
                if (o.status != 0 && o.status != 2) throw new Fail(462);
                if (o.lover == me.id) {
                    finish(o, 9);
                    moneyNotice(o, me, "对方已取消订单", "费用已退回你的钱包");
                } else if (o.status == 0) {
                    finish(o, 9);
                    orderNotice(o, me, "orderconfirm", "对方已取消订单");
                } else if (p.optInt("refund") == 1) {
                    if (o.price == 0) throw new Fail(462);
                    askRefund(o, "");
                    orderNotice(o, me, "refundproceed", "对方申请退款，点此处理");
                } else {
                    o.end = now;
                    setStatus(o, 3);
                    orderNotice(o, me, "orderconfirm", "对方已结束聊天");
                }
                return null;
            }
            case "applyrefund": {
                Order o = order(orderId(p), me);
                if (o.customer != me.id) throw new Fail(444);
                if (o.price == 0 || o.status != 2 && o.status != 3) throw new Fail(462);
                askRefund(o, p.optString("refund_reason"));
                orderNotice(o, me, "refundproceed", "对方申请退款，点此处理");
                return null;
            }
            case "agreerefund":
            case "complainservice": {
                Order o = order(orderId(p), me);
                if (o.lover != me.id) throw new Fail(444);
                if (name.equals("complainservice") && o.status == 11) {
                    // A further statement to the appeal.
                    o.complaint += "\n" + p.getString("complain_txt");
                    return null;
                }
                if (o.status != 5) throw new Fail(462);
                if (p.has("complain_txt")) o.complaint = p.getString("complain_txt");
                finish(o, name.equals("agreerefund") ? 6 : 11);
                if (name.equals("agreerefund")) moneyNotice(o, me, "对方已同意退款", "费用已退回你的钱包");
                else orderNotice(o, me, "orderconfirm", "对方已申诉，等待客服处理");
                return null;
            }
            case "normfinishorder": {
                Order o = order(orderId(p), me);
                if (o.customer != me.id) throw new Fail(444);
                if (o.status != 2 && o.status != 3) throw new Fail(462);
                JSONArray tags = p.optJSONArray("judge_total");
                JSONArray impression = new JSONArray();
                for (int i = 0; tags != null && i < tags.length(); i++) {
                    JSONObject group = tags.getJSONObject(i);
                    JSONArray names = new JSONArray();
                    JSONArray listdata = group.optJSONArray("listdata");
                    for (int j = 0; listdata != null && j < listdata.length(); j++) {
                        names.put(o("name", listdata.getJSONObject(j).getString("name"), "count", 1));
                    }
                    impression.put(o("listname", group.getString("listname"), "listdata", names));
                }
                o.comment = o("stars", p.optDouble("stars", 0), "remarks", p.optString("remarks"),
                        "anonymous", p.optInt("is_anonymous") == 1, "impression", impression, "time", now);
                if (o.status == 2) o.end = now;
                finish(o, 4);
                moneyNotice(o, me, "对方已评价", "收入已存入你的钱包");
                return null;
            }
            case "deletemsg":
                order(orderId(p), me).deletedMsgs.add(p.getString("msgid"));
                return null;
            case "reportrecord": {
                Order o = order(orderId(p), me);
                User reported = users.get(o.customer == me.id ? o.lover : o.customer);
                reports.add(o("id", nextRow++, "order", o.id, "reporter", me.id, "reported", reported.id,
                        "type", p.getString("report_type"), "time", now));
                notice(reported, "admin", "你在订单" + o.id + "中被对方举报：" + p.getString("report_type") + "。请马上更正，如有异议可以申诉。",
                        "action", "reportrecord", "orderid", String.valueOf(o.id));
                return null;
            }
            case "reportresponse": {
                int id = orderId(p);
                boolean found = false;
                for (JSONObject r : reports) {
                    if (r.getInt("order") == id && r.getInt("reported") == me.id) {
                        r.put("response", p.getInt("user_response"));
                        found = true;
                    }
                }
                if (!found) throw new Fail(404);
                return null;
            }
            case "buyorderhistory":
            case "sellorderhistory": {
                boolean buy = name.startsWith("buy");
                List<Order> list = new ArrayList<Order>();
                for (Order o : orders.values()) if ((buy ? o.customer : o.lover) == me.id) list.add(o);
                Collections.reverse(list);
                JSONArray out = new JSONArray();
                for (Order o : list) {
                    User other = users.get(buy ? o.lover : o.customer);
                    String who = buy ? "lover_" : "user_";
                    out.put(o("id", o.id, "orderid", o.id, "time_amount", o.amount, "time_unit", o.unit, "order_price", o.price,
                            "order_status", o.status, "update_timestamp", o.since, "end_timestamp", endOf(o),
                            "stars", o.comment == null ? 0 : o.comment.getDouble("stars"), "remarks", o.comment == null ? "" : o.comment.getString("remarks"),
                            who + "name", other.nickname, who + "avatar", other.avatar, who + "id", other.id));
                }
                return page(out, p.optInt("index", 1), p.optInt("count", 10));
            }
            // quick match
            case "oneclicklove":
            case "oneclicklightning": {
                Match m;
                if (p.has("oneclickid")) {
                    m = matches.get(p.getInt("oneclickid"));
                    if (m == null) throw new Fail(404);
                    if (m.user != me.id) throw new Fail(444);
                } else {
                    m = new Match();
                    m.id = nextMatch++;
                    m.user = me.id;
                    m.paid = name.equals("oneclicklightning");
                    m.type = p.optInt("type", 0);
                    m.remarks = p.optString("remarks");
                    m.loverTypes = p.optString("lover_types");
                    m.created = now;
                }
                JSONObject t = matchTariff(m);
                if (m.status <= 0 && (m.paid ? total(me) < t.getInt("price") : me.userTrials <= 0)) throw new Fail(m.paid ? 461 : 463);
                if (m.status == -1) {
                    m.status = 0;
                    matches.put(m.id, m);
                }
                int sent = 0;
                if (m.status == 0) {
                    for (User l : lovers(me, -1)) {
                        if (priors(l) == 1 && m.notified.add(l.id)) {
                            sent++;
                            // The lover helper's notice ("-2"): the customer's card and wish.
                            notice(l, me.imName, m.remarks, "action", "matchorder", "orderid", "-2", "oneclickid", m.id,
                                    "nickname", me.nickname, "avatar_id", me.avatar, "birthday", me.birthday, "gender", me.gender,
                                    "vip_title", level(vipPoints(me)) + 1, "price", t.getInt("price"), "time_amount", t.getInt("time_amount"),
                                    "time_unit", t.getString("time_unit"));
                        }
                    }
                }
                return o("oneclickid", m.id, "sendcount", sent);
            }
            case "canceloneclicklove":
            case "cancellightning": {
                Match m = matches.get(p.getInt(p.has("oneclickid") ? "oneclickid" : "lightning_id"));
                if (m == null) throw new Fail(404);
                if (m.user != me.id) throw new Fail(444);
                if (m.status != 0) throw new Fail(462);
                m.status = 2;
                return null;
            }
            case "getDiDiLightnings": {
                List<Match> list = new ArrayList<Match>();
                for (Match m : matches.values()) {
                    if (m.notified.contains(me.id) && m.status != 2 && (p.optInt("didi_id", -1) == -1 || m.id == p.getInt("didi_id"))) list.add(m);
                }
                Collections.reverse(list);
                JSONArray out = new JSONArray();
                for (Match m : list) {
                    User u = users.get(m.user);
                    out.put(o("didi_id", m.id, "avatar", u.avatar, "nickname", u.nickname, "birthday", u.birthday, "gender", u.gender,
                            "remarks", m.remarks, "type", m.paid ? 1 : 0, "matched", m.status == 1 ? 1 : 0));
                }
                return page(out, p.optInt("index", 1), p.optInt("count", 20));
            }
            case "acceptoneclicklove": {
                Match m = matches.get(p.getInt("oneclickid"));
                if (m == null) throw new Fail(404);
                if (!m.notified.contains(me.id)) throw new Fail(444);
                if (m.status != 0) throw new Fail(462);
                User u = users.get(m.user);
                JSONObject t = matchTariff(m);
                JSONObject res = place(u, me, u, !m.paid, t.getInt("price"), t.getString("time_unit"), t.getInt("time_amount"), -1, false);
                Order o = orders.get(res.getInt("orderid"));
                if (o.status == 0) {
                    o.start = now;
                    o.end = now + o.secs;
                    setStatus(o, 2);
                }
                m.status = 1;
                m.order = o.id;
                notice(u, me.imName, me.nickname + "接受了你的速配，快去聊天吧", "action", "oneclickmatch", "orderid", String.valueOf(o.id),
                        "oneclickid", m.id);
                return res;
            }
            case "matchedloverinfo": {
                Order o = order(orderId(p), me);
                return loverItem(users.get(o.lover), me);
            }
            // wallet
            case "createpingxx": {
                int amount = p.getInt("amount");
                if (amount <= 0) throw new Fail(400);
                JSONObject c = o("id", "ch_" + UUID.randomUUID().toString().replace("-", "").substring(0, 24), "object", "charge",
                        "created", now, "livemode", false, "paid", false, "channel", p.getInt("channel") == 2 ? "wx" : "alipay",
                        "order_no", String.valueOf(nextRow++), "client_ip", p.optString("client_ip"), "amount", amount, "currency", "cny",
                        "subject", data.getJSONObject("share").getString("title"), "body", String.valueOf(p.optInt("order_id", -1)));
                charges.add(o("uid", me.id, "charge", c));
                return c;
            }
            case "completepingxx": {
                for (JSONObject c : charges) {
                    JSONObject charge = c.getJSONObject("charge");
                    if (c.getInt("uid") == me.id && charge.getString("id").equals(p.getString("chargeid")) && !charge.getBoolean("paid")) {
                        charge.put("paid", true).put("time_paid", now);
                        me.charge += charge.getInt("amount");
                        return null;
                    }
                }
                throw new Fail(460);
            }
            case "chargehistory": {
                JSONArray out = new JSONArray();
                for (JSONObject c : charges) {
                    JSONObject charge = c.getJSONObject("charge");
                    if (c.getInt("uid") == me.id) {
                        out.put(o("id", charge.getInt("order_no"), "channel", charge.getString("channel"), "money", charge.getInt("amount"),
                                "timestamp", charge.optLong("time_paid", charge.getLong("created")), "status", charge.getBoolean("paid")));
                    }
                }
                return out;
            }
            case "withdrawmoney": {
                int amount = p.getInt("amount");
                if (me.lastWithdraw == now / 86400) throw new Fail(469);
                if (me.account.isEmpty() || amount <= 0) throw new Fail(400);
                if (amount > me.earned) throw new Fail(461);
                me.earned -= amount;
                me.lastWithdraw = now / 86400;
                withdrawals.add(o("uid", me.id, "id", nextRow++, "money", amount, "timestamp", now, "status", false,
                        "account", me.account, "real_name", me.realName));
                return null;
            }
            case "withdrawhistory": {
                JSONArray out = new JSONArray();
                for (JSONObject w : withdrawals) {
                    if (w.getInt("uid") == me.id) out.put(o("id", w.get("id"), "money", w.get("money"), "timestamp", w.get("timestamp"), "status", w.get("status")));
                }
                return out;
            }
            // gifts
            case "getallgifts":
                return absolute(data.getJSONArray("gifts"));
            case "sendgifts": {
                Order o = order(orderId(p), me);
                JSONObject g = gift(p.getInt("gid"));
                int num = p.getInt("num");
                if (num <= 0) throw new Fail(400);
                User to = users.get(o.customer == me.id ? o.lover : o.customer);
                pay(me, (long) g.getInt("price") * num);
                Integer had = to.gifts.get(g.getInt("gid"));
                to.gifts.put(g.getInt("gid"), (had == null ? 0 : had) + num);
                to.giftValue += (long) g.getInt("price") * num;
                giftLog.add(o("from", me.id, "to", to.id, "order", o.id, "gid", g.getInt("gid"), "num", num, "time", now));
                return null;
            }
            case "giftstoexchange": {
                JSONArray out = new JSONArray();
                for (Map.Entry<Integer, Integer> e : me.gifts.entrySet()) {
                    if (e.getValue() > 0) out.put(absolute(gift(e.getKey())).put("num", e.getValue()));
                }
                return out;
            }
            case "exchangegifts": {
                JSONObject g = gift(p.getInt("gid"));
                int num = p.getInt("num");
                Integer had = me.gifts.get(g.getInt("gid"));
                if (num <= 0 || had == null || had < num) throw new Fail(400);
                me.gifts.put(g.getInt("gid"), had - num);
                me.earned += (long) g.getInt("user_share") * num;
                return null;
            }
            default:
                throw new Fail(400);
        }
    }

    // ---- accounts

    private User newUser() throws JSONException {
        JSONObject grant = data.getJSONObject("new_user");
        User u = new User();
        u.id = nextUser++;
        u.imName = "lover" + u.id;
        u.imPass = UUID.randomUUID().toString().substring(0, 8);
        u.registered = now;
        u.userTrials = grant.getInt("user_trial_num");
        u.loverTrials = grant.getInt("lover_trial_num");
        u.systemGift = grant.getInt("system_gift");
        u.channels.put(1, 1);
        users.put(u.id, u);
        return u;
    }

    private JSONObject login(User u, JSONObject entry) throws JSONException {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        u.lastSeen = now;
        entry.put("token", token);
        return o("u", u.imName, "p", u.imPass, "id", u.id);
    }

    private User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && u.phone.equals(phone)) return u;
        return null;
    }

    private User byIm(String name) {
        for (User u : users.values()) if (u.imName.equals(name)) return u;
        throw new Fail(404);
    }

    private User user(int id) {
        User u = users.get(id);
        if (u == null) throw new Fail(404);
        return u;
    }

    private JSONObject privateInfo(User u) throws JSONException {
        JSONArray charges = new JSONArray();
        for (JSONObject c : u.charges) charges.put(c);
        return o("id", u.id, "gender", u.gender, "phone_num", u.phone, "nickname", u.nickname, "avatar", u.avatar,
                "birthday", u.birthday, "sign", u.sign, "job", u.job, "remarks", u.remarks, "location", u.location,
                "audio_url", u.audioUrl, "audio_sec", u.audioSec, "hide_trial", u.hideTrial, "status", u.status,
                "interests", u.interests, "photos", new JSONArray(u.photos), "channels", memberships(u),
                "charge_status", u.chargeStatus, "charges", charges, "in_channelv", inChannelV(u), "priors", priors(u));
    }

    private JSONObject modPrivateInfo(User u, JSONObject p) throws JSONException {
        if (p.has("status")) u.status = p.getInt("status");
        if (p.has("charge_status")) u.chargeStatus = p.getInt("charge_status");
        if (p.has("hide_trial")) u.hideTrial = p.getInt("hide_trial");
        if (p.has("gender")) u.gender = p.getInt("gender");
        if (p.has("audio_sec")) u.audioSec = p.getInt("audio_sec");
        if (p.has("avatar")) u.avatar = p.getString("avatar");
        if (p.has("nickname")) u.nickname = p.getString("nickname");
        if (p.has("birthday")) u.birthday = p.getString("birthday");
        if (p.has("location")) u.location = p.getString("location");
        if (p.has("job")) u.job = p.getString("job");
        if (p.has("interests")) u.interests = p.getString("interests");
        if (p.has("sign")) u.sign = p.getString("sign");
        if (p.has("audio_url")) u.audioUrl = p.getString("audio_url");
        if (p.has("remarks")) u.remarks = p.getString("remarks");
        review(u);
        return o("priors", priors(u));
    }

    private JSONObject upInfo(User u) throws JSONException {
        int fans = 0, records = 0;
        for (User f : users.values()) if (f.favourites.contains(u.id)) fans++;
        for (Order o : orders.values()) if (o.customer == u.id || o.lover == u.id) records++;
        JSONObject wallet = o("charge", u.charge, "system_gift", u.systemGift, "earned", u.earned, "account", u.account,
                "real_name", u.realName, "user_trial_num", u.userTrials);
        return o("fans_num", fans, "records_num", records, "focus_num", u.favourites.size(), "vip_title", level(vipPoints(u)) + 1,
                "vip_points", vipPoints(u), "my_wallet", wallet, "user_trial_num", u.userTrials, "in_channelv", inChannelV(u),
                "channels", memberships(u), "priors", priors(u));
    }

    /** Profile completeness out of 100, weighed as the app weighs it; 75 lets a lover take match orders and be verified. */
    private int priors(User u) {
        int c = (u.avatar.isEmpty() ? 0 : 8) + (u.nickname.isEmpty() ? 0 : 5) + (u.birthday.isEmpty() ? 0 : 6)
                + (u.location.isEmpty() ? 0 : 8) + (u.job.isEmpty() ? 0 : 5) + (u.interests.contains("\"name\"") ? 5 : 0)
                + (u.sign.isEmpty() ? 0 : 8) + Math.min(6, u.photos.size()) * 5 + (u.audioUrl.isEmpty() ? 0 : 15) + (u.remarks.isEmpty() ? 0 : 10);
        return c >= 75 ? 1 : 0;
    }

    /** A request to join a channel that needs verification (status 2) is granted once the profile is complete enough. */
    private void review(User u) {
        if (priors(u) == 1) for (Map.Entry<Integer, Integer> e : u.channels.entrySet()) if (e.getValue() == 2) e.setValue(1);
    }

    private void sortPhotos(User u) throws JSONException {
        Collections.sort(u.photos, Comparator.comparingInt((JSONObject g) -> g.optInt("index")));
        for (int i = 0; i < u.photos.size(); i++) u.photos.get(i).put("index", i);
    }

    // ---- channels

    private JSONObject channelData(int id) throws JSONException {
        JSONArray all = data.getJSONArray("channels");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("id") == id) return all.getJSONObject(i);
        throw new Fail(404);
    }

    private JSONObject channel(JSONObject c, User viewer) throws JSONException {
        int num = 0;
        for (User u : users.values()) if (Integer.valueOf(1).equals(u.channels.get(c.getInt("id")))) num++;
        Integer status = viewer.channels.get(c.getInt("id"));
        return absolute(c).put("num", num).put("status", status == null ? 0 : status);
    }

    private JSONArray memberships(User u) throws JSONException {
        JSONArray out = new JSONArray();
        for (int id : u.channels.keySet()) out.put(channel(channelData(id), u));
        return out;
    }

    private int inChannelV(User u) throws JSONException {
        for (Map.Entry<Integer, Integer> e : u.channels.entrySet()) if (e.getValue() == 1 && channelData(e.getKey()).getInt("type") == 1) return 1;
        return 0;
    }

    // ---- lovers and users

    /** Profiles the viewer can find: named, not hidden, not the viewer, not blocked either way, of the gender asked (0/1). */
    private List<User> lovers(User viewer, int gender) {
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) {
            if (u != viewer && !u.nickname.isEmpty() && u.status == 0 && !blocked(u, viewer) && (gender != 0 && gender != 1 || u.gender == gender)) list.add(u);
        }
        return list;
    }

    private boolean blocked(User a, User b) {
        return a.blacklist.contains(b.id) || b.blacklist.contains(a.id);
    }

    private void sort(List<User> list, ToLongFunction<User> key) {
        Collections.sort(list, Comparator.comparingLong(key).thenComparingInt(u -> u.id).reversed());
    }

    private JSONArray loverList(User me, JSONObject p) throws JSONException {
        int type = p.optInt("type");
        List<User> list = lovers(me, p.optInt("gender", -1));
        if (type == 3) {
            list.clear();
            for (int id : me.favourites) if (!blocked(users.get(id), me)) list.add(0, users.get(id));
        }
        String text = p.optString("stext"), topic = p.optString("stype");
        for (User u : new ArrayList<User>(list)) {
            String all = u.nickname + " " + u.sign + " " + u.job + " " + u.location + " " + u.interests + " " + u.remarks;
            if (!all.contains(text) || !u.interests.contains(topic)) list.remove(u);
        }
        if (type == 4) sort(list, this::charmPoints);
        else if (type == 6) sort(list, this::likes);
        else if (type == 2) sort(list, u -> u.registered);
        else if (type == 5) sort(list, u -> u.lastSeen);
        return loverItems(list, me, p.optInt("page_index", 1), p.optInt("lovers_count", 10));
    }

    private JSONObject userSquare(User me, JSONObject p) throws JSONException {
        int type = p.optInt("type");
        int gender = p.optInt("gender", -1);
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) {
            if (u != me && !u.nickname.isEmpty() && !blocked(u, me) && (gender != 0 && gender != 1 || u.gender == gender)) list.add(u);
        }
        if (type == 8) for (User u : new ArrayList<User>(list)) if (!u.favourites.contains(me.id)) list.remove(u);
        if (type == 4) sort(list, this::vipPoints);
        else if (type == 7) sort(list, u -> u.registered);
        else sort(list, u -> u.lastSeen);
        JSONArray users = new JSONArray();
        for (User u : list) users.put(guestItem(u));
        return o("ads", absolute(data.getJSONArray("ads")), "users", page(users, p.optInt("page_index", 1), p.optInt("page_count", 12)));
    }

    private JSONArray loverItems(List<User> list, User viewer, int index, int count) throws JSONException {
        JSONArray out = new JSONArray();
        for (User u : list) out.put(loverItem(u, viewer));
        return page(out, index, count);
    }

    /** One lover as the lists, the recommendations and the match result read it. */
    private JSONObject loverItem(User l, User viewer) throws JSONException {
        long exp = expPoints(l), charm = charmPoints(l);
        JSONObject j = o("loverid", l.id, "lover_name", l.nickname, "nickname", l.nickname, "item_avatar", l.avatar, "avatar", l.avatar,
                "gender", l.gender, "birthday", l.birthday, "location", l.location, "txt_desc", l.sign, "audio_desc", l.audioUrl,
                "audio_sec", l.audioSec, "detail_desc", l.remarks, "tags", l.interests, "lover_stars", averageStars(l),
                "comments_num", commented(l).size(), "zan_num", likes(l), "exp_points", exp, "exp_title", level(exp) + 1,
                "charm_points", charm, "charm_title", level(charm) + 1, "in_channelv", inChannelV(l), "hideme", l.hideme,
                "fresh", now - l.registered < 7 * 86400 ? 1 : 0);
        if (effectiveChargeStatus(l) == 1) {
            JSONObject c = l.charges.get(0);
            j.put("item_id", c.getInt("item_id")).put("item_price", c.getInt("price")).put("price", c.getInt("price"))
                    .put("unit_count", c.getInt("unit_count")).put("time_amount", c.getInt("unit_count")).put("time_unit", c.getString("time_unit"));
        }
        return j;
    }

    private JSONObject guestItem(User u) throws JSONException {
        return o("uid", u.id, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender, "birthday", u.birthday,
                "fresh", now - u.registered < 7 * 86400 ? 1 : 0, "vip_title", level(vipPoints(u)) + 1,
                "rich_title", level(vipPoints(u)) + 1, "usersigh", u.sign);
    }

    /** A lover's card as the viewer sees it: the viewer's follow, wallet and order with this lover. */
    private JSONObject masterCard(User l, User viewer) throws JSONException {
        JSONObject j = loverItem(l, viewer);
        int fans = 0;
        for (User f : users.values()) if (f.favourites.contains(l.id)) fans++;
        JSONArray names = new JSONArray(), charges = new JSONArray();
        for (Map.Entry<Integer, Integer> e : l.channels.entrySet()) if (e.getValue() == 1) names.put(channelData(e.getKey()).getString("cname"));
        for (JSONObject c : l.charges) charges.put(c);
        Order active = null;
        for (Order o : orders.values()) if (o.customer == viewer.id && o.lover == l.id && inService(o)) active = o;
        j.put("id", l.id).put("sign", l.sign).put("audio_url", l.audioUrl).put("remarks", l.remarks).put("interests", l.interests)
                .put("job", l.job).put("hide_trial", l.hideTrial).put("charge_status", effectiveChargeStatus(l)).put("charges", charges)
                .put("photos", new JSONArray(l.photos)).put("collected", viewer.favourites.contains(l.id) ? 1 : 0).put("fans_num", fans)
                .put("channels", names).put("use_wallet_left", total(viewer))
                .put("order_id", active == null ? -1 : active.id).put("order_deadline", active == null ? 0 : now + left(active))
                .put("in_service", active == null ? 0 : active.status == 0 ? 1 : active.status == 2 ? 2 : -1);
        return commentStats(l, j, true);
    }

    /** Another user's card as the viewer (a lover) sees it, with the viewer's order with them. */
    private JSONObject userCard(User u, User viewer) throws JSONException {
        Order active = null;
        for (Order o : orders.values()) {
            if ((o.customer == u.id && o.lover == viewer.id || o.lover == u.id && o.customer == viewer.id) && inService(o)) active = o;
        }
        JSONObject order = active == null ? new JSONObject() : o("orderid", active.id, "order_status", active.status,
                "trial_order", active.trial ? 1 : 0, "end_timestamp", active.status == 2 ? active.end : now + left(active));
        return guestItem(u).put("hideme", u.hideme).put("usersign", u.sign).put("recent_on_timestamp", u.lastSeen)
                .put("job", u.job).put("district", u.location).put("zanpercentage", percent(likes(u), commented(u).size()))
                .put("trial_left", viewer.loverTrials).put("order", order);
    }

    private int effectiveChargeStatus(User l) {
        return l.chargeStatus == 1 && !l.charges.isEmpty() ? 1 : 0;
    }

    private long matchPercent(User a, User b) {
        Set<String> mine = tagNames(a.interests), theirs = tagNames(b.interests);
        if (mine.isEmpty()) return 0;
        int common = 0;
        for (String t : mine) if (theirs.contains(t)) common++;
        return 100L * common / mine.size();
    }

    private static Set<String> tagNames(String tags) {
        Set<String> names = new HashSet<String>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"name\"\\s*:\\s*\"([^\"]*)\"").matcher(tags);
        while (m.find()) names.add(m.group(1));
        return names;
    }

    // ---- points, levels, comments

    private long vipPoints(User u) {
        return u.spent / 100;
    }

    private long expPoints(User u) {
        long minutes = 0;
        for (Order o : orders.values()) if (o.lover == u.id && (o.status == 4 || o.status == 11)) minutes += o.secs / 60;
        return minutes;
    }

    private long charmPoints(User u) {
        return likes(u) + u.giftValue / 100;
    }

    private static int level(long points) {
        int level = 0;
        while (level < LEVELS.length && points >= LEVELS[level]) level++;
        return level;
    }

    private JSONObject rank(User me, ToLongFunction<User> points, String prefix) throws JSONException {
        List<Long> all = new ArrayList<Long>();
        for (User u : users.values()) all.add(points.applyAsLong(u));
        Collections.sort(all, Collections.reverseOrder());
        long mine = points.applyAsLong(me);
        return o(prefix + "_points", mine, prefix + "_rank", all.indexOf(mine) + 1, prefix + "_1", all.get(0),
                prefix + "_100", all.get(Math.min(99, all.size() - 1)));
    }

    private List<Order> commented(User l) {
        List<Order> list = new ArrayList<Order>();
        for (Order o : orders.values()) if (o.lover == l.id && o.comment != null) list.add(o);
        Collections.sort(list, Comparator.comparingLong((Order o) -> o.comment.optLong("time")).reversed());
        return list;
    }

    private long likes(User l) {
        long n = 0;
        for (Order o : commented(l)) if (o.comment.optDouble("stars") >= 1) n++;
        return n;
    }

    private double averageStars(User l) {
        List<Order> list = commented(l);
        double sum = 0;
        for (Order o : list) sum += o.comment.optDouble("stars");
        return list.isEmpty() ? 0 : sum / list.size();
    }

    private static String percent(long part, long whole) {
        return (whole == 0 ? 0 : 100 * part / whole) + "%";
    }

    private JSONObject comments(User l, int index, int count) throws JSONException {
        JSONArray list = new JSONArray();
        for (Order o : commented(l)) list.put(commentItem(o));
        return commentStats(l, o("comments", page(list, index, count)), false);
    }

    private JSONObject commentStats(User l, JSONObject j, boolean latest) throws JSONException {
        List<Order> list = commented(l);
        long service = 0, received = 0, accepted = 0;
        Map<String, Map<String, Integer>> tags = new LinkedHashMap<String, Map<String, Integer>>();
        for (Order o : orders.values()) {
            if (o.lover != l.id) continue;
            if (o.status == 4 || o.status == 11) service += o.secs;
            if (o.creator != l.id && o.status != 0) received++;
            if (o.creator != l.id && o.start > 0) accepted++;
        }
        for (Order o : list) {
            JSONArray groups = o.comment.getJSONArray("impression");
            for (int i = 0; i < groups.length(); i++) {
                String listname = groups.getJSONObject(i).getString("listname");
                if (!tags.containsKey(listname)) tags.put(listname, new LinkedHashMap<String, Integer>());
                JSONArray names = groups.getJSONObject(i).getJSONArray("listdata");
                for (int k = 0; k < names.length(); k++) {
                    Integer n = tags.get(listname).get(names.getJSONObject(k).getString("name"));
                    tags.get(listname).put(names.getJSONObject(k).getString("name"), n == null ? 1 : n + 1);
                }
            }
        }
        JSONArray judge = new JSONArray();
        for (Map.Entry<String, Map<String, Integer>> g : tags.entrySet()) {
            JSONArray names = new JSONArray();
            for (Map.Entry<String, Integer> t : g.getValue().entrySet()) names.put(o("name", t.getKey(), "count", t.getValue()));
            judge.put(o("listname", g.getKey(), "listdata", names));
        }
        j.put("total_zan_num", likes(l)).put("totalservicetime", service).put("recenton", l.lastSeen)
                .put("total_comment_num", list.size()).put("zanpercentage", percent(likes(l), list.size()))
                .put("average_stars", averageStars(l)).put("orderpercentage", percent(accepted, received)).put("judge_total", judge);
        if (latest) j.put("latest_comment", list.isEmpty() ? new JSONObject() : commentItem(list.get(0)));
        return j;
    }

    private JSONObject commentItem(Order o) throws JSONException {
        User buyer = users.get(o.customer);
        boolean anonymous = o.comment.getBoolean("anonymous");
        double stars = o.comment.getDouble("stars");
        return o("orderid", o.id, "avatar", anonymous ? "" : buyer.avatar, "is_anonymous", anonymous, "total_buy_secs", o.secs,
                "total_buy_price", o.price, "buyer_name", anonymous ? "匿名用户" : buyer.nickname, "stars", stars,
                "iszan", stars >= 1 ? 1 : 0, "finished_days_ago", String.valueOf(o.comment.getLong("time")),
                "comment_text", o.comment.getString("remarks"), "impression", o.comment.getJSONArray("impression"));
    }

    // ---- orders

    private int orderId(JSONObject p) throws JSONException {
        return Integer.parseInt(p.has("order_id") ? p.getString("order_id") : p.getString("orderid"));
    }

    private Order order(int id, User me) {
        Order o = orders.get(id);
        if (o == null) throw new Fail(404);
        if (o.customer != me.id && o.lover != me.id) throw new Fail(444);
        return o;
    }

    private static boolean inService(Order o) {
        return !(o.status == 1 || o.status == 4 || o.status == 6 || o.status == 9 || o.status == 11);
    }

    /**
     * A new order of the customer with the lover (status 0, waiting to be accepted), paid now or with one free
     * trial of its creator; or, when the customer buys again while such an order is waiting or chatting, that
     * order made longer. Answers the order.
     */
    private JSONObject place(User customer, User lover, User creator, boolean trial, int price, String unit, int amount, int cid,
            boolean extend) throws JSONException {
        if (customer == lover) throw new Fail(444);
        if (blocked(customer, lover)) throw new Fail(464);
        Order o = null;
        for (Order x : orders.values()) {
            if (extend && x.customer == customer.id && x.lover == lover.id && x.trial == trial && x.creator == creator.id
                    && (x.status == 0 || x.status == 2)) o = x;
        }
        if (o == null) {
            for (Order x : orders.values()) if (x.customer == customer.id && x.lover == lover.id && inService(x)) throw new Fail(466);
        }
        if (trial && (creator == lover ? lover.loverTrials : customer.userTrials) <= 0) throw new Fail(463);
        pay(customer, price);
        if (trial && creator == lover) lover.loverTrials--;
        else if (trial) customer.userTrials--;
        if (o != null) {
            lengthen(o, amount * secsOf(unit), unit, price);
        } else {
            o = new Order();
            o.id = nextOrder++;
            o.customer = customer.id;
            o.lover = lover.id;
            o.creator = creator.id;
            o.trial = trial;
            o.price = price;
            o.unit = unit;
            o.amount = amount;
            o.secs = amount * secsOf(unit);
            o.cid = cid;
            o.created = o.since = now;
            orders.put(o.id, o);
        }
        if (trial) o.trials++;
        return o("orderid", o.id, "order_id", o.id, "update_timestamp", o.since);
    }

    private void lengthen(Order o, long secs, String unit, int price) {
        if (unit != null && unit.equals(o.unit)) {
            o.amount += (int) (secs / secsOf(unit));
        } else {
            o.amount = (int) ((o.secs + secs) / 60);
            o.unit = "m";
        }
        o.secs += secs;
        o.price += price;
        if (o.status == 2) o.end += secs;
    }

    private void askRefund(Order o, String reason) {
        o.refundCounter++;
        o.refundText = reason;
        setStatus(o, 5);
    }

    private void setStatus(Order o, int status) {
        o.status = status;
        o.since = now;
    }

    /** Ends an order: 4 and 11 pay the lover; 1, 6 and 9 give the customer the money (or the free trial) back. */
    private void finish(Order o, int status) {
        setStatus(o, status);
        if (status == 4 || status == 11) {
            users.get(o.lover).earned += o.price;
        } else if (o.trial) {
            if (o.creator == o.lover) users.get(o.lover).loverTrials += o.trials;
            else users.get(o.customer).userTrials += o.trials;
        } else {
            users.get(o.customer).charge += o.price;
            users.get(o.customer).spent -= o.price;
        }
    }

    /** The countdowns: not accepted in time, chat time over, not evaluated in time, refund request not answered. */
    private void advance(Order o) {
        long at = now;
        if (o.status == 0 && now >= o.since + ACCEPT_SECS) {
            now = o.since + ACCEPT_SECS;
            finish(o, 1);
        }
        if (o.status == 2 && now >= o.end) {
            now = o.end;
            setStatus(o, 3);
        }
        if (o.status == 3 && now >= o.since + EVAL_SECS) {
            now = o.since + EVAL_SECS;
            finish(o, 4);
        }
        if (o.status == 5 && now >= o.since + REFUND_SECS) {
            now = o.since + REFUND_SECS;
            finish(o, 6);
        }
        now = at;
    }

    private long left(Order o) {
        long end = o.status == 0 ? o.since + ACCEPT_SECS : o.status == 2 ? o.end : o.status == 3 ? o.since + EVAL_SECS
                : o.status == 5 ? o.since + REFUND_SECS : now;
        return Math.max(0, end - now);
    }

    private static long endOf(Order o) {
        return o.start > 0 ? o.end : o.created + o.secs;
    }

    private static long secsOf(String unit) {
        switch (unit) {
            case "m": return 60;
            case "h": return 3600;
            case "d": return 86400;
            case "w": return 7 * 86400;
            case "M": return 30 * 86400;
            default: return 0;
        }
    }

    /** One order as the viewer sees it in the chat list: type 0 when the viewer is the customer, 1 when the lover. */
    private JSONObject chatItem(Order o, User viewer) throws JSONException {
        boolean asLover = o.lover == viewer.id;
        User other = users.get(asLover ? o.customer : o.lover);
        return o("orderid", String.valueOf(o.id), "type", asLover ? "1" : "0", "opposite_u", other.imName,
                "opposite_nickname", other.nickname, "opposite_avatar", other.avatar, "opposite_gender", other.gender,
                "nickname", viewer.nickname, "avatar_id", viewer.avatar, "order_starttime", String.valueOf(o.start > 0 ? o.start : o.created),
                "order_endtime", String.valueOf(endOf(o)), "status", String.valueOf(o.status), "cur_status_left_time", String.valueOf(left(o)),
                "price", String.valueOf(o.price), "time_unit", o.unit, "time_amount", String.valueOf(o.amount), "istrial", o.trial ? 1 : 0,
                "refund_counter", o.refundCounter, "refund_text", o.refundText,
                "title", asLover ? level(vipPoints(other)) + 1 : level(expPoints(other)) + 1);
    }

    // ---- chat notices

    /**
     * A chat notice for the user, sent by the backend through the chat service as a text message from the
     * user "from" with the attributes (name, value, ...) the app reads.
     */
    private void notice(User to, String from, String text, Object... attributes) throws JSONException {
        notices.add(o("to", to.imName, "from", from, "text", text, "attributes", o(attributes)));
    }

    /** A notice of the order from me to its other side, in their chat with me, with the action its row leads to. */
    private void orderNotice(Order o, User me, String action, String text) throws JSONException {
        notice(users.get(o.customer == me.id ? o.lover : o.customer), me.imName, text, "action", action, "orderid", String.valueOf(o.id));
    }

    /** An order notice that, for a paid order, also tells where the money went and leads to the wallet. */
    private void moneyNotice(Order o, User me, String text, String money) throws JSONException {
        if (o.price > 0) orderNotice(o, me, "openwallet", text + "，" + money);
        else orderNotice(o, me, "orderconfirm", text);
    }

    // ---- wallet, gifts, match tariff

    private static long total(User u) {
        return u.charge + u.earned + u.systemGift;
    }

    /** Takes the gift money first, then the recharged money, then the earnings. */
    private void pay(User u, long fen) {
        if (total(u) < fen) throw new Fail(461);
        long fromGift = Math.min(fen, u.systemGift), fromCharge = Math.min(fen - fromGift, u.charge);
        u.systemGift -= fromGift;
        u.charge -= fromCharge;
        u.earned -= fen - fromGift - fromCharge;
        u.spent += fen;
    }

    private JSONObject gift(int gid) throws JSONException {
        JSONArray all = data.getJSONArray("gifts");
        for (int i = 0; i < all.length(); i++) if (all.getJSONObject(i).getInt("gid") == gid) return all.getJSONObject(i);
        throw new Fail(404);
    }

    /** A paid match costs its type's tariff; a free one takes a trial for 15 minutes. */
    private JSONObject matchTariff(Match m) throws JSONException {
        if (!m.paid) return o("price", 0, "time_unit", "m", "time_amount", 15);
        JSONObject t = data.getJSONObject("lightning").optJSONObject(String.valueOf(m.type));
        if (t == null) throw new Fail(400);
        return t;
    }

    // ---- JSON helpers

    private static JSONObject o(Object... kv) throws JSONException {
        JSONObject j = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) j.put((String) kv[i], kv[i + 1]);
        return j;
    }

    private static JSONArray page(JSONArray all, int index, int count) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (index - 1) * count); i < all.length() && i < index * count; i++) out.put(all.get(i));
        return out;
    }

    /** A copy of catalogue data with its picture paths (img/...) made into this server's URLs. */
    private Object absolute(Object value) throws JSONException {
        if (value instanceof JSONArray) {
            JSONArray in = (JSONArray) value, out = new JSONArray();
            for (int i = 0; i < in.length(); i++) out.put(absolute(in.get(i)));
            return out;
        }
        if (value instanceof JSONObject) {
            JSONObject in = (JSONObject) value, out = new JSONObject();
            for (java.util.Iterator<String> k = in.keys(); k.hasNext(); ) {
                String key = k.next();
                out.put(key, absolute(in.get(key)));
            }
            return out;
        }
        return value instanceof String && ((String) value).startsWith("img/") ? base + value : value;
    }

    private JSONArray absolute(JSONArray a) throws JSONException {
        return (JSONArray) absolute((Object) a);
    }

    private JSONObject absolute(JSONObject a) throws JSONException {
        return (JSONObject) absolute((Object) a);
    }
}
