package epic.mychart.android.library.medications;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A parser for reading the XML response from a request to parse medication data from the server.
 *
 */
public class MedicationResponseParser implements XmlReadable
{
    /**
     * Returns whether or not the results might be filtered.
     * @return Returns whether or not the results might be filtered.
     */
    public boolean isPossiblyFiltered()
    {
        return possiblyFiltered;
    }

    /**
     * Sets whether or not the results have been filtered.
     * @param possiblyFiltered Whether or not the results have been filtered.
     */
    public void setPossiblyFiltered(boolean possiblyFiltered) {
        this.possiblyFiltered = possiblyFiltered;
    }

    /**
     * Specifies a list of medication objects in this response.
     * @param medications A list of medication objects in this response.
     */
    public void setMedications(ItemCollection<Medication> medications) {
        this.medications = medications;
    }

    /**
     * Returns the list of medications objects in this response.
     * @return The list of medications objects in this response.
     */
    public ItemCollection<Medication> getMedications() {
        return medications;
    }

    /**
     * Sets the patient's community health record medication list.
     * @param communityMeds The patient's community medications.
     */
    public void setCommunityMedications(List<CommunityMedication> communityMeds) {
        communityMedications.clear();
        communityMedications.addAll(communityMeds);
    }

    /**
     * Gets the patient's community health record medication list.
     *
     * @return The patient's community health record medication list.
     */
    public List<CommunityMedication> getCommunityMedications()
    {
        return communityMedications;
    }

    /**
     * Stays null unless a "medications" element is parsed. In that case getMedications returns
     * null.
     */
    private ItemCollection<Medication> medications;
    /**
     * This list is final and never null, and setCommunityMedications replaces its contents in
     * place. A caller who held the list from the getter sees the change.
     */
    private final List<CommunityMedication> communityMedications = new ArrayList<>();
	private boolean possiblyFiltered;

    //region parse

    //region Helpers

    // COMMUNITY MEDICATIONS
    private void parseCommunityMedications(XmlPullParser parser, String nextTag)
    {
        // Tags other than "communitymedications" are ignored, but the organization loop below
        // still runs for every start tag.
        switch (nextTag)
        {
            case "communitymedications":
                setCommunityMedications(XmlUtils.<CommunityMedication>parseList(parser, "CommunityMedication", "CommunityMedications", CommunityMedication.class).getItems());
                break;
            default:
                break;
        }

        // Add the parent organization info for each medication.
        if (getCommunityMedications() != null)
        {
            for (CommunityMedication comMed : getCommunityMedications())
            {
                OrganizationInfo orgInfo = comMed.getOrganizationInfo();
                if (comMed.getMedications() != null)
                {
                    for (Medication med : comMed.getMedications())
                    {
                        // Each nested medication inherits the organization of its enclosing
                        // community medication entry.
                        med.setOrganization(orgInfo);
                    }
                }
            }
        }
    }

    /**
     * Only used when the H2G feature is off. Unknown tags are skipped without consuming their
     * text.
     */
    private void parseMedications(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException
    {
        switch (tagName)
        {
            case "possiblyfiltered":
                // Boolean.parseBoolean yields false for anything other than a case-insensitive
                // "true".
                setPossiblyFiltered(Boolean.parseBoolean(parser.nextText()));
                break;
            case "medications":
                setMedications(XmlUtils.<Medication>parseList(parser, "Medication", "Medications", Medication.class));
                break;
            default:
                break;
        }
    }

    //endregion

    //region XmlReadable Methods

    @Override
    public void parse(XmlPullParser parser, String elementName) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        // The feature flag is read once per parse and chooses which tag set is recognised.
        // Community medications and the regular list are never both parsed from the same response.
        boolean isH2G = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED);
        // The loop ends at the closing tag of elementName, which must be the element the parser
        // was positioned on when parse was called.
        while (XmlUtils.isWithinElement(parser, eventType, elementName))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String nextTag = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                if (isH2G)
                {
                    parseCommunityMedications(parser, nextTag);
                }
                else
                {
                    parseMedications(parser, nextTag);
                }
            }

            eventType = parser.next();
        }
    }

    //endregion

    //endregion
}
