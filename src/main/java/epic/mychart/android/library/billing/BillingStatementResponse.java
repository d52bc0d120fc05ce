/*
 * Holds the statement file returned by the statement-read request as raw bytes. parse fills the
 * blob from a StatementBlob element's text, decoded by AuthState.decode, and the Parcel
 * constructor and writeToParcel carry the same single byte array between components.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Object that stores data on the response to the set MyChart billing statement as read request.
 */
public class BillingStatementResponse implements IParcelable {

	/**
	 * Null until a StatementBlob element is parsed or a parcel supplies it.
	 */
	private byte[] statementBlob;

	public BillingStatementResponse() {}

	@Override
	public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
		int event = parser.next();
		// Elements other than StatementBlob are stepped over; the loop stops at endTag.
		while (XmlUtils.isWithinElement(parser, event, endTag)) {
			if (event == XmlPullParser.START_TAG) {
				String localName = XmlUtils.getLocalName(parser);
				if (localName.equalsIgnoreCase("StatementBlob")){
					// The element text is decoded into bytes; if it appears more than once, the
					// last one wins.
					setStatementBlob(AuthState.decode(parser.nextText()));
				}
			}
			event = parser.next();
		}
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Written as a single byte array, which the Parcel constructor reads back with
		// createByteArray.
		dest.writeByteArray(statementBlob);
	}

	/**
	 * Creator constant required by {@link Parcelable} interface
	 */
	public static final Parcelable.Creator<BillingStatementResponse> CREATOR
			= new BillingStatementResponseCreator();

	public BillingStatementResponse(Parcel parcel) {
		statementBlob = parcel.createByteArray();
	}

	//region Getters and Setters

	public void setStatementBlob(byte[] statementBlob) {
		this.statementBlob = statementBlob;
	}

	public byte[] getStatementBlob() {
		return statementBlob;
	}

	//endregion
}
