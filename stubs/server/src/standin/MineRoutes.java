package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * My page: log out, password, company information and its sub-screens.
 * Works on users, sessions, enterprises (base) and restaurantRanges (data/mine.json: id, caption).
 */
final class MineRoutes {

    /** scaleCaption of scale 1..5. */
    private static final String[] SCALES = {"", "特大型", "大型", "中型", "小型", "微型"};

    private MineRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        s.route("/NetVideo/rest/user/offLogin", req -> {
            if (store.find("users", "id", req.get("userId")) == null) {
                return Json.ret(-1);
            }
            store.remove("sessions", "userId", req.get("userId"));
            return Json.ret(0);
        });
        // -11 unknown user, -12 wrong old password.
        s.route("/NetVideo/rest/user/modifyPassword", req -> {
            JsonObject user = store.find("users", "id", req.get("userId"));
            if (user == null) {
                return Json.ret(-11);
            } else if (!Store.str(user, "password").equals(req.get("oldPassword", ""))) {
                return Json.ret(-12);
            } else if (req.get("newPassword", "").isEmpty()) {
                return Json.ret(-1);
            }
            user.addProperty("password", req.get("newPassword"));
            return Json.ret(0);
        });
        String path = "/NetVideo/rest/enterprise/";
        s.route(path + "getInfoById", req -> {
            JsonObject e = store.find("enterprises", "id", req.get("id"));
            return e == null ? Json.ret(-1) : Json.ok(e.deepCopy());
        });
        s.route(path + "queryRange", req -> {
            JsonObject e = store.find("enterprises", "id", req.get("enterpriseId"));
            if (e == null) {
                return Json.ret(-1);
            }
            JsonArray ranges = new JsonArray();
            JsonArray chosen = e.has("restaurantRange") ? e.getAsJsonArray("restaurantRange") : new JsonArray();
            for (JsonObject r : store.list("restaurantRanges")) {
                ranges.add(Json.obj("rangeId", r.get("id"), "rangeCaption", r.get("caption"),
                        "rangeStatus", chosen.contains(r.get("id")) ? 1 : 0));
            }
            return Json.ok(ranges);
        });
        // restaurantRange: one value "[2]" or the parameter repeated (2, 5).
        s.route(path + "saveRange", req -> {
            JsonObject e = store.find("enterprises", "id", req.get("enterpriseId"));
            JsonArray range = new JsonArray();
            for (String value : req.all("restaurantRange")) {
                for (String id : value.replaceAll("[\\[\\] ]", "").split(",")) {
                    if (!id.isEmpty()) {
                        if (store.find("restaurantRanges", "id", id) == null) {
                            return Json.ret(-1);
                        }
                        range.add(Integer.parseInt(id));
                    }
                }
            }
            if (e == null) {
                return Json.ret(-1);
            }
            e.add("restaurantRange", range);
            return Json.ret(0);
        });
        // Inner routes of the upload.
        s.route(path + "modify", req -> {
            JsonObject e = store.find("enterprises", "id", req.get("id"));
            if (e == null) {
                return Json.ret(-80);
            }
            for (String f : new String[]{"caption", "creditCode", "address", "startTime", "endTime", "industry",
                    "phoneNum", "description"}) {
                if (req.has(f)) {
                    e.addProperty(f, req.get(f).trim());
                }
            }
            for (String f : new String[]{"latitude", "longitude"}) {
                if (req.has(f)) {
                    e.addProperty(f, Double.parseDouble(req.get(f)));
                }
            }
            int scale = req.getInt("scale", 0);
            if (scale >= 1 && scale < SCALES.length) {
                e.addProperty("scale", scale);
                e.addProperty("scaleCaption", SCALES[scale]);
            }
            if (req.has("type")) {
                e.addProperty("type", req.getInt("type", 0));
                e.addProperty("typeCaption", CompanyRoutes.conditionCaption(store, 3, req.get("type")));
            }
            if (req.has("tradingArea")) {
                e.addProperty("tradingArea", req.get("tradingArea"));
                e.addProperty("tradingAreaCaption", CompanyRoutes.conditionCaption(store, 5, req.get("tradingArea")));
            }
            return Json.ret(0);
        });
        // licenceType 5 storefront photo, phone and description; 6 business licence (also the
        // top-level code, businessImgUrl, registerDate); 4 food-business permit; 2 service permit.
        s.route(path + "modifyLicence", req -> {
            JsonObject e = store.find("enterprises", "id", req.get("enterpriseId"));
            int type = req.getInt("licenceType", 0);
            String pic = req.file("pic") == null ? null : req.file("pic").url;
            if (e == null || (type != 2 && type != 4 && type != 5 && type != 6)) {
                return Json.ret(-1);
            }
            if (type == 5) {
                e.addProperty("description", req.get("description", Store.str(e, "description")));
                e.addProperty("phoneNum", req.get("phoneNum", Store.str(e, "phoneNum")));
                if (pic != null) {
                    e.addProperty("enterpriseImgUrl", pic);
                }
                return Json.ret(0);
            }
            JsonObject permit = null;
            if (!e.has("permitList")) {
                e.add("permitList", new JsonArray());
            }
            for (JsonElement p : e.getAsJsonArray("permitList")) {
                if (Store.str(p.getAsJsonObject(), "licenceType").equals(String.valueOf(type))) {
                    permit = p.getAsJsonObject();
                }
            }
            if (permit == null) {
                boolean licence = type == 6;
                permit = Json.obj("licenceNum", licence ? Store.str(e, "code") : "", "licenceType", type,
                        "imgUrl", licence ? Store.str(e, "businessImgUrl") : "",
                        "registerDate", licence ? Store.str(e, "registerDate") : "");
                e.getAsJsonArray("permitList").add(permit);
            }
            permit.addProperty("licenceNum", req.get("licenceNum", Store.str(permit, "licenceNum")));
            permit.addProperty("registerDate", req.get("registerDate", Store.str(permit, "registerDate")));
            if (pic != null) {
                permit.addProperty("imgUrl", pic);
            }
            if (type == 6) {
                e.addProperty("code", Store.str(permit, "licenceNum"));
                e.addProperty("registerDate", Store.str(permit, "registerDate"));
                e.addProperty("businessImgUrl", Store.str(permit, "imgUrl"));
            }
            // The renewed licence's expiry alarms (types 1, 2, person.type = licenceType) are resolved.
            AlarmRoutes.setStatus(store, Store.str(e, "id"), "1,2", "type", String.valueOf(type));
            return Json.ret(0);
        });
    }
}
