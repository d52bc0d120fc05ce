/*
 * Holds one transcription document for a test result: a document ID and its text. It is filled by
 * parse from the DocumentID and Text children of a given XML element, or from a Parcel in the same
 * order writeToParcel writes the two strings.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TestTranscription implements IParcelable {
    private String documentId;
    private String text;

    public static final Parcelable.Creator<TestTranscription> CREATOR = new TestTranscriptionCreator();

    public TestTranscription() { }

    public TestTranscription(Parcel source) {
        this.documentId = source.readString();
        this.text = source.readString();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.documentId);
        dest.writeString(this.text);
    }

    public void setDocumentId(String documentId) {
        this.documentId = documentId;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public void parse(XmlPullParser parser, String tagname) throws XmlPullParserException, IOException {
        int eventType = parser.next();

        while(XmlUtils.isWithinElement(parser, eventType, tagname)) {
            if (eventType == XmlPullParser.START_TAG) {
                String xmlLocalName = XmlUtils.getLocalName(parser);

                if (xmlLocalName.equalsIgnoreCase("DocumentID")) {
                    setDocumentId(parser.nextText());

                } else if (xmlLocalName.equalsIgnoreCase("Text")) {
                    // Carriage returns are stripped from the text before it is stored, so only
                    // what removeCarriageReturns leaves reaches getText.
                    setText(TextHelper.removeCarriageReturns(parser.nextText()));

                }

            }
            eventType = parser.next();
        }
    }
}
