/*
 * Reads a message settings packet into compose settings and a medical advice header text. parse
 * scans the elements inside packetName, hands the settings element to a MessageComposeDataParser
 * and reads the text of the header element; other tags are skipped.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for Message Settings
 */
public class MessageSettingsParser implements XmlReadable {
    private MessageComposeDataParser settings = new MessageComposeDataParser();
    /**
     * Keeps its initial value when the packet has no medicaladviceheader element.
     */
    private String medicalAdviceHeader = "";

    @Override
    public void parse(final XmlPullParser parser, final String packetName) throws XmlPullParserException, IOException {
        int event = parser.next();
        while (XmlUtils.isWithinElement(parser, event, packetName)) {
            if (event == XmlPullParser.START_TAG) {
                final String parserName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (parserName) {
                    case "settings":
                        // Delegates the whole Settings element, passing its tag name as the packet
                        // name.
                        settings.parse(parser, "Settings");
                        break;
                    case "medicaladviceheader":
                        medicalAdviceHeader = parser.nextText();
                        break;
                }
            }
            event = parser.next();
        }
    }

    public MessageComposeDataParser getSettings() {
        return settings;
    }

    public String getMedicalAdviceHeader() {
        return medicalAdviceHeader;
    }
}
