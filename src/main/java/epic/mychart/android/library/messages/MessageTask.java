/*
 * Holds one task attached to a message, filled either from the server's XML by parse or from a
 * Parcel. parse walks the child elements of the enclosing element, matches tag names after
 * lowering them and reads each value as text; it skips unknown tags. writeToParcel and the Parcel
 * constructor must handle the same five fields in the same order, because a Parcel is read back by
 * position.
 */
package epic.mychart.android.library.messages;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A task attached to a message: 1 is scheduling, 2 a questionnaire, 3 a history questionnaire,
 * -1 an unknown type.
 */
public class MessageTask implements IParcelable
{
    private String taskId;
    private String name;
    /**
     * Stays -1 when there is no type element, or when its text cannot be read as a number.
     */
    private int taskType = -1;
    private boolean isComplete;
    private String schedulingTicket;

    public MessageTask()
    {
    }

    MessageTask(Parcel parcel)
    {
        taskId = parcel.readString();
        name = parcel.readString();
        taskType = parcel.readInt();
        // The boolean travels as an int, 1 for true and 0 for false, matching writeToParcel.
        isComplete = parcel.readInt() != 0;
        schedulingTicket = parcel.readString();
    }

    public String getTaskId()
    {
        return taskId;
    }

    public String getName()
    {
        return name;
    }

    public int getTaskType()
    {
        return taskType;
    }

    public boolean isComplete()
    {
        return isComplete;
    }

    public String getSchedulingTicket()
    {
        return schedulingTicket;
    }

    @Override
    public void parse(XmlPullParser parser, String closingTag) throws XmlPullParserException, IOException
    {
        // The first next() steps off the event the parser was on when called; the loop then runs
        // until isWithinElement returns false for closingTag.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, closingTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                switch (TextHelper.toLowercase(XmlUtils.getLocalName(parser)))
                {
                    case "id":
                        taskId = parser.nextText();
                        break;
                    case "name":
                        name = parser.nextText();
                        break;
                    case "type":
                        taskType = TextHelper.parseIntOrDefault(parser.nextText(), -1);
                        break;
                    case "iscomplete":
                        // Boolean.parseBoolean gives true only for the text "true" in any letter
                        // case; anything else, including empty text, gives false.
                        isComplete = Boolean.parseBoolean(parser.nextText());
                        break;
                    case "schedulingticket":
                        schedulingTicket = parser.nextText();
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(taskId);
        dest.writeString(name);
        dest.writeInt(taskType);
        dest.writeInt(isComplete ? 1 : 0);
        dest.writeString(schedulingTicket);
    }

    public final static Parcelable.Creator<MessageTask> CREATOR = new MessageTaskCreator();
}
