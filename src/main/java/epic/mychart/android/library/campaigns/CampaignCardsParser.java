/*
 * Collects the CampaignCard items of a Campaigns element found inside the given outer element of a
 * pull-parsed service response. Callers read the result through getCards once parse returns.
 */
package epic.mychart.android.library.campaigns;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Parser for the Campaign Cards service response
 */
public class CampaignCardsParser implements XmlReadable {
  private List<CampaignCard> cards;

  public List<CampaignCard> getCards() { return cards; }

  public CampaignCardsParser() { cards = new ArrayList<>(); }

  @Override
  public void parse(XmlPullParser parser, String outerElementName) throws XmlPullParserException, IOException {
    int event = parser.next();
    // Keeps reading events while XmlUtils reports the parser is still inside the outer element.
    while (XmlUtils.isWithinElement(parser, event, outerElementName)) {
      if (event == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equalsIgnoreCase("Campaigns")) {
        // Clear any cards that may have been previously parsed
        cards.clear();

        // Reads CampaignCard children up to the Campaigns end tag. Because the list is cleared
        // first, only the last Campaigns element's cards are kept if several appear.
        ItemCollection<CampaignCard> cardCollection = XmlUtils.parseList(parser, "CampaignCard", "Campaigns", CampaignCard.class);
        cards.addAll(cardCollection.getItems());
      }

      event = parser.next();
    }
  }
}
