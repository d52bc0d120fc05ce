/*
 * Builds one PersonalizeData per person of the UserContext passed in the arguments and shows them
 * in a RecyclerView. Photo changes run through a dialog of actions, then the file chooser, then an
 * activity result, which sets the bitmap on the remembered selectedData. Every change redraws the
 * cards and re-prepares the menu, so Save is enabled exactly while some item has changes. Save
 * hands the whole list to a Loader. Only after a successful load are the items saved locally and
 * the activity finished with RESULT_OK.
 */
package epic.mychart.android.library.personalize;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.file.FileChooserType;
import com.brivitra.patientengagement.core.utilities.file.FileUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.fragments.MyChartFragment;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartFileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The personalize screen: one card per person of the user (nickname, colour, photo), saved
 * together from the menu.
 */
public class PersonalizeFragment extends MyChartFragment implements FileUtil.FileChooserTypeSelectionListener,
        DialogInterface.OnClickListener {
    /**
     * Key of the UserContext in the fragment arguments; newInstance writes it and getUserContext
     * reads it.
     */
    private static final String USER_CONTEXT_KEY = ".personalize.PersonalizeFragment#userContext";

    /**
     * The order of entries here does not decide the dialog rows: photoActions is filled in row
     * order by showPhotoOptions.
     */
    enum PhotoAction {
        TAKE_NEW_PHOTO,
        SELECT_EXISTING_PHOTO,
        DELETE_PHOTO
    }

    /**
     * Filled once in onCreate, in the order of getPersons(). Package-visible and final, so other
     * classes can share this same list.
     */
    final List<PersonalizeData> personalizeDataList = new ArrayList<>();
    final PatientListener patientListener = new PersonalizeController(this);
    private PersonalizeAdapter adapter;
    // The person whose photo is being changed, and the actions offered for it.
    private PersonalizeData selectedData;
    private final List<PhotoAction> photoActions = new ArrayList<>();
    /**
     * Uri of the temporary file handed to the camera; the result of request 1 is read from here,
     * not from the returned intent.
     */
    private Uri captureUri;

    public static PersonalizeFragment newInstance(UserContext userContext) {
        Bundle args = new Bundle();
        args.putParcelable(USER_CONTEXT_KEY, userContext);
        PersonalizeFragment fragment = new PersonalizeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    UserContext getUserContext() {
        // Null when the fragment was created without arguments, and onCreate then adds no items.
        return getArguments() == null ? null : (UserContext) getArguments().getParcelable(USER_CONTEXT_KEY);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Without a user context the list stays empty, so hasChanges is false and Save stays
        // disabled.
        if (getUserContext() != null) {
            for (IPEPerson person : getUserContext().getPersons()) {
                personalizeDataList.add(new PersonalizeData(getContext(), person));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The screen is a RecyclerView built in code, with no layout file.
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.addItemDecoration(new SpacingItemDecoration(this));
        adapter = new PersonalizeAdapter(this);
        list.setAdapter(adapter);
        getActivity().setTitle(R.string.wp_personalize_title);
        return list;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.wp_personalize, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        MenuItem save = menu.findItem(R.id.wp_menu_personalize_save);
        if (save != null) {
            // Re-run whenever onDataChanged invalidates the menu, so the Save state follows every
            // edit.
            save.setEnabled(hasChanges());
        }
    }

    private boolean hasChanges() {
        for (PersonalizeData data : personalizeDataList) {
            if (data.hasChanges(getContext())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.wp_menu_personalize_save) {
            // The loading dialog is shown first, since save can reach its callback before it
            // returns, for example when no item sends a request.
            showLoadingDialog(null);
            new Loader(new LoadResultCallback(this)).save(getContext(), personalizeDataList);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Local state is committed only here, after the load, so a failed save leaves every item still
     * marked as changed.
     */
    void onLoadSucceeded() {
        hideLoadingDialog();
        for (PersonalizeData data : personalizeDataList) {
            data.save();
        }
        // If the fragment is no longer attached, the items are still saved, but no toast appears
        // and no result is set.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), R.string.wp_fragment_personalize_changessaved, Toast.LENGTH_SHORT).show();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    void onLoadFailed() {
        hideLoadingDialog();
        // The changes are kept, so the user can save again.
        displayOkAlertForFragment(R.string.wp_personalize_error_failed_save, 0, false);
    }

    /**
     * Offers taking a photo (with a camera), choosing one, and removing the one set.
     */
    void showPhotoOptions(PersonalizeData data) {
        selectedData = data;
        // photoActions and labels are rebuilt together in the same order, so the tapped row index
        // in onClick picks the matching action. Example: with no camera and a photo set, the rows
        // are choose and delete, and which = 1 means delete.
        photoActions.clear();
        List<String> labels = new ArrayList<>();
        // The camera row is offered only when the device has a camera.
        if (MyChartFileUtil.isCameraAvailable(getContext())) {
            photoActions.add(PhotoAction.TAKE_NEW_PHOTO);
            labels.add(getString(R.string.wp_titledmychartactivity_iconmenuphoto));
        }
        photoActions.add(PhotoAction.SELECT_EXISTING_PHOTO);
        labels.add(getString(R.string.wp_titledmychartactivity_iconmenuchoose));
        // Delete is offered only when a photo is currently set.
        if (data.getPhotoStatus() == PhotoStatus.PHOTO_SET) {
            photoActions.add(PhotoAction.DELETE_PHOTO);
            labels.add(getString(R.string.wp_fragment_patientinfo_deletephoto));
        }
        new AlertDialog.Builder(getContext()).setItems(labels.toArray(new String[0]), this).show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Maps the tapped row's PhotoAction through the SwitchMaps table, using its ordinal. The
        // first two cases open the chooser limited to taking or choosing an image; the third
        // removes the photo at once.
        switch (SwitchMaps.$SwitchMap$epic$mychart$android$library$personalize$PersonalizeFragment$PhotoAction[photoActions.get(which).ordinal()]) {
            case 1:
                FileUtil.showFragmentTypeSelection(this, Collections.singleton(FileChooserType.ImageTaker));
                break;
            case 2:
                FileUtil.showFragmentTypeSelection(this, Collections.singleton(FileChooserType.ImageChooser));
                break;
            case 3:
                selectedData.deletePhoto();
                onDataChanged();
                break;
            default:
                break;
        }
        // The dialog is dismissed after any action, including the one that starts the chooser.
        dialog.dismiss();
    }

    @Override
    public void onFileChooserTypeSelected(FileChooserType fileChooserType) {
        // Nothing happens when the fragment is detached, because both branches need a context.
        if (getContext() == null) {
            return;
        }
        switch (SwitchMaps.$SwitchMap$com$epic$patientengagement$core$utilities$file$FileChooserType[fileChooserType.ordinal()]) {
            case 1:
                Intent picker = FileUtil.createImagePickerIntent(new String[0]);
                if (picker != null) {
                    // The picker uses request code 2 and the camera uses request code 1;
                    // onPostLoginActivityResult tells them apart by these codes.
                    startActivityForResult(picker, 2);
                }
                break;
            case 2:
                // The camera needs a temporary file to write into. When none can be made, a toast
                // explains this and no camera is started.
                ExternalFile file = new ExternalFile(getContext(), ExternalFile.StorageType.TEMPORARY, "jpg");
                if (!file.exists()) {
                    Toast.makeText(getContext(), R.string.wp_generic_toast_extstoragenotavailable, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Kept in a field, because the result of request 1 is later taken from captureUri.
                captureUri = file.getUri(getContext());
                startActivityForResult(FileUtil.createImageCaptureIntent(getContext(), captureUri), 1);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFileChooserCancelled() {
    }

    @Override
    protected void onPostLoginActivityResult(int requestCode, int resultCode, Intent data) {
        super.onPostLoginActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results, other request codes, and results that arrive when no person
        // was selected.
        if (resultCode != Activity.RESULT_OK || selectedData == null || (requestCode != 1 && requestCode != 2)) {
            return;
        }
        // Request 2 (the picker) takes the uri from the returned intent, or null if there is none.
        // Request 1 (the camera) uses captureUri.
        Uri uri = requestCode == 2 ? (data == null ? null : data.getData()) : captureUri;
        Bitmap photo = uri == null ? null : AuthState.loadBitmap(getContext(), uri);
        // An unreadable photo leaves everything unchanged, and no message is shown.
        if (photo != null) {
            selectedData.setPhoto(photo);
            onDataChanged();
        }
    }

    private void onDataChanged() {
        // Redraws every card and re-prepares the menu, so the Save button reflects the new change.
        adapter.notifyDataSetChanged();
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }
}
