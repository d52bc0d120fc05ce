package epic.mychart.android.library.healthsummary;

/** A class for creating instances of a health issue code. */
final class HealthIssueCodeCreator implements android.os.Parcelable.Creator<HealthIssueCode>
{
    @Override
    public HealthIssueCode createFromParcel(android.os.Parcel source)
    {
        // Reads the parcel in the order HealthIssueCode itself writes it.
        return new HealthIssueCode(source);
    }

    @Override
    public HealthIssueCode[] newArray(int size)
    {
        return new HealthIssueCode[size];
    }
}
