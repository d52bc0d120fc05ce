/*
 * Reads a CoveragesResponse element and hands its Coverages child to XmlUtils.parseList, which
 * turns each Coverage element into a Coverage.
 */
package epic.mychart.android.library.insurance;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents the response that contains the user's coverages.
 * <em>Example:</em>:
 * <pre>
 * &lt;CoveragesResponse>
 *  &lt;Coverages>
 *      &lt;Coverage>&lt;/Coverage>
 *      &lt;Coverage>&lt;/Coverage>
 *      &lt;Coverage>&lt;/Coverage>
 *      ...
 *  &lt;/Coverages>
 * &lt;/CoveragesResponse>
 * </pre>
 */
public class CoveragesResponse implements XmlReadable {
    /**
     * Set only when parse meets a Coverages element, so getCoverages needs such a parse to have
     * run first.
     */
    private ItemCollection<Coverage> coverages;

    public ArrayList<Coverage> getCoverages() {
        return coverages.getItems();
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        int event;
        // Advances one event at a time and stops when XmlUtils.isWithinElement returns false for
        // the current event and endTag; start tags other than Coverages are skipped.
        do {
            event = parser.next();

            if (event == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);

                if (tagName.equals("Coverages")) {
                    // The item tag is Coverage and the end tag is Coverages, so parseList consumes
                    // the whole Coverages element.
                    coverages = XmlUtils.parseList(parser, "Coverage", "Coverages", Coverage.class);
                }
            }
        } while (XmlUtils.isWithinElement(parser, event, endTag));
    }
}
