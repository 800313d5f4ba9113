package standin;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Home screen and location reporting.
 * Collection userLocations: one record per user (userId, latitude, longitude, time, sessionUuid).
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StandInServer s) {
        Store store = s.store();
        s.route("/NetVideo/apps/WebService/SetUserActive.jsp", req -> {
            String userId = req.get("CurrentUserId");
            if (store.find("users", "id", userId) == null) {
                return Json.ret(-1);
            }
            store.remove("userLocations", "userId", userId);
            store.add("userLocations", Json.obj("userId", userId, "latitude", req.get("Latitude", ""),
                    "longitude", req.get("Longitude", ""), "sessionUuid", req.get("SessionUuid", ""),
                    "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
            return Json.ret(0);
        });
    }
}
