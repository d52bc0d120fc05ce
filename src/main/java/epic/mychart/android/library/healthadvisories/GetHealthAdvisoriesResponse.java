package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class GetHealthAdvisoriesResponse implements IParcelable
{
    private List<HealthAdvisory> advisories;

    public static final Parcelable.Creator<GetHealthAdvisoriesResponse> CREATOR = new GetHealthAdvisoriesResponseCreator();

    public GetHealthAdvisoriesResponse()
    {
        advisories = new ArrayList<>();
    }

    public GetHealthAdvisoriesResponse(Parcel in)
    {
        advisories = new ArrayList<>();

        // The read must mirror writeToParcel exactly, as one typed list of HealthAdvisory.
        in.readTypedList(advisories, HealthAdvisory.CREATOR);
    }

    protected List<HealthAdvisory> getAdvisories()
    {
        return advisories;
    }

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest Parcel in to which the object should be written.
     * @param flags Additional flags about how the object should be written.
     * May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeTypedList(advisories);
    }

    /**
     * Parse an object from 'parent'.
     * parent should be at the START point while the instantiated object should be 'positioned' within the 'parent'.
     *
     * @param parent Parent XML
     * @param skipTo String representing the element name of the enclosing parent ('skipTo')
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void parse(XmlPullParser parent, String skipTo) throws XmlPullParserException, IOException
    {
        // Called with the parser at the START tag; it advances first so that tag itself is not
        // handled again.
        int event = parent.next();

        while (XmlUtils.isWithinElement(parent, event, skipTo))
        {
            if (event == XmlPullParser.START_TAG)
            {
                // Tag names match case-insensitively. A repeated HealthAdvisories element replaces
                // earlier entries instead of adding to them.
                if (XmlUtils.getLocalName(parent).equalsIgnoreCase("HealthAdvisories"))
                {
                    advisories.clear();

                    ItemCollection<HealthAdvisory> advisories =
                            XmlUtils.parseList(parent, "HealthAdvisory", "HealthAdvisories", HealthAdvisory.class);

                    // The local variable hides the field, so "this." is needed to reach the field
                    // list.
                    this.advisories.addAll(advisories.getItems());
                }
            }

            event = parent.next();
        }
    }
}
