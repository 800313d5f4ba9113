package com.mobile.jingkaikitchen;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.jingkaikitchen.util.AppIgnoreVersionUtil;
import com.mobile.jingkaikitchen.view.main.SupervideRootController;
import com.mobile.jingkaikitchen.view.welcome.StartTest;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the stand-in server, runs the app from its launcher in Robolectric, logs in as a seeded user through
 * the login screen (server set through its hidden dialog) and prints what the home screen shows.
 * Arguments: user name and password (default: the company user canting / 123456; jianguan is the regulator).
 */
public final class StartApp {

    public static void main(String[] args) {
        // Robolectric runs the app in its own class loader: hand the arguments over as properties.
        System.setProperty("startapp.user", args.length > 0 ? args[0] : TestServer.COMPANY);
        System.setProperty("startapp.password", args.length > 1 ? args[1] : "123456");
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(Run.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, inside Robolectric. */
    @RunWith(RobolectricTestRunner.class)
    public static class Run {

        @Test
        public void startLogInAndShowHome() throws Exception {
            String user = System.getProperty("startapp.user");
            StandInServer server = StandInServer.start(0);
            try {
                System.out.println("Stand-in server on port " + server.port() + "; logging in as " + user);
                SupervideRootController home = StartTest.startAndLogIn(server, user,
                        System.getProperty("startapp.password"));
                TextView score = home.findViewById(R.id.txt_composite_score);
                TestServer.waitFor(() -> !AppIgnoreVersionUtil.getNewVersion(home).isEmpty()
                        && (!score.isShown() || !"0.0".equals(score.getText().toString())));
                System.out.println("Home screen (" + home.getClass().getSimpleName() + "):");
                print(home.getWindow().getDecorView(), "  ");
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("Dialog:");
                    print(dialog.getWindow().getDecorView(), "  ");
                }
            } finally {
                server.stop();
            }
        }

        /** Prints the texts of the shown views, one per line. */
        private static void print(View view, String indent) {
            if (!view.isShown()) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                System.out.println(indent + ((TextView) view).getText());
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    print(group.getChildAt(i), indent);
                }
            }
        }
    }
}
