/*
 * Holds a pool index and its list of appointment options. It is filled either from server XML
 * through parse or from a Parcel, and written back out as XML through appendXml or to a Parcel
 * through writeToParcel. parse reads child elements until the terminating tag and hands the
 * Options element to XmlUtils.parseList. The Parcel holds the index and then the typed option
 * list, and the Parcel constructor reads them back in that order.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A pool of Appointments that are available during this scheduling process
 */
public class SlotAppointmentPool implements IParcelable
{
	private int index;
	private ArrayList<SlotAppointmentPoolOption> options;

	@Override
	public void parse(XmlPullParser pullParser, String tagTerminator) throws XmlPullParserException, IOException
	{
		int eventType = pullParser.next();
		while (XmlUtils.isWithinElement(pullParser, eventType, tagTerminator))
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				String tagName = XmlUtils.getLocalName(pullParser);
				if (tagName.equals("Index"))
					setIndex(pullParser.nextText());
				else if (tagName.equals("Options"))
					options = XmlUtils.<SlotAppointmentPoolOption>parseList(pullParser, "SlotAppointmentPoolOption", "Options", SlotAppointmentPoolOption.class).getItems();
			}

			eventType = pullParser.next();
		}

		// When the XML has no Options element, parse would leave options null, so it is replaced
		// here with an empty list that appendXml and getOptions callers can loop over.
		if (options == null)
			options = new ArrayList<SlotAppointmentPoolOption>(0);
	}

	private void setIndex(String indexstring)
	{
		// Integer.parseInt throws NumberFormatException on non-numeric text, and that exception
		// leaves parse uncaught.
		index = Integer.parseInt(indexstring);
	}

	/**
	 * @return the list of SlotAppointmentPoolOptions
	 */
	public ArrayList<SlotAppointmentPoolOption> getOptions()
	{
		return options;
	}

	public void appendXml(StringBuilder builder)
	{
		String indexStr = Integer.toString(index);
		builder.append(XmlUtils.openTag("SlotAppointmentPool"));
		builder.append(XmlUtils.wrapElement("Index", indexStr));
		builder.append(XmlUtils.openTag("Options"));
		// Each option writes its own SlotAppointmentPoolOption element, so the options appear
		// nested inside the Options element.
		for(SlotAppointmentPoolOption mOption : options)
		{
			mOption.appendXml(builder);
		}
		builder.append(XmlUtils.closeTag("Options"));
		builder.append(XmlUtils.closeTag("SlotAppointmentPool"));
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(index);
		dest.writeTypedList(options);
	}

	public static final Parcelable.Creator<SlotAppointmentPool> CREATOR = new SlotAppointmentPoolParcelCreator();

	public SlotAppointmentPool(Parcel source)
	{
		index = source.readInt();
		options = new ArrayList<SlotAppointmentPoolOption>();
		// The list must be read after the index, matching the order used by writeToParcel.
		source.readTypedList(options, SlotAppointmentPoolOption.CREATOR);
	}

	public SlotAppointmentPool()
	{

	}
}
