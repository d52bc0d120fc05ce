/*
 * Holds one person's pending personalization edits next to the person they apply to. Its getters
 * for name, color and photo prefer the edit over the person's own value. A null nickname or color
 * means no edit, and the photo is tracked by a new-photo request plus a status. Nothing reaches
 * the person until save copies the edits across. The person field is transient, so Gson
 * serialization covers only the edit fields under their annotated names.
 */
package epic.mychart.android.library.personalize;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.general.BrandingManager;

public class PersonalizeData {
    @SerializedName("DisplayName")
    private String nickname;
    @SerializedName("ColorIndex")
    private Integer colorIndex;
    @SerializedName("Photo")
    private PhotoRequest photo;
    /**
     * This is -1 when the person has no patient index.
     */
    @SerializedName("PatientIndex")
    private int patientIndex;
    @SerializedName("PhotoStatus")
    private PhotoStatus photoStatus;

    private transient IPEPerson person;

    public PersonalizeData(Context context, IPEPerson person) {
        if (person instanceof IPEPatientIndex) {
            patientIndex = ((IPEPatientIndex)person).getIndex();
        } else {
            patientIndex = -1;
        }
        this.person = person;
        // The status starts from whether the person already has a photo. PHOTO_DELETED is reached
        // only through deletePhoto.
        if(this.person.getPhoto(context, false) != null){
            this.photoStatus = PhotoStatus.PHOTO_SET;
        }
        else{
            this.photoStatus = PhotoStatus.NO_PHOTO;
        }
    }

    boolean hasCustomName() {
        if (nickname == null) {
            return false;
        }
        String currentDisplayName = person.getNickname();
        // A nickname equal to the person's current nickname counts as no name change, so typing
        // the original name back is not an edit.
        return !nickname.equals(currentDisplayName);
    }

    boolean hasPhotoChanges() {
        boolean photoSet = photo != null;
        boolean photoDeleted = photoStatus == PhotoStatus.PHOTO_DELETED;
        // A deletion counts as a change even when no photo existed before.
        return photoSet || photoDeleted;
    }

    boolean hasCustomColor(Context context) {
        if (colorIndex == null) {
            return false;
        }
        int customColorIndex = colorIndex;
        // The edit is compared with the index BrandingManager finds for the person's stored color.
        // For example, picking 3 when that color also maps to 3 is no change.
        int originalColorIndex = BrandingManager.findPersonColorIndex(context, person.getColor(context));
        return customColorIndex != originalColorIndex;
    }

    public boolean hasChanges(Context context) {
        return hasCustomName() || hasCustomColor(context) || hasPhotoChanges();
    }

    public int getColor(Context context) {
        if (colorIndex != null) {
            return BrandingManager.getPersonColor(context, colorIndex);
        } else {
            return person.getColor(context);
        }
    }

    public Bitmap getPhoto(Context context) {
        // Deletion is checked first. deletePhoto clears photo and setPhoto resets the status to
        // PHOTO_SET, so a pending photo and a deletion never hold together.
        if(photoStatus == PhotoStatus.PHOTO_DELETED){
            return null;
        }else if(photo != null) {
            return photo.getBitmap();
        }
        else{
            return person.getPhoto(context, false);
        }
    }

    public String getDisplayName() {
        if (nickname != null) {
            return nickname;
        } else {
            return person.getNickname();
        }
    }

    public IPEPerson getPerson() {
        return person;
    }

    /**
     * Sets the custom display name.  If the given name is blank,
     * the person's first name is used instead.
     * @param displayName The custom display name.
     */
    public void setDisplayName(String displayName) {
        // The name is trimmed before the blank check, so "  Sam  " is stored as "Sam". A null name
        // throws here.
        String newDisplayName = displayName.trim();
        if (StringUtils.isBlank(newDisplayName)) {
            nickname = person.getFirstName();
        } else {
            nickname = newDisplayName;
        }
    }

    /**
     * Sets the photo to null and marks it as deleted.
     */
    public void deletePhoto(){
        photo = null;
        this.photoStatus = PhotoStatus.PHOTO_DELETED;
    }

    public void setColorIndex(Integer colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * Sets a new photo.
     */
    public void setPhoto(Bitmap photo){
        this.photo = new PhotoRequest(photo);
        this.photoStatus = PhotoStatus.PHOTO_SET;
    }

    public PhotoStatus getPhotoStatus() {
        return photoStatus;
    }

    /**
     * Applies all changes to the underlying person's fields.
     */
    public void save() {
        if (nickname != null) {
            // The nickname edit is written to the person as its first name.
            person.setFirstName(nickname);
        }
        if (colorIndex != null) {
            person.setColor(colorIndex);
        }
        // Set photo
        if (photo != null) {
            // A pending new photo wins, and the deletion branch runs only when no new photo is
            // waiting.
            person.setPhoto(photo.getBitmap());
        }
        //delete photo
        else if(photoStatus == PhotoStatus.PHOTO_DELETED){
            person.setPhoto(null);
        }
    }

}
