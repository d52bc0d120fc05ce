/*
 * Drives the message centre end to end through AppDriver and checks the inbox and its paging, the
 * Sent folder, the unread badge, message detail, delete, reply and compose with attachments.
 * start() leaves every test on the organisation's login page. inbox() then logs in alex and opens
 * the inbox, while one test logs in robin instead to reach the springboard's badge. Compose
 * attachments go in through pick(), which writes a file to the cache, turns it into a
 * file-provider uri and hands that uri to ComposeActivity as the picker's result.
 */
package epic.mychart.android.library.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.MyChartDateUtil;

/**
 * Message centre jobs run from the start against the server replacement (alex's inbox, two
 * to a page: "Your lab results" unread with results.pdf, "Follow-up visit", "Flu shot reminder" unread;
 * sent: "Refill request"); robin's home is the springboard, robin has one unread message ("Your heart check"),
 * and has sent one ("RE: Your heart check").
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // Every test begins at the login page of the same organisation; each test chooses its own
        // account.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health");
    }

    /** alex's home is the home page: its Messages quick link opens the inbox. */
    private AppDriver inbox() {
        // Skip dismisses the prompt shown after alex's login, before the home page's quick link is
        // used.
        return app.login("alex", "alex-pass-1").press("Skip").tapIn("Messages", "Messages");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void inboxPagesAndSentListTheMessages() {
        inbox();
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.List.of("Your lab results", "Follow-up visit")));
        assertFalse(app.texts().toString(), app.texts().contains("Flu shot reminder"));
        // The inbox shows two messages per page, so the third subject only appears once the list
        // asks for the next page.
        RecyclerView list = app.screen().findViewById(R.id.wp_Messages);
        // Scrolling a full height and then to the last row makes the list load more; each idle()
        // lets the load and layout finish before texts are read.
        list.scrollBy(0, list.getHeight());
        app.idle();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.idle();
        assertTrue(app.texts().toString(), app.texts().contains("Flu shot reminder"));
        // Sent is another folder of the same screen, not a separate activity.
        app.press("Sent");
        assertTrue(app.texts().toString(), app.texts().contains("Refill request"));
    }

    @Test
    public void inboxBadgeCountsNewMessageAlertsAndDropsAsOneIsRead() {
        // The alerts are the springboard's: robin's home, after the passcode offer.
        app.login("robin", "robin-pass-4").tap("Not now").press("Messages");
        // The count is looked up inside the folder navigation, so it is the inbox's badge and not
        // some other count.
        android.widget.TextView badge = app.screen().findViewById(R.id.wp_messages_navigation).findViewById(R.id.wp_count);
        assertTrue(app.shown(), app.texts().containsAll(java.util.List.of("Inbox", "1", "Sent")) && badge.isShown());
        // Opening the unread message and going back marks it read, which hides the badge.
        app.press("Your heart check").back();
        assertFalse(app.shown(), badge.isShown());
        app.press("Sent");
        // Sent holds only robin's reply; the original message stays in the inbox.
        assertTrue(app.shown(), app.texts().contains("RE: Your heart check") && !app.texts().contains("Your heart check"));
    }

    @Test
    public void backFromAMessageOrItsDeleteShowsTheInboxOnce() {
        // The first page's two rows (delete, sender, date, subject), the folders (no unread badge:
        // the inbox counts the alerts the springboard loads, and alex's home is the home page).
        java.util.List<String> read = inbox().texts();
        app.press("Your lab results").back();
        assertEquals(read, app.texts());
        app.press("Your lab results").menu(R.id.wp_message_body_delete).tap("Delete");
        // Each row gives four texts, so deleting the first row drops the first four entries. For
        // example, with the lab results row at 0 to 3 and the follow-up row at 4 to 7, the list
        // after the delete must equal the snapshot from index 4 on, folders included.
        assertEquals(read.subList(4, read.size()), app.texts());
    }

    @Test
    public void readingAMessageShowsItsBodyAndOpensItsAttachmentThenDeleteTakesItOut() {
        inbox().press("Your lab results");
        assertTrue(app.texts().toString(), app.texts().contains("results.pdf"));
        // The message body holds a link, which is checked by substring because the text around it
        // is not fixed.
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.contains("https://example.org/labs")));
        app.press("results.pdf");
        assertEquals("PdfViewerActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Page 1 of 1"));
        // Back from the PDF viewer lands on the message body again, whose menu holds the delete
        // action.
        app.back().menu(R.id.wp_message_body_delete).tap("Delete");
        assertFalse(app.texts().toString(), app.texts().contains("Your lab results"));
    }

    @Test
    public void replyOpensComposeForTheSender() {
        inbox().press("Your lab results").tap("Reply");
        assertEquals("ComposeActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Dr. Rivera"));
    }

    @Test
    public void composeRefusesAMissingSubjectOrBodyThenSendsWithAnAttachment() throws Exception {
        // The inbox's new-message button: alex may ask for medical advice only, so it opens that compose.
        inbox().click(R.id.wp_message_new);
        assertTrue(app.shown(), app.texts().contains(app.screen().getString(R.string.wp_message_type_medadvice)));
        // With a body but no subject, sending is refused with the subject message; the subject is
        // checked before the body.
        app.type(R.id.wp_compose_body, "Can I take it with food?").click(R.id.wp_compose_send);
        assertTrue(app.texts().toString(), app.texts().contains("Please enter a subject for your message."));
        // The subject is now filled and the body cleared, so the body message is the one shown.
        app.type(R.id.wp_compose_subject, "Question").type(R.id.wp_compose_body, "").click(R.id.wp_compose_send);
        assertTrue(app.texts().toString(), app.texts().contains("Please enter some text for your message."));
        // Known bytes, so the file downloaded later from Sent can be compared with what was
        // picked.
        byte[] log = "date,systolic\n03-02,128\n".getBytes();
        pick("bp-log-march.csv", log);
        // A picture too: a 1x1 PNG.
        pick("cuff-display.png", java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        // Only the CSV's name is checked in compose and in the sent detail; the picture is checked
        // later, in the photo viewer.
        String attached = "bp-log-march.csv";
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.contains(attached)));
        // The time is taken before sending, and the expected texts are formatted at that time and
        // again after sending. If the send crosses a minute boundary, say from 10:59:59 to
        // 11:00:00, either text is accepted.
        java.util.Date before = new java.util.Date();
        app.type(R.id.wp_compose_body, "Can I take it with food?").click(R.id.wp_compose_send);
        // OK dismisses the confirmation after sending; Sent and then the subject open the detail
        // of the sent message.
        app.tap("OK").press("Sent").press("Question");
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.contains(attached)));
        // The detail shows when it was sent (date and time), not the day's 12:00 AM.
        java.util.List<String> sentAt = java.util.List.of(
                MyChartDateUtil.formatDateStyle(app.screen(), before, MyChartDateUtil.DateFormatType.DATETIME),
                MyChartDateUtil.formatDateStyle(app.screen(), new java.util.Date(), MyChartDateUtil.DateFormatType.DATETIME));
        assertTrue(app.texts() + " " + sentAt, app.texts().stream().anyMatch(sentAt::contains));
        // Opening it from Sent downloads what was picked, under its name.
        Uri opened = app.press(attached).touchForLaunch(app.screen().getString(R.string.wp_generic_yes)).getData();
        assertEquals(attached, opened.getLastPathSegment());
        // The downloaded content must match the picked bytes exactly.
        assertEquals(new String(log), new String(app.screen().getContentResolver().openInputStream(opened).readAllBytes()));
        // A finger on the sent picture shows it in the photo viewer, titled with its name.
        app.touch("cuff-display.png");
        assertEquals("PhotoViewerActivity", app.screen().getClass().getSimpleName());
        assertEquals("cuff-display.png", String.valueOf(app.screen().getTitle()));
        // The viewer must still be open after the touch, not closed at once.
        assertFalse("The picture's viewer closed", app.screen().isFinishing());
    }

    /** The attachment picker hands compose back a content:// file of this name (served by the app's file provider). */
    private void pick(String name, byte[] content) throws java.io.IOException {
        java.io.File file = new java.io.File(app.screen().getCacheDir(), name);
        java.nio.file.Files.write(file.toPath(), content);
        Uri picked = androidx.core.content.FileProvider.getUriForFile(app.screen(), "epic.mychart.android.epic.mychart.android.library.fileprovider", file);
        ((ComposeActivity) app.screen()).handleActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
        app.idle();
    }
}
