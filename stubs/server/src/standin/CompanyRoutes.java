package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Company pages: list, filters, company page, scores, evaluations, video channels, news.
 * Collections (data/company.json): selectConditions (filter groups: id = the list's parameter name,
 * filterType 1 area, 3 company type, 5 trading area), channels (online 5 = offline), evaluations
 * (shopId, three scores 1..5), news (informationType = tab 0/1/2, status 1 = published). Enterprise
 * fields used: areaId, type, tradingArea, appraiseLevel/appraiseImg; staff from persons, daily
 * pictures from dailyInfos, the last self-check from checkHistories.
 */
final class CompanyRoutes {

    /** List parameter (a filter group's id) → enterprise field. */
    private static final String[][] FILTERS = {{"areaId", "areaId"}, {"enterpriseTypeId", "type"},
            {"tradingAreaId", "tradingArea"}};

    private CompanyRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        s.route("/NetVideo/rest/enterprise/getSelectCondition", req -> {
            List<JsonObject> groups = new ArrayList<>();
            for (JsonObject g : store.list("selectConditions")) {
                if (!req.has("filterType") || Store.str(g, "filterType").equals(req.get("filterType"))) {
                    groups.add(Json.pick(g, "id", "caption", "list"));
                }
            }
            return Json.ok(Json.array(groups));
        });
        // Filters: the groups' ids ("-1" = any), name search by caption or enterpriseName; unRegister=1
        // leaves out logged-off enterprises.
        s.route("/NetVideo/rest/enterprise/getEnterpriseListByCondition", req -> {
            String name = req.get("caption", req.get("enterpriseName", ""));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject e : store.list("enterprises")) {
                boolean match = Store.str(e, "caption").contains(name)
                        && !(req.get("unRegister", "").equals("1") && Store.str(e, "loggedOff").equals("true"));
                for (String[] f : FILTERS) {
                    String v = req.get(f[0], "-1");
                    match &= v.isEmpty() || v.equals("-1") || v.equals(Store.str(e, f[1]));
                }
                if (match) {
                    found.add(Json.obj("id", e.get("id"), "caption", e.get("caption"), "adress", e.get("address"),
                            "image", e.get("enterpriseImgUrl"), "enterpriseTypeId", e.get("type"),
                            "appraiseLevel", Store.str(e, "appraiseLevel"), "appraiseImg", Store.str(e, "appraiseImg"),
                            "channelStatus", online(store, Store.str(e, "id")) ? 1 : 0,
                            "score", scores(store, Store.str(e, "id"))[3],
                            "longitude", e.get("longitude"), "latitude", e.get("latitude")));
                }
            }
            List<JsonObject> page = SourceRoutes.page(req, "currentPage", found);
            return Json.text(Json.obj("ret", 0, "count", found.size(), "content", Json.array(page)));
        });
        s.route("/NetVideo/rest/enterprise/getEnterpriseInfo", req -> {
            JsonObject e = store.find("enterprises", "id", req.get("enterpriseId"));
            return e == null ? Json.ret(-1) : Json.ok(info(store, e));
        });
        s.route("/NetVideo/rest/enterpriseEvaluate/queryShopAverageScore", req -> {
            if (store.find("enterprises", "id", req.get("shopId")) == null) {
                return Json.ret(-1);
            }
            String[] a = scores(store, req.get("shopId"));
            return Json.ok(Json.obj("avgEnvirScore", a[0], "avgFoodScore", a[1], "avgServiceScore", a[2],
                    "compScore", a[3]));
        });
        s.route("/NetVideo/rest/enterpriseEvaluate/queryShopEvaluateList", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject v : store.findAll("evaluations", "shopId", req.get("shopId"))) {
                JsonObject a = Json.pick(v, "id", "userName", "evaluateContent", "evaluateTime");
                a.addProperty("avgScore", format((num(v, "envirScore") + num(v, "foodScore") + num(v, "serviceScore")) / 3));
                found.add(a);
            }
            found.sort((x, y) -> Store.str(y, "evaluateTime").compareTo(Store.str(x, "evaluateTime")));
            List<JsonObject> page = SourceRoutes.page(req, "currentPage", found);
            return Json.ok(Json.obj("count", found.size(), "evaluateList", Json.array(page)));
        });
        // -16: a company user asks for another company's channel.
        s.route("/NetVideo/rest/obj/getItemById", req -> {
            JsonObject c = store.find("channels", "id", req.get("objId"));
            JsonObject user = store.find("users", "id", req.get("userId"));
            if (c == null || user == null) {
                return Json.ret(-1);
            }
            if (Store.str(user, "roleType").equals("2")
                    && !Store.str(user, "enterpriseId").equals(Store.str(c, "enterpriseId"))) {
                return Json.ret(-16);
            }
            return Json.ok(Json.obj("id", c.get("id"), "typeId", 5, "caption", c.get("caption"), "ch", c.get("ch"),
                    "parentId", c.get("hostId"),
                    "parentItem", Json.obj("id", c.get("hostId"), "typeId", 4, "parentId", c.get("devId"))));
        });
        s.route("/NetVideo/rest/newsBulletin/query", req -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject n : store.list("news")) {
                if (SourceRoutes.same(req, n, "status") && SourceRoutes.same(req, n, "informationType")) {
                    found.add(Json.pick(n, "id", "caption", "imagePath", "dtReleaseTime"));
                }
            }
            found.sort((x, y) -> Store.str(y, "dtReleaseTime").compareTo(Store.str(x, "dtReleaseTime")));
            return Json.ok(Json.array(SourceRoutes.page(req, "pageNum", found)));
        });
        s.route("/FMM/templates/WfrmOneNewsInfo_Test.html", StandInServer.HTML, req -> {
            JsonObject n = store.find("news", "id", req.get("newsId"));
            StringBuilder body = new StringBuilder();
            for (String p : (n == null ? "该资讯不存在" : Store.str(n, "content")).split("\n")) {
                body.append("<p>").append(html(p)).append("</p>\n");
            }
            String title = n == null ? "" : html(Store.str(n, "caption"));
            return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>" + title + "</title>"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"></head><body>\n"
                    + "<h3>" + title + "</h3>\n<div>" + (n == null ? "" : html(Store.str(n, "dtReleaseTime"))) + "</div>\n"
                    + (n == null || Store.str(n, "imagePath").isEmpty() ? ""
                    : "<img src=\"" + html(Store.str(n, "imagePath")) + "\" style=\"width:100%\">\n")
                    + body + "</body></html>\n";
        });
    }

    private static JsonObject info(Store store, JsonObject e) {
        String id = Store.str(e, "id");
        JsonArray channels = new JsonArray();
        for (JsonObject c : store.findAll("channels", "enterpriseId", id)) {
            channels.add(Json.pick(c, "id", "caption", "online"));
        }
        JsonArray daily = new JsonArray();
        for (JsonObject d : store.findAll("dailyInfos", "enterpriseId", id)) {
            if (!Store.str(d, "imageUrl").isEmpty()) {
                daily.add(Store.str(d, "imageUrl"));
            }
        }
        String lastCheck = "";
        for (JsonObject h : store.findAll("checkHistories", "enterpriseId", id)) {
            lastCheck = Store.str(h, "lastModifyTime").compareTo(lastCheck) > 0 ? Store.str(h, "lastModifyTime") : lastCheck;
        }
        JsonArray health = new JsonArray();
        for (JsonObject p : StaffRoutes.persons(store, id, true)) {
            if (!Store.str(p, "imgUrl").isEmpty()) {
                health.add(Store.str(p, "imgUrl"));
            }
        }
        JsonArray level = new JsonArray();
        if (!Store.str(e, "appraiseImg").isEmpty()) {
            level.add(Store.str(e, "appraiseImg"));
        }
        JsonObject o = Json.obj("id", id, "restaurantCaption", e.get("caption"), "address", e.get("address"),
                "telephone", e.get("phoneNum"), "restaurantIntroduction", e.get("description"),
                "lnt", e.get("longitude"), "lat", e.get("latitude"),
                "appraiseLevel", Store.str(e, "appraiseLevel"), "appraiseImg", Store.str(e, "appraiseImg"),
                "channelList", channels, "dailyImgList", daily, "dailyNewestTime", lastCheck,
                "healthCertificateImgList", health, "quantificationImgList", level,
                "qualificationImg", permit(e, 4), "restaurantServicePermitUrl", permit(e, 2),
                "restaurantBusinessLicenseUrl", Store.str(e, "businessImgUrl"));
        for (String[] post : new String[][]{{"1", "foodSafetyLeader"}, {"2", "restaurantManager"}}) {
            // All names, comma-separated; the first one's phone (the number the page dials).
            List<String> names = new ArrayList<>();
            String phone = "";
            for (JsonObject p : StaffRoutes.persons(store, id, false)) {
                if (Store.str(p, "postType").equals(post[0])) {
                    names.add(Store.str(p, "name"));
                    phone = phone.isEmpty() ? Store.str(p, "phoneNum") : phone;
                }
            }
            o.addProperty(post[1], String.join(",", names));
            o.addProperty(post[1] + "Phone", phone);
        }
        return o;
    }

    private static String permit(JsonObject e, int licenceType) {
        JsonElement list = e.get("permitList");
        if (list != null && list.isJsonArray()) {
            for (JsonElement p : list.getAsJsonArray()) {
                if (Store.str(p.getAsJsonObject(), "licenceType").equals(String.valueOf(licenceType))) {
                    return Store.str(p.getAsJsonObject(), "imgUrl");
                }
            }
        }
        return "";
    }

    /** True when one of the enterprise's channels is online. */
    private static boolean online(Store store, String enterpriseId) {
        for (JsonObject c : store.findAll("channels", "enterpriseId", enterpriseId)) {
            if (!Store.str(c, "online").equals("5")) {
                return true;
            }
        }
        return false;
    }

    /** Averages of the shop's evaluations: environment, food, service, composite ("0.0" without any). */
    static String[] scores(Store store, String shopId) {
        double[] sum = new double[3];
        List<JsonObject> list = store.findAll("evaluations", "shopId", shopId);
        for (JsonObject v : list) {
            sum[0] += num(v, "envirScore");
            sum[1] += num(v, "foodScore");
            sum[2] += num(v, "serviceScore");
        }
        int n = Math.max(list.size(), 1);
        return new String[]{format(sum[0] / n), format(sum[1] / n), format(sum[2] / n),
                format((sum[0] + sum[1] + sum[2]) / 3 / n)};
    }

    private static double num(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsDouble() : 0;
    }

    private static String format(double v) {
        return String.format(Locale.ROOT, "%.1f", v);
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Caption of an item of the filter group with that filterType, "" if none. */
    static String conditionCaption(Store store, int filterType, String itemId) {
        for (JsonObject g : store.list("selectConditions")) {
            if (Store.str(g, "filterType").equals(String.valueOf(filterType))) {
                for (JsonElement item : g.getAsJsonArray("list")) {
                    JsonObject i = item.getAsJsonObject();
                    if (Store.str(i, "id").equals(itemId)) {
                        return Store.str(i, "caption");
                    }
                }
            }
        }
        return "";
    }
}
