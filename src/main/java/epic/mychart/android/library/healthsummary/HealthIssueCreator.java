package epic.mychart.android.library.healthsummary;

/** A class for creating instances of a health issue. */
final class HealthIssueCreator implements android.os.Parcelable.Creator<HealthIssue>
{
    @Override
    public HealthIssue createFromParcel(android.os.Parcel source)
    {
        // Reads the parcel in the order HealthIssue itself writes it.
        return new HealthIssue(source);
    }

    @Override
    public HealthIssue[] newArray(int size)
    {
        return new HealthIssue[size];
    }
}
