/*
 * Holds the summary fields of one test result and carries them between Android components as a
 * Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them: name, objectId, dat, a three-flag array, orderedBy, status, the date as a long, the three
 * preview strings, then the organization. TestResultDetail reads and writes the package-private
 * preview fields directly. Everything else goes through plain getters and setters with no checks,
 * so any field may be null.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.Date;

/**
 * The overview of a test result: its name, ids, dates, flags, status, ordering provider, preview and
 * organization. {@link TestResultDetail} adds the specifics.
 */
public class TestResultHeader implements Parcelable {
    /**
     * Android looks up this public static field by name whenever it rebuilds a TestResultHeader
     * from a parcel.
     */
    public static final Parcelable.Creator<TestResultHeader> CREATOR = new TestResultHeaderCreator();

    private String name;
    private String objectId;
    private String dat;
    private boolean abnormal;
    private boolean resultTimeNull;
    private String orderedBy;
    private boolean read;
    private String status;
    private Date resultDate;
    private OrganizationInfo organization;

    /**
     * Read and written directly by {@link TestResultDetail}, which carries them in its own parcel.
     */
    String previewBody;
    String previewName;
    String previewPhotoUrl;

    public TestResultHeader() {
    }

    /**
     * Must match writeToParcel read for read, in both order and type. A field added to only one
     * side, or at a different position, shifts every later read onto the wrong data.
     */
    public TestResultHeader(Parcel in) {
        name = in.readString();
        objectId = in.readString();
        dat = in.readString();
        // The three booleans travel as one array of length 3, in the order abnormal,
        // resultTimeNull, read, the same order writeToParcel builds it in.
        boolean[] flags = new boolean[3];
        in.readBooleanArray(flags);
        abnormal = flags[0];
        resultTimeNull = flags[1];
        read = flags[2];
        orderedBy = in.readString();
        status = in.readString();
        long time = in.readLong();
        // -1 marks a missing date. Any other value is epoch milliseconds; for example, a written
        // 1000 is read back as new Date(1000).
        resultDate = time == -1 ? null : new Date(time);
        previewBody = in.readString();
        previewName = in.readString();
        previewPhotoUrl = in.readString();
        // OrganizationInfo's class loader is passed so its own creator can be found. A null
        // written by writeToParcel comes back as null.
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(objectId);
        dest.writeString(dat);
        dest.writeBooleanArray(new boolean[]{abnormal, resultTimeNull, read});
        dest.writeString(orderedBy);
        dest.writeString(status);
        // A long cannot hold null, so a missing date is written as -1, which the Parcel
        // constructor maps back to null.
        dest.writeLong(resultDate == null ? -1 : resultDate.getTime());
        dest.writeString(previewBody);
        dest.writeString(previewName);
        dest.writeString(previewPhotoUrl);
        dest.writeParcelable(organization, flags);
    }

    @Override
    public int describeContents() {
        // Returns 0 because nothing written here is a file descriptor.
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getDat() {
        return dat;
    }

    public void setDat(String dat) {
        this.dat = dat;
    }

    /**
     * abnormal, resultTimeNull and read are private and have no getters, so within this class only
     * writeToParcel reads them.
     */
    public void setAbnormal(boolean abnormal) {
        this.abnormal = abnormal;
    }

    public void setResultTimeNull(boolean resultTimeNull) {
        this.resultTimeNull = resultTimeNull;
    }

    public String getOrderedBy() {
        return orderedBy;
    }

    public void setOrderedBy(String orderedBy) {
        this.orderedBy = orderedBy;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Date getResultDate() {
        return resultDate;
    }

    public void setResultDate(Date resultDate) {
        this.resultDate = resultDate;
    }

    public void setPreviewBody(String previewBody) {
        this.previewBody = previewBody;
    }

    public void setPreviewName(String previewName) {
        this.previewName = previewName;
    }

    public void setPreviewPhotoUrl(String previewPhotoUrl) {
        this.previewPhotoUrl = previewPhotoUrl;
    }

    public OrganizationInfo getOrganization() {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization) {
        this.organization = organization;
    }
}
