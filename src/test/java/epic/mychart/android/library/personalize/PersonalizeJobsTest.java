/*
 * Drives the legacy personalise screen for the account jordan, through the intent a host app would
 * use, and checks what is saved in the session: nickname, colour and photo. start() logs in and
 * clears the terms and passcode prompts, so each test begins on the springboard. The photo test
 * plays both outside apps: it hands the gallery's uri to the fragment, registers the cropper's
 * output stream, then hands back the cropper's result, and that order matters because the second
 * result reads from the registered location. Saving is done from the menu after idle(), and it
 * finishes the screen.
 */
package epic.mychart.android.library.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.api.personalize.WPAPIPersonalize;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;

/**
 * Personalise a patient from the start, against the server replacement: the account
 * "jordan" may edit preferences and upload photos. The photo comes from the gallery: the picker is
 * an outside app, so its answer (a picture's uri) is handed to the screen the way the host would.
 * The app itself offers no way to this screen: a host app opens it (WPAPIPersonalize; jordan's home
 * is the springboard, so the legacy screen).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalizeJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // The new terms, then the springboard's passcode offer.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("jordan", "jordan-pass-2").tap("Accept").tap("Not now");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void nicknameAndColourAreSavedOnTheLegacyScreen() {
        // No screen of the app leads here, so the host's intent is opened from the springboard.
        app.open(WPAPIPersonalize.makePersonalizeIntent(app.screen()));
        Activity screen = app.screen();
        // The nickname field takes an id of its own for each patient.
        app.view(EditText.class).setText("Jo");
        // The third colour of the palette.
        ((android.view.ViewGroup) screen.findViewById(R.id.wp_fragment_personalize_item_colors)).getChildAt(2).performClick();
        // idle() lets the field and colour changes settle before the save menu item runs.
        app.idle().menu(R.id.wp_menu_personalize_save);

        // Index 0 is the logged-in patient, whose access the save updates in the session.
        PatientAccess patient = Session.getPatientAccess(0);
        assertEquals("Jo", patient.getNickname());
        // The palette colour at index 2, with its alpha byte forced to full, must equal the colour
        // now stored for the patient's account id.
        assertEquals(BrandedViewUtil.getColorAtIndex(screen, 2) | 0xff000000, BrandedViewUtil.getColorForName(screen, patient.getAccountId()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPhotoFromTheGalleryIsCroppedAndSaved() throws Exception {
        app.open(WPAPIPersonalize.makePersonalizeIntent(app.screen()));
        Activity screen = app.screen();
        // The fragment is kept so the outside apps' results can be delivered to it directly.
        LegacyPersonalizeFragment fragment = (LegacyPersonalizeFragment) fragment(screen);
        // Choosing a photo sends the screen to the gallery, whose answer comes next.
        app.tap("Add photo").tap("Choose a photo");
        // The gallery and the cropper are outside apps: their answers are handed back as the host would.
        fragment.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(picture()));
        // The crop is read from the location the app stored in this preference, so the picture's
        // bytes are registered there as that uri's content.
        Uri cropped = Uri.parse(PreferenceStore.getSystemString("croppedusericonlocation", ""));
        // picture() writes a fresh 20 by 20 JPEG, whose bytes stand as the cropped image.
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(picture().getPath()).toPath());
        org.robolectric.Shadows.shadowOf(screen.getContentResolver()).registerInputStreamSupplier(cropped, () -> new java.io.ByteArrayInputStream(jpeg));
        // The second result carries no data; the app reads the crop from the registered location.
        fragment.onActivityResult(3, Activity.RESULT_OK, new Intent());
        app.idle().menu(R.id.wp_menu_personalize_save);

        assertNotNull(Session.getPatientPhoto(screen, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anEmptyNicknameSavesThePatientsName() {
        app.open(WPAPIPersonalize.makePersonalizeIntent(app.screen()));
        // A nickname of only spaces counts as empty, so saving stores the patient's name, Jordan.
        app.view(EditText.class).setText("  ");
        app.idle().menu(R.id.wp_menu_personalize_save);
        assertEquals("Jordan", Session.getPatientAccess(0).getNickname());
    }

    private static Fragment fragment(Activity screen) {
        // Returns the fragment in the general container, or null when there is none; the caller
        // casts it.
        return ((FragmentActivity) screen).getSupportFragmentManager().findFragmentById(R.id.wp_general_fragment_container);
    }

    /** A small picture in a file, as a gallery would hand it over. */
    private static Uri picture() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}
