/*
 * Holds the server's answer to a password change. parse reads a status code and the minimum and
 * maximum password lengths from XML, and the parcel constructor and writeToParcel move the same
 * three values through a Parcel. The status is kept as a PasswordStatus enum but travels as its
 * integer code, so both parsing and unparceling go through getEnum.
 */
package epic.mychart.android.library.accountsettings;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A wrapper class for response from server after setting a new password.
 */
public class PasswordResetResponse implements IParcelable {
    /**
     * Each constant carries the integer code used both in the server XML and in the parcel. Codes
     * must stay unique, because getEnum returns the first match.
     */
    enum PasswordStatus {
        PasswordStatusUnknown(0),
        PasswordStatusSuccess(1),
        PasswordStatusErrorIncorrectOld(2),
        PasswordStatusErrorIncorrectLength(3),
        PasswordStatusErrorAlphanumeric(4),
        PasswordStatusErrorCase(5),
        PasswordStatusErrorSpecialCharacters(6),
        PasswordStatusErrorID(7),
        PasswordStatusTooManyAttempts(8),
        PasswordStatusExpired(9),
        PasswordStatusErrorReusedTooSoon(10);

        int mValue;

        PasswordStatus(int value) {
            mValue = value;
        }

        /**
         * Searches values() in order. A code with no constant, such as 11 or -1, maps to
         * PasswordStatusUnknown rather than failing.
         */
        static PasswordStatus getEnum(int value) {
            for (PasswordStatus pwStatus : PasswordStatus.values()) {
                if (pwStatus.getValue() == value) {
                    return pwStatus;
                }
            }
            return PasswordStatusUnknown;
        }

        int getValue() {
            return mValue;
        }
    }

    public PasswordResetResponse() {

    }

    public static final Parcelable.Creator<PasswordResetResponse> CREATOR = new PasswordResetResponseCreator();

    private PasswordStatus passwordStatus;
    private int minPasswordLength;
    private int maxPasswordLength;

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        // Reading starts from the parser's current event without advancing, so the event the
        // parser already sits on is checked first.
        int eventType = xpp.getEventType();

        // While not end tag
        while (XmlUtils.isWithinElement(xpp, eventType, endTag)) {
            // Check start tags
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased before matching, so PasswordStatus and passwordstatus
                // are treated alike.
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(xpp));

                if (tagName.equals("passwordstatus")) {
                    String passwordStatusString = xpp.nextText().trim();
                    // An empty or whitespace-only element leaves the field at its previous value:
                    // null for the status, 0 for the lengths.
                    if (!passwordStatusString.isEmpty()) {
                        // Text that is not a number makes Integer.valueOf throw
                        // NumberFormatException out of parse.
                        passwordStatus = PasswordStatus.getEnum(Integer.valueOf(passwordStatusString));
                    }
                } else if (tagName.equals("minpasswordlength")) {
                    String minLength = xpp.nextText().trim();
                    if (!minLength.isEmpty()) {
                        minPasswordLength = Integer.valueOf(minLength);
                    }
                } else if (tagName.equals("maxpasswordlength")) {
                    String maxLength = xpp.nextText().trim();
                    if (!maxLength.isEmpty()) {
                        maxPasswordLength = Integer.valueOf(maxLength);
                    }
                }
            }

            eventType = xpp.next();
        }
    }

    public int getMinPasswordLength() {
        return minPasswordLength;
    }

    public PasswordStatus getPasswordStatus() {
        return passwordStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A status that parse never set is written as PasswordStatusUnknown.
        parcel.writeInt(passwordStatus == null ? PasswordStatus.PasswordStatusUnknown.getValue() : passwordStatus.getValue());
        parcel.writeInt(minPasswordLength);
        parcel.writeInt(maxPasswordLength);
    }

    public PasswordResetResponse(Parcel in) {
        // Fields are read in the order writeToParcel writes them: status code, then minimum, then
        // maximum.
        passwordStatus = PasswordStatus.getEnum(in.readInt());
        minPasswordLength = in.readInt();
        maxPasswordLength = in.readInt();
    }

    public int getMaxPasswordLength() {
        return maxPasswordLength;
    }
}
