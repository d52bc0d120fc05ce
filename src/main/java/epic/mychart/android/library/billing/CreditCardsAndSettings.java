package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A POJO representing the credit cards and settings parsed from a server response.
 */
public class CreditCardsAndSettings implements IParcelable
{
    /** Standard creator object to satisfy the Parcelable interface. */
    public static final Parcelable.Creator<CreditCardsAndSettings> CREATOR = new CreditCardsAndSettingsCreator();

    /** Collection of Credit card options. */
    private final ArrayList<CreditCard> cards = new ArrayList<>(10);

    /** Collection of Credit card brands. */
    private final ArrayList<Category> brands = new ArrayList<>(5);

    private boolean requiresSecurityCode;
    private boolean allowSavingCards;

    public void setRequiresSecurityCode(boolean value)
    {
        this.requiresSecurityCode = value;
    }

    public void setAllowSavingCards(boolean value)
    {
        this.allowSavingCards = value;
    }

    /**
     * Initializes a new credit cards and settings.
     */
    public CreditCardsAndSettings()
    {
    }

    /**
     * Parse the server response.
     *
     * @param parser     Reader for server response
     * @param parentName Name of parent tag
     */
    @Override
    public void parse(XmlPullParser parser, String parentName) throws XmlPullParserException, IOException
    {
        // The first next() moves past the parent start tag, so the loop only sees child events
        // until the parent's end tag.
        int event = parser.next();
        ItemCollection collection;

        while (XmlUtils.isWithinElement(parser, event, parentName))
        {
            switch (event)
            {
                case XmlPullParser.START_TAG:
                    // Tag names are lower-cased with a fixed locale so matching is
                    // case-insensitive and does not depend on the device language.
                    String name = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);

                    if (name.equals("requiresecuritycode"))
                    {
                        // Boolean.valueOf is true only for "true" in any case; any other text,
                        // including empty, reads as false.
                        setRequiresSecurityCode(Boolean.valueOf(parser.nextText()));
                    }
                    else if (name.equals("allowsavingcards"))
                    {
                        setAllowSavingCards(Boolean.valueOf(parser.nextText()));
                    }
                    else if (name.equals("brands"))
                    {
                        collection = XmlUtils.parseParcelableList(parser, "Brand", "Brands", Category.class);
                        // Clearing before adding means a repeated Brands element replaces the
                        // earlier list instead of appending to it.
                        brands.clear();
                        brands.addAll(collection.getItems());
                    }
                    else if (name.equals("cards"))
                    {
                        collection = XmlUtils.parseParcelableList(parser, "Card", "Cards", CreditCard.class);
                        // Clearing before adding means a repeated Cards element replaces the
                        // earlier list instead of appending to it.
                        cards.clear();
                        cards.addAll(collection.getItems());
                    }
                    break;
            }

            event = parser.next();
        }
    }

    /**
     * Gets the collection of credit cards.
     * @return The collection of credit cards.
     */
    public ArrayList<CreditCard> getCards()
    {
        // Returns the live list, so callers that modify it change this object's state.
        return cards;
    }

    /**
     * Gets whether saving cards are enabled for the account.
     * @return true if saving cards are enabled
     */
    public boolean isAllowSavingCards()
    {
        return allowSavingCards;
    }

    /**
     * Gets whether a security code is required.
     * @return true if a security code is required
     */
    public boolean isRequiresSecurityCode()
    {
        return requiresSecurityCode;
    }

    /**
     * Gets a list of credit card brands.
     * @return brands supported by the organization (e.g. Visa, MasterCard, etc...)
     */
    public ArrayList<Category> getBrands()
    {
        return brands;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        // The order written here (two flags, cards, brands) must match the read order in the
        // Parcel constructor exactly.
        parcel.writeBooleanArray(new boolean[]{isRequiresSecurityCode(), isAllowSavingCards()});
        parcel.writeList(cards);
        parcel.writeList(brands);
    }

    public CreditCardsAndSettings(Parcel parcel)
    {
        // Sized 2 to match the array written in writeToParcel; readBooleanArray needs the same
        // length as was written.
        boolean[] boolArray = new boolean[2];
        parcel.readBooleanArray(boolArray);
        setRequiresSecurityCode(boolArray[0]);
        setAllowSavingCards(boolArray[1]);
        // Each list is read with its element class's loader so the parcelled objects can be
        // rebuilt.
        parcel.readList(cards, CreditCard.class.getClassLoader());
        parcel.readList(brands, Category.class.getClassLoader());
    }
}
