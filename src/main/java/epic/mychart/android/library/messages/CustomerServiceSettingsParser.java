/*
 * Walks the children of the given end tag and keeps the Category items found under an "options"
 * element. These are the choices offered for a customer service message, read back through
 * getOptions.
 */
package epic.mychart.android.library.messages;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * The topics a customer service message may be about.
 */
public class CustomerServiceSettingsParser implements XmlReadable
{
    private final ArrayList<Category> options = new ArrayList<>();

    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException
    {
        // Advances past the current element's start before the loop checks whether it is still
        // inside endTag.
        int eventType = xpp.next();
        while (XmlUtils.isWithinElement(xpp, eventType, endTag))
        {
            if (eventType == XmlPullParser.START_TAG && TextHelper.toLowercase(XmlUtils.getLocalName(xpp)).equals("options"))
            {
                // The list is cleared before it is filled, so with several "options" elements only
                // the last one is kept; with none, the list stays as it was (empty for a new
                // parser).
                options.clear();
                options.addAll(XmlUtils.parseList(xpp, "wpobject", "options", Category.class).getItems());
            }
            eventType = xpp.next();
        }
    }

    public ArrayList<Category> getOptions()
    {
        // Returns the field itself, so the caller and the parser share one list.
        return options;
    }
}
