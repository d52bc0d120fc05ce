package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Payment information for medication refill orders: the orders, their total estimated price
 * and pre-authorization amount, and whether a payment gateway is configured.
 */
public class MedRefillPaymentInfoResponse implements IParcelable
{
	private boolean gatewayConfigured;
	private BigDecimal totalEstimatedPrice;

	private BigDecimal totalPreAuthorizationAmount;
	private ArrayList<MedRefillOrder> orders;

	public MedRefillPaymentInfoResponse()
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
				if (tagName.equals("medicationsrefillpaymentinformation"))
				{
					// The orders list is replaced by the parsed items. Without that element,
					// orders stays null until it is unparcelled.
					setOrders(XmlUtils.<MedRefillOrder>parseParcelableList(parser,
							"MedicationRefillPaymentInformation",
							"MedicationsRefillPaymentInformation",
							MedRefillOrder.class).getItems());
				}
				else if (tagName.equals("gatewayconfigured"))
				{
					setGatewayConfigured(Boolean.valueOf(parser.nextText()));
				} else if (tagName.equals("totalestimatedprice")){
					try
					{
						setTotalEstimatedPrice(new BigDecimal(parser.nextText()));
					}
					catch(NumberFormatException ex) {
						// Ignore prices that cannot be parsed
					}
				} else if (tagName.equals("totalpreauthorizationamount")) {
					try
					{
						setTotalPreAuthorizationAmount(new BigDecimal(parser.nextText()));
					}
					catch(NumberFormatException ex) {
						// Ignore amounts that cannot be parsed
					}
				}
			}

			eventType = parser.next();
		}
	}

	//endregion

	//region Getters/Setters

	/**
	 * Sets whether or not the group has configured a payment gateway.
	 *
	 * @param gatewayConfigured
	 	Whether or not the group has a payment gateway configured.
	 */
	public void setGatewayConfigured(boolean gatewayConfigured) {
		this.gatewayConfigured = gatewayConfigured;
	}

	/**
	 * Gets the orders from the response
	 * @return
	 * 		A list of MedRefillOrder objects
	 */
	public ArrayList<MedRefillOrder> getOrders() {
		return orders;
	}

	/**
	 * Sets the list of MedRefillOrders for this response
	 *
	 * @param orders
	 		A list of MedRefillOrders for this response.
	 */
	public void setOrders(ArrayList<MedRefillOrder> orders) {
		this.orders = orders;
	}

	/**
	 * @param totalEstimatedPrice
	 * 		The total of all estimated prices for this order.
	 */
	public void setTotalEstimatedPrice(BigDecimal totalEstimatedPrice) {
		this.totalEstimatedPrice = totalEstimatedPrice;
	}

	/**
	 * Gets the total of all estimated prices for this order.
	 *
	 * @return
	 * 		The total of all estimated prices for this order. This may return null if there is no estimated price.
	 */
	public BigDecimal getTotalEstimatedPrice() {
		return totalEstimatedPrice;
	}

	/**
	 * Sets the amount that the user will have to authorize for the check amount.
	 * @param totalPreAuthorizationAmount
	 *      The total amount that the user would have to authorize.
	 */
	public void setTotalPreAuthorizationAmount(BigDecimal totalPreAuthorizationAmount) {
		this.totalPreAuthorizationAmount = totalPreAuthorizationAmount;
	}

	/**
	 * Gets the amount that the user would have to authorize for the order.
	 *
	 * @return
	 * 		The amount that the user would have to authorize
	 */
	public BigDecimal getTotalPreAuthorizationAmount() {
		return totalPreAuthorizationAmount;
	}
	//endregion

	//region IParcelable Methods
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		boolean[] booleans = new boolean[] {
				gatewayConfigured,
				totalEstimatedPrice == null,
				totalPreAuthorizationAmount == null
		};

		// Layout: the flags (gateway, total price is null, total pre-auth is null), the optional
		// total strings, and then the order list. The read order must match.
		out.writeBooleanArray(booleans);

		if (totalEstimatedPrice != null)
		{
			out.writeString(totalEstimatedPrice.toString());
		}

		if (totalPreAuthorizationAmount != null)
		{
			out.writeString(totalPreAuthorizationAmount.toString());
		}

		// Each order is written through its own Parcelable implementation. A null list is
		// unparcelled as an empty list, not as null.
		out.writeList(orders);
	}

	/**
	 * Creates a new MedRefillPaymentInfoResponse from the given parcel.
	 *
	 * @param in The parcel to read from.
	 */
	public MedRefillPaymentInfoResponse(Parcel in)
	{
		boolean[] booleans = new boolean[3];
		in.readBooleanArray(booleans);

		setGatewayConfigured(booleans[0]);

		if (booleans[1])
		{
			setTotalEstimatedPrice(null);
		}
		else
		{
			setTotalEstimatedPrice(new BigDecimal(in.readString()));
		}

		if (booleans[2])
		{
			setTotalPreAuthorizationAmount(null);
		}
		else
		{
			setTotalPreAuthorizationAmount(new BigDecimal(in.readString()));
		}


		orders = new ArrayList<>();
		// The MedRefillOrder class loader is needed so Parcel can find the CREATOR when it
		// rebuilds each order.
		in.readList(orders, MedRefillOrder.class.getClassLoader());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Creator for the parcelable that allows this class to be passed across activities.
	 */
	public static final Parcelable.Creator<MedRefillPaymentInfoResponse> CREATOR = new MedRefillPaymentInfoResponseCreator();
	//endregion
}
