package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Alarm list and alarm details: alarmPush/getAllAlarm, getAlarmById,
 * updateAlarmStatus, enterprise/logOff, GetRecTemplate.jsp. Collections: alarms, recTemplates
 * (data/alarms.json). Seed times are written "{today} 08:10:00" / "{today-1} ..." and become real
 * dates when the server starts.
 */
final class AlarmRoutes {

    private static final Pattern TODAY = Pattern.compile("\\{today([+-]\\d+)?\\}");

    private AlarmRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        resolveDates(store, "alarms");
        s.route("/NetVideo/rest/alarmPush/getAllAlarm", req -> {
            if (store.find("users", "id", req.get("userId")) == null) {
                return Json.ret(-1);
            }
            String from = req.get("startTime", "");
            String to = req.get("endTime", "9999");
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject a : store.list("alarms")) {
                String time = Store.str(a, "alarmTime");
                if (time.compareTo(from) >= 0 && time.compareTo(to) <= 0
                        && (!req.has("operateStatus") || req.get("operateStatus").equals(Store.str(a, "operateStatus")))
                        && (req.getInt("roleType", 1) == 1 || Store.str(a, "enterpriseId").equals(req.get("relationId")))) {
                    found.add(Json.pick(a, "alarmTime", "alarmTypeId", "caption", "description", "relationId", "id", "operateStatus"));
                }
            }
            found.sort((x, y) -> Store.str(y, "alarmTime").compareTo(Store.str(x, "alarmTime")));
            return Json.ok(Json.array(found));
        });
        s.route("/NetVideo/rest/alarmPush/getAlarmById", req -> {
            JsonObject a = store.find("alarms", "id", req.get("id"));
            if (a == null) {
                return Json.ret(-1);
            }
            JsonObject e = store.find("enterprises", "id", Store.str(a, "enterpriseId"));
            JsonObject c = a.deepCopy();
            c.addProperty("enterpriseName", Store.str(e, "caption"));
            c.addProperty("telephone", Store.str(e, "phoneNum"));
            c.add("enterpriseDetail", Json.obj("enterpriseCaption", Store.str(e, "caption"),
                    "tabFmmEnterprise", Json.obj("SId", Store.str(a, "enterpriseId"))));
            return Json.ok(c);
        });
        s.route("/NetVideo/rest/alarmPush/updateAlarmStatus", req -> {
            JsonObject a = store.find("alarms", "id", req.get("id"));
            if (a == null) {
                return Json.ret(-1);
            }
            a.addProperty("operateStatus", 1);
            a.addProperty("operateUserId", req.get("currentUserId", ""));
            return Json.ret(0);
        });
        s.route("/NetVideo/rest/enterprise/logOff", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (String id : req.get("ids", "").split(",")) {
                JsonObject e = store.find("enterprises", "id", id.trim());
                if (e == null) {
                    return Json.ret(-1);
                }
                found.add(e);
            }
            for (JsonObject e : found) {
                // Left out of the regulator's lists from now on; its offline alarms count as dealt with.
                e.addProperty("loggedOff", true);
                setStatus(store, Store.str(e, "id"), "3", null, null);
            }
            return Json.ret(0);
        });
        // A bare array of the camera's recording templates, or the text null when it has none.
        s.route("/NetVideo/apps/WebService/GetRecTemplate.jsp", req -> {
            JsonArray found = new JsonArray();
            for (JsonObject t : store.findAll("recTemplates", "DevId", req.get("DevId"))) {
                found.add(Json.pick(t, "dev_id"));
            }
            return found.size() == 0 ? "null" : Json.text(found);
        });
    }

    /**
     * Marks the enterprise's open alarms of the given types as dealt with (operateStatus 1); with a
     * field and value, only the alarms whose field (or selfCheckInfo's or person's field) holds that value.
     */
    static void setStatus(Store store, String enterpriseId, String types, String field, String value) {
        for (JsonObject a : store.findAll("alarms", "enterpriseId", enterpriseId)) {
            JsonObject check = a.getAsJsonObject("selfCheckInfo");
            JsonObject person = a.getAsJsonObject("person");
            if (("," + types + ",").contains("," + Store.str(a, "alarmTypeId") + ",") && (field == null
                    || value.equals(Store.str(a, field)) || value.equals(Store.str(check, field))
                    || value.equals(Store.str(person, field)))) {
                a.addProperty("operateStatus", 1);
            }
        }
    }

    /** "yyyy-MM-dd HH:mm:ss" of now, moved by the given days. */
    static String now(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
    }

    /** Replaces {today}, {today-N}, {today+N} in every text of the collections' records by the date. */
    static void resolveDates(Store store, String... collections) {
        for (String coll : collections) {
            for (JsonObject o : store.list(coll)) {
                resolve(o);
            }
        }
    }

    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                f.setValue(resolve(f.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                a.set(i, resolve(a.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TODAY.matcher(e.getAsString());
            StringBuffer out = new StringBuffer();
            while (m.find()) {
                int days = m.group(1) == null ? 0 : Integer.parseInt(m.group(1).replace("+", ""));
                m.appendReplacement(out, now(days).substring(0, 10));
            }
            m.appendTail(out);
            return new JsonPrimitive(out.toString());
        }
        return e;
    }
}
