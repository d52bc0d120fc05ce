/*
 * Collects the fields of a bill payment through setters and serializes them into a
 * BillPaymentRequest XML element in the MyChart 2012 service namespace. toXmlString reads what the
 * setters stored, so billingAccountId, amount and workflow need to be set before calling it, since
 * amount and workflow are dereferenced there. cardId, card and transactionType are optional and
 * left out of the XML while unset. The nested BillType enum supplies the number written as
 * Workflow.
 */
package epic.mychart.android.library.billing;

import java.math.BigDecimal;

import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * POJO for building a BillPaymentRequest that is sent to the server.
 * This class contains setters and produces the Xml string necessary to make the request.
 */
public class BillPaymentRequest
{
    private String billingAccountId;
    private BigDecimal amount;
    private String cvv;
    /**
     * -1 means no saved card was chosen; toXmlString writes CardID only when another value has
     * been set.
     */
    private int cardId = -1;
    private CreditCard card;
    private boolean storeCard = false;
    private BillType workflow;
    /**
     * -1 means no transaction type; TransactionType is written only for a different value.
     */
    private int transactionType = -1;

    //region Getters and Setters
    public void setBillingAccountId(String billingAccountId)
    {
        this.billingAccountId = billingAccountId;
    }

    public String getBillingAccountId()
    {
        return billingAccountId;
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

    public void setCardId(int cardId)
    {
        this.cardId = cardId;
    }

    public int getCardId()
    {
        return cardId;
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
        return storeCard;
    }

    public void setWorkflow(BillType workflow)
    {
        this.workflow = workflow;
    }

    public int getTransactionType()
    {
        return this.transactionType;
    }
    //endregion

    /**
     * Creates the request XML.
     * @return BillPaymentRequest XML
     */
    public String toXmlString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(XmlUtils.openTagWithNamespace("BillPaymentRequest", ServiceRequest.ServiceType.MyChart_2012_Service));

        sb.append(XmlUtils.wrapElement("BillingAccountID", this.getBillingAccountId()));
        // BigDecimal.toString keeps the scale, so 25.50 is sent as 25.50 rather than 25.5.
        sb.append(XmlUtils.wrapElement("Amount", this.getAmount().toString()));

        if (cardId != -1)
        {
            sb.append(XmlUtils.wrapElement("CardID", Integer.toString(this.getCardId())));
        }

        if (card != null)
        {
            // A new card's details are appended as their own XML and can appear alongside CardID
            // when both a card and a card id are set.
            sb.append(card.getCardDetailsXml());
        }

        sb.append(XmlUtils.wrapElement("StoreCard", Boolean.toString(this.isStoreCard())));
        sb.append(XmlUtils.wrapElement("Cvv", this.getCvv()));
        // Workflow is sent as the enum ordinal, so HospitalBill becomes 2; reordering the
        // constants changes the number sent.
        sb.append(XmlUtils.wrapElement("Workflow", Integer.toString(this.workflow.ordinal())));

        if (this.transactionType != -1)
        {
            sb.append(XmlUtils.wrapElement("TransactionType", Integer.toString(this.getTransactionType())));
        }

        sb.append(XmlUtils.closeTag("BillPaymentRequest"));

        return sb.toString();
    }

    /**
     * Payment workflow kinds; toXmlString sends ordinal() rather than the value field.
     */
    public enum BillType
    {
        // Each declared value matches the constant's ordinal
        other(0),
        ProfessionalBill(1),
        HospitalBill(2),
        EVisit(3),
        Copay(4),
        Auth(5),
        SBO(6),
        MedRefill(7);

        int value;

        BillType(int value)
        {
            this.value = value;
        }
    }
}
