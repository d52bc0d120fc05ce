/*
 * Reads the compose-data XML for a new message into four holders: attachment settings, pool
 * recipients, provider recipients and subject categories. parse walks the pull parser until endTag
 * closes, matches each start tag case-insensitively and hands each recognized section to its own
 * sub-parser. Other start tags are passed over. The getters return the live lists and the settings
 * object rather than copies, so callers see whatever a later parse puts there.
 */
package epic.mychart.android.library.messages;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MessageComposeDataParser implements XmlReadable
{
	private final AttachmentSettings attachmentSettings = new AttachmentSettings();
	private final ArrayList<MessageRecipient> poolRecipients = new ArrayList<>();
	private final ArrayList<MessageRecipient> providerRecipients = new ArrayList<>();
	private final ArrayList<Category> subjects = new ArrayList<>();

	/**
	 * Parses the given xml tree.
	 *
	 * @param xpp The AndroidXmlParser, must be at the beginning of the WPDATA element.
	 * @param endTag The name of the tag to stop parsing at.
	 */
	@Override
	public void parse(final XmlPullParser xpp, final String endTag) throws XmlPullParserException, IOException
	{
		// Steps past the tag the parser is positioned on before the loop checks whether it is
		// still inside endTag.
		int eventType = xpp.next();
		String xmlTag;

		while(XmlUtils.isWithinElement(xpp, eventType, endTag))
		{
			if(eventType == XmlPullParser.START_TAG)
			{
				// Lowercasing with Locale.US keeps tag matching independent of the device locale,
				// such as Turkish dotted and dotless i.
				xmlTag = XmlUtils.getLocalName(xpp).toLowerCase(Locale.US);

				if(xmlTag.equals("attachmentsettings"))
				{
					attachmentSettings.parse(xpp, "attachmentsettings");
				}
				else if(xmlTag.equals("poollist"))
				{
					// Clearing first means a repeated poollist element replaces the earlier
					// recipients instead of appending to them; the provider and subject lists
					// behave the same way.
					poolRecipients.clear();
					poolRecipients.addAll(XmlUtils.parseList(xpp, "wpmessagerecipient", "poollist", MessageRecipient.class).getItems());

				}
				else if(xmlTag.equals("providerlist"))
				{
					providerRecipients.clear();
					providerRecipients.addAll(XmlUtils.parseList(xpp, "wpmessagerecipient", "providerlist", MessageRecipient.class).getItems());

				}
				else if(xmlTag.equals("subjectlist"))
				{
					subjects.clear();
					subjects.addAll(XmlUtils.parseList(xpp, "wpobject", "subjectlist", Category.class).getItems());
				}
			}
			eventType = xpp.next();
		}
	}

	public ArrayList<MessageRecipient> getPoolRecipients()
	{
		return poolRecipients;
	}

	public ArrayList<MessageRecipient> getProviderRecipients()
	{
		return providerRecipients;
	}

	public ArrayList<Category> getSubjects()
	{
		return subjects;
	}

	public AttachmentSettings getAttachmentSettings()
	{
		return attachmentSettings;
	}
}
