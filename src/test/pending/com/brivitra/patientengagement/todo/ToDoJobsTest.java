package com.brivitra.patientengagement.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.api.todo.WPAPIToDo;
import epic.mychart.android.library.springboard.SpringboardItem2;
import epic.mychart.android.library.utilities.Session;

import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The to-do list (issue 10) run from the start against the server replacement. alex's seeded
 * tasks: a walk yesterday (overdue), today at 9:00 (morning) and tomorrow (future); lisinopril at
 * 8:00 (morning) and 20:00 (evening); a mood questionnaire today; an education task already done;
 * one change; one own task. The passing jobs are in
 * src/test/java/com/brivitra/patientengagement/todo/ToDoJobsTest.java; these still wait.
 * The screen is tall, so that the lists lay out every row of the day.
 */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ToDoJobsTest {
    private static final TimeZone DEVICE_ZONE = TimeZone.getDefault();
    private AppDriver app;

    private AppDriver openToDo() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        return app.open(WPAPIToDo.makeToDoIntent(app.screen()));
    }

    @After
    public void stop() {
        TimeZone.setDefault(DEVICE_ZONE);
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void todayByTimeOfDayWithOverdueAndFutureLinks() throws Exception {
        List<String> texts = openToDo().texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Take a 20 minute walk", "Lisinopril 10 mg tablet", "Weekly mood check-in", "Morning", "Evening")));
        assertTrue(texts.toString(), texts.indexOf("Morning") < texts.indexOf("Evening"));
        assertTrue(texts.toString(), texts.contains("1 OVERDUE TASKS") && texts.contains("FUTURE TASKS"));
        app.tapRow("1 OVERDUE TASKS");
        assertTrue(app.texts().toString(), app.texts().contains("Overdue tasks") && app.texts().contains("Take a 20 minute walk"));
    }

    @Test
    public void morningMedicationsMarkedTaken() throws Exception {
        openToDo().tapRow("Lisinopril 10 mg tablet").tap("Mark 1 taken");
        app.tapIn("Lisinopril 10 mg tablet", "Not done");
    }

    @Test
    public void aTaskOpensWhatItPointsTo() throws Exception {
        openToDo().tapRow("Weekly mood check-in");
        assertEquals("PatientAssignedQuestionnaireWebViewActivity", app.screen().getClass().getSimpleName());
    }
}
