/*
 * Holds the result of checking in to an appointment: the patient's next step, optional
 * instructions, and the promptForEcheckin flag. parse fills these from child elements of one named
 * XML element. The Parcel methods move them as an int code, a string and a one-element boolean
 * array, written and read in that order.
 */
package epic.mychart.android.library.appointments.Services;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a response from the web service to a request to check in to an appointment.
 */
public class CheckInAppointmentResponse implements IParcelable
{
	/**
	 * FRONT_DESK is the fallback on every path: the default here, the catch in parse, and the
	 * result of getEnum for unknown codes.
	 */
	private PatientNextStep patientNextStep = PatientNextStep.FRONT_DESK;
	public PatientNextStep getPatientNextStep() { return patientNextStep; }
	
	private String patientNextStepInstructions;
	public String getPatientNextStepInstructions() { return patientNextStepInstructions; }
	
	private boolean promptForEcheckin = false;
	public boolean getPromptForEcheckin()
	{
		return promptForEcheckin;
	}

	// region IParcelable Functions
    public CheckInAppointmentResponse()
    {
    }

    @Override
    public void parse(XmlPullParser parser, String sectionName)
    		throws XmlPullParserException, IOException
    {
    	String curName = null;
    	int xmlEvent = parser.next();
    	while (XmlUtils.isWithinElement(parser, xmlEvent, sectionName))
    	{
    		switch (xmlEvent)
    		{
    		case XmlPullParser.START_TAG:
    			// Names are lowercased through TextHelper before comparison, so PatientNextStep
    			// and patientnextstep both match.
    			curName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
    			if (curName.equals("patientnextstep"))
    			{
    				try
    				{
    					// Example: text 1 gives SIT_DOWN, and 7 matches no code and gives
    					// FRONT_DESK. Text abc throws NumberFormatException, which is caught below
    					// and also gives FRONT_DESK.
    					int nextStep = Integer.parseInt(parser.nextText());
    					patientNextStep = PatientNextStep.getEnum(nextStep);
    				}
    				catch (Exception ex)
    				{
    					patientNextStep = PatientNextStep.FRONT_DESK;
    				}
    			}
    			else if (curName.equals("patientnextstepinstructions"))
    				patientNextStepInstructions = parser.nextText();
    			else if (curName.equals("promptforecheckin"))
    				promptForEcheckin = Boolean.parseBoolean(parser.nextText());
    			break;
    		}
    		xmlEvent = parser.next();
    	}
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // The enum is stored by its numeric value, and the Parcel constructor maps it back through
        // getEnum. ERROR therefore survives as -1, while any unknown number would come back as
        // FRONT_DESK.
        parcel.writeInt(this.patientNextStep.getValue());
        parcel.writeString(this.patientNextStepInstructions);
        boolean[] boolArray = new boolean[1];
        boolArray[0] = this.promptForEcheckin;
        parcel.writeBooleanArray(boolArray);
    }

    public static final Parcelable.Creator<CheckInAppointmentResponse> CREATOR = new CheckInAppointmentResponseCreator();
    
    public CheckInAppointmentResponse(Parcel parcel)
    {
    	patientNextStep = PatientNextStep.getEnum(parcel.readInt());
    	patientNextStepInstructions = parcel.readString();
        boolean[] boolArray = new boolean[1];
        parcel.readBooleanArray(boolArray);
        promptForEcheckin = boolArray[0];
    }
    // endregion
    
    public enum PatientNextStep
    {
    	ERROR(-1), FRONT_DESK(0), SIT_DOWN(1), OTHER(2);
    	
    	private final int _value;
    	private PatientNextStep(int value)
    	{
    		this._value = value;
    	}

        public int getValue()
        {
            return _value;
        }
    	
    	/**
    	 * Linear search over the constants. Codes outside -1 to 2 fall back to FRONT_DESK rather
    	 * than returning null.
    	 */
    	public static PatientNextStep getEnum(int value)
    	{
    		for (PatientNextStep next : PatientNextStep.values())
    		{
    			if (next.getValue() == value)
    				return next;
    		}
    		
    		return PatientNextStep.FRONT_DESK;
    	}
    }
}
