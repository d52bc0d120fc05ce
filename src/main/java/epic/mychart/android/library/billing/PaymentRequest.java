/*
 * Collects the fields of a payment tied to an appointment contact and serializes them into a
 * PaymentRequest XML element in the MyChart 2012 service namespace. Unlike the bill payment
 * request it writes a PharmacyID element and leaves out Amount when no amount is set. workflow
 * still has to be set before toXmlString, because its ordinal is read there. Unset cardId, card
 * and transactionType are omitted from the XML.
 */
package epic.mychart.android.library.billing;

import java.math.BigDecimal;

import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * POJO for building a Payment request that is sent to the server.
 * This class contains setters and produces the Xml string necessary to make the request.
 */
public class PaymentRequest
{
    private String appointmentContactId;
    /**
     * Starts empty and has no setter, so PharmacyID is written with an empty value.
     */
    private String pharmacyId = "";
    private BigDecimal amount;
    private String cvv;
    /**
     * -1 means no saved card; CardID is written only for another value.
     */
    private int cardId = -1;
    private CreditCard card;
    private boolean storeCard = false;
    private BillPaymentRequest.BillType workflow;
    /**
     * -1 means no transaction type, and TransactionType is then left out of the XML.
     */
    private int transactionType = -1;

    //region Getters and Setters

    public void setAppointmentContactId(String appointmentContactId)
    {
        this.appointmentContactId = appointmentContactId;
    }

    public String getAppointmentContactId()
    {
        return appointmentContactId;
    }

    public void setAmount(BigDecimal amount)
    {
        this.amount = amount;
    }

    public BigDecimal getAmount()
    {
        return amount;
    }

    public void setCvv(String cvv)
    {
        this.cvv = cvv;
    }

    public int getCardId()
    {
        return this.cardId;
    }

    public void setCardId(int cardId)
    {
        this.cardId = cardId;
    }

    public String getCvv()
    {
        return cvv;
    }

    public void setCard(CreditCard card)
    {
        this.card = card;
    }

    public void setStoreCard(boolean storeCard)
    {
        this.storeCard = storeCard;
    }

    public boolean isStoreCard()
    {
        return this.storeCard;
    }

    public String getPharmacyId()
    {
        return pharmacyId;
    }

    public void setWorkflow(BillPaymentRequest.BillType workflow)
    {
        this.workflow = workflow;
    }

    public int getTransactionType()
    {
        return transactionType;
    }
    //endregion

    /**
     * Creates the request XML.
     * @return PaymentRequest XML
     */
    public String toXmlString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(XmlUtils.openTagWithNamespace("PaymentRequest", ServiceRequest.ServiceType.MyChart_2012_Service));

        sb.append(XmlUtils.wrapElement("AppointmentContactID", this.getAppointmentContactId()));
        sb.append(XmlUtils.wrapElement("PharmacyID", this.getPharmacyId()));

        // A request built without setAmount leaves out the Amount element instead of failing on
        // toString.
        if (this.getAmount() != null)
        {
            sb.append(XmlUtils.wrapElement("Amount", this.getAmount().toString()));
        }

        if (this.cardId != -1)
        {
            sb.append(XmlUtils.wrapElement("CardID", Integer.toString(this.getCardId())));
        }

        if (this.card != null)
        {
            // A new card's details are appended as their own XML, alongside CardID if a card id
            // was also set.
            sb.append(card.getCardDetailsXml());
        }

        sb.append(XmlUtils.wrapElement("StoreCard", Boolean.toString(this.isStoreCard())));
        sb.append(XmlUtils.wrapElement("Cvv", this.getCvv()));
        // Workflow is sent as the enum ordinal, so Copay becomes 4; reordering the BillType
        // constants changes the number sent.
        sb.append(XmlUtils.wrapElement("Workflow", Integer.toString(this.workflow.ordinal())));

        if (this.transactionType != -1)
        {
            sb.append(XmlUtils.wrapElement("TransactionType", Integer.toString(this.getTransactionType())));
        }

        sb.append(XmlUtils.closeTag("PaymentRequest"));

        return sb.toString();
    }
}
