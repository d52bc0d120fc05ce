/*
 * Describes one appointment choice: a line number, visit type ID, date, time, length and a
 * Resource. It is read from server XML, written back as XML, and carried through a Parcel. parse
 * sends each known child element's text to a private setter that converts it. The Resource element
 * goes to the Resource's own parse, so the resource must already exist, and the no-arg constructor
 * creates it for that reason. Date and time are parsed and formatted with separate server formats,
 * SERVER_DATE and SERVER_TIME, both in parse and in appendXml.
 */
package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil.DateFormatType;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Details for a single appointment in a SlotAppointmentPool slot
 */
public class SlotAppointmentPoolOption implements IParcelable
{
	//region Data Members

	private int line;
	private String visitTypeId;
	private Date date;
	private Date time;
	private int length;
	/**
	 * The resource is final and is set only by the constructors: the no-arg constructor creates an
	 * empty Resource, and the Parcel constructor reads one from the Parcel.
	 */
	private final Resource resource;

	//endregion

	//region Setters

	private void setLine(String line)
	{
		try
		{
			this.line = Integer.parseInt(line);
		}
		catch (NumberFormatException nfe)
		{
			// Non-numeric line text does not abort parsing; for example "abc" is stored as -1.
			this.line = -1;
		}
	}

	private void setVisitTypeId(String visitTypeId)
	{
		this.visitTypeId = visitTypeId;
	}

	private void setDate(String date)
	{
		this.date = MyChartDateUtil.parseDate(date, DateFormatType.SERVER_DATE);
	}

	private void setTime(String time)
	{
		this.time = MyChartDateUtil.parseDate(time, DateFormatType.SERVER_TIME);
	}

	private void setLength(String length)
	{
		// Unlike setLine, a non-numeric length throws NumberFormatException out of parse.
		this.length = Integer.parseInt(length);
	}

	//endregion

	@Override
	public void parse(XmlPullParser pullParser, String tagTerminator) throws XmlPullParserException, IOException
	{
		int eventType = pullParser.next();
		while (XmlUtils.isWithinElement(pullParser, eventType, tagTerminator))
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				String tagName = XmlUtils.getLocalName(pullParser);
				// Tag names are compared case-sensitively, and elements with any other name are
				// skipped. A Resource element is parsed in place by the existing resource object,
				// up to its own closing tag.
				if (tagName.equals("Line"))
					setLine(pullParser.nextText());
				else if (tagName.equals("VisitTypeID"))
					setVisitTypeId(pullParser.nextText());
				else if (tagName.equals("Date"))
					setDate(pullParser.nextText());
				else if (tagName.equals("Time"))
					setTime(pullParser.nextText());
				else if (tagName.equals("Length"))
					setLength(pullParser.nextText());
				else if (tagName.equals("Resource"))
					resource.parse(pullParser, "Resource");
			}

			eventType = pullParser.next();
		}
	}

	/**
	 * @return the resource for this option
	 */
	public Resource getResource()
	{
		return resource;
	}

	public void appendXml(StringBuilder builder)
	{
		builder.append(XmlUtils.openTag("SlotAppointmentPoolOption"));
		// Elements are written in the order Line, VisitTypeID, Date, Time, Length, and then the
		// resource's own XML, all inside one SlotAppointmentPoolOption element.
		builder.append(XmlUtils.wrapElement("Line", Integer.toString(line)));
		builder.append(XmlUtils.wrapElement("VisitTypeID", visitTypeId));
		// Date and time are written back with the same server formats that setDate and setTime
		// parse.
		builder.append(XmlUtils.wrapElement("Date", MyChartDateUtil.formatDateStyle(null, date, DateFormatType.SERVER_DATE)));
		builder.append(XmlUtils.wrapElement("Time", MyChartDateUtil.formatDateStyle(null, time, DateFormatType.SERVER_TIME)));
		builder.append(XmlUtils.wrapElement("Length", Integer.toString(length)));
		resource.appendXml(builder);
		builder.append(XmlUtils.closeTag("SlotAppointmentPoolOption"));
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeInt(line);
		dest.writeString(visitTypeId);
		// A null date or time is written as -1, and the reader treats only -1 as null, so a
		// negative epoch value such as a time-only value east of UTC comes back as a date.
		dest.writeLong(date == null ? -1 : date.getTime());
		dest.writeLong(time == null ? -1 : time.getTime());
		dest.writeInt(length);
		// The resource is written as a Parcelable, and the Parcel constructor reads it back with
		// Resource's class loader.
		dest.writeParcelable(resource, flags);
	}

	public static final Parcelable.Creator<SlotAppointmentPoolOption> CREATOR = new SlotAppointmentPoolOptionParcelCreator();

	public SlotAppointmentPoolOption(Parcel source)
	{
		// Fields must be read in exactly the order writeToParcel writes them: line, visit type,
		// date, time, length, resource.
		this.line = source.readInt();
		this.visitTypeId = source.readString();
		long dateValue = source.readLong();
		// Every value except -1 becomes a date; -1 marks a date that was null when written.
		if (dateValue != -1)
			date = new Date(dateValue);
		// The time field uses the same -1 marker for null as the date field.
		long timeValue = source.readLong();
		if (timeValue != -1)
			time = new Date(timeValue);
		this.length = source.readInt();
		this.resource = source.readParcelable(Resource.class.getClassLoader());
	}

	public SlotAppointmentPoolOption()
	{
		// This gives parse a Resource object to fill when a Resource element appears.
		resource = new Resource();
	}

}
