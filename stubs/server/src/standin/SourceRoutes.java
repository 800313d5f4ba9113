package standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Food source tracing: ingredients, categories, manufacturers and suppliers.
 * Collections: ingredients (per enterprise; dates "yyyy-MM-dd"), foodBusinesses (type 1
 * manufacturer, 2 supplier; shared by all enterprises) (data/source.json); foodCategories (base).
 * Lists answer the newest record first.
 */
final class SourceRoutes {

    private static final String[] INGREDIENT_FIELDS = {"enterpriseId", "userId", "commodityCode", "commodityCaption",
            "commodityNum", "productId", "supplieerId", "ingredientsCategory", "qualityGuaranteePeriod"};
    private static final String[] STORE_FIELDS = {"id", "type", "caption", "businessLicenseNumber", "telephoneNumber",
            "address", "businessLicensePic"};

    private SourceRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        String path = "/NetVideo/rest/foodTraceability/";
        s.route(path + "queryIngredientsInput", req -> {
            String date = day(req.get("purchaseDate", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : newestFirst(store.list("ingredients"))) {
                if (same(req, r, "id") && same(req, r, "enterpriseId") && same(req, r, "ingredientsCategory")
                        && Store.str(r, "commodityCaption").contains(req.get("commodityCaption", ""))
                        && (date.isEmpty() || date.equals(Store.str(r, "purchaseDate")))) {
                    JsonObject a = r.deepCopy();
                    a.addProperty("productCaption", caption(store, "foodBusinesses", r, "productId"));
                    a.addProperty("supplieerCaption", caption(store, "foodBusinesses", r, "supplieerId"));
                    a.addProperty("categoryCaption", caption(store, "foodCategories", r, "ingredientsCategory"));
                    found.add(a);
                }
            }
            return Json.ok(Json.array(page(req, "currentPage", found)));
        });
        // Inner routes of the upload.
        s.route(path + "addIngredientsInput", req -> {
            if (req.get("commodityCaption", "").isEmpty()
                    || store.find("enterprises", "id", req.get("enterpriseId")) == null) {
                return Json.ret(-1);
            }
            // An entry resolves the enterprise's "ingredients not entered" alarms.
            AlarmRoutes.setStatus(store, req.get("enterpriseId"), "11", null, null);
            return Json.ok(Json.obj("id", saveIngredient(store.add("ingredients", new JsonObject()), req).get("id")));
        });
        s.route(path + "editIngredientsInput", req -> {
            JsonObject r = store.find("ingredients", "id", req.get("id"));
            return r == null ? Json.ret(-80) : Json.ok(Json.obj("id", saveIngredient(r, req).get("id")));
        });
        s.route(path + "queryFoodBusiness", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject r : newestFirst(store.list("foodBusinesses"))) {
                if (same(req, r, "id") && same(req, r, "type") && Store.str(r, "caption").contains(req.get("caption", ""))) {
                    found.add(Json.pick(r, STORE_FIELDS));
                }
            }
            return Json.ok(Json.array(page(req, "currentPage", found)));
        });
        // -10: a store of that type already has the licence number.
        s.route(path + "addfoodBusiness", req -> {
            for (JsonObject r : store.findAll("foodBusinesses", "businessLicenseNumber", req.get("businessLicenseNumber"))) {
                if (Store.str(r, "type").equals(req.get("type"))) {
                    return Json.ret(-10);
                }
            }
            JsonObject r = store.add("foodBusinesses", Json.obj("type", req.getInt("type", 0)));
            return Json.ok(Json.pick(saveStore(r, req), STORE_FIELDS));
        });
        s.route(path + "editfoodBusiness", req -> {
            JsonObject r = store.find("foodBusinesses", "id", req.get("id"));
            return r == null ? Json.ret(-80) : Json.ok(Json.pick(saveStore(r, req), STORE_FIELDS));
        });
    }

    private static JsonObject saveIngredient(JsonObject r, Req req) {
        for (String f : INGREDIENT_FIELDS) {
            if (req.has(f)) {
                r.addProperty(f, req.get(f));
            }
        }
        for (String f : new String[]{"purchaseDate", "productionDate"}) {
            if (req.has(f)) {
                r.addProperty(f, day(req.get(f)));
            }
        }
        if (req.file("pic") != null || req.has("purchasingDocumentsPic")) {
            r.addProperty("purchasingDocumentsPic", req.fileUrlOr("pic", "purchasingDocumentsPic"));
        }
        return r;
    }

    private static JsonObject saveStore(JsonObject r, Req req) {
        for (String f : new String[]{"caption", "businessLicenseNumber", "telephoneNumber", "address", "userId"}) {
            if (req.has(f)) {
                r.addProperty(f, req.get(f));
            }
        }
        if (req.file("pic") != null || req.has("businessLicensePic")) {
            r.addProperty("businessLicensePic", req.fileUrlOr("pic", "businessLicensePic"));
        }
        return r;
    }

    /** Caption of the record of the collection that the field of r names. */
    private static String caption(Store store, String collection, JsonObject r, String field) {
        return Store.str(store.find(collection, "id", Store.str(r, field)), "caption");
    }

    /** True when the parameter is absent or empty, or equals the record's field. */
    static boolean same(Req req, JsonObject r, String field) {
        String v = req.get(field, "");
        return v.isEmpty() || v.equals(Store.str(r, field));
    }

    static List<JsonObject> newestFirst(List<JsonObject> list) {
        List<JsonObject> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    /** The page the request asks for (pageNo parameter, pageSize); the whole list without pageSize. */
    static <T> List<T> page(Req req, String pageParam, List<T> list) {
        int size = req.getInt("pageSize", 0);
        return size > 0 ? Store.page(list, req.getInt(pageParam, 1), size) : list;
    }

    /** "yyyy-MM-dd" of a date or timestamp text. */
    static String day(String text) {
        String t = text == null ? "" : text.trim();
        return t.length() > 10 ? t.substring(0, 10) : t;
    }
}
