/*
 * Builds and sends the billing web-service calls: account details, paperless sign-up settings,
 * paperless status updates and marking a statement as viewed. Each method wraps one of the nested
 * callback interfaces in an adapter and gives that adapter to a new ServiceRequest. It then sets
 * the service type and sends to a fixed relative path. The account-detail and viewed-status
 * methods build their XML body here with XmlWriter, and the paperless update sends a body supplied
 * by the caller. The methods return at once and report results only through the callbacks.
 */
package epic.mychart.android.library.billing;

import java.io.IOException;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlWriter;

public class BillingRequests {

    /**
     * Receives account-detail results; the error method gets null when the reply could not be
     * parsed, and the server's response otherwise.
     */
    public interface BillDetailCallback {
        void onBillDetailError(ServerResponse serverResponse);

        void onBillDetailLoaded(BillDetail billDetail);
    }

    public interface PaperlessSettingsCallback {
        void onSettingsError(ServerResponse serverResponse);

        void onSettingsLoaded(PaperlessBillingSignupSettings paperlessBillingSignupSettings);
    }

    public interface PaperlessStatusCallback {
        void onStatusError(ServerResponse serverResponse);

        void onStatusUpdated(UpdatePaperlessStatusResponse updatePaperlessStatusResponse);
    }

    /**
     * Carries no data either way; failure covers transport errors, replies that cannot be parsed,
     * and replies whose status is not 1.
     */
    public interface StatementViewedCallback {
        void onStatementViewed();

        void onStatementViewedFailed();
    }

    /**
     * Variant without encrypted ids: it passes empty strings for both encrypted fields, so the
     * request relies on the plain account id and type.
     */
    static void fetchBillDetails(BillDetailCallback callback, boolean force, String billingAccountId, int billingAccountType) {
        fetchBillDetailsEncrypted(callback, force, billingAccountId, billingAccountType, "", "");
    }

    static void fetchBillDetailsEncrypted(BillDetailCallback callback, boolean force, String billingAccountId, int billingAccountType, String encryptedBillingAccountId, String encryptedBillingAccountType) {
        ServiceRequest request = new ServiceRequest<>(new BillDetailAdapter(callback));
        // force=true turns caching off for this one request; force=false leaves caching on.
        request.setCacheEnabled(!force);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
        String requestXml = "";
        try {
            XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2012_Service);
            writer.startDocumentUtf8();
            writer.startTag("BillingAccountDetailsRequest");
            writer.writeElement("BillingAccountId", billingAccountId);
            writer.writeElement("BillingAccountType", Integer.toString(billingAccountType));
            // When Session.isUserActive() is true the patient index element is empty; otherwise it
            // holds Session.getLocalUserIndex() as decimal text, e.g. index 2 is written as "2".
            writer.writeElement("BillingPatientIndex", Session.isUserActive() ? "" : Integer.toString(Session.getLocalUserIndex()));
            writer.writeElement("EncryptedBillingAccountId", encryptedBillingAccountId);
            writer.writeElement("EncryptedBillingAccountType", encryptedBillingAccountType);
            writer.endTag("BillingAccountDetailsRequest");
            writer.endDocument();
            requestXml = writer.toString();
        } catch (IOException e) {
        }
        // The request is sent even if building the XML threw, in which case the body is the empty
        // string; updateStatementViewed skips sending in that case.
        request.sendRequest("billing/accountdetails", requestXml, -1);
    }

    static void fetchPaperlessSignupSettings(PaperlessSettingsCallback callback) {
        ServiceRequest request = new ServiceRequest<>(new PaperlessSettingsAdapter(callback));
        request.setCacheEnabled(true);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
        // No request body is sent, and the reply is parsed directly into
        // PaperlessBillingSignupSettings under the given root tag, which is why
        // PaperlessSettingsAdapter receives a typed model rather than XML.
        request.requestObject("billing/paperless/signupsettings", null, PaperlessBillingSignupSettings.class, "PaperlessBillingSignupSettings", -1);
    }

    static void updatePaperlessStatus(String payload, PaperlessStatusCallback callback) {
        ServiceRequest request = new ServiceRequest<>(new PaperlessStatusAdapter(callback));
        request.setCacheEnabled(false);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
        request.sendRequest("billing/paperless/updatestatus", payload, -1);
    }

    static void updateStatementViewed(Statement statement, StatementViewedCallback callback) {
        // No setCacheEnabled call is made, so this request keeps ServiceRequest's default caching
        // setting.
        ServiceRequest request = new ServiceRequest<>(new StatementViewedAdapter(callback));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2012_Service);
        String requestXml = "";
        try {
            XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2012_Service);
            writer.startDocumentUtf8();
            writer.startTag("UpdateStatementViewedStatusRequest");
            writer.writeElement("BillingAccountId", statement.getAccountId());
            writer.writeElement("StatementRecordId", statement.getBillNumber());
            // The account type is sent as its enum ordinal, so reordering that enum's constants
            // changes the value sent to the server.
            writer.writeElement("BillingAccountType", Integer.toString(statement.getAccountType().ordinal()));
            writer.writeElement("BillingPatientIndex", Session.isUserActive() ? "" : Integer.toString(Session.getLocalUserIndex()));
            writer.endTag("UpdateStatementViewedStatusRequest");
            writer.endDocument();
            requestXml = writer.toString();
        } catch (IOException e) {
        }
        // If building the XML threw, requestXml is still empty and nothing is sent, so the
        // callback is never invoked in that case.
        if (!TextHelper.isNullOrEmpty(requestXml)) {
            request.sendRequest("billing/statement/updateviewedstatus", requestXml, -1);
        }
    }
}
