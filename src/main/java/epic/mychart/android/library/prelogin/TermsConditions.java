/*
 * Holds a terms-and-conditions text read from XML and carries it across a Parcel as a single
 * string.
 */
package epic.mychart.android.library.prelogin;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class TermsConditions implements IParcelable
{

	public TermsConditions()
	{

	}

	@Override
	public void parse(XmlPullParser parser, String keyVal) throws XmlPullParserException, IOException
	{
        // Steps to the next parser event and takes its text, so the cursor must sit just before
        // the text node; carriage returns are then stripped.
        parser.next();
        setTermsText(TextHelper.removeCarriageReturns(parser.getText()));
	}

	@Override
	public String toString()
	{
		return getTermsText();
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This is the only field written; the Parcel constructor reads it back in the same order.
		out.writeString(termsText);
	}

	public TermsConditions(Parcel in) {
		this.termsText = in.readString();
	}

    /**
     * Rebuilding from a Parcel is delegated to TermsConditionsCreator.
     */
    public static final Parcelable.Creator<TermsConditions> CREATOR =  new TermsConditionsCreator();

	public String getTermsText()
	{
		return termsText;
	}
	public void setTermsText(String termsText)
	{
		this.termsText = termsText;
	}

	//region Data Members
	private String termsText;
	//endregion
}
