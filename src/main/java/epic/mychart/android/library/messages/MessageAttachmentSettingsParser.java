/*
 * Reads a settings response into two values: the attachment settings and the medical advice
 * header. Each is found by its tag while walking the events up to the end tag, and is read back
 * through the getters.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Collects attachment settings and the medical advice header from a settings response. If a tag is
 * absent, the field keeps its default value.
 */
public class MessageAttachmentSettingsParser implements XmlReadable
{
    /**
     * Starts as a new instance, so getAttachmentSettings never returns null even when the response
     * has no settings element.
     */
    private AttachmentSettings attachmentSettings = new AttachmentSettings();
    private String medicalAdviceHeader = "";

    /**
     * Parses the given xml tree.
     *
     * @param xpp The parser, must be at the beginning of the wpdata element.
     * @param endTag The name of the tag to stop parsing at.
     */
    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
    {
        // Tag names are lowercased before matching, so element names match regardless of case.
        // Tags with other names are skipped.
        int eventType = xpp.next();

        // Stops once the parser reaches endTag or leaves the element, so sibling data after it is
        // not consumed.
        while(XmlUtils.isWithinElement(xpp, eventType, endTag))
        {
            if(eventType == XmlPullParser.START_TAG)
            {
                String xmlTag = TextHelper.toLowercase(XmlUtils.getLocalName(xpp));
                switch(xmlTag)
                {
                    case "attachmentsettings":
                        // The nested parse stops at "attachmentsettings", as in
                        // MessageComposeDataParser.
                        attachmentSettings.parse(xpp, "attachmentsettings");
                        break;
                    case "medicaladviceheader":
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the next() below moves on to the following element.
                        medicalAdviceHeader = xpp.nextText();
                        break;
                }
            }
            // Both matched and unmatched events end here, so the loop always makes progress.
            eventType = xpp.next();
        }
    }

    public String getMedicalAdviceHeader()
    {
        return medicalAdviceHeader;
    }

    public AttachmentSettings getAttachmentSettings()
    {
        return attachmentSettings;
    }
}
