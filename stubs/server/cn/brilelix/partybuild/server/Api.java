/*
 * Serves the app's mobile endpoints from one mutable JSON store. The constructor maps paths to
 * handlers, and handle() tries the public routes first, then paths under /upload/, then the routes
 * that need a session. A login creates a random session id tied to the user's userId and sends it
 * as the JSESSIONID cookie. Later requests find the user through that cookie, and a missing or
 * unknown one raises Relogin. Handlers read and change the arrays of data in place through arr,
 * where, byId, nextId and page, and they report broken rules by throwing Fail. Uploaded bytes stay
 * in memory, keyed by file id.
 */
package cn.brilelix.partybuild.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.brilelix.partybuild.server.StubServer.Fail;
import cn.brilelix.partybuild.server.StubServer.Part;
import cn.brilelix.partybuild.server.StubServer.Raw;
import cn.brilelix.partybuild.server.StubServer.Req;

/**
 * Part of the server stand-in (see StubServer): the endpoints, path → handler, over one JSON store.
 * Handlers run one at a time (StubServer locks the store).
 */
class Api {

    interface Handler {
        Object handle(Req r);
    }

    static class Relogin extends RuntimeException {
    }

    static final class NotFound {
    }

    final JsonObject data;
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Map<Integer, byte[]> fileBytes = new HashMap<>();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Handler> publicRoutes = new HashMap<>();

    Api(JsonObject seed) {
        data = seed;
        publicRoutes.put("/mobile/uc/loginPost", this::login);
        publicRoutes.put("/app/apk/version.txt", r -> new Raw(StubServer.GSON.toJson(obj("version")).getBytes(StandardCharsets.UTF_8), "text/plain;charset=UTF-8"));
        publicRoutes.put("/app/apk/partybuild.apk", r -> new Raw(apkBytes(), "application/vnd.android.package-archive"));

        routes.put("/mobile/uc/changePassword", this::changePassword);
        routes.put("/mobile/partyMember/getArchives", this::archives);
        // home
        routes.put("/mobile/frontIndex/getAppIndex2", this::appIndex);
        routes.put("/mobile/frontIndex/getColumnPage", this::columnPage);
        // education
        routes.put("/mobile/onlineClass/getOnlineClassList", this::onlineClassList);
        routes.put("/mobile/onlineClass/getClassPage", r -> page(list(arr("onlineClasses")), r));
        routes.put("/mobile/onlineClass/getMorePage", r -> page(where("tasks", r, "status"), r));
        routes.put("/mobile/onlineClass/changeStatus", this::receiveTask);
        routes.put("/mobile/exam/getPage", this::examPage);
        routes.put("/mobile/exam/getPointSortList", this::pointSort);
        routes.put("/mobile/exam/getFinishCount", this::finishCount);
        routes.put("/mobile/educationInfo/getPage", r -> page(list(arr("educationInfos")), r));
        // pairing help
        routes.put("/mobile/help/getHelpBaseInfo", this::helpBaseInfo);
        routes.put("/mobile/help/saveHelpRecord", this::saveHelpRecord);
        routes.put("/mobile/help/getHelpRecordPage", r -> page(where("helpRecords", r, "memberId", "year"), r));
        // volunteer service
        routes.put("/mobile/volunteer/getVolServiceIndex", this::volServiceIndex);
        routes.put("/mobile/volunteer/getSysVolServiceIndex", this::sysVolServiceIndex);
        routes.put("/mobile/volunteer/getVolLoveList", r -> arr("volLoveTypes"));
        routes.put("/mobile/volunteer/getVolTimeSort", this::volTimeSort);
        routes.put("/mobile/volunteer/getVolActiNumsSort", this::volActiNumsSort);
        routes.put("/mobile/volunteer/getWishClaimSort", this::wishClaimSort);
        routes.put("/mobile/volunteer/getWishFinishRate", this::wishFinishRate);
        routes.put("/mobile/volunteer/getVolunteerPage", r -> page(where("volunteers", r, "isApprove"), r));
        routes.put("/mobile/volunteer/approveMobileVol", this::approveVolunteer);
        routes.put("/mobile/volunteer/getVolunteerInfo", r -> found(byId("volunteers", r.getInt("volId", -1)), "志愿者不存在"));
        routes.put("/mobile/microWish/getMicroWishPage", this::microWishPage);
        routes.put("/mobile/microWish/updateMicroWish", this::updateMicroWish);
        routes.put("/mobile/activity/getPage", this::myActivities);
        // organisation life
        routes.put("/mobile/organLife/getOrgan", this::organLevels);
        routes.put("/mobile/organLife/getMobilePage2", this::organLifePage);
        routes.put("/mobile/organLife/getMetingTypeList", this::meetingTypes);
        routes.put("/mobile/organLife/getJoinerList", this::joiners);
        routes.put("/mobile/organLife/saveMeeting", this::saveMeeting);
        routes.put("/mobile/fileUpload/uploadFile", this::uploadFile);
        // grass-roots visits
        routes.put("/mobile/deepRootUnits/getDataDicts", r -> obj("deepRootDicts"));
        routes.put("/mobile/deepRootUnits/saveDeepRootUnites", this::saveDeepRootUnits);
        routes.put("/mobile/deepRootUnits/getDeepRootUnitsById", this::deepRootUnitsById);
        routes.put("/mobile/deepRootUnits/getMobilePage", r -> page(list(arr("deepRootUnits")), r));
        routes.put("/mobile/deepRootUnits/getPage", r -> page(where("deepRootUnits", r, "createUserId"), r));
        // assessment
        routes.put("/mobile/examination/getStatis", this::statis);
        routes.put("/mobile/examination/getCategoryStatis", this::categoryStatis);
    }

    Object handle(Req r) {
        Handler h = publicRoutes.get(r.path);
        if (h != null) {
            return h.handle(r);
        }
        if (r.path.startsWith("/upload/")) {
            return uploaded(r.path.substring(1));
        }
        h = routes.get(r.path);
        if (h == null) {
            return new NotFound();
        }
        r.user = sessionUser(r);
        if (r.user == null) {
            throw new Relogin();
        }
        Object result = h.handle(r);
        return result == null ? JsonNull.INSTANCE : result;
    }

    // ---- login and session ----

    private Object login(Req r) {
        String uid = r.get("uid");
        String password = r.get("password");
        if (uid == null || password == null) {
            throw new Fail("用户名和密码不能为空");
        }
        JsonObject user = first("users", "uid", uid);
        if (user == null || !password.equals(str(user, "password"))) {
            throw new Fail("用户名或密码错误");
        }
        String loginType = r.get("loginType");
        if ("1".equals(loginType) && !isSys(user)) {
            throw new Fail("该账号没有管理员权限");
        }
        if ("0".equals(loginType) && "System".equals(str(user, "userType"))) {
            throw new Fail("管理员账号请勾选管理员登录");
        }
        if (r.get("token") != null) {
            user.addProperty("token", r.get("token"));
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(sessionId, num(user, "userId"));
        r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
        JsonObject reply = user.deepCopy();
        reply.remove("password");
        reply.remove("archive");
        reply.remove("token");
        return reply;
    }

    private JsonObject sessionUser(Req r) {
        List<String> cookies = r.ex.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String cookie : cookies) {
            for (String piece : cookie.split("[;,]")) {
                piece = piece.trim();
                if (piece.startsWith("JSESSIONID=")) {
                    Integer userId = sessions.get(piece.substring("JSESSIONID=".length()));
                    if (userId != null) {
                        return byId("users", "userId", userId);
                    }
                }
            }
        }
        return null;
    }

    private Object changePassword(Req r) {
        String uid = r.get("id");
        if (uid == null || !uid.equals(str(r.user, "uid"))) {
            throw new Fail("只能修改本人的密码");
        }
        String newPassword = r.get("newPassword");
        if (newPassword == null) {
            throw new Fail("新密码不能为空");
        }
        if (!str(r.user, "password").equals(r.get("oldPassword"))) {
            throw new Fail("原密码错误");
        }
        r.user.addProperty("password", newPassword);
        return null;
    }

    private Object archives(Req r) {
        return found(r.user.get("archive"), "暂无档案信息");
    }

    // ---- home ----

    private Object appIndex(Req r) {
        JsonObject home = obj("home");
        JsonObject o = new JsonObject();
        o.add("appNav", home.get(isSys(r.user) ? "appNavSys" : "appNav"));
        o.add("appPicture", home.get("appPicture"));
        JsonArray columns = new JsonArray();
        for (JsonObject column : list(home.getAsJsonArray("columns"))) {
            JsonObject c = new JsonObject();
            c.addProperty("title", str(column, "title"));
            c.addProperty("url", str(home, "columnUrl") + "?columnId=" + num(column, "id"));
            c.addProperty("showType", num(column, "showType"));
            JsonArray articles = column.getAsJsonArray("articles");
            JsonArray first = new JsonArray();
            for (int i = 0; i < articles.size() && i < num(home, "columnSize"); i++) {
                first.add(articles.get(i).deepCopy());
            }
            c.add("mobileVOs", first);
            columns.add(c);
        }
        o.add("infoListByColumn", columns);
        return o;
    }

    private Object columnPage(Req r) {
        JsonObject column = byId(obj("home").getAsJsonArray("columns"), "id", r.getInt("columnId", -1));
        if (column == null) {
            throw new Fail("栏目不存在");
        }
        return page(list(column.getAsJsonArray("articles")), r);
    }

    // ---- education ----

    private Object onlineClassList(Req r) {
        JsonObject info = obj("onlineClass");
        JsonObject o = new JsonObject();
        int integralNum = 0;
        for (JsonObject exam : list(arr("exams"))) {
            if ("HasJoin".equals(str(exam, "status"))) integralNum += num(exam, "getIntegralNum");
        }
        int memberPoint = 0;
        for (JsonObject task : list(arr("tasks"))) {
            if ("HasReceive".equals(str(task, "status"))) memberPoint += num(task, "memberPoint");
        }
        int unRead = 0;
        for (JsonObject e : list(arr("educationInfos"))) {
            if (num(e, "status") != 1) unRead++;
        }
        o.addProperty("integralNum", integralNum);
        o.addProperty("memberPoint", memberPoint);
        o.addProperty("unReadNum", unRead);
        o.addProperty("title", str(info, "title"));
        o.addProperty("url", str(info, "url"));
        JsonArray classes = arr("onlineClasses");
        JsonArray first = new JsonArray();
        for (int i = 0; i < classes.size() && i < num(info, "indexSize"); i++) {
            first.add(classes.get(i));
        }
        o.add("list", first);
        return o;
    }

    private Object receiveTask(Req r) {
        JsonObject task = byId("tasks", r.getInt("id", -1));
        if (task == null) {
            throw new Fail("任务不存在");
        }
        if ("HasReceive".equals(str(task, "status"))) {
            throw new Fail("该任务已领取");
        }
        task.addProperty("status", "HasReceive");
        task.addProperty("receiveDate", today());
        return null;
    }

    private Object examPage(Req r) {
        JsonObject o = new JsonObject();
        o.add("pagination", page(where("exams", r, "status"), r));
        return o;
    }

    private Object pointSort(Req r) {
        List<JsonObject> members = list(arr("partyMembers"));
        sortDesc(members, "point");
        JsonArray out = new JsonArray();
        for (JsonObject m : members) {
            JsonObject o = new JsonObject();
            o.addProperty("partyMemberId", num(m, "id"));
            o.addProperty("partyMemberName", str(m, "name"));
            o.addProperty("point", num(m, "point"));
            o.addProperty("photoUri", str(m, "photoUri"));
            out.add(o);
        }
        return out;
    }

    private Object finishCount(Req r) {
        int total = 0, finished = 0;
        for (JsonObject task : list(arr("tasks"))) {
            if ("HasReceive".equals(str(task, "status"))) {
                total++;
                if (num(task, "watchHours") >= num(task, "learnHours") * 60) finished++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", total);
        o.addProperty("finishiCount", finished);
        return o;
    }

    // ---- pairing help ----

    private Object helpBaseInfo(Req r) {
        int memberId = r.getInt("memberId", -1);
        int year = r.getInt("year", -1);
        int shouldHelp = 0;
        for (JsonObject plan : list(arr("helpPlans"))) {
            if (num(plan, "memberId") == memberId && (!plan.has("year") || num(plan, "year") == year)) {
                shouldHelp = num(plan, "shouldHelp");
            }
        }
        int finished = where("helpRecords", r, "memberId", "year").size();
        JsonObject o = new JsonObject();
        o.addProperty("shouldHelp", shouldHelp);
        o.addProperty("finishedHelpObject", finished);
        o.addProperty("rate", shouldHelp == 0 ? 0 : Math.min(100, Math.round(finished * 100f / shouldHelp)));
        return o;
    }

    private Object saveHelpRecord(Req r) {
        if (r.get("memberId") == null || r.get("year") == null) {
            throw new Fail("参数错误");
        }
        if (r.get("helpObject") == null) {
            throw new Fail("请填写帮扶对象");
        }
        if (r.get("content") == null) {
            throw new Fail("请填写帮扶内容");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId(arr("helpRecords")));
        record.addProperty("memberId", r.getInt("memberId", 0));
        record.addProperty("year", r.getInt("year", 0));
        record.addProperty("helpObject", r.get("helpObject"));
        record.addProperty("helpDate", r.get("helpDate") == null ? today() : r.get("helpDate"));
        record.addProperty("content", r.get("content"));
        arr("helpRecords").add(record);
        return null;
    }

    // ---- volunteer service ----

    private Object volServiceIndex(Req r) {
        int partyMemberId = num(r.user, "partyMemberId");
        int unClaimed = 0;
        for (JsonObject wish : list(arr("microWishes"))) {
            if (num(wish, "isApprove") == 1 && "UnClaim".equals(str(wish, "wishStatus"))) unClaimed++;
        }
        int openTasks = 0;
        for (JsonObject activity : myActivityList(partyMemberId)) {
            if (!"Finished".equals(str(activity, "activityStatus"))) openTasks++;
        }
        JsonArray out = new JsonArray();
        out.add(container(1, "爱心榜", 0, "收到的微心愿", unClaimed, "注册志愿者", 0, "发起志愿活动", 0));
        out.add(container(2, "微心愿", unClaimed, "我的志愿服务任务", openTasks));
        return out;
    }

    private Object sysVolServiceIndex(Req r) {
        int pendingWishes = 0, allWishes = 0, finishedWishes = 0, approved = 0, pending = 0;
        for (JsonObject wish : list(arr("microWishes"))) {
            allWishes++;
            if (num(wish, "isApprove") == 0) pendingWishes++;
            if ("Finish".equals(str(wish, "wishStatus"))) finishedWishes++;
        }
        for (JsonObject v : list(arr("volunteers"))) {
            if (num(v, "isApprove") == 1) approved++;
            if (num(v, "isApprove") == 0) pending++;
        }
        JsonArray out = new JsonArray();
        out.add(container(1, "待审核微心愿", pendingWishes, "全部微心愿", allWishes, "已完成微心愿", finishedWishes));
        out.add(container(2, "志愿者列表", approved, "待审核的志愿者", pending));
        return out;
    }

    private static JsonObject container(int type, Object... titleAndNums) {
        JsonObject c = new JsonObject();
        c.addProperty("type", type);
        JsonArray services = new JsonArray();
        for (int i = 0; i < titleAndNums.length; i += 2) {
            JsonObject s = new JsonObject();
            s.addProperty("title", (String) titleAndNums[i]);
            s.addProperty("nums", (Integer) titleAndNums[i + 1]);
            services.add(s);
        }
        c.add("voluService", services);
        return c;
    }

    private Object volTimeSort(Req r) {
        List<JsonObject> approved = new ArrayList<>();
        for (JsonObject v : list(arr("volunteers"))) {
            if (num(v, "isApprove") == 1) approved.add(v);
        }
        sortDesc(approved, "serviceHours");
        JsonArray out = new JsonArray();
        for (JsonObject v : approved) {
            JsonObject o = new JsonObject();
            o.addProperty("volId", num(v, "id"));
            o.addProperty("volName", str(v, "volName"));
            o.addProperty("volTime", num(v, "serviceHours"));
            o.addProperty("photoUri", str(v, "photoUri"));
            out.add(o);
        }
        return out;
    }

    private Object volActiNumsSort(Req r) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject activity : list(arr("volActivities"))) {
            for (JsonElement id : activity.getAsJsonArray("participants")) {
                Integer c = counts.get(id.getAsInt());
                counts.put(id.getAsInt(), c == null ? 1 : c + 1);
            }
        }
        return memberCounts(counts);
    }

    private Object wishClaimSort(Req r) {
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        for (JsonObject wish : list(arr("microWishes"))) {
            String status = str(wish, "wishStatus");
            if ("Claim".equals(status) || "Finish".equals(status)) {
                Integer c = counts.get(num(wish, "recivePersonId"));
                counts.put(num(wish, "recivePersonId"), c == null ? 1 : c + 1);
            }
        }
        return memberCounts(counts);
    }

    /** [{personId, name, nums, memPhotoUri}] sorted by nums, highest first. */
    private JsonArray memberCounts(Map<Integer, Integer> counts) {
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
            JsonObject member = byId("partyMembers", e.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("personId", e.getKey());
            o.addProperty("name", member == null ? "" : str(member, "name"));
            o.addProperty("nums", e.getValue());
            o.addProperty("memPhotoUri", member == null ? "" : str(member, "photoUri"));
            rows.add(o);
        }
        sortDesc(rows, "nums");
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(o);
        return out;
    }

    private Object wishFinishRate(Req r) {
        int total = 0, finished = 0;
        for (JsonObject wish : list(arr("microWishes"))) {
            if (num(wish, "isApprove") == 1) {
                total++;
                if ("Finish".equals(str(wish, "wishStatus"))) finished++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("totalCount", total);
        o.addProperty("finishiCount", finished);
        return o;
    }

    private Object approveVolunteer(Req r) {
        JsonObject volunteer = byId("volunteers", r.getInt("volId", -1));
        if (volunteer == null) {
            throw new Fail("志愿者不存在");
        }
        if (num(volunteer, "isApprove") != 0) {
            throw new Fail("该志愿者已审核");
        }
        String isApprove = r.get("isApprove");
        if (!"1".equals(isApprove) && !"0".equals(isApprove)) {
            throw new Fail("请选择审核结果");
        }
        // 1 = approved; a rejected volunteer (2) leaves the pending list as well
        volunteer.addProperty("isApprove", "1".equals(isApprove) ? 1 : 2);
        volunteer.addProperty("volStatus", "1".equals(isApprove) ? "Approved" : "Rejected");
        volunteer.addProperty("approveMark", r.get("approveMark") == null ? "" : r.get("approveMark"));
        volunteer.addProperty("approveUserId", num(r.user, "userId"));
        volunteer.addProperty("approveDate", today());
        return null;
    }

    private Object microWishPage(Req r) {
        // members see only approved wishes
        if (!isSys(r.user)) {
            r.params.put("isApprove", "1");
        }
        List<JsonObject> wishes = where("microWishes", r, "wishStatus", "isApprove", "recivePersonId");
        String title = r.get("wishTitle");
        if (title != null) {
            List<JsonObject> matched = new ArrayList<>();
            for (JsonObject wish : wishes) {
                if (str(wish, "wishTitle").contains(title)) matched.add(wish);
            }
            wishes = matched;
        }
        return page(wishes, r);
    }

    private Object updateMicroWish(Req r) {
        JsonObject wish = byId("microWishes", r.getInt("wishId", -1));
        if (wish == null) {
            throw new Fail("心愿不存在");
        }
        if (!"Finish".equals(r.get("wishStatus"))) {
            throw new Fail("不支持的心愿状态");
        }
        if ("Finish".equals(str(wish, "wishStatus"))) {
            throw new Fail("该心愿已完成");
        }
        if (!"Claim".equals(str(wish, "wishStatus")) || num(wish, "recivePersonId") != num(r.user, "partyMemberId")) {
            throw new Fail("只能完成本人认领的心愿");
        }
        if (r.get("finishContent") == null) {
            throw new Fail("请填写完成情况");
        }
        wish.addProperty("wishStatus", "Finish");
        wish.addProperty("finishContent", r.get("finishContent"));
        wish.addProperty("finishDate", today());
        return null;
    }

    private Object myActivities(Req r) {
        return page(myActivityList(num(r.user, "partyMemberId")), r);
    }

    private List<JsonObject> myActivityList(int partyMemberId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject activity : list(arr("volActivities"))) {
            for (JsonElement id : activity.getAsJsonArray("participants")) {
                if (id.getAsInt() == partyMemberId) mine.add(activity);
            }
        }
        return mine;
    }

    // ---- organisation life ----

    private Object organLevels(Req r) {
        int organId = num(r.user, "organId");
        JsonArray parents = new JsonArray();
        JsonObject children = new JsonObject();
        for (JsonObject organ : list(arr("organs"))) {
            if (num(organ, "parentId") == organId) {
                parents.add(organView(organ));
                JsonArray kids = new JsonArray();
                for (JsonObject child : list(arr("organs"))) {
                    if (num(child, "parentId") == num(organ, "id")) kids.add(organView(child));
                }
                children.add(String.valueOf(num(organ, "id")), kids);
            }
        }
        JsonObject o = new JsonObject();
        o.add("parentList", parents);
        o.add("childList", children);
        return o;
    }

    private static JsonObject organView(JsonObject organ) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(organ, "id"));
        o.addProperty("name", str(organ, "name"));
        o.addProperty("shortName", str(organ, "shortName"));
        return o;
    }

    private Object organLifePage(Req r) {
        int organId = r.getInt("organId", num(r.user, "organId"));
        String time = r.get("time");
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : where("organLifes", r)) {
            if (r.get("type") != null && !r.get("type").equals(str(record, "meetingType"))) continue;
            if (time != null && !str(record, "time").startsWith(time)) continue;
            if (!inOrgan(num(record, "organId"), organId)) continue;
            records.add(record);
        }
        Collections.sort(records, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return str(b, "time").compareTo(str(a, "time"));
            }
        });
        JsonObject o = new JsonObject();
        o.addProperty("url", str(data, "organLifeDetailUrl"));
        o.add("page", page(records, r));
        return o;
    }

    /** Whether organ id is root or lies below it. */
    private boolean inOrgan(int id, int root) {
        for (int guard = 0; id != 0 && guard < 50; guard++) {
            if (id == root) return true;
            JsonObject organ = byId("organs", id);
            if (organ == null) return false;
            id = num(organ, "parentId");
        }
        return false;
    }

    private Object meetingTypes(Req r) {
        String type = r.get("type");
        JsonElement types = type == null ? null : obj("meetingTypes").get(type);
        return types == null ? new JsonArray() : types;
    }

    private Object joiners(Req r) {
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject m : list(arr("partyMembers"))) {
            if (inOrgan(num(m, "organId"), num(r.user, "organId"))) members.add(m);
        }
        Collections.sort(members, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                String la = str(a, "sortLetters"), lb = str(b, "sortLetters");
                if (la.equals(lb)) return str(a, "name").compareTo(str(b, "name"));
                if ("#".equals(la)) return 1;
                if ("#".equals(lb)) return -1;
                return la.compareTo(lb);
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject m : members) {
            JsonObject o = new JsonObject();
            o.addProperty("id", num(m, "id"));
            o.addProperty("name", str(m, "name"));
            o.addProperty("sortLetters", str(m, "sortLetters"));
            JsonObject organ = byId("organs", num(m, "organId"));
            o.addProperty("organName", organ == null ? "" : str(organ, "name"));
            o.addProperty("phone", str(m, "phone"));
            out.add(o);
        }
        return out;
    }

    private Object saveMeeting(Req r) {
        String meetingType = r.get("meetingType");
        if (meetingType == null || !obj("organLifeTypes").has(meetingType)) {
            throw new Fail("会议类型错误");
        }
        JsonObject organ = byId("organs", r.getInt("organId", -1));
        if (organ == null) {
            throw new Fail("组织不存在");
        }
        if (r.get("theme") == null) {
            throw new Fail("请填写会议主题");
        }
        JsonObject record = new JsonObject();
        record.addProperty("id", nextId(arr("organLifes")));
        record.addProperty("theme", r.get("theme"));
        record.addProperty("meetingType", meetingType);
        String typeName = str(obj("organLifeTypes"), meetingType);
        if (r.get("type") != null) {
            record.addProperty("type", r.get("type"));
            JsonElement subTypes = obj("meetingTypes").get(meetingType);
            if (subTypes != null) {
                for (JsonObject t : list(subTypes.getAsJsonArray())) {
                    if (r.get("type").equals(str(t, "value"))) typeName = str(t, "text");
                }
            }
        }
        record.addProperty("typeName", typeName);
        if (r.get("isStudy") != null) record.addProperty("isStudy", r.getInt("isStudy", 0));
        record.addProperty("time", r.get("timeStr") == null ? today() : r.get("timeStr"));
        record.addProperty("place", r.get("place"));
        record.addProperty("host", r.get("host"));
        record.addProperty("lecturer", r.get("lecturer"));
        record.addProperty("totalPerson", r.get("totalPerson"));
        record.addProperty("text", r.get("text"));
        record.addProperty("organId", num(organ, "id"));
        record.addProperty("organName", str(organ, "name"));
        record.addProperty("createUserId", num(r.user, "userId"));
        JsonElement receivers = new JsonArray();
        if (r.get("receivers") != null) {
            try {
                receivers = JsonParser.parseString(r.get("receivers"));
            } catch (JsonSyntaxException e) {
                throw new Fail("参会人员格式错误");
            }
        }
        record.add("receivers", receivers);
        record.add("fileIds", fileIds(r.get("fileIds")));
        arr("organLifes").add(record);
        return null;
    }

    // ---- files ----

    private Object uploadFile(Req r) {
        if (r.files.isEmpty()) {
            throw new Fail("请选择上传文件");
        }
        String caseType = r.get("caseType") == null ? "Other" : r.get("caseType");
        JsonArray out = new JsonArray();
        for (Part part : r.files) {
            int fileId = nextFileId();
            String name = part.fileName == null || part.fileName.isEmpty() ? "file" + fileId : part.fileName;
            int dot = name.lastIndexOf('.');
            JsonObject file = new JsonObject();
            file.addProperty("fileId", fileId);
            file.addProperty("fileName", name);
            file.addProperty("uri", "upload/" + caseType + "/" + fileId + (dot < 0 ? "" : name.substring(dot)));
            file.addProperty("caseType", caseType);
            file.addProperty("size", part.bytes.length);
            file.addProperty("contentType", contentType(part.contentType, name));
            file.addProperty("uploadUserId", num(r.user, "userId"));
            arr("files").add(file);
            fileBytes.put(fileId, part.bytes);
            JsonObject reply = new JsonObject();
            reply.addProperty("fileId", fileId);
            reply.addProperty("fileName", name);
            reply.addProperty("uri", str(file, "uri"));
            out.add(reply);
        }
        return out;
    }

    private static String contentType(String sent, String name) {
        if (sent != null && !sent.startsWith("application/octet-stream")) return sent;
        String lower = name.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) return "image/jpeg";
        if (lower.endsWith(".png")) return "image/png";
        return "application/octet-stream";
    }

    private int nextFileId() {
        int max = 1000;
        for (JsonObject f : list(arr("files"))) max = Math.max(max, num(f, "fileId"));
        return max + 1;
    }

    /** An uploaded file, else a picture that ships beside the seed (upload/news/...). */
    private Object uploaded(String uri) {
        JsonObject file = first("files", "uri", uri);
        byte[] bytes = file == null ? null : fileBytes.get(num(file, "fileId"));
        if (bytes != null) return new Raw(bytes, str(file, "contentType"));
        try (InputStream in = Api.class.getResourceAsStream("/" + uri)) {
            return in == null ? new NotFound() : new Raw(StubServer.readAll(in), contentType(null, uri));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "12,15," → [12,15]; the ids must be uploaded files. */
    private JsonArray fileIds(String raw) {
        JsonArray ids = new JsonArray();
        if (raw == null) return ids;
        for (String piece : raw.split(",")) {
            if (piece.trim().isEmpty()) continue;
            int id;
            try {
                id = Integer.parseInt(piece.trim());
            } catch (NumberFormatException e) {
                throw new Fail("文件编号错误");
            }
            if (byId("files", "fileId", id) == null) {
                throw new Fail("文件不存在：" + id);
            }
            ids.add(id);
        }
        return ids;
    }

    private JsonArray fileViews(JsonElement ids) {
        JsonArray out = new JsonArray();
        if (ids == null || !ids.isJsonArray()) return out;
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject file = byId("files", "fileId", id.getAsInt());
            if (file == null) continue;
            JsonObject o = new JsonObject();
            o.addProperty("fileId", num(file, "fileId"));
            o.addProperty("fileName", str(file, "fileName"));
            o.addProperty("uri", str(file, "uri"));
            out.add(o);
        }
        return out;
    }

    // ---- grass-roots visits ----

    private static final String[] DEEP_ROOT_FIELDS = {"surveyDate", "surveyTypeCode", "surveyTitle", "spotPerson",
            "leaderName", "togetherPerson", "surveyContent", "findQuestion", "resolveQuestion", "fillPerson"};

    private Object saveDeepRootUnits(Req r) {
        int id = r.getInt("id", 0);
        JsonObject record;
        if (id != 0) {
            record = byId("deepRootUnits", id);
            if (record == null) {
                throw new Fail("活动不存在");
            }
        } else {
            if (r.get("surveyTitle") == null) {
                throw new Fail("请填写调研主题");
            }
            record = new JsonObject();
            id = nextId(arr("deepRootUnits"));
            record.addProperty("id", id);
            record.addProperty("createUserId", num(r.user, "userId"));
            record.addProperty("createOrganId", num(r.user, "organId"));
            record.addProperty("detailUrl", str(data, "deepRootDetailUrl") + "?id=" + id);
            arr("deepRootUnits").add(record);
        }
        for (String field : DEEP_ROOT_FIELDS) {
            if (r.get(field) != null) record.addProperty(field, r.get(field));
        }
        if (r.get("organId") != null) {
            int organId = r.getInt("organId", 0);
            JsonObject branch = byId(obj("deepRootDicts").getAsJsonArray("DYBM"), "id", organId);
            if (branch == null) {
                throw new Fail("所属支部不存在");
            }
            record.addProperty("organId", organId);
            record.addProperty("organName", str(branch, "name"));
        }
        if (r.params.containsKey("ledgerFileIds")) record.add("ledgerFileIds", fileIds(r.get("ledgerFileIds")));
        if (r.params.containsKey("handleFileIds")) record.add("handleFileIds", fileIds(r.get("handleFileIds")));
        record.addProperty("updateUserId", num(r.user, "userId"));
        return null;
    }

    private Object deepRootUnitsById(Req r) {
        JsonObject record = byId("deepRootUnits", r.getInt("id", -1));
        if (record == null) {
            throw new Fail("活动不存在");
        }
        JsonObject o = record.deepCopy();
        o.add("ledgerFiles", fileViews(record.get("ledgerFileIds")));
        o.add("handleFiles", fileViews(record.get("handleFileIds")));
        return o;
    }

    // ---- assessment ----

    private JsonObject assessedOrgan(Req r) {
        JsonObject organ = byId("organs", num(r.user, "organId"));
        if (r.getInt("scope", 0) == 1 && organ != null) {
            organ = byId("organs", num(organ, "parentId"));
        }
        if (organ == null) {
            throw new Fail("暂无上级组织");
        }
        return organ;
    }

    private JsonObject assessment(JsonObject organ) {
        JsonObject a = byId("assessments", "organId", num(organ, "id"));
        if (a == null) {
            throw new Fail("暂无考核数据");
        }
        return a;
    }

    private Object statis(Req r) {
        JsonObject organ = assessedOrgan(r);
        JsonObject a = assessment(organ);
        int score = 0;
        for (Map.Entry<String, JsonElement> e : a.getAsJsonObject("categories").entrySet()) {
            score += num(e.getValue().getAsJsonObject(), "score");
        }
        JsonObject parent = byId("organs", num(organ, "parentId"));
        JsonObject o = new JsonObject();
        o.addProperty("title", str(organ, "name"));
        o.addProperty("name", str(a, "principal"));
        o.addProperty("branch", parent == null ? "" : str(parent, "name"));
        o.addProperty("label", score >= 90 ? "优秀" : score >= 80 ? "良好" : score >= 60 ? "合格" : "不合格");
        o.addProperty("score", score);
        return o;
    }

    private Object categoryStatis(Req r) {
        String category = r.get("category");
        if (category == null || !obj("assessmentCategories").has(category)) {
            throw new Fail("考核类别不存在");
        }
        JsonObject a = assessment(assessedOrgan(r));
        JsonObject c = a.getAsJsonObject("categories").getAsJsonObject(category);
        JsonObject o = new JsonObject();
        o.addProperty("title", str(obj("assessmentCategories"), category));
        o.addProperty("score", c == null ? 0 : num(c, "score"));
        o.add("items", c == null ? new JsonArray() : c.getAsJsonArray("items"));
        return o;
    }

    // ---- store helpers ----

    JsonArray arr(String name) {
        if (!data.has(name)) data.add(name, new JsonArray());
        return data.getAsJsonArray(name);
    }

    JsonObject obj(String name) {
        return data.getAsJsonObject(name);
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) out.add(e.getAsJsonObject());
        return out;
    }

    /** Items of the array whose fields equal the given request parameters (when sent). */
    List<JsonObject> where(String name, Req r, String... keys) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject item : list(arr(name))) {
            boolean match = true;
            for (String key : keys) {
                String want = r.get(key);
                if (want != null && !want.equals(str(item, key))) match = false;
            }
            if (match) out.add(item);
        }
        return out;
    }

    JsonObject first(String name, String key, String value) {
        for (JsonObject item : list(arr(name))) {
            if (value.equals(str(item, key))) return item;
        }
        return null;
    }

    JsonObject byId(String name, int id) {
        return byId(arr(name), "id", id);
    }

    JsonObject byId(String name, String key, int id) {
        return byId(arr(name), key, id);
    }

    static JsonObject byId(JsonArray array, String key, int id) {
        for (JsonObject item : list(array)) {
            if (item.has(key) && num(item, key) == id) return item;
        }
        return null;
    }

    static int nextId(JsonArray array) {
        int max = 0;
        for (JsonObject item : list(array)) max = Math.max(max, num(item, "id"));
        return max + 1;
    }

    static JsonObject page(List<JsonObject> items, Req r) {
        int size = r.getInt("pageSize", 10);
        if (size <= 0) size = 10;
        int index = Math.max(0, r.getInt("pageIndex", 0));
        JsonArray slice = new JsonArray();
        for (int i = index * size; i < items.size() && i < (index + 1) * size; i++) {
            slice.add(items.get(i));
        }
        JsonObject o = new JsonObject();
        o.addProperty("pageIndex", index);
        o.addProperty("pageSize", size);
        o.addProperty("totalCount", items.size());
        o.addProperty("pageCount", (items.size() + size - 1) / size);
        o.add("data", slice);
        return o;
    }

    static void sortDesc(List<JsonObject> items, final String key) {
        Collections.sort(items, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Integer.compare(num(b, key), num(a, key));
            }
        });
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e == null || !e.isJsonPrimitive()) return 0;
        try {
            return (int) e.getAsDouble();
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static boolean isSys(JsonObject user) {
        String type = str(user, "userType");
        return "System".equals(type) || "PartyMemberSystem".equals(type);
    }

    static Object found(JsonElement e, String desc) {
        if (e == null || e.isJsonNull()) throw new Fail(desc);
        return e;
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private byte[] apkBytes() {
        int size = Math.max(1, num(obj("version"), "apkSize"));
        byte[] bytes = new byte[size];
        byte[] header = {'P', 'K', 3, 4};
        // The bytes are generated from the seed's apkSize (at least one byte): a four-byte ZIP
        // signature followed by filler, so the download is not an installable package.
        for (int i = 0; i < size; i++) bytes[i] = i < header.length ? header[i] : (byte) (i * 31);
        return bytes;
    }
}
