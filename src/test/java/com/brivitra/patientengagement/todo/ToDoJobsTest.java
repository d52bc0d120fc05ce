/*
 * Runs each to-do job from the first screen through login to the To Do list against the seeded
 * server: finished tasks, completing and undoing a task, the changes and progress tabs, time zone
 * handling, reminders, the user's own tasks, time-of-day buckets and what a task opens. The JVM
 * default zone is set to America/Chicago before each test and restored after it, because the
 * seeded tasks' day buckets follow the device zone; one test overrides it again. openToDo stores
 * the driver in the field so cleanup can close it, and a test that skips openToDo assigns the
 * field itself. The tall screen qualifier lets every row of the day lay out, so texts can find
 * rows without scrolling.
 */
package com.brivitra.patientengagement.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import epic.mychart.android.AppDriver;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The to-do list jobs run from the start against the server replacement. alex's seeded
 * tasks: a walk yesterday (overdue), today at 9:00 (morning) and tomorrow (future); lisinopril at
 * 8:00 (morning) and 20:00 (evening); a mood questionnaire today; an education task already done;
 * a blood pressure reading at 10:00 (a flowsheet task: her Track My Health flowsheet); two changes
 * (tasks added; a message sent to alex's primary care provider); one own task.
 * The screen is tall, so that the lists lay out every row of the day.
 */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ToDoJobsTest {
    /**
     * Read once when the class loads, before any test changes the default, so stop can restore the
     * machine's own zone.
     */
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();
    private AppDriver app;

    /**
     * Assigns app before the rest of the navigation, so the driver is still closed if a later step
     * fails.
     */
    private AppDriver openToDo() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        return app.press("Skip").tapIn("More", "View all menu options").press("To Do");
    }

    /**
     * The device is in alex's zone, the one the seed is meant for (its server and reminder zone,
     * America/Chicago): the server's days are its own, so on a device elsewhere alex's tasks move
     * between today, overdue and future with the time of day. Here they hold at any time of day,
     * whatever the machine's zone.
     */
    @Before
    public void inAlexsZone() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
    }

    @After
    public void stop() {
        // The zone is restored before close, so a failing close does not leave the changed default
        // for later test classes.
        TimeZone.setDefault(DEVICE_ZONE);
        // app stays null when the driver never started.
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void moreSheetShowsFinishedTasksAndItsQuestionnaireEntries() throws Exception {
        openToDo().tapRow("More");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Show finished tasks", "Answer a questionnaire", "Record a symptom")));
        // Showing finished tasks reveals the education task that is seeded as already done.
        app.tapRow("Show finished tasks");
        assertTrue(app.texts().toString(), app.texts().contains("Read: Living with high blood pressure"));
    }

    @Test
    public void completeSkipAndUndoATask() throws Exception {
        // An open task offers "Done" and "Not done" (skip), a done one only "Not done" (undo).
        List<String> open = List.of("Done", "Not done");
        List<String> done = List.of("Not done");
        // Done is tapped inside the walk's row; afterwards only Not done may remain, and no Try
        // again error may be shown.
        openToDo().tapIn("Take a 20 minute walk", "Done");
        assertFalse(app.idle().texts().toString(), app.texts().contains("Try again"));
        assertEquals(app.texts().toString(), done, app.buttonsIn("Take a 20 minute walk"));
        // Each status change reloads the list from a timer 2 s later: the server's list, the walk still done (no error screen).
        Thread.sleep(2500);
        assertFalse(app.idle().texts().toString(), app.texts().contains("Try again"));
        assertEquals(app.texts().toString(), done, app.buttonsIn("Take a 20 minute walk"));
        // Undoing a done task brings both buttons back at once, before the server reload has run.
        app.tapIn("Take a 20 minute walk", "Not done");
        assertEquals(app.texts().toString(), open, app.buttonsIn("Take a 20 minute walk"));
        // Let this reload run here, not in the next test: the walk is open again on the server too.
        Thread.sleep(2500);
        assertEquals(app.idle().texts().toString(), open, app.buttonsIn("Take a 20 minute walk"));
    }

    @Test
    public void changesTabAcknowledgesAChangeAndProgressCoversSevenThirtyNinetyDays() throws Exception {
        openToDo().tapRow("Changes");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Tasks added", "Take a 20 minute walk")));
        app.tapRow("Tasks added");
        assertTrue(app.texts().toString(), app.texts().contains("Your care team added a daily walk to your to-do list."));
        app.back().tapRow("Progress");
        // Each range is tapped in turn, and a failure names the range whose progress could not be
        // loaded.
        for (String range : new String[] {"7 days", "30 days", "90 days"}) {
            app.tapRow(range);
            assertFalse(range + ": " + app.texts(), app.texts().contains("Your progress could not be loaded."));
        }
        // A change that sent a message: the provider's card and its Send a message button, which composes to that provider.
        app.tapRow("Changes").tapRow("Message sent to your primary care provider");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Your primary care provider was sent a message about your tasks.", "Dr. Rivera", "Send a message")));
        app.tap("Send a message");
        // The compose screen's recipient spinner must already have the provider selected.
        assertEquals(app.texts().toString(), "Dr. Rivera", ((android.widget.Spinner) app.screen().findViewById(epic.mychart.android.library.R.id.wp_compose_recipient)).getSelectedItem());
    }

    @Test
    public void timeZoneMismatchOffersTheDeviceZoneThenRemindersAndZoneSelection() throws Exception {
        // Overrides the Chicago default set before this test, so the device zone differs from the
        // seeded zone and the app offers to switch.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        // The long display name follows today's daylight state, so the button label and the zone
        // row are built from it rather than written out.
        String eastern = TimeZone.getDefault().getDisplayName(TimeZone.getDefault().inDaylightTime(new java.util.Date()), TimeZone.LONG);
        openToDo();
        assertTrue(app.texts().toString(), app.texts().contains("Different time zone"));
        app.tap("Use " + eastern).tapRow("More").tapRow("Manage reminders");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Send me reminders", "Once a day")));
        app.tapRow("Manage my schedule");
        assertTrue(app.texts().toString(), app.texts().contains("Morning") && app.texts().contains("Evening"));
        // Only the start of the zone row's text is fixed; if no row matches, a placeholder string
        // is tapped instead.
        String zone = app.texts().stream().filter(text -> text.startsWith("New York (")).findFirst().orElse("no zone row");
        app.tapRow(zone);
        assertTrue(app.texts().toString(), app.texts().contains("Current time zone") && app.texts().contains(eastern));
    }

    @Test
    public void onceADayShowsTheReminderTimeAndStaysChosenOnReopening() throws Exception {
        // alex's daily reminder is at 14:00 UTC (seconds of the day in the settings), shown in the device's zone.
        String time = java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).withHour(14).withMinute(0)
                .withZoneSameInstant(TimeZone.getDefault().toZoneId()).getHour() + ":00 AM";
        // The daily digest row is clicked by its id to choose one reminder a day.
        openToDo().tapRow("More").tapRow("Manage reminders").click(R.id.wp_notification_settings_daily_digest_row);
        assertTrue(app.texts().toString(), app.texts().contains(time));
        // The server keeps the choice, and the options stay offered.
        app.back().tapRow("More").tapRow("Manage reminders");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Once a day", "Remind me at", time)));
    }

    @Test
    public void patientCreatedTaskIsCreatedEditedAndDeleted() throws Exception {
        openToDo().tapRow("More").tapRow("Create a task");
        // Saving brings back the list, where the new task must appear.
        app.enter("Task name", "Stretch for five minutes").tap("Save");
        assertTrue(app.texts().toString(), app.texts().contains("Stretch for five minutes"));
        // The My tasks list holds the seeded own task next to the new one.
        app.tapRow("More").tapRow("Manage reminders").tapRow("My tasks");
        assertTrue(app.texts().toString(), app.texts().contains("Drink a glass of water") && app.texts().contains("Stretch for five minutes"));
        app.tapIn("Stretch for five minutes", "Edit task").enter("Task name", "Stretch for ten minutes").tap("Save");
        assertTrue(app.texts().toString(), app.texts().contains("Stretch for ten minutes"));
        // Delete task asks for confirmation, and tapping Delete confirms it before the row is
        // checked to be gone.
        app.tapIn("Stretch for ten minutes", "Delete task").tap("Delete");
        assertFalse(app.texts().toString(), app.texts().contains("Stretch for ten minutes"));
    }

    @Test
    public void questionnairesComponentOpensItsWebPage() throws Exception {
        // This test does not use openToDo, so it assigns the field here for cleanup.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        app.press("Skip").tapIn("More", "View all menu options").press("Questionnaires");
        assertEquals("ComponentActivity", app.screen().getClass().getSimpleName());
        assertEquals("Questionnaires", String.valueOf(app.screen().getTitle()));
    }

    @Test
    public void todayByTimeOfDayWithOverdueAndFutureLinks() throws Exception {
        // The medications of a reminder group are one bucket row; yesterday's and tomorrow's walks sit behind the links.
        List<String> texts = openToDo().texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Take a 20 minute walk", "Medications", "Weekly mood check-in", "Morning", "Evening")));
        // The morning bucket is listed before the evening one.
        assertTrue(texts.toString(), texts.indexOf("Morning") < texts.indexOf("Evening"));
        // Today's walk appears once, because the overdue and future walks sit behind their links.
        assertEquals(texts.toString(), 1, texts.stream().filter("Take a 20 minute walk"::equals).count());
        // The overdue link comes before today's walk in the visible texts, and a future link is
        // present.
        assertTrue(texts.toString(), texts.indexOf("1 OVERDUE TASKS") < texts.indexOf("Take a 20 minute walk") && texts.contains("Future tasks"));
        app.tapRow("1 OVERDUE TASKS");
        assertTrue(app.texts().toString(), app.texts().contains("Overdue tasks") && app.texts().contains("Take a 20 minute walk"));
    }

    @Test
    public void theOverdueScreenTakesTheTouchesOnItsEmptyArea() throws Exception {
        openToDo().tapRow("1 OVERDUE TASKS");
        // A finger where the link lies on the to-do page beneath, above the overdue list: no second Overdue screen.
        app.touch("1 OVERDUE TASKS");
        // Exactly two walk rows are expected, the overdue one and today's beneath it; a touch
        // reaching the page below would change this count.
        assertEquals(app.texts().toString(), 2, app.texts().stream().filter("Take a 20 minute walk"::equals).count());
    }

    @Test
    public void morningMedicationsMarkedTaken() throws Exception {
        // The morning bucket (lisinopril at 8:00) comes before the evening one.
        openToDo().tapRow("Medications");
        // The bottom button draws its text and gives it as its content description.
        android.view.View markAll = app.screen().findViewById(R.id.wp_meds_bucket_markallastaken_button);
        assertTrue(markAll.isShown());
        // The button's content description carries the count it draws, here one medication.
        assertEquals("Mark 1 taken", String.valueOf(markAll.getContentDescription()));
        // Marking all as taken leaves lisinopril's row offering Not done, which is then tapped.
        app.click(R.id.wp_meds_bucket_markallastaken_button).tapIn("Lisinopril 10 mg tablet", "Not done");
    }

    @Test
    public void aTaskOpensWhatItPointsTo() throws Exception {
        openToDo().tapRow("Weekly mood check-in");
        // The questionnaire task opens its web view activity directly, checked here by class name.
        assertEquals("PatientAssignedQuestionnaireWebViewActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void aFlowsheetTaskOpensItsFlowsheet() throws Exception {
        openToDo().tapRow("Record your blood pressure");
        // The flowsheet screen takes the flowsheet's name as its title and shows the seeded
        // reading's two values.
        assertTrue(app.texts().toString(), "Blood pressure and steps".equals(String.valueOf(app.screen().getTitle())) && app.texts().containsAll(List.of("124", "80")));
        // The add-readings control is shown, so new readings can be entered on this screen.
        assertTrue(app.screen().findViewById(epic.mychart.android.library.R.id.wp_add_readings).isShown());
    }
}
