/*
 * Lets the user change each linked patient's nickname, portrait color and photo, and saves all of
 * these together. One card per patient is built in patient order, and every per-patient array and
 * changed-index set is keyed by PatientAccess.getIndex(), which also gives the card's child
 * position. Edits only mark the changed sets; saveChanges then sends one request per change, and
 * onSaveStepComplete counts completions to finish or to report failure. A new photo comes through
 * the file chooser, then the camera or gallery, an optional upload and the cropper; request codes
 * and stored preference strings carry state across activity results.
 */
package epic.mychart.android.library.personalize;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.SmartGridLayout;
import com.brivitra.patientengagement.core.utilities.CharacterSetInputFilter;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.customobjects.ExternalFileInfo;
import epic.mychart.android.library.customobjects.InitialsAvatarDrawable;
import epic.mychart.android.library.dialogs.LoadingDialogBuilder;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.fragments.RetainedDialogFragment;
import epic.mychart.android.library.general.AccessStatus;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.messages.Attachment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.UrlIntents;
import epic.mychart.android.library.utilities.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Acts as the click listener for photo buttons and color pickers, as the listener for both the
 * photo-options list and the unsaved-changes prompt, and as the file chooser's selection listener.
 */
public class LegacyPersonalizeFragment extends MyChartFragment implements View.OnClickListener, DialogInterface.OnClickListener, FileUtil.FileChooserTypeSelectionListener {
    //Instance state keys
    private static final String _DIALOG_FRAG_TAG = ".springboard.LegacyPersonalizeFragment#_dialogFragment";
    /**
     * Tag of the progress dialog, used when it is shown and when restoreState looks it up.
     */
    private static final String _PROGRESS_FRAG_TAG = ".springboard.LegacyPersonalizeFragment#_progressFragment";
    /**
     * onSaveInstanceState writes each piece of state under one of these keys and restoreState
     * reads it back; a key changed in one place must change in the other.
     */
    private static final String _IS_DIALOG_ADDED_KEY = ".springboard.LegacyPersonalizeFragment#_isDialogAdded";
    private static final String _IS_PROGRESS_ADDED_KEY = ".springboard.LegacyPersonalizeFragment#_isProgressAdded";
    private static final String _IS_FINISH_AFTER_SAVE = ".springboard.LegacyPersonalizeFragment#_isFinishAfterSave";
    private static final String _PATIENT_ACCESS_LIST_KEY = ".springboard.LegacyPersonalizeFragment#_patientAccessList";
    private static final String _COLOR_INDEX_LIST_KEY = ".springboard.LegacyPersonalizeFragment#_colorIndices";
    private static final String _NICKNAME_ID_LIST_KEY = ".springboard.LegacyPersonalizeFragment#_nicknameIds";
    private static final String _PT_NDX_NICKNAME_KEY = ".springboard.LegacyPersonalizeFragment#_ptNdxChangedNickname";
    private static final String _PT_SELECTED_KEY = ".springboard.LegacyPersonalizeFragment#_selectedPt";
    private static final String _PT_NDX_COLOR_KEY = ".springboard.LegacyPersonalizeFragment#_ptNdxChangedColor";
    private static final String _PT_NDX_IMAGE_KEY = ".springboard.LegacyPersonalizeFragment#_ptNdxChangedImage";
    private static final String _NEW_IMAGE_LIST_KEY = ".springboard.LegacyPersonalizeFragment#_newImages";
    private static final String _URI_EXTERNAL_FILE_MAP = ".springboard.LegacyPersonalizeFragment#_uriExternalFileMap";

    //The patient affected by single-patient requests (take photo, choose photo, delete photo).
    private PatientAccess selectedPatient;
    //The indices of the patients which have been modified.
    final Set<Integer> nicknameChangedIndices = new HashSet<>(Session.getPatientAccessCount());
    /**
     * Each set starts with room for the session's patient count and holds the indices of patients
     * with an unsaved change of that kind; together the three sets decide hasChanges and the
     * number of save requests.
     */
    private final Set<Integer> imageChangedIndices = new HashSet<>(Session.getPatientAccessCount());
    private final Set<Integer> colorChangedIndices = new HashSet<>(Session.getPatientAccessCount());
    private LinearLayout container;
    private String takePhotoLabel;
    private String choosePhotoLabel;
    private String deletePhotoLabel;
    /**
     * Recomputed in restoreState from camera and storage availability; together with hasPhoto it
     * decides which options getDialogOptions builds, so neither may change between showing the
     * list and handling its click.
     */
    boolean canTakePhoto;
    /**
     * Set for the selected patient in showPhotoOptions just before the list is built.
     */
    boolean hasPhoto;
    //A dialog giving the user the photo choices
    private RetainedDialogFragment dialogFragment;
    //Whether the dialog was showing when the state was saved
    private boolean isDialogAdded = false;
    //The progress indicator to show during the save operation
    private RetainedDialogFragment progressFragment;
    /**
     * Read from saved state; onStart shows the progress dialog again when it was showing before
     * recreation.
     */
    private boolean isProgressAdded = false;
    //The number of save requests that we are waiting on.
    private int pendingCount;
    //The number of save requests that have completed.
    private final AtomicInteger completedCount = new AtomicInteger();
    //Stores if the user chose to save and finish.
    private boolean finishAfterSave = false;
    /**
     * Reset to false at the start of each save and read once every write has completed.
     */
    boolean saveFailed = false;
    //Maps URI strings to the ExternalFile they point to.
    private HashMap<String, ExternalFile> uriExternalFileMap = new HashMap<>();
    //Arrays storing the state of the patients
    private ArrayList<PatientAccess> patientAccesses;
    /**
     * Pending photo for each patient index; null means unchanged, and any other entry is sent as
     * that patient's photo at save time.
     */
    private Uri[] newImageUris;
    /**
     * The view id given to each patient's nickname field, kept so a rebuilt card reuses it; the
     * framework keys saved view state by id, so the saved text returns to the same patient's
     * field.
     */
    private int[] nicknameIds;
    /**
     * Picker index of each patient's current color, counted over the non-zero colors only, as
     * addColorPickers numbers them.
     */
    private int[] colorIndices;

    /**
     * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
     */
    private PersonalizeListener listener;

    /**
     * Creates a new instance of {@link LegacyPersonalizeFragment}
     * @return A new instance of {@link LegacyPersonalizeFragment}
     */
    public static LegacyPersonalizeFragment newInstance() {
        // Create a new Fragment to be placed in the activity layout
        Bundle args = new Bundle();
        LegacyPersonalizeFragment fragment = new LegacyPersonalizeFragment();
        fragment.setArguments(args);
        // A retained instance keeps the arrays, sets and counters across configuration changes,
        // and save listeners created with this fragment still report to the same object.
        fragment.setRetainInstance(true);
        return fragment;
    }

    /**
     * True while any patient has an unsaved color, photo or nickname change; changing a value back
     * to where it started still counts.
     */
    public boolean hasChanges() {
        return !colorChangedIndices.isEmpty() || !imageChangedIndices.isEmpty() || !nicknameChangedIndices.isEmpty();
    }

    /**
     * Returns true when the caller may leave at once; otherwise it shows the save-or-discard
     * prompt and returns false. The prompt's buttons come back to onClick(DialogInterface, int):
     * the positive one saves and finishes, the negative one finishes without saving.
     */
    public boolean confirmDiscardChanges() {
        if (hasChanges()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(R.string.wp_personalize_unsaved_updates_message);
            builder.setPositiveButton(R.string.wp_personalize_unsaved_updates_save_button, this);
            builder.setNegativeButton(R.string.wp_personalize_unsaved_updates_discard_button, this);
            RetainedDialogFragment saveDialog = RetainedDialogFragment.newInstance();
            saveDialog.setDialogBuilder(builder);
            saveDialog.show(this.getActivity().getSupportFragmentManager(), ".springboard.LegacyPersonalizeFragment#saveDialog");
            return false;
        }
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PersonalizeListener; any other context fails here instead of at
        // save time.
        if (!(context instanceof PersonalizeListener)) {
            throw new IllegalArgumentException(context.toString() + " must implement " + PersonalizeListener.class.getName());
        }
        listener = (PersonalizeListener) context;
    }

    @Override
    public void onClick(View v) {
        // The add and edit photo buttons and every color picker share this listener; views are
        // told apart by id, and each carries its patient in a tag.
        if(v.getId() == R.id.wp_fragment_personalize_item_btnadd || v.getId() == R.id.wp_fragment_personalize_item_btnedit) {
            //An add or edit photo button has been clicked
            showPhotoOptions(v);
        } else if (v.getId() == R.id.wp_fragment_personalize_item_color) {
            //A color has been clicked
            handleColorClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the save item inflated in onCreateOptionsMenu appears.
        setHasOptionsMenu(true);
        //Reset synchronization controls
        isDialogAdded = false;
        // restoreState must run before onCreateView, because building the cards reads
        // patientAccesses, the arrays and the labels it sets; as the instance is retained,
        // onCreate runs only once per instance, so saved state is read only when the fragment
        // itself was recreated.
        restoreState(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.wp_personalize, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View personalizeView = inflater.inflate(R.layout.wp_legacy_personalize_fragment, container, false);
        this.container = (LinearLayout) personalizeView.findViewById(R.id.wp_fragment_personalize_container);
        //Set the background color of the root.
        View root = personalizeView.findViewById(R.id.wp_fragment_personalize_root);
        root.setBackgroundColor(Session.getServerColor9());
        // One card per patient in list order; later lookups by container.getChildAt(index) rely on
        // that order matching each patient's index.
        for(PatientAccess patientAccess : patientAccesses) {
            addPatientItem(this.container, inflater, patientAccess);
        }

        return personalizeView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference lets a save that completes while detached skip
        // onChangesSaved.
        listener = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.wp_menu_personalize_save)
        {
            //The menu button has been clicked
            saveChanges();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes are 1 for camera capture, 2 for gallery pick and 3 for the cropper; they
        // must match the startActivityForResult calls in onFileChooserTypeSelected and
        // launchCropper.
        super.onPostLoginActivityResult(requestCode, resultCode, data);
        //Only successful results are handled.
        if(resultCode == Activity.RESULT_OK) {
            // The cropper writes to the location stored under "croppedusericonlocation" before it
            // was launched; an empty default parses to an empty Uri.
            if(requestCode == 3) {
                //The cropped photo has been returned
                setPatientImage(Uri.parse(PreferenceStore.getSystemString("croppedusericonlocation", "")));
                //Clear the location
                PreferenceStore.removeSystemValue("croppedusericonlocation");
            } else if(requestCode == 1 || requestCode == 2) {
                //If external storage is not available then we can't capture/crop
                if(!MyChartFileUtil.isExternalStorageAvailable()) {
                    // Camera and gallery results end without a photo change when storage is
                    // unavailable; cropper results skip this check.
                    Toast.makeText(getContext(), R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stays null when the picked Uri can't be turned into a file, or when the capture
                // location is missing or not in the map; the result is then dropped without a
                // message.
                ExternalFile umfile = null;
                if (requestCode == 2) {
                    //We are choosing a photo. We get the file from the intent.
                    Uri uri = data.getData();
                    umfile = ExternalFile.create(getContext(), ExternalFile.StorageType.PERMANENT, uri);
                    //umfile may be null
                    if (umfile != null && umfile.exists()) {
                        // Mapping the picked file by its own Uri string lets the crop intent,
                        // which receives this map, find it later.
                        uriExternalFileMap.put(umfile.getUri(getContext()).toString(), umfile);
                    }
                } else {
                    //We are capturing a photo. We get the file from system preferences.
                    String usericonlocation = PreferenceStore.getSystemString("usericonlocation", "");
                    if (!TextHelper.isNullOrEmpty(usericonlocation)) {
                        // The capture Uri string was mapped to its ExternalFile before the camera
                        // was launched, so the same string finds it here; the preference is
                        // removed so a later result does not reuse it.
                        umfile = uriExternalFileMap.get(usericonlocation);
                        PreferenceStore.removeSystemValue("usericonlocation");
                    }
                }
                // A file that no longer exists is dropped here without a message.
                if (umfile != null && umfile.exists()) {
                    //Wrap the file as an ExternalFileInfo
                    ExternalFileInfo userFileInfo = new ExternalFileInfo(getContext(), umfile);
                    userFileInfo.setAttachmentType(Attachment.AttachmentType.IMAGE);
                    //Without a path the photo is uploaded first, otherwise it is cropped directly
                    if (TextHelper.isNullOrEmpty(userFileInfo.getPath())) {
                        // The upload callback is expected to continue the flow, so the cropper is
                        // not launched directly on this branch.
                        PhotoUploader.uploadPhoto(getActivity(), userFileInfo, false, new UploadCallback(this));
                    } else {
                        // A file with a local path goes straight to the cropper, whose result
                        // comes back under request code 3.
                        launchCropper(userFileInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Permission results go to the file utility only when a user context exists for the
        // current server and user; otherwise the result is ignored.
        UserContext userContext = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());
        if (userContext != null) {
            FileUtil.handleFragmentPermissionResult(requestCode, permissions, grantResults, this, userContext);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //Save synchronization controls
        outState.putBoolean(_IS_DIALOG_ADDED_KEY, dialogFragment != null && dialogFragment.isAdded());
        outState.putBoolean(_IS_PROGRESS_ADDED_KEY, progressFragment != null && progressFragment.isAdded());
        //Save user changes
        outState.putParcelable(_PT_SELECTED_KEY, selectedPatient);
        // The sets are copied into lists because a Bundle stores integer ArrayLists, not sets;
        // restoreState adds them back into the sets.
        outState.putIntegerArrayList(_PT_NDX_COLOR_KEY, new ArrayList<>(colorChangedIndices));
        outState.putIntegerArrayList(_PT_NDX_IMAGE_KEY, new ArrayList<>(imageChangedIndices));
        outState.putIntegerArrayList(_PT_NDX_NICKNAME_KEY, new ArrayList<>(nicknameChangedIndices));
        // The patient list and the per-index arrays are saved together so their positions still
        // line up after a restore.
        outState.putParcelableArrayList(_PATIENT_ACCESS_LIST_KEY, patientAccesses);
        outState.putParcelableArray(_NEW_IMAGE_LIST_KEY, newImageUris);
        outState.putIntArray(_NICKNAME_ID_LIST_KEY, nicknameIds);
        outState.putIntArray(_COLOR_INDEX_LIST_KEY, colorIndices);
        outState.putBoolean(_IS_FINISH_AFTER_SAVE, finishAfterSave);
        // The map goes in as a Serializable, so every ExternalFile in it has to be serializable
        // when the state is written out.
        outState.putSerializable(_URI_EXTERNAL_FILE_MAP, uriExternalFileMap);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog that was showing before recreation is shown again only if it isn't already
        // attached, so a second onStart does not show it twice.
        if(dialogFragment != null && isDialogAdded && !dialogFragment.isAdded()) {
            dialogFragment.show(this.getActivity().getSupportFragmentManager(), _DIALOG_FRAG_TAG);
        }
        if(progressFragment != null && isProgressAdded && !progressFragment.isAdded()) {
            progressFragment.show(this.getActivity().getSupportFragmentManager(), _PROGRESS_FRAG_TAG);
        }
    }

    private void handleColorClick(View v) {
        // Each picker carries its patient and its index among the non-zero colors, as tags set in
        // addColorPickers.
        PatientAccess affectedPatient = (PatientAccess) v.getTag(R.id.wp_key_tag_patient);
        int clickedIndex = (Integer) v.getTag(R.id.wp_key_tag_colorindex);

        // Get the old color (the selected color)
        int currentColorIndex = colorIndices[affectedPatient.getIndex()];

        // Tapping the color already selected changes nothing and does not mark the patient.
        // Example: a patient on index 2 taps index 4; index 4 becomes selected, index 2 returns to
        // the unselected look, the patient's index joins colorChangedIndices, and the avatar is
        // redrawn in the new color.
        if (clickedIndex != currentColorIndex) {
            // Get the colors.
            int newColor = BrandedViewUtil.getColorAtIndex(getContext(), clickedIndex);
            int oldColor = BrandedViewUtil.getColorAtIndex(getContext(), currentColorIndex);
            // Update indices array.
            colorChangedIndices.add(affectedPatient.getIndex());
            colorIndices[affectedPatient.getIndex()] = clickedIndex;
            PersonalizeViewHolder viewHolder = PersonalizeViewHolder.getOrCreate(container.getChildAt(affectedPatient.getIndex()));
            // The old picker is the grid child at the old picker index, since pickers were added
            // in index order.
            ImageView currentColorPicker = (ImageView)viewHolder.colorGrid.getChildAt(currentColorIndex);
            ImageView newColorPicker = (ImageView) v;
            setSelectedColor(newColorPicker, newColor);
            setUnselectedColor(currentColorPicker, oldColor);
            // The avatar is rebuilt with any pending photo, so an unsaved new photo keeps showing
            // under the new color.
            viewHolder.photo.setImageDrawable(BrandedViewUtil.createAvatar(getContext(),
                    getPatientPhoto(affectedPatient), BrandedViewUtil.getColorAtIndex(getContext(), clickedIndex),
                    affectedPatient.getNickname()));
        }
    }

    /**
     * Starts the crop activity for the given photo
     * @param userFileInfo The ExternalFileInfo object which contains the photo to be cropped.
     */
    void launchCropper(ExternalFileInfo userFileInfo) {
        Context context = getContext();
        // Starts as true; only a launch that returns normally and stores its output location
        // clears it.
        boolean error = true;
        // Get the displayable size from the settings xml.
        int size = context.getResources().getInteger(R.integer.wp_croppedpatientside);

        // The map of Uri strings to files is passed so the crop intent can resolve files created
        // earlier in this screen.
        Intent intent = UrlIntents.createCropIntent(context, userFileInfo, size, size, uriExternalFileMap, false);
        if (intent != null) {
            try {
                //Set flags so that we can retrieve the photo from the cropper once
                //it's done
                startActivityForResult(intent, 3);
                // The output location is stored only after the launch call returns, so a failed
                // launch leaves no stale location behind.
                PreferenceStore.setSystemString("croppedusericonlocation", intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
                error = false;
            } catch (Exception e) {
                //Keep error set to true and do nothing
            }
        }
        // Any failure, including a null intent, falls back to the uncropped photo so the user's
        // choice is not lost.
        if (error) {
            //If we couldn't launch the cropping activity then just use the photo as-is.
            setPatientImage(userFileInfo.getUri());
        }
    }

    /**
     * Handler for the onClick method of dialog options
     *
     * @param dialogInterface The dialog that was clicked
     * @param i               The integer of the onClick dialog option
     */
    @Override
    public void onClick(final DialogInterface dialogInterface, int i) {
        // The options are rebuilt from canTakePhoto and hasPhoto, so a click index maps to a label
        // only while those flags match the list that was shown.
        CharSequence[] dialogOptions = getDialogOptions();
        // Item indices are non-negative while the save prompt's buttons are negative constants, so
        // one listener can serve both dialogs.
        if(i >= 0 && i < dialogOptions.length) {
            // Example with no camera and an existing photo: the list is choose and delete, so
            // index 1 means delete.
            String selectedOption = dialogOptions[i].toString();
            // Options are matched by label text, not by position, because the list length varies
            // between one and three entries.
            if (selectedOption.equals(takePhotoLabel)) {
                // Capture goes through the file chooser with only the camera type offered; the
                // chosen type comes back through onFileChooserTypeSelected.
                FileUtil.showFragmentTypeSelection(this, Collections.singleton(FileChooserType.ImageTaker));
            } else if (selectedOption.equals(choosePhotoLabel)) {
                FileUtil.showFragmentTypeSelection(this, Collections.singleton(FileChooserType.ImageChooser));
            } else if (selectedOption.equals(deletePhotoLabel)) {
                // Uri.EMPTY marks the photo as deleted; it is stored like any other new image and
                // saved with the other changes.
                setPatientImage(Uri.EMPTY);
            }
        } else if (i == DialogInterface.BUTTON_POSITIVE) {
            // The positive button of the unsaved-changes prompt sets finishAfterSave and saves;
            // the activity finishes once the save succeeds, or at once when nothing changed.
            finishAfterSave = true;
            saveChanges();
        } else if (i == DialogInterface.BUTTON_NEGATIVE) {
            // Discard finishes the activity without sending anything; the changed sets are left as
            // they are.
            getActivity().finish();
        }
        // Both kinds of dialog are dismissed after any choice.
        dialogInterface.dismiss();
    }

    /**
     * Builds the photo menu: take is offered only when a camera is available, delete only when a
     * photo exists, and choose always.
     */
    private CharSequence[] getDialogOptions() {
        CharSequence[] dialogOptions;
        // Example: a camera and an existing photo give take, choose and delete; no camera and no
        // photo give choose alone.
        if (canTakePhoto) {
            if (hasPhoto) {
                dialogOptions = new CharSequence[] {takePhotoLabel, choosePhotoLabel, deletePhotoLabel};
            } else {
                dialogOptions = new CharSequence[] {takePhotoLabel, choosePhotoLabel};
            }
        } else {
            if (hasPhoto) {
                dialogOptions = new CharSequence[] {choosePhotoLabel, deletePhotoLabel};
            } else {
                dialogOptions = new CharSequence[] {choosePhotoLabel};
            }
        }
        return dialogOptions;
    }

    /**
     * Sends every pending change as its own request and shows a progress dialog until all of them
     * have reported back.
     */
    private void saveChanges() {
        // Example: nickname edits for two patients and one new photo give pendingCount 3, so the
        // third completion decides the outcome; a patient with both a color change and a photo
        // change counts twice.
        saveFailed = false;
        //Determine the number of pending writes
        pendingCount = colorChangedIndices.size() + nicknameChangedIndices.size() + imageChangedIndices.size();
        // The counter is reset before any request starts so that early callbacks compare against
        // the new total.
        completedCount.set(0);
        //If no changes were made, just close the screen
        if(pendingCount == 0) {
            // With nothing to send, no dialog is shown and the listener is not told.
            getActivity().finish();
            return;
        }
        //Display the progress indicator
        showProgressDialog();
        //Save the photos
        SaveStepListener photoListener = new SaveStepListener(LegacyPersonalizeFragment.this);
        // Each kind of change reports to one shared listener instance, and all of them feed the
        // same completion counter.
        for (int index : imageChangedIndices) {
            // The patient object is taken from the session by index, not from patientAccesses.
            PatientAccess patientAccess = Session.getPatientAccess(index);
            Uri newImageUri = newImageUris[index];
            // All requests are started before any outcome is judged; only the number of
            // completions decides when the save is over.
            PatientPersonalizer.setPatientPhoto(getContext(), patientAccess, newImageUri, photoListener);
        }
        SaveStepListener nicknameListener = new SaveStepListener(LegacyPersonalizeFragment.this);
        for (int index: nicknameChangedIndices) {
            PatientAccess patientAccess = Session.getPatientAccess(index);
            // The nickname is read from the card's text field at this moment, with the fallback in
            // getNicknameAt.
            String patientName = getNicknameAt(index);
            PatientPersonalizer.setPatientDisplayName(patientAccess, patientName, nicknameListener);
        }
        SaveStepListener removeListener = new SaveStepListener(LegacyPersonalizeFragment.this);
        // Color changes are sent through checkAccountMatch with the resolved color, not the index.
        for(int index: colorChangedIndices) {
            PatientAccess patientAccess = Session.getPatientAccess(index);
            int selectedColor = BrandedViewUtil.getColorAtIndex(getContext(), colorIndices[index]);
            PatientPersonalizer.checkAccountMatch(patientAccess, selectedColor, removeListener);
        }
    }

    /**
     * Called once per finished write; only the call that brings the completed count up to
     * pendingCount acts, using the atomic counter.
     */
    final void onSaveStepComplete() {
        // Any single failure sets saveFailed, and the outcome is judged only after every write has
        // reported.
        if(completedCount.incrementAndGet() == pendingCount) {
            if (!saveFailed) {
                Toast.makeText(getContext(), R.string.wp_fragment_personalize_changessaved, Toast.LENGTH_SHORT).show();
                // The progress dialog may already be gone after recreation, so it is dismissed
                // only while attached.
                if (progressFragment != null && progressFragment.isAdded()) {
                    progressFragment.dismiss();
                }
                // The changed sets are cleared only when a listener is attached, so after a detach
                // they stay populated while the activity still finishes.
                if(listener != null) {
                    HashSet<Integer> changedIndices = new HashSet<>();
                    changedIndices.addAll(colorChangedIndices);
                    changedIndices.addAll(imageChangedIndices);
                    changedIndices.addAll(nicknameChangedIndices);
                    listener.onChangesSaved(changedIndices);
                    // The union is taken before clearing, so a patient changed in several ways is
                    // reported once.
                    colorChangedIndices.clear();
                    nicknameChangedIndices.clear();
                    imageChangedIndices.clear();
                }
                // The activity finishes after any successful save, even when finishAfterSave is
                // false, so a save from the menu also closes the screen.
                getActivity().finish();
            } else {
                if (progressFragment != null && progressFragment.isAdded()) {
                    progressFragment.dismiss();
                }
                // On failure the changes are kept, so the user can save again.
                displayOkAlertForFragment(R.string.wp_personalize_error_failed_save, 0, false);
            }
        }
    }

    private void showPhotoOptions(View v) {
        // The tapped patient is kept so the result callbacks know which card to update, and it is
        // saved with the instance state.
        selectedPatient = (PatientAccess) v.getTag(R.id.wp_key_tag_patient);
        // hasPhoto must be set before the options are built, since it decides whether delete is
        // offered.
        hasPhoto = getPatientPhoto(selectedPatient) != null;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getContext());
        // This fragment is the items listener, so a tap lands in onClick(DialogInterface, int),
        // which rebuilds the same list to map the index back to a label.
        dialogBuilder.setItems(getDialogOptions(), this);
        dialogFragment = RetainedDialogFragment.newInstance();
        dialogFragment.setDialogBuilder(dialogBuilder);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.add(dialogFragment, _DIALOG_FRAG_TAG);
        // commit is asynchronous, so the list appears after the current click handler returns.
        ft.commit();
    }

    /**
     * Gives a picker the selected drawable tinted with its color and an expand animation;
     * fill-after keeps the enlarged size once the animation ends.
     */
    private void setSelectedColor(ImageView v, int color) {
        Drawable selected = BrandedViewUtil.tintDrawable(getContext().getDrawable(R.drawable.wp_legacy_personalize_item_color_selected), color);
        v.setSelected(true);
        v.setImageDrawable(selected);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.wp_expand);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        // An overshoot tension of 4 makes the picker grow past its final size before it settles.
        anim.setInterpolator(new OvershootInterpolator(4f));
        v.startAnimation(anim);
    }

    /**
     * Reverses setSelectedColor with the unselected drawable and a contract animation kept at its
     * end size; setAnimation only attaches the animation, which plays when the view is next drawn.
     */
    private void setUnselectedColor(ImageView v, int color) {
        Drawable unselected = BrandedViewUtil.tintDrawable(getContext().getDrawable(R.drawable.wp_legacy_personalize_item_color_unselected), color);
        v.setImageDrawable(unselected);
        v.setSelected(false);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.wp_contract);
        anim.setFillEnabled(true);
        anim.setFillAfter(true);
        v.setAnimation(anim);
    }

    /**
     * A pending new image takes precedence over the stored photo; an Uri.EMPTY entry is loaded
     * like any other Uri.
     */
    private Bitmap getPatientPhoto(PatientAccess patient) {
        Bitmap photo;
        int patIndex = patient.getIndex();
        // The patient's index is used straight into newImageUris, so the patient must belong to
        // the list the array was sized for.
        Uri newImageUri = newImageUris[patIndex];
        if (newImageUri == null) {
            photo = patient.getPhoto(getContext(), false);
        } else {
            photo = AuthState.loadBitmap(getContext(), newImageUri);
        }
        return photo;
    }

    /**
     * Restores the saved instance state, or initializes it when there is none
     * @param extras The saved instance state, may be null
     */
    private void restoreState(Bundle extras) {
        // All per-patient arrays are indexed by PatientAccess.getIndex(), so their length must
        // stay equal to the session's patient count.
        if(extras != null) {
            // Both dialog flags are used in onStart.
            isDialogAdded = extras.getBoolean(_IS_DIALOG_ADDED_KEY);
            isProgressAdded = extras.getBoolean(_IS_PROGRESS_ADDED_KEY);
            //Restore user changes
            selectedPatient = extras.getParcelable(_PT_SELECTED_KEY);
            // The sets are cleared before refilling, so a restore never mixes old and restored
            // indices.
            colorChangedIndices.clear();
            imageChangedIndices.clear();
            nicknameChangedIndices.clear();
            // These lists are expected whenever a saved state exists, because onSaveInstanceState
            // always writes them.
            colorChangedIndices.addAll(extras.getIntegerArrayList(_PT_NDX_COLOR_KEY));
            nicknameChangedIndices.addAll(extras.getIntegerArrayList(_PT_NDX_NICKNAME_KEY));
            imageChangedIndices.addAll(extras.getIntegerArrayList(_PT_NDX_IMAGE_KEY));
            // After a restore the cards are built from this saved list instead of the session's
            // current list.
            patientAccesses = extras.getParcelableArrayList(_PATIENT_ACCESS_LIST_KEY);
            // The parcelable array comes back typed as Parcelable[] and must be copied into a
            // Uri[].
            Parcelable[] uris = extras.getParcelableArray(_NEW_IMAGE_LIST_KEY);
            if(uris != null) {
                newImageUris = new Uri[uris.length];
                // Element types are checked only at run time; every stored element is a Uri or
                // null, since newImageUris is what was saved.
                System.arraycopy(uris, 0, newImageUris, 0, uris.length);
            } else {
                // When the array is missing it falls back to all-null, meaning no pending photos.
                newImageUris = new Uri[Session.getPatientAccessCount()];
            }
            nicknameIds = extras.getIntArray(_NICKNAME_ID_LIST_KEY);
            colorIndices = extras.getIntArray(_COLOR_INDEX_LIST_KEY);
            finishAfterSave = extras.getBoolean(_IS_FINISH_AFTER_SAVE);
            // The raw cast drops the generic types; onSaveInstanceState wrote the map as a HashMap
            // of Uri strings to files.
            uriExternalFileMap = (HashMap) extras.getSerializable(_URI_EXTERNAL_FILE_MAP);
        } else {
            // A fresh start copies the session's patients and sizes every array to the patient
            // count.
            patientAccesses = new ArrayList<>(Session.getPatientAccessList());
            newImageUris = new Uri[Session.getPatientAccessCount()];
            nicknameIds = new int[Session.getPatientAccessCount()];
            // Zero means no view id has been generated yet for that patient; addPatientItem relies
            // on this.
            Arrays.fill(nicknameIds, 0);
            colorIndices = new int[Session.getPatientAccessCount()];
            for(PatientAccess patientAccess : Session.getPatientAccessList()) {
                // The starting color comes from the account id, then it is turned into a picker
                // index so it can be compared with the clicked index.
                int color = BrandedViewUtil.getColorForName(getContext(), patientAccess.getAccountId());
                colorIndices[patientAccess.getIndex()] = BrandedViewUtil.indexOfColor(getContext(), color);
            }
            uriExternalFileMap = new HashMap<>();
        }
        // This and the cached labels are recomputed on every create, even after a restore, so they
        // follow the current device and locale.
        canTakePhoto = MyChartFileUtil.isCameraAvailable(getContext()) && MyChartFileUtil.isExternalStorageAvailable();
        //Caching labels for onclick method
        takePhotoLabel = getString(R.string.wp_titledmychartactivity_iconmenuphoto);
        // The three labels double as match keys in onClick, so they must differ for every option
        // to be reachable.
        choosePhotoLabel = getString(R.string.wp_titledmychartactivity_iconmenuchoose);
        deletePhotoLabel = getString(R.string.wp_fragment_patientinfo_deletephoto);

        //Look up the dialog/progress fragments that already exist
        dialogFragment = (RetainedDialogFragment) getChildFragmentManager().findFragmentByTag(_DIALOG_FRAG_TAG);
        // When no dialog exists under a tag, its field stays null and onStart shows nothing for
        // it.
        progressFragment = (RetainedDialogFragment) getChildFragmentManager().findFragmentByTag(_PROGRESS_FRAG_TAG);
    }

    /**
     * Gives the self-proxy explanation naming the patient's service areas, or an empty string for
     * any other patient or for null; addPatientItem shows the text only when it is not blank.
     */
    private String getRefusalMessage(PatientAccess patientAccess) {
        String refusalMsg = "";
        if (patientAccess != null && patientAccess.isSelfProxy()) {
            refusalMsg = getContext().getString(R.string.wp_personalize_refusal_message, AuthState.getServiceAreaNames(getContext(), patientAccess));
        }
        return refusalMsg;
    }

    /**
     * Builds one patient's card (nickname field, name, self-proxy note, avatar with photo buttons,
     * color pickers and expiry warning), then appends it to the container.
     */
    private void addPatientItem(LinearLayout container, LayoutInflater inflater, PatientAccess item) {
        CardView root = (CardView) inflater.inflate(R.layout.wp_legacy_patient_preference_item, container, false);
        PersonalizeViewHolder viewHolder = PersonalizeViewHolder.getOrCreate(root);
        //Attempt to keep the same id for the same patient
        int id = nicknameIds[item.getIndex()];
        // Example: on first creation every stored id is 0, so each card gets a newly generated id;
        // a rebuilt card reuses the stored one.
        if(id == 0) {
            //The id for this patient has not been generated yet
            id = ViewUtils.generateViewId(this.getActivity());
        }
        viewHolder.nicknameText.setId(id);
        nicknameIds[item.getIndex()] = id;
        //The first filter disallows all characters not considered by the server's PDC
        //The second filter limits the nickname to 20 characters
        viewHolder.nicknameText.setFilters(new InputFilter[]{new CharacterSetInputFilter(getContext()), new InputFilter.LengthFilter(20)});
        // Without the edit permission the nickname field is hidden and unwatched, so no nickname
        // change can be recorded for this patient.
        if (PatientPersonalizer.hasPreferencesEditPermission()) {
            viewHolder.nicknameText.setVisibility(View.VISIBLE);
            // The text is set before the watcher is added, so filling the field does not mark the
            // nickname as changed.
            viewHolder.nicknameText.setText(item.getNickname());
            viewHolder.nicknameText.addTextChangedListener(new LegacyNicknameTextWatcher(this, item));
        } else {
            viewHolder.nicknameText.setVisibility(View.GONE);
        }
        //Set the patient name text
        viewHolder.patientNameText.setText(item.getName());
        viewHolder.patientNameText.setTextColor(Session.getServerColor5());

        //self-proxy message
        String refusalMessage = getRefusalMessage(item);
        if (!StringUtils.isBlank(refusalMessage)) {
            viewHolder.selfProxyText.setVisibility(View.VISIBLE);
            viewHolder.selfProxyText.setText(refusalMessage);
            viewHolder.selfProxyText.setTextColor(Session.getServerColor5());
        } else {
            viewHolder.selfProxyText.setVisibility(View.GONE);
        }

        //Sets the header for the color selection
        viewHolder.colorLabel.setTextColor(Session.getServerColor5());

        //Set the photo
        Bitmap ptPhoto;
        // A pending image is preferred so a rebuilt view shows unsaved changes.
        if(newImageUris[item.getIndex()] != null) {
            Uri newImageUri = newImageUris[item.getIndex()];
            ptPhoto = AuthState.loadBitmap(getContext(), newImageUri);
        } else {
            // Without a pending image the photo comes from the session by index rather than from
            // the patient object.
            ptPhoto = Session.getPatientPhoto(getContext(), item.getIndex());
        }
        // The avatar combines the photo, the patient's current picker color and the nickname; its
        // getImage result then decides which photo buttons show.
        InitialsAvatarDrawable avatar = BrandedViewUtil.createAvatar(getContext(), ptPhoto, BrandedViewUtil.getColorAtIndex(getContext(), colorIndices[item.getIndex()]), item.getNickname());
        viewHolder.photo.setImageDrawable(avatar);
        updatePhotoVisibility(viewHolder, avatar.getImage());

        //Register clicks
        viewHolder.addButton.setOnClickListener(this);
        viewHolder.editButton.setOnClickListener(this);

        //Set pending focus to false
        viewHolder.nicknameText.clearFocus();
        //Set the tags for retrieving the correct indices later on
        viewHolder.addButton.setTag(R.id.wp_key_tag_patient, item);
        // Both buttons carry their patient so showPhotoOptions knows whose photo to change.
        viewHolder.editButton.setTag(R.id.wp_key_tag_patient, item);
        //Adds the color pickers
        addColorPickers(viewHolder, inflater, item);
        //Set whether the warning should show

        if (item.getStatus() == AccessStatus.EXPIRING_SOON) {
            // Only patients whose access is expiring soon get the warning, with their display-till
            // date in the message.
            viewHolder.warningLayout.setVisibility(View.VISIBLE);
            viewHolder.expiresText.setText(getContext().getString(R.string.wp_personalize_access_expiration_message, item.getDisplayTillDate(getContext())));
        } else {
            viewHolder.warningLayout.setVisibility(View.GONE);
        }

        // Cards are added in patient order, so the child at index i belongs to the patient with
        // index i; other lookups depend on this.
        container.addView(root);

    }

    private void addColorPickers(PersonalizeViewHolder viewHolder, LayoutInflater inflater, PatientAccess patientAccess) {
        // This is the raw length of the resource array, including entries that resolve to zero.
        int numColors = BrandedViewUtil.getPortraitColors(getContext()).length();
        // With only one color there is nothing to choose, so the picker and its label are hidden.
        if(numColors == 1) {
            viewHolder.colorGrid.setVisibility(View.GONE);
            viewHolder.colorLabel.setVisibility(View.GONE);
        } else {
            // Each grid cell is as wide as the personalize button size, rounded to whole pixels.
            viewHolder.colorGrid.setItemWidth(Math.round(getResources().getDimension(R.dimen.wp_personalize_button_size)));
            //Get all of the index-—color mappings
            TypedArray typedPortraitColors = BrandedViewUtil.getPortraitColors(getContext());
            //Strip out the ones which do not map to values so that we have an ordered list of available colors
            List<Integer> portraitColors = new ArrayList<>(numColors);
            // Entries that resolve to zero are skipped, so a picker index counts only real colors
            // and may differ from its position in the resource array.
            for(int i = 0; i < numColors; i++) {
                // With a default of 0, undefined entries read as zero, which the next check drops.
                int color = typedPortraitColors.getColor(i, 0);
                if(color != 0) {
                    portraitColors.add(color);
                }
            }
            // Example: colors red, 0, blue give pickers red at index 0 and blue at index 1, and a
            // stored colorIndex of 1 selects blue.
            int colorIndex = colorIndices[patientAccess.getIndex()];
            int index = 0;
            for(int color : portraitColors) {
                //Create the color picker
                ImageView colorPicker = (ImageView) inflater.inflate(R.layout.wp_legacy_patient_preference_colorpicker, viewHolder.colorGrid, false);
                //Set the tag so that we can differentiate which color and which patient is being selected
                colorPicker.setTag(R.id.wp_key_tag_patient, patientAccess);
                // The tag holds the position among non-zero colors, the same numbering
                // colorIndices uses.
                colorPicker.setTag(R.id.wp_key_tag_colorindex, index);
                colorPicker.setOnClickListener(this);
                //Set the content description
                colorPicker.setContentDescription(getContext().getString(R.string.wp_personalize_color_accessibility_label, String.valueOf(index+1), String.valueOf(numColors)));
                // Exactly one picker starts selected when colorIndex is in range; an index that
                // matches no picker leaves all of them unselected.
                if(index == colorIndex) {
                    setSelectedColor(colorPicker, color);
                } else {
                    setUnselectedColor(colorPicker, color);
                }
                viewHolder.colorGrid.addView(colorPicker);
                ++index;
            }
        }
    }

    /**
     * Shows the add button or the edit button depending on whether the avatar has a photo, and
     * dims an avatar that shows only initials. Upload counts as allowed when the patient has the
     * PHOTOUPLOAD feature, or when provider photos are not allowed at all.
     */
    private void updatePhotoVisibility(PersonalizeViewHolder viewHolder, Bitmap patientPhoto) {
        // Photo options are only shown when photo upload is allowed
        boolean isPhotoUploadAllowed = Session.patientHasFeature("PHOTOUPLOAD", Session.getPatient()) || !Session.isProviderPhotosAllowed();

        int addButtonVisibility;
        float patientPhotoAlphaVisibility;
        int editButtonVisibility;

        if(patientPhoto == null) {
            // A 0.75f alpha makes the initials pop out more
            patientPhotoAlphaVisibility = 0.75f;
            // If there is no photo, only show the add button if photo upload is allowed
            addButtonVisibility = isPhotoUploadAllowed ? View.VISIBLE : View.GONE;
            // If there is no photo, don't show the edit button
            editButtonVisibility = View.GONE;
        } else {
            // Show patient photo at max opacity
            patientPhotoAlphaVisibility = 1.0f;
            // If there is a photo, don't show the add button
            addButtonVisibility = View.GONE;
            // Show the edit button only if patient photo uploading is enabled
            editButtonVisibility = isPhotoUploadAllowed ? View.VISIBLE : View.GONE;
        }

        // Alpha is set on every call, so a photo added later brings back full opacity.
        viewHolder.photo.setAlpha(patientPhotoAlphaVisibility);
        viewHolder.editButton.setVisibility(editButtonVisibility);
        viewHolder.addButton.setVisibility(addButtonVisibility);
    }

    private void showProgressDialog() {
        if(progressFragment == null) {
            // The progress dialog is reused if it already exists; it cannot be cancelled, so the
            // screen waits for all writes.
            progressFragment = RetainedDialogFragment.newInstance();
            AlertDialog.Builder builder = new LoadingDialogBuilder(getContext());
            builder.setCancelable(false);
            progressFragment.setDialogBuilder(builder);
        }
        // Shown through the activity's fragment manager under the progress tag, where onStart also
        // shows it again.
        progressFragment.show(getActivity().getSupportFragmentManager(), _PROGRESS_FRAG_TAG);
    }

    /**
     * Applies to selectedPatient only; that patient must be set before any photo result arrives.
     */
    private void setPatientImage(Uri newImage) {
        // The bitmap is loaded once and used both for the avatar and to choose the photo buttons;
        // a null result shows the add button.
        Bitmap ptPhotoBitmap = AuthState.loadBitmap(getContext(), newImage);
        //Update the UI
        CardView itemCard = (CardView) container.getChildAt(selectedPatient.getIndex());
        PersonalizeViewHolder itemHolder = PersonalizeViewHolder.getOrCreate(itemCard);
        int selectedAvatarColor = BrandedViewUtil.getColorAtIndex(getContext(), colorIndices[selectedPatient.getIndex()]);
        itemHolder.photo.setImageDrawable(BrandedViewUtil.createAvatar(getContext(), ptPhotoBitmap, selectedAvatarColor, selectedPatient.getNickname()));
        updatePhotoVisibility(itemHolder, ptPhotoBitmap);

        //Set state so that we know how to save later
        if(!imageChangedIndices.contains(selectedPatient.getIndex())) {
            imageChangedIndices.add(selectedPatient.getIndex());
        }
        // The Uri is kept until save; nothing is uploaded here.
        newImageUris[selectedPatient.getIndex()] = newImage;
    }

    /**
     * Reads the nickname from the live view, so the card for this index must exist when the save
     * runs.
     */
    private String getNicknameAt(int index) {
        // Example: a field holding "  Mom " sends "Mom".
        String patientName = PersonalizeViewHolder.getOrCreate(container.getChildAt(index)).nicknameText.getText().toString().trim();
        //Fall back to the patient's name (at most 20 characters) when no nickname was entered
        if(patientName.isEmpty()) {
            // Example: with a blank nickname and a 25-character patient name, the first 20
            // characters are sent, trimmed again so a cut that ends in a space does not keep it.
            patientName = PersonalizeViewHolder.getOrCreate(container.getChildAt(index)).patientNameText.getText().toString().trim();
            if (patientName.length() > 20) {
                patientName = patientName.substring(0, 20).trim();
            }
        }
        return patientName;
    }

    @Override
    public void onFileChooserTypeSelected(FileChooserType fileChooserType) {
        // The chooser can report after the fragment has detached; with no context nothing is
        // started.
        if (getContext() == null) {
            return;
        }

        if (fileChooserType == FileChooserType.ImageTaker) {
            // A new permanent jpg file is made as the camera's target before the camera starts.
            ExternalFile toFile = new ExternalFile(getContext(), ExternalFile.StorageType.PERMANENT, "jpg");
            //If the external file doesn't exist, we cannot capture a photo
            if (!toFile.exists()) {
                Toast.makeText(getContext(), R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();
                return;
            }
            //Store this file for later retrieval
            Uri uri = toFile.getUri(getContext());
            String uriString = uri.toString();
            // The map and the preference tie the capture result back to this file in
            // onPostLoginActivityResult.
            uriExternalFileMap.put(uriString, toFile);
            //Set the system preference accordingly
            PreferenceStore.setSystemString("usericonlocation", uriString);
            //Send the intent
            Intent intent = FileUtil.createImageCaptureIntent(getContext(), uri);
            // Request code 1 brings the capture back to onPostLoginActivityResult, which finds the
            // file through the stored location.
            startActivityForResult(intent, 1);
        } else if (fileChooserType == FileChooserType.ImageChooser) {
            Intent intent = FileUtil.createImagePickerIntent(new String[0]);
            if (intent != null) {
                // Without a picker intent nothing is started and no result comes back.
                startActivityForResult(intent, 2);
            }
        }
    }

    /**
     * Cancelling leaves selectedPatient and all pending changes untouched.
     */
    @Override
    public void onFileChooserCancelled() {

    }

    /**
     * Views of one patient card; every per-card update goes through this holder instead of calling
     * findViewById again.
     */
    private static class PersonalizeViewHolder {
        private final ImageView photo;
        private final View addButton;
        private final Button editButton;
        private final TextView nicknameText;
        private final TextView patientNameText;
        private final TextView selfProxyText;
        private final SmartGridLayout colorGrid;
        private final TextView colorLabel;
        private final RelativeLayout warningLayout;
        private final TextView expiresText;

        private PersonalizeViewHolder(View view) {
            photo = (ImageView)view.findViewById(R.id.wp_fragment_personalize_item_ptphoto);
            addButton = view.findViewById(R.id.wp_fragment_personalize_item_btnadd);
            editButton = (Button)view.findViewById(R.id.wp_fragment_personalize_item_btnedit);
            nicknameText = (TextView)view.findViewById(R.id.wp_fragment_personalize_item_nickname);
            patientNameText = (TextView)view.findViewById(R.id.wp_fragment_personalize_item_patientname);
            selfProxyText = (TextView) view.findViewById(R.id.wp_fragment_personalize_item_selfproxymessage);
            colorGrid = (SmartGridLayout)view.findViewById(R.id.wp_fragment_personalize_item_colors);
            colorLabel = (TextView)view.findViewById(R.id.wp_fragment_personalize_item_colorlabel);
            warningLayout = (RelativeLayout) view.findViewById(R.id.wp_patient_access_warning);
            expiresText = (TextView) view.findViewById(R.id.wp_patient_access_expires_text);
        }

        /**
         * The holder is cached on the view's tag, so views are looked up once per card.
         */
        private static PersonalizeViewHolder getOrCreate(View view) {
            PersonalizeViewHolder holder = (PersonalizeViewHolder)view.getTag(R.id.wp_key_tag_viewholder);
            if(holder == null) {
                holder = new PersonalizeViewHolder(view);
                // The holder is stored on the card's root view under its own tag key, separate
                // from the patient and color tags on the child views.
                view.setTag(R.id.wp_key_tag_viewholder, holder);
            }
            return holder;
        }
    }

    /**
     * The host activity must implement this; onAttach throws otherwise.
     */
    public interface PersonalizeListener {
        /**
         * Receives the union of patient indices changed by a successful save, each index once.
         */
        void onChangesSaved(HashSet<Integer> affectedIndices);
    }
}
