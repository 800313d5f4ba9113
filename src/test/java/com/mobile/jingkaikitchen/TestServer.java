package com.mobile.jingkaikitchen;

import android.content.Context;
import android.os.Looper;

import com.mobile.jingkaikitchen.util.LoginUtils;
import com.mobile.jingkaikitchen.util.ServerDataUtils;
import com.mobile.jingkaikitchen.vo.User;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the stand-in server on a free port, points the app's server setting at it, and leaves a
 * seeded user logged in the way the login screen saves it.
 */
public final class TestServer {

    /** Seeded users (stubs/server/data/base.json). */
    public static final String REGULATOR = "jianguan";
    public static final String COMPANY = "canting";

    private TestServer() {
    }

    public static StandInServer start() throws Exception {
        StandInServer server = StandInServer.start(0);
        Context context = RuntimeEnvironment.getApplication();
        ServerDataUtils.saveServerIp(context, "127.0.0.1");
        ServerDataUtils.saveServerPort(context, server.port());
        return server;
    }

    /** Saves the seeded user as LoginController does after a good login, and returns it. */
    public static User login(StandInServer server, String userName) {
        com.google.gson.JsonObject record = server.store().find("users", "userName", userName);
        User user = new User();
        user.setUserName(userName);
        user.setPassword(record.get("password").getAsString());
        user.setUserID(record.get("id").getAsString());
        user.setRoleType(record.get("roleType").getAsInt());
        user.setConpanyId(record.has("enterpriseId") ? record.get("enterpriseId").getAsString() : "");
        user.setStrPlatformId("platform-1");
        user.setAutoLogin(true);
        user.setServerIp("127.0.0.1");
        user.setServerPort(server.port());
        LoginUtils.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive on worker threads). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }
}
