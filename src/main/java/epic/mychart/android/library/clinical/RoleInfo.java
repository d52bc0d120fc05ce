package epic.mychart.android.library.clinical;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that defines a provider's information to be parsed by us from XML.
 */
public class RoleInfo implements IParcelable
{
    private Category relationship;
    private Category specialty;
    private PcpType pcpType;

    public RoleInfo() {}

    // region Parsers
    /**
     * Parses the child elements of the element with the given tag.
     *
     * @param parser The parser positioned at the element to read.
     * @param tag The name of the element encompassing the data we want.
     * @throws XmlPullParserException if a token that is not START_TAG, TEXT or END_TAG is encountered.
     * @throws IOException if an error occurs.
     */
    @Override
    public void parse(org.xmlpull.v1.XmlPullParser parser, String tag) throws XmlPullParserException, IOException
    {
        //Go into the XML document
        int eventType = parser.next();

        //If the end tag has not been found, process the lower tags
        while(XmlUtils.isWithinElement(parser, eventType, tag))
        {
            // Only start tags of direct or nested children are examined; nested types parse their
            // own subtree.
            if(eventType == XmlPullParser.START_TAG)
            {
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));

                if(tagName.equals("relationship"))
                {
                    Category category = new Category();
                    // The child parser consumes up to the matching end tag, named with the exact
                    // element casing it expects.
                    category.parse(parser, "Relationship");
                    this.relationship = category;
                }
                else if(tagName.equals("pcptype"))
                {
                    PcpType pcpType = new PcpType();
                    // PcpType.parse stops at the end tag named "PCPType".
                    pcpType.parse(parser, "PCPType");
                    this.pcpType = pcpType;
                }
                else if(tagName.equals("specialty"))
                {
                    Category category = new Category();
                    // Same pattern as relationship, parsed up to the end tag named "Specialty".
                    category.parse(parser, "Specialty");
                    this.specialty = category;
                }
            }
            //Find the next token
            eventType = parser.next();
        }
    }
    // endregion

    // region Properties
    public Category getRelationship() {return this.relationship;}

    public Category getSpecialty() {return this.specialty;}

    public PcpType getPcpType() {return this.pcpType;}
    // endregion

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is relationship, pcpType, specialty; the Parcel constructor reads in the
        // same order.
        out.writeParcelable(relationship, flags);
        out.writeParcelable(pcpType, flags);
        out.writeParcelable(specialty, flags);
    }

    /**
     * Builds a RoleInfo without a PCP type; pcpType stays null.
     */
    public RoleInfo(Category relationship, Category specialty)
    {
        this.relationship = relationship;
        this.specialty = specialty;
    }

    public static final Parcelable.Creator<RoleInfo> CREATOR = new RoleInfoCreator();

    public RoleInfo(Parcel in) {
        relationship = in.readParcelable(Category.class.getClassLoader());
        pcpType = in.readParcelable(Category.class.getClassLoader());
        specialty = in.readParcelable(Category.class.getClassLoader());
    }
    // endregion
}
