package epic.mychart.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.imageio.ImageIO;

import epic.mychart.android.library.R;
import stubs.server.Server;

/**
 * Runs the app from its start inside a Robolectric test, against the server replacement.
 * <pre>
 *   AppDriver app = AppDriver.start();        // server on a free port, custom-server setting, launcher activity
 *   app.texts();                              // texts on the screen in front (views and dialogs)
 *   app.login("alex", "alex-pass-1");         // types on the login page, taps the login button, waits
 *   app.open(intent);                         // opens a screen by its intent
 *   app.screen();                             // the activity in front
 *   app.tap("Log In");                        // taps the view showing this text
 *   app.idle();                               // lets the app and its server calls finish
 *   app.png(file);                            // wireframe picture of the screen (bounds and texts)
 *   app.server().state();                     // what the server replacement holds
 *   app.close();                              // stops the server
 * </pre>
 * Activities the app starts are created, resumed and finished here the way the host's activity
 * manager does (results of startActivityForResult are delivered), so a job runs from the launcher
 * like a user would. Call it from a test run with {@code RobolectricTestRunner}.
 */
public final class AppDriver {
    private static final long QUIET_MILLIS = 300;
    private static final long TIMEOUT_MILLIS = 20_000;

    /** One activity of the back stack and the request it was started for. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        final Entry requester;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Intent intent, Entry requester, int requestCode) {
            this.controller = controller;
            this.intent = intent;
            this.requester = requester;
            this.requestCode = requestCode;
        }
    }

    private final Server server;
    private final Application application;
    private final Deque<Entry> stack = new ArrayDeque<>();

    private AppDriver(Server server) {
        this.server = server;
        this.application = RuntimeEnvironment.getApplication();
    }

    /** Starts the server replacement and the app's launcher activity, and waits for the first screen to settle. */
    public static AppDriver start() throws IOException {
        AppDriver driver = new AppDriver(Server.start(0));
        driver.setCustomServer(driver.server.phonebookUrl());
        Intent launch = driver.application.getPackageManager().getLaunchIntentForPackage(driver.application.getPackageName());
        driver.launch(launch, null, -1);
        driver.idle();
        return driver;
    }

    /** Logs in on the login page in front and waits for the next screen. */
    public AppDriver login(String username, String password) {
        Activity login = screen();
        View page = visiblePage(login);
        ((TextView) page.findViewById(R.id.wp_LoginItem_txtUserName)).setText(username);
        ((TextView) page.findViewById(R.id.wp_LoginItem_txtPassword)).setText(password);
        page.findViewById(R.id.wp_LoginItem_btnLogin).performClick();
        return idle();
    }

    /** Opens a screen by its intent (on top of the one in front) and waits for it to settle. */
    public AppDriver open(Intent intent) {
        launch(intent, null, -1);
        return idle();
    }

    /** Taps the first visible view (or dialog button) that shows this text. */
    public AppDriver tap(String text) {
        View view = find(root(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View inDialog = find(dialog.getWindow().getDecorView(), text);
            view = inDialog != null ? inDialog : view;
        }
        if (view == null) {
            throw new AssertionError("No view shows \"" + text + "\"; the screen shows " + texts());
        }
        view.performClick();
        return idle();
    }

    /** The activity in front. */
    public Activity screen() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The texts of the visible views of the screen in front, then those of a dialog showing over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(root(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Runs the main looper until the app is quiet: no queued work, no server call under way, no new screen. */
    public AppDriver idle() {
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followActivities();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || taskDueSoon();
            if (changed || busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MILLIS) {
                return this;
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep(20);
        }
        return this;
    }

    /** Saves a wireframe picture of the screen in front: each visible view's bounds, texts in black. */
    public File png(File file) throws IOException {
        View root = root();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        draw(root, g);
        g.dispose();
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        ImageIO.write(image, "png", file);
        return file;
    }

    public Server server() {
        return server;
    }

    public void close() {
        server.stop();
        endProcess();
    }

    //region Activity manager

    private void setCustomServer(String url) {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString(application.getString(R.string.wp_key_preferences_custom_server), url)
                .commit();
    }

    private void launch(Intent intent, Entry requester, int requestCode) {
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(application.getPackageManager());
        if (component == null) {
            return; // an outside app or the browser: nothing runs under the host
        }
        Class<? extends Activity> type;
        try {
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("The app starts " + component.getClassName() + ", which is not in the build", e);
        }
        if (!stack.isEmpty()) {
            stack.peek().controller.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(new Entry(controller, intent, requester, requestCode));
    }

    /** Starts what the activities asked to start and closes the finished ones; true when anything changed. */
    private boolean followActivities() {
        boolean changed = false;
        // Robolectric keeps one list of started activities for the whole app, and each start is in
        // both of its queues: the activity in front is the one that started it.
        ShadowActivity.IntentForResult forResult;
        while (!stack.isEmpty() && (forResult = shadowOf(screen()).getNextStartedActivityForResult()) != null) {
            shadowOf(application).getNextStartedActivity();
            launch(forResult.intent, forResult.requestCode >= 0 ? stack.peek() : null, forResult.requestCode);
            changed = true;
        }
        Intent started;
        while ((started = shadowOf(application).getNextStartedActivity()) != null) {
            launch(started, null, -1);
            changed = true;
        }
        for (Entry entry : new ArrayList<>(stack)) {
            Activity activity = entry.controller.get();
            if (activity.isFinishing()) {
                stack.remove(entry);
                ShadowActivity shadow = shadowOf(activity);
                entry.controller.pause().stop().destroy();
                if (entry.requester != null && stack.contains(entry.requester) && entry.requestCode >= 0) {
                    shadowOf(entry.requester.controller.get()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                if (!stack.isEmpty() && stack.peek().controller.get() != activity) {
                    stack.peek().controller.resume();
                }
                changed = true;
            }
        }
        return changed;
    }

    //endregion

    //region Views

    private View root() {
        Activity activity = screen();
        if (activity == null) {
            throw new AssertionError("No screen is open");
        }
        return activity.getWindow().getDecorView();
    }

    private static View visiblePage(Activity login) {
        View pager = login.findViewById(R.id.wp_login_pager);
        if (pager instanceof ViewGroup) {
            ViewGroup pages = (ViewGroup) pager;
            for (int i = 0; i < pages.getChildCount(); i++) {
                View page = pages.getChildAt(i);
                if (page.getLeft() <= pager.getScrollX() && page.getRight() > pager.getScrollX()) {
                    return page;
                }
            }
        }
        return login.getWindow().getDecorView();
    }

    private static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE && view.isShown();
    }

    private static void collect(View view, List<String> out) {
        if (!shown(view)) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                out.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    private static View find(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void draw(View view, Graphics2D g) {
        if (!shown(view)) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        g.setColor(view instanceof Button ? new Color(0x2A6FB0) : new Color(0xCCCCCC));
        g.drawRect(at[0], at[1], Math.max(0, view.getWidth() - 1), Math.max(0, view.getHeight() - 1));
        if (view instanceof TextView) {
            g.setColor(Color.BLACK);
            g.drawString(String.valueOf(((TextView) view).getText()), at[0] + 4, at[1] + Math.min(view.getHeight(), 14));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                draw(group.getChildAt(i), g);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    //endregion

    /** A task posted with a short delay (a splash screen's, a debounce) counts as work still to come. */
    private static boolean taskDueSoon() {
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        return next != 0 && next - android.os.SystemClock.uptimeMillis() <= 2_000;
    }

    /**
     * Ends the app's "process": Robolectric keeps static state between tests, where a device starts
     * each process afresh, so the next test's application could not initialize the library again.
     */
    private static void endProcess() {
        epic.mychart.android.library.utilities.Session.clearValues();
        try {
            java.lang.reflect.Field manager = epic.mychart.android.library.customobjects.MyChartManager.class.getDeclaredField("sMyChartManager");
            manager.setAccessible(true);
            manager.set(null, null);
            java.lang.reflect.Field preferences = epic.mychart.android.library.utilities.PreferenceStore.class.getDeclaredField("initialized");
            preferences.setAccessible(true);
            preferences.set(null, false);
            java.lang.reflect.Field apis = com.brivitra.patientengagement.core.component.ComponentAPIProvider.class.getDeclaredField("registeredApis");
            apis.setAccessible(true);
            ((java.util.Map<?, ?>) apis.get(com.brivitra.patientengagement.core.component.ComponentAPIProvider.getInstance())).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the row of a list (or a group / child of an expandable list) that shows this text, as a finger on the row does. */
    public AppDriver tapRow(String text) {
        View view = find(root(), text);
        while (view != null && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("No list row shows \"" + text + "\"; the screen shows " + texts());
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        return idle();
    }

    //region Added for the jobs of issue 7

    /** Selects an item of the options menu of the screen in front and waits for the app to settle. */
    public AppDriver menu(int itemId) {
        shadowOf(screen()).clickMenuItem(itemId);
        return idle();
    }

    /**
     * Taps the view (or dialog view) showing this text the way a finger does: the nearest view
     * holding it that takes clicks is clicked, or the row of a list holding it is.
     */
    public AppDriver touch(String text) {
        press(text);
        return idle();
    }

    /**
     * Touches the view showing this text and returns the first intent the app then starts, before
     * it is followed (an outside app or the browser is not run under the host); null when the app
     * starts nothing.
     */
    public Intent touchForLaunch(String text) {
        press(text);
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        Intent started;
        while ((started = shadowOf(application).peekNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep(20);
        }
        idle();
        return started;
    }

    private void press(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        view = view != null ? view : find(root(), text);
        if (view == null) {
            throw new AssertionError("No view shows \"" + text + "\"; the screen shows " + texts());
        }
        for (View child = view; view != null; child = view, view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view instanceof android.widget.AdapterView && child != view) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            if (view.isClickable()) {
                view.performClick();
                return;
            }
        }
    }

    //endregion
}
