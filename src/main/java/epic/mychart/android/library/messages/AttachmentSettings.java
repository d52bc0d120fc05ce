/*
 * Reads the attachment rules from an XML element and keeps a permissive default for any tag that
 * is absent.
 */
package epic.mychart.android.library.messages;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Whether files may be attached to a new message, and how many.
 */
public class AttachmentSettings implements XmlReadable
{
    /**
     * Without the tags, attachments are allowed with no practical limit; a reply gets the same
     * from a plain new AttachmentSettings.
     */
    private boolean allowed = true;
    private int maxCount = Integer.MAX_VALUE;

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
    {
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, endTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(xpp)))
                {
                    case "allowattachments":
                        // Boolean.parseBoolean gives true only for "true" in any case; any other
                        // value, empty included, turns attachments off.
                        allowed = Boolean.parseBoolean(xpp.nextText());
                        break;
                    case "maxattachments":
                        // A value that is not an integer throws NumberFormatException out of
                        // parse.
                        maxCount = Integer.parseInt(xpp.nextText().trim());
                        break;
                }
            }
            eventType = xpp.next();
        }
    }

    public boolean isAllowed()
    {
        return allowed;
    }

    public int getMaxCount()
    {
        return maxCount;
    }
}
