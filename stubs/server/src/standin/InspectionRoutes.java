package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Inspection records, violation types, the regulator's company picker: eventSign/queryViolationRecord,
 * updateViolationRecordStatus, queryViolationType, the inner eventSign/add (upload),
 * supervisorEnterprise/queryEnterprisePerson. Collections: violations, violationTypes
 * (data/inspection.json).
 */
final class InspectionRoutes {

    private InspectionRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        AlarmRoutes.resolveDates(store, "violations");
        s.route("/NetVideo/rest/eventSign/queryViolationRecord", req -> {
            if (req.has("violationId")) {
                JsonObject v = store.find("violations", "id", req.get("violationId"));
                return Json.ok(Json.array(v == null ? List.of() : List.of(record(store, v))));
            }
            JsonObject user = store.find("users", "id", req.get("userId"));
            if (user == null) {
                return Json.ret(-1);
            }
            List<String> types = Arrays.asList(req.get("violationType", "").split(","));
            String name = req.get("enterpriseName", "");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : store.list("violations")) {
                JsonObject e = store.find("enterprises", "id", Store.str(v, "enterpriseId"));
                String time = Store.str(v, "violationTime");
                boolean typeOk = types.contains("");
                for (String t : Store.str(v, "violationType").split(",")) {
                    typeOk |= types.contains(t);
                }
                if ((Store.str(user, "roleType").equals("1") || Store.str(e, "id").equals(Store.str(user, "enterpriseId")))
                        && typeOk && Store.str(e, "caption").contains(name)
                        && time.compareTo(req.get("startTime", "")) >= 0 && time.compareTo(req.get("endTime", "9999")) <= 0
                        && (!req.has("status") || req.get("status").equals(Store.str(v, "processingType")))) {
                    found.add(v);
                }
            }
            found.sort((x, y) -> Store.str(y, "violationTime").compareTo(Store.str(x, "violationTime")));
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject v : Store.page(found, req.getInt("currentPage", 1), req.getInt("pageSize", 10))) {
                page.add(record(store, v));
            }
            return Json.ok(Json.array(page));
        });
        s.route("/NetVideo/rest/eventSign/updateViolationRecordStatus", req -> {
            JsonObject v = store.find("violations", "id", req.get("violationId"));
            if (v == null || store.find("users", "id", req.get("userId")) == null) {
                return Json.ret(-1);
            }
            v.addProperty("processingType", 1);
            v.addProperty("processUserId", req.get("userId"));
            AlarmRoutes.setStatus(store, Store.str(v, "enterpriseId"), "6", "relationId", Store.str(v, "id"));
            return Json.ret(0);
        });
        s.route("/NetVideo/rest/eventSign/queryViolationType", req -> {
            List<JsonObject> types = new ArrayList<>();
            for (JsonObject t : store.list("violationTypes")) {
                types.add(Json.pick(t, "id", "caption"));
            }
            return Json.ok(Json.array(types));
        });
        // Inner route of the upload: a new unprocessed record, with its picture and video if sent,
        // and a law-enforcement warning (alarm type 6) for the enterprise.
        s.route("/NetVideo/rest/eventSign/add", req -> {
            JsonObject e = store.find("enterprises", "id", req.get("enterpriseId"));
            JsonObject user = store.find("users", "id", req.get("userId"));
            List<String> types = req.all("violationType");
            if (e == null || user == null || types.isEmpty()) {
                return Json.ret(-1);
            }
            for (String t : types) {
                if (store.find("violationTypes", "id", t) == null) {
                    return Json.ret(-2);
                }
            }
            String details = URLDecoder.decode(req.get("describe", ""), StandardCharsets.UTF_8).replace("<br>", "\n");
            String time = AlarmRoutes.now(0);
            JsonObject v = store.add("violations", Json.obj("enterpriseId", Store.str(e, "id"),
                    "violationType", String.join(",", types), "violationDetails", details,
                    "submitUserId", Store.str(user, "id"), "submitPerson", Store.str(user, "realName"),
                    "violationTime", time, "processingType", 0, "patrolType", req.getInt("patrolType", 1),
                    "imageUrl", req.fileUrlOr("pic", ""), "videoUrl", req.fileUrlOr("video", ""),
                    "s_x", req.get("s_x"), "s_y", req.get("s_y")));
            store.add("alarms", Json.obj("alarmTypeId", 6, "enterpriseId", Store.str(e, "id"),
                    "relationId", Store.str(v, "id"), "operateStatus", 0, "alarmTime", time,
                    "caption", "执法预警", "description", details));
            return Json.ok(Json.obj("violationId", v.get("id")));
        });
        s.route("/NetVideo/rest/supervisorEnterprise/queryEnterprisePerson", req -> {
            List<JsonObject> mine = enterprisesOf(store, req.get("userId"));
            if (mine == null) {
                return Json.ret(-1);
            }
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : mine) {
                if (Store.str(e, "caption").contains(req.get("enterpriseName", ""))) {
                    found.add(Json.obj("id", e.get("id"), "caption", e.get("caption"), "address", e.get("address"),
                            "image", e.get("enterpriseImgUrl")));
                }
            }
            return Json.ok(Json.array(Store.page(found, req.getInt("pageNum", 1), req.getInt("pageSize", 10))));
        });
    }

    /**
     * The enterprises a user oversees (a regulator: every one not logged off; a company user: its own),
     * or null for an unknown user.
     */
    static List<JsonObject> enterprisesOf(Store store, String userId) {
        JsonObject user = store.find("users", "id", userId);
        if (user == null) {
            return null;
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : store.list("enterprises")) {
            if (!Store.str(e, "loggedOff").equals("true") && (Store.str(user, "roleType").equals("1")
                    || Store.str(e, "id").equals(Store.str(user, "enterpriseId")))) {
                found.add(e);
            }
        }
        return found;
    }

    /** A violation record as queryViolationRecord answers it. */
    private static JsonObject record(Store store, JsonObject v) {
        JsonObject e = store.find("enterprises", "id", Store.str(v, "enterpriseId"));
        JsonObject owner = store.find("users", "enterpriseId", Store.str(v, "enterpriseId"));
        JsonArray types = new JsonArray();
        for (String id : Store.str(v, "violationType").split(",")) {
            JsonObject t = store.find("violationTypes", "id", id);
            if (t != null) {
                types.add(Json.pick(t, "id", "caption"));
            }
        }
        JsonObject r = Json.pick(v, "enterpriseId", "imageUrl", "processingType", "submitPerson", "videoUrl",
                "violationDetails", "violationTime");
        r.add("violationId", v.get("id"));
        r.addProperty("enterpriseCaption", Store.str(e, "caption"));
        r.addProperty("areaId", Store.str(e, "tradingArea"));
        r.addProperty("areaCaption", Store.str(e, "tradingAreaCaption"));
        r.addProperty("enterprisePerson", Store.str(owner, "realName"));
        r.addProperty("tel", Store.str(e, "phoneNum"));
        r.add("violationTypeList", types);
        return r;
    }
}
