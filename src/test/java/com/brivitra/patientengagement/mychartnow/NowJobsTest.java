package com.brivitra.patientengagement.mychartnow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * The Now screens and the happening-soon timeline from the start against the server
 * replacement: alex is in Room 412 for pneumonia, with a chest X-ray, amoxicillin, acetaminophen, a nausea dose and a walk
 * planned.
 */
@RunWith(RobolectricTestRunner.class)
public class NowJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // The hospital stay's card on the home feed opens it.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1").press("Skip").scrollTo("View your stay").press("View your stay");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void welcomePopupThenTheVisitsActivitiesWithBadges() {
        assertTrue(app.texts().toString(), app.texts().contains("During your stay you can see your care team, your schedule and what to read."));
        app.back();
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Care Team", "Happening Soon", "Education", "Why am I here?")));
        assertEquals(View.VISIBLE, badge("Education"));
        // The unread result's badge goes once the result is read.
        assertEquals(View.VISIBLE, badge("Test Results"));
        app.press("Test Results").press("Lipid panel").back().back();
        assertEquals(View.GONE, badge("Test Results"));
        // The stay's card on the home feed counts what is new to read: the title and the result, now one.
        assertTrue(app.back().scrollTo("View your stay").shown(), app.texts().contains("1 new thing to read"));
    }

    private int badge(String activity) {
        View label = find(app.screen().getWindow().getDecorView(), activity);
        return ((View) label.getParent()).findViewById(R.id.wp_now_activity_button_badge).getVisibility();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void happeningSoonShowsTheTimelineAndAnAppointmentsAndATasksDetails() {
        app.back().press("Happening Soon");
        assertTrue(app.texts().toString(), app.texts().contains("Chest X-ray"));
        app.press("Chest X-ray");
        assertTrue(app.texts().toString(), app.texts().contains("Wear a gown without metal snaps."));
        RecyclerView timeline = app.back().view(RecyclerView.class);
        timeline.scrollToPosition(timeline.getAdapter().getItemCount() - 1);
        app.idle().press("Walk in the hallway");
        assertTrue(app.texts().toString(), app.texts().contains("Walk twice around the unit with a nurse."));
    }

    @Test
    public void happeningSoonShowsAMedicationsDetails() {
        RecyclerView timeline = app.back().press("Happening Soon").view(RecyclerView.class);
        timeline.scrollToPosition(1);
        app.idle().press("Medications");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Amoxicillin", "500 mg Oral Every 8 hours")));
    }

    @Test
    public void happeningSoonShowsTheLinkOfAMedicationsLinkedMedications() {
        // The amoxicillin dose comes with guaifenesin (no link named), then azithromycin as the other choice.
        RecyclerView timeline = app.back().press("Happening Soon").view(RecyclerView.class);
        timeline.scrollToPosition(1);
        app.idle().press("Medications").scrollTo("Azithromycin");
        assertTrue(app.shown(), app.texts().containsAll(List.of("Guaifenesin", "or", "Azithromycin")));
    }

    @Test
    public void happeningSoonShowsAMedicationsDetailsWithoutLinkedMedications() {
        // The acetaminophen dose comes with no list of linked medications.
        RecyclerView timeline = app.back().press("Happening Soon").view(RecyclerView.class);
        ((LinearLayoutManager) timeline.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        app.idle().press("Medications");
        assertTrue(app.shown(), app.texts().containsAll(List.of("Acetaminophen", "650 mg Oral Every 6 hours as needed")));
    }

    @Test
    public void happeningSoonShowsAMedicationsDetailsOfLinkedMedicationsOnly() {
        // The nausea dose is one medication or the other, with no list of its own.
        RecyclerView timeline = app.back().press("Happening Soon").view(RecyclerView.class);
        ((LinearLayoutManager) timeline.getLayoutManager()).scrollToPositionWithOffset(3, 0);
        app.idle().press("Medications");
        assertTrue(app.shown(), app.texts().containsAll(List.of("Ondansetron", "or", "Metoclopramide")));
    }

    @Test
    public void classicGridShowsTheActivitiesAndOpensOne() {
        app.open(ComponentActivity.createIntent(app.screen(), new MyChartNowComponentAPI().getActivitiesFragment(Session.getPatientContext())));
        List<String> texts = app.tap("Got it").texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Care Team", "Happening Soon", "Education", "Why am I here?")));
        app.press("Education");
        assertTrue(app.texts().toString(), app.texts().contains("Recovering from pneumonia"));
    }
}
