package com.brivitra.patientengagement.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.api.todo.WPAPIToDo;
import epic.mychart.android.library.springboard.SpringboardItem2;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The to-do list (issue 10) run from the start against the server replacement. alex's seeded
 * tasks: a walk yesterday (overdue), today at 9:00 (morning) and tomorrow (future); lisinopril at
 * 8:00 (morning) and 20:00 (evening); a mood questionnaire today; an education task already done;
 * one change; one own task. The jobs still waiting are in
 * src/test/pending/com/brivitra/patientengagement/todo/ToDoJobsTest.java.
 * The screen is tall, so that the lists lay out every row of the day.
 */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class ToDoJobsTest {
    private AppDriver app;

    private AppDriver openToDo() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        return app.open(WPAPIToDo.makeToDoIntent(app.screen()));
    }

    @After
    public void stop() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void moreSheetShowsFinishedTasksAndItsQuestionnaireEntries() throws Exception {
        openToDo().tapRow("More");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Show finished tasks", "Answer a questionnaire", "Record a symptom")));
        app.tapRow("Show finished tasks");
        assertTrue(app.texts().toString(), app.texts().contains("Read: Living with high blood pressure"));
    }

    @Test
    public void questionnairesComponentOpensItsWebPage() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        app.open(SpringboardItem2.QUESTIONNAIRES.getComponentIntent(app.screen(),
                ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess())));
        assertEquals("ComponentActivity", app.screen().getClass().getSimpleName());
        assertEquals("Questionnaires", String.valueOf(app.screen().getTitle()));
    }
}
