/*
 * Drives the app's activities inside a Robolectric test on the JVM: it starts the stub server,
 * points the app at it through the custom-server preference, launches the launcher activity, and
 * then acts as the activity manager over its own back stack of activity controllers. Each public
 * action (tap, type, press, open, back and the rest) ends in idle(), which pumps the main looper,
 * lets followActivities launch the activities the app asked for and tear down finished ones
 * (delivering results), and returns once a quiet stretch passes. Queries walk the front activity's
 * decor view, and the latest showing dialog, depth first, skipping views that are not shown. Call
 * start before any other method and close once at the end: endProcess clears the library's static
 * state, so the next start can initialize it on a new application.
 */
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
    /**
     * Length of the stretch in which idle must see no change and no pending work before it
     * returns. Each pass advances the looper 50 ms and sleeps 20 ms, so 300 ms is about five quiet
     * passes in a row.
     */
    private static final long QUIET_MILLIS = 300;
    /**
     * Wall-clock limit for idle and touchForLaunch. When it is reached, idle returns without an
     * error, so the test sees whatever screen is up at that moment.
     */
    private static final long TIMEOUT_MILLIS = 20_000;

    /** One activity of the back stack and the request it was started for. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Intent intent;
        /**
         * The entry whose activity asked for this one with a result, or null for a plain start.
         * The result goes back only while that entry is still on the stack.
         */
        final Entry requester;
        /**
         * The request code from startActivityForResult, or -1 for a plain start. followActivities
         * delivers a result only for codes of 0 or more.
         */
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
    /**
     * The head is the activity in front: launch pushes and screen peeks. followActivities removes
     * finished entries from any position, not only the head.
     */
    private final Deque<Entry> stack = new ArrayDeque<>();

    private AppDriver(Server server) {
        this.server = server;
        // The same application object that the Robolectric runner created for this test, so the
        // package manager and shadows refer to the running app.
        this.application = RuntimeEnvironment.getApplication();
    }

    /** Starts the server replacement and the app's launcher activity, and waits for the first screen to settle. */
    public static AppDriver start() throws IOException {
        // A test run without the driver leaves the library initialized on its own application (its
        // settings, not the custom server), where a device starts each process afresh: end that first.
        Application application = RuntimeEnvironment.getApplication();
        // The comparison is by identity. Each test gets a new application object, so a context
        // left set by an earlier test (or one never set) fails it. endProcess and a second
        // onCreate then make the library initialize again on this application.
        if (epic.mychart.android.library.customobjects.MyChartManager.applicationContext != application.getApplicationContext()) {
            endProcess();
            application.onCreate();
        }
        // The device id is read once per process (ThisDeviceStore) and kept in the device's settings.
        epic.mychart.android.library.utilities.PreferenceStore.setSystemString("epic.mychart.android.library.utilities.ThisDevice#id",
                epic.mychart.android.library.utilities.ThisDeviceStore.getDevice().getDeviceId());
        // The device's key store, which the host has not (the other device stand-ins in stubs/device
        // are on the class path, or registered in robolectric.properties).
        stubs.device.DeviceKeyStore.install();
        // A device starts the process lifecycle (MyChartManager.isAppInForeground) from the manifest's
        // lifecycle-process provider, which the host does not install.
        Robolectric.buildContentProvider(androidx.lifecycle.ProcessLifecycleOwnerInitializer.class).create("epic.mychart.android.lifecycle-process");
        // Port 0 lets the server pick a free port. Its phonebook URL carries that port into the
        // custom-server preference, which has to be written before the launcher activity is
        // created so the first screen reads it.
        AppDriver driver = new AppDriver(Server.start(0));
        driver.setCustomServer(driver.server.phonebookUrl());
        // The launch intent is resolved the way the launcher would. It is started with no
        // requester and a code of -1, so no result is expected from it.
        Intent launch = driver.application.getPackageManager().getLaunchIntentForPackage(driver.application.getPackageName());
        driver.launch(launch, null, -1);
        // Waits for the splash or first screen, its redirects and its server calls to finish
        // before the test looks at anything.
        driver.idle();
        return driver;
    }

    /** Logs in on the login page in front and waits for the next screen. */
    public AppDriver login(String username, String password) {
        // The activity in front has to be the login page: visiblePage looks up the login pager on
        // it and falls back to the decor view.
        Activity login = screen();
        // The login page gives its fields new ids; its holder (the page's tag) keeps them.
        Object holder = visiblePage(login).getTag();
        ((TextView) holderView(holder, "usernameText")).setText(username);
        ((TextView) holderView(holder, "passwordText")).setText(password);
        // A click through the holder's own button runs the page's login path. idle then waits for
        // the server call and for the next activity to be launched.
        holderView(holder, "loginButton").performClick();
        return idle();
    }

    /** Opens a screen by its intent (on top of the one in front) and waits for it to settle. */
    public AppDriver open(Intent intent) {
        // The current front is paused and the new activity is pushed over it with no requester, so
        // nothing is delivered back when it finishes.
        launch(intent, null, -1);
        return idle();
    }

    /** Taps the first visible view (or dialog button) that shows this text. */
    public AppDriver tap(String text) {
        // Searches the activity first. A match inside a showing dialog then replaces it, so for
        // "OK" in both places the dialog's button is tapped.
        View view = find(root(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View inDialog = find(dialog.getWindow().getDecorView(), text);
            view = inDialog != null ? inDialog : view;
        }
        if (view == null) {
            // The message lists every visible text of the screen and dialog, so a failing test
            // shows what was really there.
            throw new AssertionError("No view shows \"" + text + "\"; the screen shows " + texts());
        }
        view.performClick();
        return idle();
    }

    /** The activity in front. */
    public Activity screen() {
        // Returns null on an empty stack. root() turns that case into an AssertionError for every
        // view query.
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** The texts of the visible views of the screen in front, then those of a dialog showing over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        // The activity's texts come first in depth-first order, then those of a showing dialog, so
        // a dialog's texts always end the list.
        collect(root(), texts);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /** Runs the main looper until the app is quiet: no queued work, no server call under way, no new screen. */
    public AppDriver idle() {
        // Both deadline and quietSince are wall-clock times, because background server calls run
        // in real time outside the paused looper.
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            // Runs every task that is due now on the paused main looper, without moving its clock.
            shadowOf(Looper.getMainLooper()).idle();
            // Activities started or finished by those tasks are launched or torn down here. Any
            // such change restarts the quiet stretch.
            boolean changed = followActivities();
            // Busy means the looper still has due work, a delayed task falls within the next two
            // seconds, or a thread of the AsyncTask pool is still running.
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || taskDueSoon()
                    || ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
            if (changed || busy) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince >= QUIET_MILLIS) {
                return this;
            }
            // Advances the looper clock so delayed posts come due. The short sleep gives
            // background threads real time to post their results.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep(20);
        }
        return this;
    }

    /** Saves a wireframe picture of the screen in front: each visible view's bounds, texts in black. */
    public File png(File file) throws IOException {
        View root = root();
        // BufferedImage needs positive sizes. A decor view that was never laid out (0 by 0) gives
        // a 1 by 1 white picture.
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        draw(root, g);
        g.dispose();
        // Taking the absolute file first gives even a bare name such as "shot.png" a parent (the
        // working directory), whose missing folders mkdirs creates.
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

    /**
     * Stops the server, then clears the library's static state. After this the driver's screens
     * still exist, but a new test has to call start again.
     */
    public void close() {
        server.stop();
        endProcess();
    }

    //region Activity manager

    private void setCustomServer(String url) {
        // commit writes synchronously, so the URL is stored before the launcher activity reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putString(application.getString(R.string.wp_key_preferences_custom_server), url)
                .commit();
    }

    private void launch(Intent intent, Entry requester, int requestCode) {
        // An explicit component is used as it is; an implicit intent is resolved through the
        // package manager. A view intent for a web address resolves to nothing under the host, and
        // launch returns without touching the stack.
        ComponentName component = intent.getComponent() != null ? intent.getComponent()
                : intent.resolveActivity(application.getPackageManager());
        if (component == null) {
            return; // an outside app or the browser: nothing runs under the host
        }
        Class<? extends Activity> type;
        try {
            // Loads the activity class named by the component. A name missing from the test's
            // class path fails the test with the name in the message.
            type = Class.forName(component.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("The app starts " + component.getClassName() + ", which is not in the build", e);
        }
        if (!stack.isEmpty()) {
            // The old front is paused but not stopped before the new one is built, so it stays on
            // the stack and can be resumed later.
            stack.peek().controller.pause();
        }
        // setup() takes the new activity through create, start, post-create, resume and visible,
        // so it is laid out before idle inspects it.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // The entry keeps the intent it was started with. receiveResult needs that same intent
        // later to match the request.
        stack.push(new Entry(controller, intent, requester, requestCode));
    }

    /** Starts what the activities asked to start and closes the finished ones; true when anything changed. */
    private boolean followActivities() {
        boolean changed = false;
        // Robolectric keeps one list of started activities for the whole app, and each start is in
        // both of its queues: the activity in front is the one that started it.
        ShadowActivity.IntentForResult forResult;
        while (!stack.isEmpty() && (forResult = shadowOf(screen()).getNextStartedActivityForResult()) != null) {
            // Each start for a result is also in the application-wide queue. Dropping it there
            // keeps the second loop from launching it a second time.
            shadowOf(application).getNextStartedActivity();
            // The requester is read with peek before launch pushes the new entry, so it is the
            // activity that made the call. A negative code starts it as a plain launch.
            launch(forResult.intent, forResult.requestCode >= 0 ? stack.peek() : null, forResult.requestCode);
            changed = true;
        }
        Intent started;
        // The rest are plain startActivity calls, from any activity or from the application
        // context. They run on top with no requester.
        while ((started = shadowOf(application).getNextStartedActivity()) != null) {
            launch(started, null, -1);
            changed = true;
        }
        // Iterates over a copy because finished entries are removed from the deque inside the
        // loop.
        for (Entry entry : new ArrayList<>(stack)) {
            Activity activity = entry.controller.get();
            if (activity.isFinishing()) {
                stack.remove(entry);
                // The shadow keeps the result code and data set by setResult, and they are read
                // from it after the teardown.
                ShadowActivity shadow = shadowOf(activity);
                entry.controller.pause().stop().destroy();
                // A result goes back only when the requester is still on the stack and asked with
                // a code of 0 or more. The original intent lets the requester's shadow match the
                // request it recorded before its result handler runs.
                if (entry.requester != null && stack.contains(entry.requester) && entry.requestCode >= 0) {
                    shadowOf(entry.requester.controller.get()).receiveResult(entry.intent, shadow.getResultCode(), shadow.getResultIntent());
                }
                // Resumes whichever activity is now in front, so a screen that opened another for
                // a result is active again once that one finishes.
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
        // The decor view holds the whole window, including any action bar, so searches see
        // everything the activity draws.
        return activity.getWindow().getDecorView();
    }

    private static View visiblePage(Activity login) {
        // Picks the pager page whose horizontal span contains the pager's scroll offset. For pages
        // at 0–1080 and 1080–2160 with scrollX 1080, the second page is chosen, because left 1080
        // ≤ 1080 and right 2160 > 1080.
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
        // With no pager, or no page at the offset, the decor view is returned, and its tag is used
        // as the holder.
        return login.getWindow().getDecorView();
    }

    private static View holderView(Object holder, String field) {
        try {
            // getDeclaredField looks only at the holder's own class, not its superclasses. A wrong
            // name or type ends in IllegalStateException.
            java.lang.reflect.Field view = holder.getClass().getDeclaredField(field);
            view.setAccessible(true);
            return (View) view.get(holder);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean shown(View view) {
        // All four checks have to pass. isShown also requires every ancestor to be visible, so a
        // hidden group hides its whole subtree, and views with no laid-out size never match.
        return view.getVisibility() == View.VISIBLE && view.isShown() && view.getWidth() > 0 && view.getHeight() > 0;
    }

    private static void collect(View view, List<String> out) {
        // Buttons extend TextView, so their labels are collected as well.
        collect(view, shown -> shown instanceof TextView ? ((TextView) shown).getText() : null, out);
    }

    /** Adds the label (when not blank) of each visible view, depth first. */
    private static void collect(View view, java.util.function.Function<View, CharSequence> label, List<String> out) {
        // Returning before the children are visited prunes a hidden subtree entirely.
        if (!shown(view)) {
            return;
        }
        CharSequence text = label.apply(view);
        // Texts are trimmed and blank ones skipped. For example, "  Pay  " is added as "Pay", and
        // "   " is not added.
        if (text != null && text.toString().trim().length() > 0) {
            out.add(text.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), label, out);
            }
        }
    }

    private static View find(View view, String text) {
        if (!shown(view)) {
            return null;
        }
        // Only the view's text is trimmed; the argument is compared as given. A parent that is
        // itself a TextView is matched before its children.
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
        // Window coordinates place every view in one frame, so nested views are drawn where they
        // appear on screen.
        view.getLocationInWindow(at);
        // Buttons are outlined in a different colour from other views, so they stand out in the
        // picture.
        g.setColor(view instanceof Button ? new Color(0x2A6FB0) : new Color(0xCCCCCC));
        // Subtracting one keeps the outline inside the view's bounds. A view 100 pixels wide at x
        // = 20 is outlined from 20 to 119.
        g.drawRect(at[0], at[1], Math.max(0, view.getWidth() - 1), Math.max(0, view.getHeight() - 1));
        if (view instanceof TextView) {
            g.setColor(Color.BLACK);
            // The baseline sits 14 pixels down, or at the view's bottom when the view is shorter,
            // so the text stays inside short rows.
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
            // Sets the interrupt flag again instead of dropping it, so code further up can still
            // see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    //endregion

    /** A task posted with a short delay (a splash screen's, a debounce) counts as work still to come. */
    private static boolean taskDueSoon() {
        // Times are in uptime milliseconds. A time of 0 is treated as nothing scheduled, and a
        // task already overdue also counts as due soon.
        long next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis();
        // For example, a task due 1.5 s from now keeps idle waiting, while one due in 5 s does not
        // hold it.
        return next != 0 && next - android.os.SystemClock.uptimeMillis() <= 2_000;
    }

    /**
     * Ends the app's "process": Robolectric keeps static state between tests, where a device starts
     * each process afresh, so the next test's application could not initialize the library again.
     */
    private static void endProcess() {
        // Clears the session's values first, then sets each singleton field to null, so the next
        // use creates a new instance under the new application.
        epic.mychart.android.library.utilities.Session.clearValues();
        try {
            java.lang.reflect.Field manager = epic.mychart.android.library.customobjects.MyChartManager.class.getDeclaredField("sMyChartManager");
            manager.setAccessible(true);
            manager.set(null, null);
            // With this flag false, the preference store initializes again on the next
            // application, instead of keeping the old one's settings.
            java.lang.reflect.Field preferences = epic.mychart.android.library.utilities.PreferenceStore.class.getDeclaredField("initialized");
            preferences.setAccessible(true);
            preferences.set(null, false);
            java.lang.reflect.Field apis = com.brivitra.patientengagement.core.component.ComponentAPIProvider.class.getDeclaredField("registeredApis");
            apis.setAccessible(true);
            ((java.util.Map<?, ?>) apis.get(com.brivitra.patientengagement.core.component.ComponentAPIProvider.getInstance())).clear();
            // Its receivers belong to the ended process: late broadcasts must not reach them.
            java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
            broadcasts.setAccessible(true);
            broadcasts.set(null, null);
            // The linked organisations' update under way belongs to it too.
            java.lang.reflect.Field community = epic.mychart.android.library.community.CommunityOrganizationManager.class.getDeclaredField("instance");
            community.setAccessible(true);
            community.set(null, null);
            // So do the process lifecycle's start and its counts of started and resumed activities.
            java.lang.reflect.Field dispatcher = Class.forName("androidx.lifecycle.LifecycleDispatcher").getDeclaredField("sInitialized");
            dispatcher.setAccessible(true);
            ((java.util.concurrent.atomic.AtomicBoolean) dispatcher.get(null)).set(false);
            Object lifecycle = androidx.lifecycle.ProcessLifecycleOwner.get();
            // The counters go back to 0 and the pause and stop flags to true, the state of a
            // process with no started activity. The next activity to start is then counted from
            // zero and moves the process to the foreground.
            for (String name : new String[] {"mStartedCounter", "mResumedCounter", "mPauseSent", "mStopSent"}) {
                java.lang.reflect.Field field = androidx.lifecycle.ProcessLifecycleOwner.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(lifecycle, name.endsWith("Sent") ? (Object) true : (Object) 0);
            }
        } catch (ReflectiveOperationException e) {
            // Any missing or inaccessible field ends in IllegalStateException. Fields earlier in
            // the list have already been reset by then.
            throw new IllegalStateException(e);
        }
    }

    /** Taps the row of a list (or a group / child of an expandable list) that shows this text, as a finger on the row does. */
    public AppDriver tapRow(String text) {
        View view = find(root(), text);
        // Climbs from the matching label to the ancestor that is a direct child of an AdapterView,
        // which is the row itself.
        while (view != null && !(view.getParent() instanceof android.widget.AdapterView)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            // With no AdapterView above the label (a RecyclerView is not one), the tap goes to the
            // nearest clickable ancestor instead.
            return press(text);
        }
        android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
        int position = list.getPositionForView(view);
        // An item click with the row's position and adapter id calls the list's item-click
        // listener, as a finger on the row does.
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        return idle();
    }

    //region Added for the start, pre-login and springboard jobs

    /** Selects an item of the options menu of the screen in front and waits for the app to settle. */
    public AppDriver menu(int itemId) {
        // Robolectric's activity shadow hands the item id to the activity's options-menu handling,
        // then idle follows whatever that starts.
        shadowOf(screen()).clickMenuItem(itemId);
        return idle();
    }

    /**
     * Touches the view showing this text and returns the first intent the app then starts, before
     * it is followed (an outside app or the browser is not run under the host); null when the app
     * starts nothing.
     */
    public Intent touchForLaunch(String text) {
        // The loop peeks at the queue, so the intent stays there. The idle call afterwards then
        // launches it, or drops it when it resolves to no activity.
        pressView(text);
        long deadline = System.currentTimeMillis() + TIMEOUT_MILLIS;
        Intent started;
        // Advances the looper 50 ms per pass until something is started or the timeout passes, so
        // a delayed start is still caught.
        while ((started = shadowOf(application).peekNextStartedActivity()) == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            sleep(20);
        }
        idle();
        // The intent is returned even when it names an outside app that the driver never runs.
        return started;
    }

    private void pressView(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so its view wins over a match on the screen behind
        // it.
        View view = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), text) : null;
        view = view != null ? view : find(root(), text);
        if (view == null) {
            throw new AssertionError("No view shows \"" + text + "\"; the screen shows " + texts());
        }
        // Walks up from the matching view, with child holding the view one level below. On the
        // first pass child equals view, so the match itself is never treated as a list.
        for (View child = view; view != null; child = view, view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            // A list met above the label gets an item click for the row it contains. For example,
            // a label in a ListView row with no clickable frame gives that row's item click.
            if (view instanceof android.widget.AdapterView && child != view) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
            // The nearest clickable view on the way up takes the click first, even when it is
            // inside a list row. When the walk reaches the top without either case, nothing is
            // clicked.
            if (view.isClickable()) {
                view.performClick();
                return;
            }
        }
    }

    //endregion
    //region Added for the home page jobs

    /** The first visible view of this type on the screen in front, or in a dialog over it; null when none. */
    public <T extends View> T view(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A match in a showing dialog comes before one on the screen behind it.
        T found = dialog != null && dialog.isShowing() ? first(dialog.getWindow().getDecorView(), type) : null;
        return found != null ? found : first(root(), type);
    }

    /** Types the text into the visible text field that shows this hint, and waits. */
    public AppDriver type(String hint, String text) {
        // Matches the hint exactly, and takes the first visible TextView with that hint in
        // depth-first order.
        TextView field = first(root(), TextView.class, hint);
        if (field == null) {
            throw new AssertionError("No field hints \"" + hint + "\"; the screen shows " + texts());
        }
        field.setText(text);
        return idle();
    }

    private static <T extends View> T first(View view, Class<T> type) {
        return first(view, type, null);
    }

    private static <T extends View> T first(View view, Class<T> type, String hint) {
        if (!shown(view)) {
            return null;
        }
        // With no hint, any visible view of the type matches. With a hint, the view is read as a
        // TextView, so hints are used only with TextView types.
        if (type.isInstance(view) && (hint == null || hint.equals(String.valueOf(((TextView) view).getHint())))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type, hint);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    //endregion

    //region Added for the to-do and track-my-health jobs

    /** Types into the text field whose hint is this label, else the first one next to the view showing it. */
    public AppDriver enter(String label, String text) {
        // First looks for an EditText whose hint equals the label.
        View hinted = first(root(), v -> v instanceof android.widget.EditText && label.contentEquals(String.valueOf(((TextView) v).getHint())));
        if (hinted != null) {
            ((TextView) hinted).setText(text);
            return idle();
        }
        View shown = find(root(), label);
        if (shown == null) {
            throw new AssertionError("No view shows \"" + label + "\"; the screen shows " + texts());
        }
        // Otherwise, from the view showing the label, each wider ancestor is searched for its
        // first visible EditText. A field beside the label in the same row is found at the first
        // step; a field further away only at a higher level.
        for (View parent = shown; parent.getParent() instanceof ViewGroup; ) {
            parent = (View) parent.getParent();
            View field = first(parent, v -> v instanceof android.widget.EditText);
            if (field != null) {
                ((TextView) field).setText(text);
                return idle();
            }
        }
        // Reached only when the walk passes the top of the window without finding any text field.
        throw new AssertionError("No text field near \"" + label + "\"");
    }

    /** Taps the visible view with this content description in the row (nearest parent) of the view showing the text. */
    public AppDriver tapIn(String rowText, String description) {
        described(rowText, description).performClick();
        return idle();
    }

    /** The visible view with this content description in the row (nearest parent) of the view showing the text. */
    private View described(String rowText, String description) {
        View shown = find(root(), rowText);
        // When the row text is not shown, the walk does not run and the AssertionError below
        // reports it. Otherwise the nearest ancestor whose subtree holds a match wins.
        for (View parent = shown; parent != null && parent.getParent() instanceof ViewGroup; ) {
            parent = (View) parent.getParent();
            // String.valueOf turns a missing description into "null" before the comparison with
            // contentEquals.
            View described = first(parent, v -> description.contentEquals(String.valueOf(v.getContentDescription())));
            if (described != null) {
                return described;
            }
        }
        throw new AssertionError("Nothing described \"" + description + "\" near \"" + rowText + "\"; the screen shows " + texts());
    }

    /** The content descriptions of the visible buttons in the list row (the list's item) of the view showing the text. */
    public List<String> buttonsIn(String rowText) {
        View row = find(root(), rowText);
        if (row == null) {
            throw new AssertionError("No view shows \"" + rowText + "\"; the screen shows " + texts());
        }
        // Climbs to the direct child of a RecyclerView, which is the list item. With no
        // RecyclerView above it, the walk ends at the top of the window, and every button on the
        // screen is read.
        while (row.getParent() instanceof View && !(row.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) {
            row = (View) row.getParent();
        }
        List<String> buttons = new ArrayList<>();
        // Collects Buttons' content descriptions only, so icon buttons without text are listed,
        // and blank descriptions are skipped.
        collect(row, shown -> shown instanceof Button ? shown.getContentDescription() : null, buttons);
        return buttons;
    }

    /** The first visible view (depth first) that passes the test. */
    private static View first(View view, java.util.function.Predicate<View> test) {
        if (!shown(view)) {
            return null;
        }
        if (test.test(view)) {
            return view;
        }
        // Putting the ViewGroup test in the loop condition means plain views run no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    //endregion

    //region Added for the billing, insurance, documents and campaigns jobs

    /**
     * Taps the first visible view showing this text the way a finger on it does: the nearest view
     * that handles clicks gets the click (a card, a frame around a label), or, inside a list, the
     * list's item click for that row.
     */
    public AppDriver press(String text) {
        // The same walk as touchForLaunch: dialog first, then the nearest clickable view or the
        // list item.
        pressView(text);
        return idle();
    }

    /** The texts of the screen in front (and of a dialog over it) joined in one line, for contains() checks and messages. */
    public String shown() {
        // For example, ["Home", "Pay"] becomes "Home | Pay".
        return String.join(" | ", texts());
    }

    /** Clicks the view with this id on the screen in front (a button frame that shows no text of its own). */
    public AppDriver click(int id) {
        // Looks up the id on the whole activity, including views that are not shown. The checks
        // below stand in for what a finger could reach.
        View view = screen().findViewById(id);
        if (view == null) {
            throw new AssertionError("The screen has no view " + screen().getResources().getResourceEntryName(id));
        }
        // performClick calls the listener whatever the view's enabled state, so this check is what
        // keeps a disabled view from acting.
        if (!view.isEnabled()) {
            // A finger on a disabled view does nothing.
            throw new AssertionError("The view " + screen().getResources().getResourceEntryName(id) + " is disabled");
        }
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // A finger cannot touch a view that is laid out with no size.
            throw new AssertionError("The view " + screen().getResources().getResourceEntryName(id) + " has no size");
        }
        view.performClick();
        return idle();
    }

    /** Presses the back key on the screen in front. */
    public AppDriver back() {
        // Calls the activity's back handling directly. If it finishes the activity, idle's
        // followActivities tears it down and resumes the one below.
        screen().onBackPressed();
        return idle();
    }

    /** What the first WebView (shown or still loading) of the screen in front last loaded: its URL, else the HTML given it; null when none. */
    public String webPage() {
        // Finds the WebView whether or not it is shown, so a page still loading behind a progress
        // view counts.
        android.webkit.WebView web = webView(root());
        if (web == null) {
            return null;
        }
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        // A loaded URL comes first, then HTML given with a base URL, then plain loadData HTML.
        if (shadow.getLastLoadedUrl() != null) {
            return shadow.getLastLoadedUrl();
        }
        if (shadow.getLastLoadDataWithBaseURL() != null) {
            return shadow.getLastLoadDataWithBaseURL().data;
        }
        return shadow.getLastLoadData() == null ? null : shadow.getLastLoadData().data;
    }

    /** The page the screen's WebView loaded, fetched from the server the way the host's WebView does (its HTML). */
    public String webPageText() throws IOException {
        String url = webPage();
        // Anything not starting with "http" is returned as it is: null, inline HTML or a local
        // address.
        if (url == null || !url.startsWith("http")) {
            return url;
        }
        // Fetches with a plain URL connection and reads the body as UTF-8.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    /** Follows a link of the page in the screen's first WebView the way a tap on it does: the app's web client decides first. */
    public AppDriver followLink(String url) {
        android.webkit.WebView web = webView(root());
        if (web == null) {
            throw new AssertionError("The screen shows no web page: " + texts());
        }
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // The app's web client decides first. Only when there is no client, or it declines the
        // URL, does the WebView load it itself.
        if (client == null || !client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
        return idle();
    }

    /**
     * Depth first with no shown check, so it also returns a hidden or unsized WebView.
     */
    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.webkit.WebView found = webView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    //endregion

    //region Added for the medications, test results and health summary jobs

    /** Selects the tab (of a TabLayout) that shows this text: the tab takes the tap, not its label. */
    public AppDriver selectTab(String text) {
        View view = find(root(), text);
        // A tab's label sits inside the tab view, whose parent is the strip inside the TabLayout.
        // The walk stops at the ancestor whose grandparent is the TabLayout and clicks that tab
        // view. When the text is not found, the walk does not run and the error below reports it.
        for (View at = view; at != null && at.getParent() instanceof View; at = (View) at.getParent()) {
            if (at.getParent().getParent() instanceof com.google.android.material.tabs.TabLayout) {
                at.performClick();
                return idle();
            }
        }
        throw new AssertionError("No tab shows \"" + text + "\"; the screen shows " + texts());
    }

    //endregion

    /** Types the text into the view with this id on the screen in front. */
    public AppDriver type(int id, String text) {
        ((TextView) root().findViewById(id)).setText(text);
        // Types into the view by id without a visibility check, then waits for text watchers and
        // any searches they start.
        return idle();
    }

    //region Added for the appointment jobs

    /** Scrolls the screen's list, as a finger does, until a visible view shows this text. */
    public AppDriver scrollTo(String text) {
        androidx.recyclerview.widget.RecyclerView list = view(androidx.recyclerview.widget.RecyclerView.class);
        // Scrolls only the first visible RecyclerView, one position at a time from 0, with an idle
        // after each step so new rows are bound and laid out. When the text never appears, it
        // returns after the last position without an error.
        for (int i = 0; find(root(), text) == null && list != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
        }
        return this;
    }

    //endregion
    //region Added for the person chooser

    /**
     * Touches the view in front that shows this text as a finger does: a down and an up at the
     * centre of its rect, sent to the window, so a view drawn over it takes the touch.
     */
    public AppDriver touch(String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the list is filtered to shown
        // views whose trimmed text equals the argument exactly.
        root().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !shown(view) || !text.equals(String.valueOf(((TextView) view).getText()).trim()));
        if (found.isEmpty()) {
            throw new AssertionError("No view shows \"" + text + "\"; the screen shows " + texts());
        }
        // Takes the last match in the window's traversal order.
        return touchAt(found.get(found.size() - 1));
    }

    /**
     * Touches the centre of the view with this id (an icon that shows no text) as a finger does,
     * so the view in front at that spot takes the touch.
     */
    public AppDriver touch(int id) {
        View view = root().findViewById(id);
        // The view has to be visible, with a laid-out size, before its centre means anything.
        if (view == null || !shown(view)) {
            throw new AssertionError("The screen shows no view " + screen().getResources().getResourceEntryName(id));
        }
        return touchAt(view);
    }

    /**
     * Touches, as a finger does, the visible view with this content description in the row of the
     * view showing the text (an icon button beside its title).
     */
    public AppDriver touchIn(String rowText, String description) {
        return touchAt(described(rowText, description));
    }

    private AppDriver touchAt(View view) {
        int[] at = new int[2];
        // The centre comes from window coordinates. A view at (100, 200) of size 80 by 40 is
        // touched at (140, 220).
        view.getLocationInWindow(at);
        long now = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            // Down and up carry the same times, a tap with no movement between them.
            android.view.MotionEvent event = android.view.MotionEvent.obtain(now, now, action,
                    at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0);
            // Sent to the decor view, so the window's hit testing chooses the view at that point,
            // which can be another view drawn over the target.
            root().dispatchTouchEvent(event);
            // Returns the event to the MotionEvent pool once it has been dispatched.
            event.recycle();
        }
        return idle();
    }

    //endregion
}
