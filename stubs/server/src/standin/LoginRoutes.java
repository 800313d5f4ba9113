package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Login and start-up calls: LogIn.jsp, GetCurrentCmsInfo.jsp, enterprise/getEnterpriseId,
 * authGroup/getMenuAuthByUserId, appConfig/query, foodTraceability/getFoodCategory; find password
 * and bind phone: user/getVerificationNum, checkVerificationNum, saveRegisterPassword.
 * Collections: users, platforms, sessions, appVersions, foodCategories (data/base.json),
 * verificationCodes (made by getVerificationNum).
 */
final class LoginRoutes {

    private static final Random RANDOM = new Random();

    private LoginRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        s.route("/NetVideo/apps/WebService/LogIn.jsp", req -> logIn(store, req));
        s.route("/NetVideo/apps/WebService/GetCurrentCmsInfo.jsp", req -> {
            JsonObject platform = store.list("platforms").get(0);
            if (store.find("users", "id", req.get("CurrentUserId")) == null) {
                return Json.ret(-1);
            }
            return Json.text(Json.obj("id", Store.str(platform, "cmsId"), "port", platform.get("cmsPort")));
        });
        s.route("/NetVideo/rest/enterprise/getEnterpriseId", req -> {
            JsonObject user = store.find("users", "id", req.get("userId"));
            return user == null ? Json.ret(-1)
                    : Json.ok(Json.obj("enterpriseId", Store.str(user, "enterpriseId")));
        });
        s.route("/NetVideo/rest/authGroup/getMenuAuthByUserId", req -> {
            JsonObject user = store.find("users", "id", req.get("userId"));
            if (user == null) {
                return Json.ret(-1);
            }
            JsonElement auth = user.get("menuAuth");
            return Json.ok(auth == null ? new JsonArray() : auth);
        });
        s.route("/NetVideo/rest/appConfig/query", req -> {
            List<JsonObject> versions = new ArrayList<>();
            for (JsonObject v : store.list("appVersions")) {
                if (!req.has("appType") || req.get("appType").equals(Store.str(v, "appType"))) {
                    versions.add(Json.pick(v, "appUrl", "describe", "version"));
                }
            }
            // The app takes the last entry as the newest.
            versions.sort((a, b) -> compareVersions(Store.str(a, "version"), Store.str(b, "version")));
            return Json.ok(Json.array(versions));
        });
        // The SMS gateway is an outside service: the code it would send stays in the store and is
        // logged. ret -1 unknown number (find password needs an account with it), -2 wrong code,
        // -3 a code already checked, or a password saved without a checked code.
        s.route("/NetVideo/rest/user/getVerificationNum", req -> {
            String phone = req.get("phoneNum", "");
            if (phone.isEmpty() || ("1".equals(req.get("type")) && store.find("users", "phoneNum", phone) == null)) {
                return Json.ret(-1);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            JsonObject sent = store.add("verificationCodes", Json.obj("phoneNum", phone, "code", code, "state", "sent"));
            System.out.println("stand-in server: verification code " + code + " sent to " + phone);
            return Json.ok(Json.obj("verificationCodeId", Store.str(sent, "id")));
        });
        s.route("/NetVideo/rest/user/checkVerificationNum", req -> {
            JsonObject sent = store.find("verificationCodes", "id", req.get("verificationCodeId"));
            if (sent == null || !Store.str(sent, "code").equals(req.get("verificationCode"))) {
                return Json.ret(-2);
            } else if (!"sent".equals(Store.str(sent, "state"))) {
                return Json.ret(-3);
            }
            sent.addProperty("state", "checked");
            return Json.ret(0);
        });
        s.route("/NetVideo/rest/user/saveRegisterPassword", req -> {
            JsonObject user = store.find("users", "phoneNum", req.get("phoneNum"));
            if (user == null || req.get("password", "").isEmpty()) {
                return Json.ret(-1);
            }
            for (JsonObject sent : store.findAll("verificationCodes", "phoneNum", req.get("phoneNum"))) {
                if ("checked".equals(Store.str(sent, "state"))) {
                    sent.addProperty("state", "used");
                    user.addProperty("password", req.get("password"));
                    return Json.ret(0);
                }
            }
            return Json.ret(-3);
        });
        s.route("/NetVideo/rest/foodTraceability/getFoodCategory", req -> {
            List<JsonObject> categories = new ArrayList<>();
            for (JsonObject c : store.list("foodCategories")) {
                categories.add(Json.pick(c, "id", "caption", "maxPeriod"));
            }
            return Json.ok(Json.array(categories));
        });
    }

    /** ret 0 with the session; -11 unknown user; -12 wrong password; -100 cancelled account. */
    private static String logIn(Store store, Req req) {
        JsonObject user = store.find("users", "userName", req.get("UserName"));
        if (user == null) {
            return Json.ret(-11);
        }
        if (!Store.str(user, "password").equals(req.get("Password", ""))) {
            return Json.ret(-12);
        }
        if (user.has("cancelled") && user.get("cancelled").getAsBoolean()) {
            return Json.ret(-100);
        }
        JsonObject platform = store.list("platforms").get(0);
        Date now = new Date();
        JsonObject session = store.add("sessions", Json.obj(
                "uuid", UUID.randomUUID().toString(),
                "userId", Store.str(user, "id"),
                "loginDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now),
                "time", String.valueOf(now.getTime() / 1000)));
        String host = req.url("").substring("http://".length());
        return Json.text(Json.obj(
                "ret", 0,
                "platformId", Store.str(platform, "platformId"),
                "uuid", Store.str(session, "uuid"),
                "ip", host.contains(":") ? host.substring(0, host.lastIndexOf(':')) : host,
                "loginDate", Store.str(session, "loginDate"),
                "time", Store.str(session, "time"),
                "content", Store.str(user, "id"),
                "roleType", user.get("roleType")));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
