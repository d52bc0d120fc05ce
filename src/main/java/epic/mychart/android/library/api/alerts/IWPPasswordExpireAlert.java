package epic.mychart.android.library.api.alerts;

/**
 * Interface containing methods for the Password Expire Alert.
 */
@SuppressWarnings({"unused"})
public interface IWPPasswordExpireAlert extends IWPAlert{
    // Date on which the password expires, in display form.
    IWPFormattedDate getExpirationDate();
}
