/*
 * Drives one session for a person to watch rather than to assert. AppDriver.start() brings the app
 * up, and the system properties login, password, open and png steer the steps that follow. After
 * each stage, print writes the current activity's class, the server's base URL and every visible
 * text. The login step runs before the open step, so an opened screen belongs to a logged-in
 * session. The finally block closes the driver even when a step throws.
 */
package epic.mychart.android;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command (README "Starting the app"): starts the server replacement, sets the
 * custom-server setting, launches the launcher activity as the host does, prints the texts of the
 * screen and saves a PNG of it. With -Dlogin and -Dpassword it picks the server's organisation and logs in first; with -Dopen (an
 * activity class name) it then opens that screen. -Dpng names the picture (default
 * target/start.png). Its name is outside the test patterns, so CI does not run it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver app = AppDriver.start();
        try {
            print("Started", app);
            String user = System.getProperty("login");
            // An unset or empty login skips the whole login step, so the picture shows the app as
            // it started.
            if (user != null && !user.isEmpty()) {
                // If the app already starts on the login screen, there are no organisation rows to
                // tap, so the two taps are skipped.
                if (!app.screen().getClass().getSimpleName().equals("LoginActivity")) {
                    // The organisation list groups by town: the server's organisation under its first town.
                    stubs.server.State.Organisation org = app.server().state().organisation();
                    // With locations "Springfield, Shelbyville" this taps "Springfield" and then
                    // the organisation's name. A value without a comma is taken whole.
                    app.tapRow(org.locations.split(",")[0].trim()).tapRow(org.name);
                }
                // A missing password becomes the empty string, which the login screen refuses
                // before any call is made (see StartJobsTest).
                app.login(user, System.getProperty("password", ""));
                print("After login as " + user, app);
            }
            String open = System.getProperty("open");
            if (open != null && !open.isEmpty()) {
                // The activity's full class name is given as -Dopen, and the package comes from
                // the application context.
                Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), open));
                app.open(intent);
                print("Opened " + open, app);
            }
            // The picture is taken after all steps, so it shows the last screen. png returns the
            // file it wrote, and that path is printed.
            File png = app.png(new File(System.getProperty("png", "target/start.png")));
            System.out.println("Picture of the screen: " + png.getAbsolutePath());
        } finally {
            app.close();
        }
    }

    private static void print(String title, AppDriver app) {
        System.out.println("== " + title + ": " + app.screen().getClass().getName()
                + " (server " + app.server().baseUrl() + ")");
        for (String text : app.texts()) {
            System.out.println("  " + text);
        }
    }
}
