package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A medication refill order with its ID, estimated price, pre-authorization amount
 * and whether it can be ordered.
 */
public class MedRefillOrder implements IParcelable
{
	private String orderId;
	private BigDecimal estimatedPrice;
	private boolean canOrder;

	private BigDecimal preAuthorizationAmount;

	public MedRefillOrder()
	{
	}

	//region XmlReadable Methods
	@Override
	public void parse(XmlPullParser parser, String elementName) throws XmlPullParserException, IOException
	{
		int eventType = parser.next();
		while (XmlUtils.isWithinElement(parser, eventType, elementName))
		{
			if (eventType == XmlPullParser.START_TAG)
			{
				String tagName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
				if (tagName.equals("orderid"))
				{
					// This is needed in order to get the order ID
					setOrderId(parser.nextText());
				}
				else if (tagName.equals("estimatedprice"))
				{
					try
					{
						// An unparsable value leaves the previous value, normally null. An empty
						// string also throws NumberFormatException and is ignored.
						setEstimatedPrice(new BigDecimal(parser.nextText()));
					}
					catch(NumberFormatException ex) {
						// Ignore prices that cannot be parsed
					}
				}
				else if (tagName.equals("preauthorizationamount"))
				{
					try
					{
						setPreAuthorizationAmount(new BigDecimal(parser.nextText()));
					}
					catch(NumberFormatException ex) {
						// Ignore amounts that cannot be parsed
					}
				}
				else if (tagName.equals("canorder"))
				{
					// Any text other than "true", ignoring case, gives false.
					setCanOrder(Boolean.valueOf(parser.nextText()));
				}
			}

			eventType = parser.next();
		}
	}
	//endregion

	//region Getters/Setters
	/**
	 * Sets whether this order can be placed
	 *
	 * @param canOrder
	 		Whether or not this order can be placed
	 */
	public void setCanOrder(boolean canOrder) {
		this.canOrder = canOrder;
	}

	/**
	 * Sets the estimated price of the cost for the order
	 *
	 * @param estimatedPrice
	 		The estimated price for the order
	 */
	public void setEstimatedPrice(BigDecimal estimatedPrice) {
		this.estimatedPrice = estimatedPrice;
	}

	/**
	 * Gets the estimated price of the cost for the order
	 *
	 * @return
	 * 		The estimated price for the order
	 */
	public BigDecimal getEstimatedPrice() {
		return estimatedPrice;
	}

	/**
	 * Sets the ID for the order
	 *
	 * @param orderId
	 		The ID for the order
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Gets the ID for the order
	 *
	 * @return
	 * 		The ID for the order
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * Sets the amount that the patient would have to authorize.
	 *
	 * @param preAuthorizationAmount
	 		The amount the patient has to authorize
	 */
	public void setPreAuthorizationAmount(BigDecimal preAuthorizationAmount) {
		this.preAuthorizationAmount = preAuthorizationAmount;
	}
	//endregion

	//region IParcelable Methods
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		// Null flags precede the optional strings so the reader knows which strings were written.
		// Index order is canOrder, price is null, pre-auth is null.
		boolean[] booleans = new boolean[] {
				canOrder,
				estimatedPrice == null,
				preAuthorizationAmount == null
		};

		out.writeBooleanArray(booleans);
		// orderId is always written, even when null. Parcel.writeString and readString carry the
		// null through.
		out.writeString(orderId);

		if (estimatedPrice != null)
		{
			// BigDecimal.toString round-trips exactly through new BigDecimal(String), including
			// the scale. For example, "12.50" comes back with a scale of 2.
			out.writeString(estimatedPrice.toString());
		}

		if (preAuthorizationAmount != null)
		{
			out.writeString(preAuthorizationAmount.toString());
		}
	}

	/**
	 * Creates a new MedRefillOrder from the given parcel.
	 *
	 * @param in The parcel to read from.
	 */
	public MedRefillOrder(Parcel in)
	{
		// This constructor must read fields in exactly the order writeToParcel wrote them.
		boolean[] booleans = new boolean[3];
		in.readBooleanArray(booleans);

		setCanOrder(booleans[0]);
		setOrderId(in.readString());

		if (booleans[1])
		{
			setEstimatedPrice(null);
		}
		else
		{
			setEstimatedPrice(new BigDecimal(in.readString()));
		}

		if (booleans[2])
		{
			setPreAuthorizationAmount(null);
		}
		else
		{
			setPreAuthorizationAmount(new BigDecimal(in.readString()));
		}
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Creator for the parcelable that allows this class to be passed across activities.
	 */
	public static final Parcelable.Creator<MedRefillOrder> CREATOR = new MedRefillOrderCreator();
	//endregion
}
