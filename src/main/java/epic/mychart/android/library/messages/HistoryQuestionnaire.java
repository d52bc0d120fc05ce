/*
 * Questionnaire record that parse fills from XML and that travels between components as a Parcel.
 * The Parcel constructor must read fields in the same order writeToParcel writes them: context,
 * context id, id, a two-element boolean array, then name.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Object that defines a history questionnaire
 *
 */
public class HistoryQuestionnaire  implements IParcelable {
    /**
     * IParcelable implementation using the CREATOR pattern
     */
    public static final Parcelable.Creator<HistoryQuestionnaire> CREATOR = new HistoryQuestionnaireCreator();

    private String context;
    private String contextId;
    private String id;
    private boolean beenFilled;
    private boolean canBeReviewed;
    private String name;

    /**
     * Empty constructor for IParcelable
     */
    public HistoryQuestionnaire() {
    }

    public boolean isBeenFilled() {
        return beenFilled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(context);
        dest.writeString(contextId);
        dest.writeString(id);

        // Both flags travel as one array: index 0 is beenFilled and index 1 is canBeReviewed.
        boolean[] dates = new boolean[]{beenFilled, canBeReviewed};
        dest.writeBooleanArray(dates);

        dest.writeString(name);
    }

    /**
     * Constructor from a parcel
     *
     * @param in The Parcel to extract Questionnaire details from
     */
    public HistoryQuestionnaire(Parcel in) {
        context = in.readString();
        contextId = in.readString();
        id = in.readString();

        // The length must be 2 to match the array writeToParcel wrote.
        boolean[] dates = new boolean[2];
        in.readBooleanArray(dates);
        beenFilled = dates[0];
        canBeReviewed = dates[1];

        name = in.readString();
    }

    @Override
    public void parse(XmlPullParser xpp, String tag)
            throws XmlPullParserException, IOException {
        String currentTag;
        int eventType;

        for (eventType = xpp.next();
             XmlUtils.isWithinElement(xpp, eventType, tag);
             eventType = xpp.next()) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    currentTag = XmlUtils.getLocalName(xpp);

                    // Tag names are case-sensitive here. For example, "Id" does not match "ID", so
                    // that element is skipped like any unknown one.
                    if (currentTag.equals("ID")) {
                        this.id = xpp.nextText();
                    } else if (currentTag.equals("Name")) {
                        this.name = xpp.nextText();
                    } else if (currentTag.equals("BeenFilled")) {
                        // Boolean.valueOf gives true only for the text "true" in any letter case.
                        // Any other text, including empty, gives false.
                        this.beenFilled = Boolean.valueOf(xpp.nextText());
                    } else if (currentTag.equals("CanBeReviewed")) {
                        this.canBeReviewed = Boolean.valueOf(xpp.nextText());
                    } else if (currentTag.equals("Context")) {
                        this.context = xpp.nextText();
                    } else if (currentTag.equals("ContextID")) {
                        this.contextId = xpp.nextText();
                    }
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
