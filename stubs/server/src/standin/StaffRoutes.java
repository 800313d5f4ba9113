package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Staff: food-safety officers, catering representatives, health certificates.
 * Collection persons (data/staff.json): id, enterpriseId, postType (0 health-certificate holder,
 * 1 food-safety officer, 2 catering representative), name, phoneNum; holders also age, sex (0 male,
 * 1 female), cardNum, serialNumber, effectiveTimeEnd ("yyyy-MM-dd"), imgUrl. The two list paths
 * answer these fields (kinds 1 and 2: queryPostPerson, optional postType; kind 3: getPersonById).
 */
final class StaffRoutes {

    /** Officers or representatives one enterprise may have of each kind (more: -333). */
    static final int MAX_POST_PERSONS = 2;
    private static final String[] FIELDS = {"id", "enterpriseId", "postType", "name", "phoneNum", "age", "sex",
            "cardNum", "serialNumber", "effectiveTimeEnd", "imgUrl"};

    private StaffRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        String path = "/NetVideo/rest/enterprise/";
        s.route(path + "queryPostPerson", req -> list(store, req, false));
        s.route(path + "getPersonById", req -> list(store, req, true));
        // Inner routes of the upload; -10: a holder with that ID card number exists.
        s.route(path + "addPerson", req -> {
            if (store.find("enterprises", "id", req.get("enterpriseId")) == null) {
                return Json.ret(-1);
            }
            for (JsonObject p : persons(store, req.get("enterpriseId"), true)) {
                if (!req.get("cardNum", "").isEmpty() && Store.str(p, "cardNum").equals(req.get("cardNum"))) {
                    return Json.ret(-10);
                }
            }
            JsonObject p = store.add("persons", Json.obj("enterpriseId", req.get("enterpriseId"), "postType", 0));
            return Json.ok(Json.obj("id", saveHolder(p, req).get("id")));
        });
        s.route(path + "modifyPerson", req -> {
            JsonObject p = find(store, req.get("id"), true);
            if (p == null) {
                return Json.ret(-80);
            }
            String end = Store.str(p, "effectiveTimeEnd");
            saveHolder(p, req);
            // A later end date renews the certificate: its expiry alarms (types 9, 10) are resolved.
            if (Store.str(p, "effectiveTimeEnd").compareTo(end) > 0) {
                AlarmRoutes.setStatus(store, Store.str(p, "enterpriseId"), "9,10", "expiryUserId", Store.str(p, "id"));
            }
            return Json.ok(Json.obj("id", p.get("id")));
        });
        s.route(path + "deletePerson", req -> {
            boolean any = false;
            for (String id : req.get("ids", "").split(",")) {
                JsonObject p = find(store, id.trim(), true);
                any |= p != null && store.list("persons").remove(p);
            }
            return Json.ret(any ? 0 : -80);
        });
        s.route(path + "addPostPerson", req -> {
            int postType = req.getInt("postType", 0);
            if ((postType != 1 && postType != 2) || store.find("enterprises", "id", req.get("enterpriseId")) == null
                    || req.get("name", "").isEmpty()) {
                return Json.ret(-1);
            }
            int count = 0;
            for (JsonObject p : persons(store, req.get("enterpriseId"), false)) {
                count += Store.str(p, "postType").equals(String.valueOf(postType)) ? 1 : 0;
            }
            if (count >= MAX_POST_PERSONS) {
                return Json.ret(-333);
            }
            JsonObject p = store.add("persons", Json.obj("enterpriseId", req.get("enterpriseId"), "postType", postType,
                    "name", req.get("name"), "phoneNum", req.get("phoneNum", "")));
            return Json.ok(Json.obj("id", p.get("id")));
        });
        s.route(path + "modifyPostPerson", req -> {
            JsonObject p = find(store, req.get("id"), false);
            if (p == null) {
                return Json.ret(-80);
            }
            p.addProperty("name", req.get("name", Store.str(p, "name")));
            p.addProperty("phoneNum", req.get("phoneNum", Store.str(p, "phoneNum")));
            return Json.ret(0);
        });
        s.route(path + "deletePostPerson", req -> {
            JsonObject p = find(store, req.get("id"), false);
            return Json.ret(p != null && store.list("persons").remove(p) ? 0 : -80);
        });
    }

    private static String list(Store store, Req req, boolean holders) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : persons(store, req.get("enterpriseId"), holders)) {
            if (SourceRoutes.same(req, p, "postType") && SourceRoutes.same(req, p, "id")) {
                found.add(Json.pick(p, FIELDS));
            }
        }
        return Json.ok(Json.array(SourceRoutes.page(req, "currentPage", found)));
    }

    /** The enterprise's health-certificate holders (postType 0), or its officers and representatives. */
    static List<JsonObject> persons(Store store, String enterpriseId, boolean holders) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : store.findAll("persons", "enterpriseId", enterpriseId)) {
            if (Store.str(p, "postType").equals("0") == holders) {
                found.add(p);
            }
        }
        return found;
    }

    private static JsonObject find(Store store, String id, boolean holder) {
        JsonObject p = store.find("persons", "id", id);
        return p != null && Store.str(p, "postType").equals("0") == holder ? p : null;
    }

    private static JsonObject saveHolder(JsonObject p, Req req) {
        for (String f : new String[]{"name", "phoneNum", "cardNum", "serialNumber"}) {
            if (req.has(f)) {
                p.addProperty(f, req.get(f));
            }
        }
        for (String f : new String[]{"age", "sex"}) {
            if (req.has(f)) {
                p.addProperty(f, req.getInt(f, 0));
            }
        }
        if (req.has("effectiveTimeEnd")) {
            p.addProperty("effectiveTimeEnd", SourceRoutes.day(req.get("effectiveTimeEnd")));
        }
        if (req.file("pic") != null || !p.has("imgUrl")) {
            p.addProperty("imgUrl", req.fileUrlOr("pic", "imgUrl"));
        }
        return p;
    }
}
