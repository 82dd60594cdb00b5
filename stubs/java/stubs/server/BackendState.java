// Stand-in for the app's backend: the state the stand-in server keeps in memory (users, game
// data, gold, task claims, withdrawals, messages, WeChat accounts) and the answer of each
// /v2/app/... endpoint, computed from that state and the request. BackendServer does the HTTP,
// the RSA and the sign check around it.
package stubs.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Keeps every piece of server state in one object, and every entry point locks it, so each request
 * reads and changes state atomically; the private helpers rely on the caller already holding that
 * lock. A WeChat sign-in has three steps in order. issueWeChatCode, or a device code shaped as
 * acct_<account>_<nonce>, gives a one-use code. weChatAccessToken trades that code for a token.
 * weChatUserInfo needs that token together with its matching openid. login then finds or creates a
 * User by unionId, then openId, then boxId, and the userId it returns is what the other /v2/app
 * answers look up; an unknown id gives a 400 answer. baseUrl must be set before any answer that
 * builds a URL from it.
 */
public class BackendState {

    /** The task id of the "again" claim offered after a reward (moreId carries the offer). */
    public static final int AGAIN_TASK_ID = 310;

    /** Server-side settings the answers are computed from; tests may change them. */
    public static class Settings {
        /** Audit: 1 = ads on. */
        public int auditStatus = 1;
        public boolean showAnotherAd = true;
        public boolean showInterAd = true;
        public int isAntiAddiction = 1;
        public int isRequestGdt = 1;
        public int clickCnt = 5;
        public int clickTime = 10;
        public int groupId = 1;
        /** Ad forms switched on in the audit group list. */
        public List<Integer> adTypesOn = new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5));
        public String qqGroupAccount = "100000001";
        public String qqJoinValue = "k" + UUID.randomUUID().toString().replace("-", "");
        /** getAd: rewarded videos allowed, and how many claims a user may make in all. */
        public boolean showRewardAd = true;
        public int rewardAdLimit = 100;
        public int goldPerTask = 100;
        public int goldPerInvite = 500;
        public int goldPerYuan = 10000;
        /** The release init/version offers to clients whose appVersionCode header is lower. */
        public int latestVersionCode = 24111901;
        public String latestVersionName = "1.2.6";
        public String latestApkName = "app.apk";
        public String latestDesc = "1. 修复已知问题\n2. 优化体验";
        public final List<Grade> grades = new ArrayList<>();

        Settings() {
            grades.add(new Grade(1, 3000, 1));
            grades.add(new Grade(2, 10000, 3));
            grades.add(new Grade(3, 50000, 5));
        }
    }

    /** A cash-out grade: goldVal gold for its money, at most cnt times per user. */
    public static class Grade {
        public final int id;
        public final int goldVal;
        public final int cnt;

        public Grade(int id, int goldVal, int cnt) {
            this.id = id;
            this.goldVal = goldVal;
            this.cnt = cnt;
        }
    }

    public static class User {
        public final int id;
        public String unionId;
        public String openId;
        public String boxId;
        public String userName;
        public String avatar;
        public Integer inviterId;
        public String md5User;
        public long ts;
        public int gold;
        public int inviteGold;
        public Map<String, Object> gameData;
        /** Claims per task id. */
        public final Map<Integer, Integer> taskCounts = new HashMap<>();
        /** moreIds offered and not yet claimed. */
        public final List<String> pendingMoreIds = new ArrayList<>();
        public final List<Withdrawal> withdrawals = new ArrayList<>();

        User(int id) {
            this.id = id;
        }
    }

    public static class Withdrawal {
        public int id;
        public int gradeId;
        public int goldVal;
        public String money;
        public int serveType;
        public String createTime;
    }

    public static class PushMessage {
        public String userName;
        public String avatar;
        public String showName;
        public String createTime;
    }

    public static class WeChatAccount {
        public String openid;
        public String unionid;
        public String nickname;
        public String headimgurl;
    }

    public final Settings settings = new Settings();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final List<PushMessage> messages = new ArrayList<>();
    private final Map<String, WeChatAccount> weChatAccounts = new HashMap<>();
    private final Map<String, WeChatAccount> weChatCodes = new HashMap<>();
    private final Map<String, WeChatAccount> weChatTokens = new HashMap<>();
    private final java.util.Set<String> usedDeviceCodes = new java.util.HashSet<>();
    private final Gson gson = new Gson();
    private int nextUserId = 10001;
    private int nextWithdrawalId = 1;
    private int nextMoreId = 1;
    String baseUrl = "";

    // ------------------------------------------------------------------ test / admin access

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    public synchronized List<PushMessage> messages() {
        return new ArrayList<>(messages);
    }

    /** Adds a message to the list msgList answers (newest first). */
    public synchronized void addPushMessage(String userName, String avatar, String showName) {
        PushMessage m = new PushMessage();
        m.userName = userName;
        m.avatar = avatar;
        m.showName = showName;
        m.createTime = now();
        messages.add(0, m);
    }

    /**
     * The WeChat account with this nickname (created on first use) authorises the app: returns the
     * one-time code the WeChat app would hand back, to be exchanged at sns/oauth2/access_token.
     */
    public synchronized String issueWeChatCode(String nickname, String headimgurl) {
        WeChatAccount a = weChatAccounts.get(nickname);
        if (a == null) {
            a = new WeChatAccount();
            a.openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            a.unionid = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            a.nickname = nickname;
            weChatAccounts.put(nickname, a);
        }
        a.headimgurl = headimgurl;
        String code = UUID.randomUUID().toString().replace("-", "");
        weChatCodes.put(code, a);
        return code;
    }

    /**
     * A code the WeChat app made for the account signed in on its device ("acct_<account>_<nonce>"),
     * accepted once; the account is created on its first sign-in. Null for any other code.
     */
    private WeChatAccount deviceAccountFor(String code) {
        String[] parts = code.split("_");
        if (parts.length != 3 || !parts[0].equals("acct") || !usedDeviceCodes.add(code)) {
            return null;
        }
        String key = "device:" + parts[1];
        WeChatAccount a = weChatAccounts.get(key);
        if (a == null) {
            a = new WeChatAccount();
            a.openid = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            a.unionid = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 27);
            a.nickname = "微信用户" + parts[1].substring(0, Math.min(4, parts[1].length()));
            a.headimgurl = "";
            weChatAccounts.put(key, a);
        }
        return a;
    }

    // ------------------------------------------------------------------ WeChat GET endpoints

    synchronized Map<String, Object> weChatAccessToken(Map<String, String> q) {
        // Only checks that appid and secret are not blank, so any values are accepted. The real
        // WeChat access_token endpoint also checks them against the registered app and rejects a
        // mismatch.
        if (isBlank(q.get("appid")) || isBlank(q.get("secret"))) {
            return weChatError(40013, "invalid appid");
        }
        WeChatAccount a = weChatCodes.remove(nvl(q.get("code")));
        if (a == null) {
            a = deviceAccountFor(nvl(q.get("code")));
        }
        if (a == null) {
            return weChatError(40029, "invalid code");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        weChatTokens.put(token, a);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("access_token", token);
        // Says the token lasts 7200 seconds, but weChatTokens never drops an entry, so the token
        // keeps working for as long as this object lives; WeChat stops accepting an access token
        // once it has expired. The refresh_token is a fresh random string that is never stored, so
        // nothing here can redeem it.
        r.put("expires_in", 7200);
        r.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        r.put("openid", a.openid);
        r.put("scope", "snsapi_userinfo");
        r.put("unionid", a.unionid);
        return r;
    }

    synchronized Map<String, Object> weChatUserInfo(Map<String, String> q) {
        WeChatAccount a = weChatTokens.get(nvl(q.get("access_token")));
        if (a == null) {
            return weChatError(40001, "invalid credential, access_token is invalid or not latest");
        }
        if (!a.openid.equals(q.get("openid"))) {
            return weChatError(40003, "invalid openid");
        }
        // Returns only openid, nickname, headimgurl and unionid. The real WeChat userinfo answer
        // also carries sex, province, city, country and privilege, so a client that reads those
        // fields gets nothing for them here.
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("openid", a.openid);
        r.put("nickname", a.nickname);
        r.put("headimgurl", a.headimgurl);
        r.put("unionid", a.unionid);
        return r;
    }

    private static Map<String, Object> weChatError(int code, String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("errcode", code);
        r.put("errmsg", msg);
        return r;
    }

    // ------------------------------------------------------------------ /v2/app endpoints

    /**
     * The answer ({code, message, data}) for one decrypted request, or null for a path the
     * backend doesn't have.
     */
    synchronized Map<String, Object> handle(String path, Map<String, Object> req, Map<String, String> headers) {
        switch (path) {
            case "/v2/app/init/version":
                return version(headers);
            case "/v2/app/getAd":
                return getAd(req);
            case "/v2/app/zombie/getAdCnt":
                return getAdCnt(req);
            case "/v2/app/init/getAdGroup":
                return audit();
            case "/v2/app/zombie/getGameData":
                return getGameData(req);
            case "/v2/app/init/config":
                return config();
            case "/v2/app/init/getInviteId":
                return getInviteId(req);
            case "/v2/app/gold/getCashInfo":
                return getCashInfo(req);
            case "/v2/app/gold/getInviterGold":
                return getInviterGold(req);
            case "/v2/app/ipError":
            case "/v2/app/ad/log":
            case "/v2/app/log":
                // recorded by the server; nothing else to do
                return ok(null);
            case "/v2/app/login":
                return login(req);
            case "/v2/app/zombie/saveGameData":
                return saveGameData(req);
            case "/v2/app/saveTask":
                return saveTask(req);
            case "/v2/app/msgList":
                return msgList();
            case "/v2/app/cashOut":
                return cashOut(req);
            case "/v2/app/getUserCashDetail":
                return cashDetail(req);
            default:
                return null;
        }
    }

    private Map<String, Object> version(Map<String, String> headers) {
        Integer clientCode = intOf(headers.get("appVersionCode"));
        if (clientCode != null && clientCode >= settings.latestVersionCode) {
            return ok(null);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("desct", settings.latestDesc);
        d.put("apkSize", String.valueOf(BackendServer.APK_BYTES.length));
        d.put("versionCode", settings.latestVersionCode);
        d.put("versionName", settings.latestVersionName);
        d.put("apkName", settings.latestApkName);
        d.put("url", baseUrl + "download/" + settings.latestApkName);
        return ok(d);
    }

    private Map<String, Object> getAd(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        int claims = 0;
        if (u != null) {
            for (int c : u.taskCounts.values()) {
                claims += c;
            }
        }
        boolean show = settings.showRewardAd && claims < settings.rewardAdLimit;
        String rid = nvl(str(req.get("requestId")));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("show", show);
        d.put("showAnotherAd", settings.showAnotherAd);
        d.put("groupId", settings.groupId);
        if (!show) {
            d.put("msg", settings.showRewardAd ? "今日视频次数已用完" : "暂无广告");
        }
        d.put("adIps", list("127.0.0.1"));
        d.put("adHttps", list(baseUrl + "adcheck?rid=" + rid));
        Map<String, Object> postBody = new LinkedHashMap<>();
        postBody.put("requestId", rid);
        postBody.put("adCodeId", nvl(str(req.get("adCodeId"))));
        Map<String, Object> post = new LinkedHashMap<>();
        post.put("url", baseUrl + "adcheck");
        post.put("body", gson.toJson(postBody));
        d.put("adHttpsPost", list(gson.toJson(post)));
        return ok(d);
    }

    private Map<String, Object> getAdCnt(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        Integer taskId = intOf(req.get("taskId"));
        return ok(u.taskCounts.getOrDefault(taskId, 0));
    }

    private Map<String, Object> audit() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("status", settings.auditStatus);
        d.put("clickTime", settings.clickTime);
        d.put("clickCnt", settings.clickCnt);
        List<Object> group = new ArrayList<>();
        for (int adType = 1; adType <= 5; adType++) {
            Map<String, Object> g = new LinkedHashMap<>();
            g.put("adType", adType);
            g.put("adStatus", settings.adTypesOn.contains(adType) ? 1 : 0);
            group.add(g);
        }
        d.put("group", group);
        d.put("gameUrl", baseUrl + "h5/index.html");
        d.put("sharedUrl", baseUrl + "share?");
        d.put("qqGroupAccount", settings.qqGroupAccount);
        d.put("qqJoinValue", settings.qqJoinValue);
        d.put("isAntiAddiction", settings.isAntiAddiction);
        d.put("isRequestGdt", settings.isRequestGdt);
        d.put("showInterAd", settings.showInterAd);
        d.put("apiHost", baseUrl);
        d.put("showAnotherAd", settings.showAnotherAd);
        d.put("groupId", settings.groupId);
        return ok(d);
    }

    private Map<String, Object> config() {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("groupId", settings.groupId);
        return ok(d);
    }

    private Map<String, Object> getGameData(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        return ok(u.gameData == null ? new LinkedHashMap<String, Object>() : u.gameData);
    }

    private Map<String, Object> saveGameData(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        Map<String, Object> data;
        try {
            data = gson.fromJson(str(req.get("data")), new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
        } catch (RuntimeException e) {
            data = null;
        }
        if (data == null) {
            return error(400, "游戏数据格式错误");
        }
        u.gameData = data;
        return ok(data);
    }

    private Map<String, Object> getInviteId(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("inviteId", String.valueOf(u.id));
        return ok(d);
    }

    private Map<String, Object> getCashInfo(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userId", u.id);
        d.put("goldVal", u.gold);
        d.put("money", money(u.gold));
        List<Object> infos = new ArrayList<>();
        for (Grade g : settings.grades) {
            int userCnt = gradeCount(u, g.id);
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("id", g.id);
            i.put("goldVal", g.goldVal);
            i.put("money", money(g.goldVal));
            i.put("cnt", g.cnt);
            i.put("userCnt", userCnt);
            i.put("status", userCnt < g.cnt && u.gold >= g.goldVal ? 1 : 0);
            infos.add(i);
        }
        d.put("cashInfos", infos);
        return ok(d);
    }

    private Map<String, Object> getInviterGold(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        int cnt = 0;
        for (User o : users.values()) {
            if (o.inviterId != null && o.inviterId == u.id) {
                cnt++;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("inviteCnt", cnt);
        d.put("inviteGoldVal", u.inviteGold);
        return ok(d);
    }

    private Map<String, Object> login(Map<String, Object> req) {
        String unionId = str(req.get("unionId"));
        String openId = str(req.get("openId"));
        String boxId = str(req.get("boxId"));
        User found = null;
        for (User o : users.values()) {
            if (!isBlank(unionId) ? unionId.equals(o.unionId)
                    : !isBlank(openId) ? openId.equals(o.openId)
                    : !isBlank(boxId) && isBlank(o.unionId) && isBlank(o.openId) && boxId.equals(o.boxId)) {
                found = o;
                break;
            }
        }
        boolean created = found == null;
        if (created) {
            found = new User(nextUserId++);
            found.unionId = unionId;
            found.openId = openId;
            found.boxId = boxId;
            found.userName = isBlank(str(req.get("userName"))) ? "游客" + found.id : str(req.get("userName"));
            found.avatar = str(req.get("avatar"));
            User inviter = users.get(intOf(req.get("inviteId")));
            if (inviter != null) {
                found.inviterId = inviter.id;
                inviter.gold += settings.goldPerInvite;
                inviter.inviteGold += settings.goldPerInvite;
            }
            users.put(found.id, found);
        }
        found.ts = System.currentTimeMillis();
        found.md5User = md5(found.id + ":" + found.ts + ":" + UUID.randomUUID());
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("_new", created);
        d.put("userId", found.id);
        d.put("md5User", found.md5User);
        d.put("ts", found.ts);
        return ok(d);
    }

    private Map<String, Object> saveTask(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        Integer taskId = intOf(req.get("taskId"));
        if (taskId == null) {
            return error(400, "任务不存在");
        }
        String moreId = nvl(str(req.get("moreId")));
        boolean offerMore;
        if (taskId == AGAIN_TASK_ID) {
            if (!u.pendingMoreIds.remove(moreId)) {
                return error(400, "没有可领取的额外奖励");
            }
            offerMore = false;
        } else {
            offerMore = true;
        }
        int cnt = u.taskCounts.getOrDefault(taskId, 0) + 1;
        u.taskCounts.put(taskId, cnt);
        u.gold += settings.goldPerTask;
        String newMoreId = "";
        if (offerMore) {
            newMoreId = "more" + (nextMoreId++);
            u.pendingMoreIds.add(newMoreId);
        }
        Map<String, Object> more = new LinkedHashMap<>();
        more.put("cnt", cnt);
        more.put("taskId", taskId);
        more.put("goldVal", settings.goldPerTask);
        more.put("moreId", newMoreId);
        more.put("moreStatus", offerMore);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("goldMoreData", more);
        return ok(d);
    }

    private Map<String, Object> msgList() {
        List<Object> list = new ArrayList<>();
        for (PushMessage m : messages) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("avatar", m.avatar);
            i.put("createTime", m.createTime);
            i.put("showName", m.showName);
            i.put("userName", m.userName);
            list.add(i);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        return ok(d);
    }

    private Map<String, Object> cashOut(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        Integer gradeId = intOf(req.get("serveValue"));
        Grade grade = null;
        for (Grade g : settings.grades) {
            if (gradeId != null && g.id == gradeId) {
                grade = g;
            }
        }
        if (grade == null) {
            return error(400, "提现档位不存在");
        }
        if (gradeCount(u, grade.id) >= grade.cnt) {
            return error(400, "该档位提现次数已用完");
        }
        if (u.gold < grade.goldVal) {
            return error(400, "金币不足");
        }
        u.gold -= grade.goldVal;
        Withdrawal w = new Withdrawal();
        w.id = nextWithdrawalId++;
        w.gradeId = grade.id;
        w.goldVal = grade.goldVal;
        w.money = money(grade.goldVal);
        Integer serveType = intOf(req.get("serveType"));
        w.serveType = serveType == null ? 0 : serveType;
        w.createTime = now();
        u.withdrawals.add(w);
        addPushMessage(u.userName, u.avatar, "成功提现" + w.money + "元");
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("showMoney", w.money);
        return ok(d);
    }

    private Map<String, Object> cashDetail(Map<String, Object> req) {
        User u = users.get(intOf(req.get("userId")));
        if (u == null) {
            return unknownUser();
        }
        List<Object> list = new ArrayList<>();
        for (int i = u.withdrawals.size() - 1; i >= 0; i--) {
            Withdrawal w = u.withdrawals.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", w.id);
            m.put("money", w.money);
            m.put("goldVal", w.goldVal);
            m.put("createTime", w.createTime);
            m.put("status", 1);
            list.add(m);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("list", list);
        return ok(d);
    }

    // ------------------------------------------------------------------ helpers

    private int gradeCount(User u, int gradeId) {
        int n = 0;
        for (Withdrawal w : u.withdrawals) {
            if (w.gradeId == gradeId) {
                n++;
            }
        }
        return n;
    }

    private String money(int gold) {
        return String.format(Locale.US, "%.2f", gold / (double) settings.goldPerYuan);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 200);
        r.put("message", "success");
        r.put("data", data);
        return r;
    }

    static Map<String, Object> error(int code, String message) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", code);
        r.put("message", message);
        return r;
    }

    private static Map<String, Object> unknownUser() {
        return error(400, "用户不存在");
    }

    /** A number as Gson reads it (Double), or a numeric string; null otherwise. */
    static Integer intOf(Object v) {
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return (int) Double.parseDouble(((String) v).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    private static String str(Object v) {
        return v == null ? null : String.valueOf(v);
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static List<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String md5(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
