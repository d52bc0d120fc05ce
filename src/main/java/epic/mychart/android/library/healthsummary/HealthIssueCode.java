/*
 * Holds one code of a health issue: its id, a numeric coding system and a primary flag. It is
 * filled either by parsing the child elements of an XML element or by reading a Parcel.
 * writeToParcel and the Parcel constructor must keep the same field order. isValid accepts a code
 * only when all three fields passed their checks.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that holds data about a Code for a health issue
 *
 */
public class HealthIssueCode implements IParcelable
{
    private String id;
    /**
     * Holds -1 after setCodeSystem gets text that is not a number. It holds 0 if setCodeSystem was
     * never called.
     */
    private int codeSystem;
    private boolean primary;

    public HealthIssueCode()
    {
    }

    /**
     * @return The id of the code
     */
    public String getId()
    {
        return id;
    }

    /**
     * Sets the id of the code
     *
     * @param id The id to set
     */
    public void setId(@Nullable String id)
    {
        this.id = id;
    }

    public void setPrimary(boolean isPrimary)
    {
        primary = isPrimary;
    }

    /**
     * @return The coding system, or -1 if it could not be read
     */
    public int getCodeSystem()
    {
        return codeSystem;
    }

    /**
     * Sets the coding system
     *
     * @param codeSystem The coding system to set, as text
     */
    public void setCodeSystem(String codeSystem)
    {
        try
        {
            // The text "12" gives 12. Null, blank or non-numeric text such as "abc" makes
            // Integer.valueOf throw NumberFormatException, which stores -1 instead.
            this.codeSystem = Integer.valueOf(codeSystem);
        }
        catch(NumberFormatException ex)
        {
            this.codeSystem = -1;
        }
    }

    /**
     * @return True if the code is a valid code, else false
     */
    public boolean isValid()
    {
        // All three must hold: the code is primary, the id is not blank, and the coding system was
        // read as a number. A primary code with id "A1" and coding system text "x" is invalid
        // because the system becomes -1.
        return primary && !StringUtils.isBlank(id) && codeSystem != -1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(id);
        dest.writeInt(codeSystem);
        // The flag is written as a one-element boolean array, so the Parcel constructor must read
        // it back into an array of length 1.
        dest.writeBooleanArray(new boolean[]{primary});
    }

    @Override
    public void parse(XmlPullParser xpp, String name) throws XmlPullParserException, IOException
    {
        // Consumes events until the parser leaves the element called name. Each recognised child
        // is read whole with nextText, and unknown tags are stepped over.
        int eventType = xpp.next();

        while(XmlUtils.isWithinElement(xpp, eventType, name))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                // Tag names are lower-cased, so "CodeSystem" and "codesystem" match the same case.
                String tagName = StringUtils.toLowerCaseUs(XmlUtils.getLocalName(xpp).toLowerCase(Locale.US));
                switch (tagName)
                {
                    case "codesystem":
                        setCodeSystem(xpp.nextText());
                        break;
                    case "id":
                        setId(xpp.nextText());
                        break;
                    case "isprimary":
                        try
                        {
                            // Boolean.valueOf gives true only for "true" in any letter case. Any
                            // other text, or any exception while reading the text, leaves the code
                            // not primary.
                            setPrimary(Boolean.valueOf(xpp.nextText()));
                        }
                        catch(Exception ignored)
                        {
                            setPrimary(false);
                        }
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    /**
     * Reads the fields in the same order writeToParcel wrote them: id, coding system, then the
     * one-element flag array.
     */
    public HealthIssueCode(@NonNull Parcel parcel)
    {
        id = parcel.readString();
        codeSystem = parcel.readInt();
        boolean[] arr = new boolean[1];
        parcel.readBooleanArray(arr);
        primary = arr[0];
    }

    /**
     * Lets Android rebuild instances from a Parcel through the Parcel constructor.
     */
    public static final Parcelable.Creator<HealthIssueCode> CREATOR = new HealthIssueCodeCreator();

    /**
     * A private implementation of the Parcelable specifics
     */
    private static class HealthIssueCodeCreator implements Parcelable.Creator<HealthIssueCode>
    {

        @Override
        public HealthIssueCode createFromParcel(final Parcel parcel)
        {
            return new HealthIssueCode(parcel);
        }

        @Override
        public HealthIssueCode[] newArray(final int size)
        {
            return new HealthIssueCode[size];
        }
    }
}
