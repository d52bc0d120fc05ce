/*
 * Models one questionnaire entry that can be filled from XML and passed between Android components
 * as a Parcelable. parse walks the child elements of the named top element, matches tag names
 * case-insensitively and stores their text in the matching field. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, and QuestionnaireCreator reaches that
 * constructor through CREATOR.
 */
package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that represents a single questionnaire item.
 *
 */
public class Questionnaire implements IParcelable {

    private String id;
    private String name;
    private String context;
    private String contextId;
    private boolean beenFilled;
    private boolean canBeReviewed;

    public Questionnaire() {}

    //region IParcelable

    @Override
    public void parse(final XmlPullParser xmlPullParser, final String topElementName) throws XmlPullParserException, IOException {
        // Moves past the top element's start tag before the loop. Child tags that match no field
        // are skipped, and any field whose tag never appears stays null or false.
        int eventType = xmlPullParser.next();

        while (XmlUtils.isWithinElement(xmlPullParser, eventType, topElementName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String dataPointName = XmlUtils.getLocalName(xmlPullParser);

                if (dataPointName.equalsIgnoreCase("ID")) {
                    this.id = xmlPullParser.nextText();
                } else if (dataPointName.equalsIgnoreCase("Name")) {
                    this.name = xmlPullParser.nextText();
                } else if (dataPointName.equalsIgnoreCase("BeenFilled")) {
                    // Boolean.valueOf gives true only for the text "true" in any letter case, so
                    // "yes", "1" or empty text all give false.
                    this.beenFilled = Boolean.valueOf(xmlPullParser.nextText());
                } else if (dataPointName.equalsIgnoreCase("CanBeReviewed")) {
                    this.canBeReviewed = Boolean.valueOf(xmlPullParser.nextText());
                } else if (dataPointName.equalsIgnoreCase("Context")) {
                    this.context = xmlPullParser.nextText();
                } else if (dataPointName.equalsIgnoreCase("ContextID")) {
                    this.contextId = xmlPullParser.nextText();
                }
            }

            eventType = xmlPullParser.next();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.context);
        dest.writeString(this.contextId);
        // Both flags go into one two-element boolean array, so the Parcel constructor must read
        // back an array of exactly this length, with beenFilled first.
        dest.writeBooleanArray(new boolean[]{this.beenFilled, this.canBeReviewed});
    }

    public Questionnaire(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.context = in.readString();
        this.contextId = in.readString();

        // Reads the values in the order writeToParcel wrote them: id, name, context, contextId,
        // then the two-flag array.
        boolean[] boolArray = new boolean[2];
        in.readBooleanArray(boolArray);
        this.beenFilled = boolArray[0];
        this.canBeReviewed = boolArray[1];
    }

    /**
     * Android finds this static field by the name CREATOR when it unmarshals a Questionnaire.
     */
    public static final Parcelable.Creator<Questionnaire> CREATOR = new QuestionnaireCreator();

    //endregion

    //region Accessors

    public boolean isBeenFilled() { return beenFilled; }

    //endregion
}
