package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Daily records, self-check, quantitative rating, online/offline statistics: enterprise/queryDailyInfo,
 * deleteDailyInfo, the inner addDailyInfo/modifyDailyInfo, checkTypeConfig/queryTypeByEnterprise,
 * modifyCheckHistory, appraiseLevel/query, the inner appraiseHistory/addAppraiuseHistory,
 * enterprise/getEnterpriseStatusCount, getEnterpriseInfoByStatus. Collections: dailyInfos, checkTypes
 * (first-level checks with their items and cycleDays), checkHistories (per enterprise and first-level
 * check: dates and values), appraiseLevels, appraiseHistories (data/daily.json).
 */
final class DailyRoutes {

    private DailyRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        AlarmRoutes.resolveDates(store, "checkHistories");
        s.route("/NetVideo/rest/enterprise/queryDailyInfo", req -> {
            if (store.find("enterprises", "id", req.get("enterpriseId")) == null) {
                return Json.ret(-1);
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject d : store.findAll("dailyInfos", "enterpriseId", req.get("enterpriseId"))) {
                found.add(Json.pick(d, "id", "isQualified", "imageUrl", "name", "dailyInfoType"));
            }
            return Json.ok(Json.array(found));
        });
        s.route("/NetVideo/rest/enterprise/deleteDailyInfo",
                req -> Json.ret(store.remove("dailyInfos", "id", req.get("id")) ? 0 : -1));
        s.route("/NetVideo/rest/enterprise/addDailyInfo", req -> {
            String image = req.fileUrlOr("pic", "");
            if (store.find("enterprises", "id", req.get("enterpriseId")) == null || image.isEmpty()) {
                return Json.ret(-1);
            }
            JsonObject d = store.add("dailyInfos", Json.obj("enterpriseId", req.get("enterpriseId"), "imageUrl", image));
            return saveDaily(d, req);
        });
        s.route("/NetVideo/rest/enterprise/modifyDailyInfo", req -> {
            JsonObject d = store.find("dailyInfos", "id", req.get("id"));
            if (d == null) {
                return Json.ret(-1);
            }
            if (req.file("pic") != null) {
                d.addProperty("imageUrl", req.file("pic").url);
            }
            return saveDaily(d, req);
        });
        s.route("/NetVideo/rest/checkTypeConfig/queryTypeByEnterprise", req -> {
            if (store.find("enterprises", "id", req.get("enterpriseId")) == null) {
                return Json.ret(-1);
            }
            JsonArray firstChecks = new JsonArray();
            for (JsonObject first : store.list("checkTypes")) {
                JsonObject history = history(store, req.get("enterpriseId"), Store.str(first, "firstid"));
                JsonObject values = history == null ? new JsonObject() : history.getAsJsonObject("values");
                JsonObject f = Json.pick(first, "firstid", "firstcaption", "secondChecks");
                f.addProperty("lastModifyTime", Store.str(history, "lastModifyTime"));
                f.addProperty("nextModifyTime", Store.str(history, "nextModifyTime"));
                for (JsonElement second : f.getAsJsonArray("secondChecks")) {
                    for (JsonElement third : second.getAsJsonObject().getAsJsonArray("thirdChaecks")) {
                        JsonElement v = values.get(Store.str(third.getAsJsonObject(), "SId"));
                        third.getAsJsonObject().addProperty("IQualify", v == null ? 3 : v.getAsInt());
                    }
                }
                firstChecks.add(f);
            }
            return Json.ok(Json.obj("firstChecks", firstChecks));
        });
        // Stores the items' values and the dates (next = now + the check's cycle); the enterprise's
        // self-check alarms (types 4, 5) for that check count as dealt with.
        s.route("/NetVideo/rest/checkTypeConfig/modifyCheckHistory", req -> {
            String enterpriseId = req.get("InterpriseId");
            JsonObject first = store.find("checkTypes", "firstid", req.get("parentCheckTypeId"));
            if (store.find("enterprises", "id", enterpriseId) == null || first == null) {
                return Json.ret(-1);
            }
            JsonObject values = new JsonObject();
            for (JsonElement q : JsonParser.parseString(req.get("checkQualifies", "[]")).getAsJsonArray()) {
                values.add(Store.str(q.getAsJsonObject(), "checkTypeId"), q.getAsJsonObject().get("qualifyValue"));
            }
            JsonObject items = new JsonObject();
            for (JsonElement second : first.getAsJsonArray("secondChecks")) {
                for (JsonElement third : second.getAsJsonObject().getAsJsonArray("thirdChaecks")) {
                    String id = Store.str(third.getAsJsonObject(), "SId");
                    if (!values.has(id) || values.get(id).getAsInt() == 3) {
                        return Json.ret(-2);
                    }
                    items.add(id, values.get(id));
                }
            }
            JsonObject history = history(store, enterpriseId, Store.str(first, "firstid"));
            if (history == null) {
                history = store.add("checkHistories", Json.obj("enterpriseId", enterpriseId, "checkTypeId", first.get("firstid")));
            }
            history.add("values", items);
            history.addProperty("lastModifyTime", AlarmRoutes.now(0));
            history.addProperty("nextModifyTime", AlarmRoutes.now(first.get("cycleDays").getAsInt()));
            AlarmRoutes.setStatus(store, enterpriseId, "4,5", "checkTypeId", Store.str(first, "firstid"));
            return Json.ret(0);
        });
        s.route("/NetVideo/rest/appraiseLevel/query", req -> {
            List<JsonObject> levels = new ArrayList<>();
            for (JsonObject l : store.list("appraiseLevels")) {
                levels.add(Json.pick(l, "id", "describe", "image", "appraiseLevel", "notes"));
            }
            return Json.ok(Json.array(levels));
        });
        // Inner route of the upload: the rating becomes the enterprise's current level (appraiseLevel,
        // appraiseImg on its record).
        s.route("/NetVideo/rest/appraiseHistory/addAppraiuseHistory", req -> {
            JsonObject e = store.find("enterprises", "id", req.get("sEnterpriseId"));
            JsonObject level = store.find("appraiseLevels", "id", req.get("sAppraise"));
            if (e == null || level == null) {
                return Json.ret(-1);
            }
            JsonObject h = store.add("appraiseHistories", Json.obj("enterpriseId", e.get("id"), "appraiseId", level.get("id"),
                    "image", req.fileUrlOr("pic", ""), "levelImage", req.get("sImage"), "message", req.get("sMessage"),
                    "userName", req.get("userName"), "fX", req.get("fX"), "fY", req.get("fY"), "flag", req.get("sFlg"),
                    "time", AlarmRoutes.now(0)));
            e.add("appraiseLevel", level.get("appraiseLevel"));
            e.add("appraiseImg", level.get("image"));
            return Json.ok(Json.obj("id", h.get("id")));
        });
        s.route("/NetVideo/rest/enterprise/getEnterpriseStatusCount", req -> {
            List<JsonObject> mine = InspectionRoutes.enterprisesOf(store, req.get("userId"));
            if (mine == null) {
                return Json.ret(-1);
            }
            int online = 0;
            for (JsonObject e : mine) {
                online += Store.str(e, "online").equals("1") ? 1 : 0;
            }
            return Json.ok(Json.obj("totalEnterprise", mine.size(), "onLineEnterprise", online,
                    "offLineEnterprise", mine.size() - online));
        });
        s.route("/NetVideo/rest/enterprise/getEnterpriseInfoByStatus", req -> {
            List<JsonObject> mine = InspectionRoutes.enterprisesOf(store, req.get("userId"));
            if (mine == null) {
                return Json.ret(-1);
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : mine) {
                if (Store.str(e, "online").equals(req.get("status", "1"))) {
                    found.add(Json.pick(e, "id", "caption", "address", "enterpriseImgUrl"));
                }
            }
            List<JsonObject> page = Store.page(found, req.getInt("currentPage", 1), req.getInt("pageSize", 10));
            return Json.text(Json.obj("ret", 0, "count", found.size(), "content", Json.array(page)));
        });
    }

    private static String saveDaily(JsonObject d, Req req) {
        d.addProperty("name", req.get("name", ""));
        d.addProperty("isQualified", req.getInt("isQualified", 0));
        d.addProperty("dailyInfoType", req.getInt("dailyInfoType", 0));
        return Json.ok(Json.obj("id", d.get("id")));
    }

    private static JsonObject history(Store store, String enterpriseId, String checkTypeId) {
        for (JsonObject h : store.findAll("checkHistories", "enterpriseId", enterpriseId)) {
            if (Store.str(h, "checkTypeId").equals(checkTypeId)) {
                return h;
            }
        }
        return null;
    }
}
