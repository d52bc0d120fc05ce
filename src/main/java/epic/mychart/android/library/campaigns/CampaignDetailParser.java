package epic.mychart.android.library.campaigns;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the CampaignDetailResponse that returns the formatted detail text
 * contained within the response that should be displayed to the user
 */
public class CampaignDetailParser implements XmlReadable {
  /**
   * Stays empty if the response has no CampaignDetail element, so callers never receive null.
   */
  private String detailText = "";

  @Override
  public void parse(XmlPullParser parser, String outerElemName) throws XmlPullParserException, IOException {
    // Read the text of the 'CampaignDetail' element found within the outer element.
    int event = parser.next();
    // Walks events until the outer element closes; the element name match ignores case.
    while (XmlUtils.isWithinElement(parser, event, outerElemName)) {
      if (event == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equalsIgnoreCase("campaigndetail")) {
        // If several CampaignDetail elements appear, the last one wins.
        detailText = parser.nextText();
      }

      event = parser.next();
    }
  }

  public String getDetailText() { return detailText; }
}
