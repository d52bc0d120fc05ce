package epic.mychart.android.library.campaigns;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;
import java.util.List;

/**
 * Service that communicates with the server to perform the loading of campaign card
 * data and manage the status and auditing of campaigns
 */
public final class CampaignService {
  /**
   * Determines whether campaigns are enabled for the current session.
   * @return 'true' if the campaigns feature is enabled, otherwise 'false'
   */
  public static boolean isCampaignsEnabled() {
    // Campaigns are available only when the session grants the CAMPAIGNS secondary feature.
    return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.CAMPAIGNS);
  }

  /**
   * Enum type used for audit related service requests that designates the action being taken
   * in connection with a campaign
   */
  public enum CampaignAuditAction {
    // The value of each action is sent as the CampaignAction of an audit request

    // The campaign card was seen
    CARDSEEN(4),

    // The type of campaign action taken when the user clicks on the Info link
    INFOLINKCLICK(5),

    // The type of campaign action taken when the user clicks on the Action link
    ACTIONLINKCLICK(6);

    /**
     * Numeric code written as the CampaignAction element of an audit request; changing it changes
     * what the server records.
     */
    private int _value;

    CampaignAuditAction(int value) {
      _value = value;
    }

    public int getValue() {
      return _value;
    }
  }

  /**
   * Callback interface enabling clients to receive notification when a campaign service request
   * has completed and the status of the results
   */
  public interface CampaignCardsCallback {
      /**
       * Handler to perform any processing of the cards loaded from the server
       * @param cardList List of Campaign card response data returned from the service and parsed
       */
      void onLoadCampaignsCompleted(List<CampaignCard> cardList);

      /**
       * Handler to perform any error handling or other post-processing of a failed response
       */
      void onLoadCampaignsFailed();
  }

  public interface CampaignDetailCallback {
    /**
     * Implementing classes should handle any post-processing of the results of loading campaign
     * detail, the data is presented to the implementer within the 'detailText' argument
     * @param detailText The HTML-formatted text content of the campaign detail from the campaign detail response
     */
    void onDetailLoaded(String detailText);

    /**
     * Implementing classes should handle any error handling and post-processing of campaign detail service
     * call failures here.
     */
    void onDetailLoadFailed();
  }

  /**
   * Builds the UTF-8 XML body for a detail request containing only the campaign ID.
   */
  private static String buildDetailRequest(String campaignId) throws IOException {
    XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);

    writer.startDocumentUtf8();

    writer.startTag("GetCampaignDetailRequest");

    writer.writeElement("CampaignID", campaignId);

    writer.endTag("GetCampaignDetailRequest");

    writer.endDocument();

    return writer.toString();
  }

  /**
   * Builds the UTF-8 XML body for a dismiss request, shaped like the detail request but with a
   * different root element.
   */
  private static String buildDismissRequest(String campaignId) throws IOException {
    XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);

    writer.startDocumentUtf8();

    writer.startTag("DismissCampaignRequest");

    writer.writeElement("CampaignID", campaignId);

    writer.endTag("DismissCampaignRequest");

    writer.endDocument();

    return writer.toString();
  }

  /**
   * Loads the list of campaign cards from the server and passes the result to the 'listener' callback.
   * @param refreshCounter Value passed along with the request
   * @param listener Reference to the callback handler notified upon completion of the service request.
   */
  public static void loadCampaigns(int refreshCounter, final CampaignCardsCallback listener) {
    // Fetch list of campaigns sent from the server
    ServiceRequest<CampaignCardsParser> request = new ServiceRequest<>(new CampaignCardsLoadListener(listener));
    // The service type must match the one the request body was written for.
    request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
    request.setSecure(true);
    // No request body is sent; refreshCounter is the index of the patient whose cards are loaded.
    request.requestObject("Campaigns/GetCampaigns", null, CampaignCardsParser.class, "GetCampaignsResponse", refreshCounter);
  }

  /**
   * Loads the campaign card detail for the campaign defined by the 'campaignId' argument from
   * the backend service and passes it in a call to the 'listener' callback when the loading is
   * complete to allow the caller to present the detail text to the user.
   * @param campaignId String representation of the campaign ID for which the system is requesting detail.
   * @param listener Reference to the callback handler to pass the detail text content to upon completion of
   *                 the service request. Must not be null.
   */
  public static void loadCampaignDetail(String campaignId, final CampaignDetailCallback listener) {
    // Detail responses are never cached, so every request hits the server.
    ServiceRequest<String> request = new ServiceRequest<>(null, new CampaignDetailLoadListener(listener));
    request.setCacheEnabled(false);

    try {
      request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
      // The body is built inside the try because XmlWriter can throw IOException.
      request.sendRequest("Campaigns/GetCampaignDetail", buildDetailRequest(campaignId), Session.getLocalUserIndex());
    } catch (IOException ioEx) {
      // A failure to build the body is reported as a load failure, so the listener must not be
      // null.
      listener.onDetailLoadFailed();
    }
  }

  /**
   * Audit body holding the campaign ID and the numeric action code, for example 5 for
   * INFOLINKCLICK.
   */
  private static String buildAuditRequest(String campaignId, CampaignAuditAction actionType) throws IOException {
    XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);

    writer.startDocumentUtf8();

    writer.startTag("AuditCampaignsRequest");

    writer.writeElement("CampaignID", campaignId);
    writer.writeElement("CampaignAction", Integer.toString(actionType.getValue()));

    writer.endTag("AuditCampaignsRequest");

    writer.endDocument();

    return writer.toString();
  }

  /**
   * Audits the campaign
   * @param campaignId String representation of the ID of the campaign to audit.
   * @param campaignActionType The action being audited.
   */
  public static void auditCampaign(String campaignId, CampaignAuditAction campaignActionType) {
    // Fire-and-forget request: no listeners, so neither success nor failure is reported.
    ServiceRequest<String> request = new ServiceRequest<>(null, null);
    request.setCacheEnabled(false);

    try {
      request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
      // An IOException while building the body is swallowed, and the audit is silently skipped.
      request.sendRequest("Campaigns/AuditCampaigns", buildAuditRequest(campaignId, campaignActionType), Session.getLocalUserIndex());
    } catch (IOException ioEx) {
    }
  }

  /**
   * Dismisses the campaign card associated with the 'campaignId' argument
   * @param campaignId String representation of the ID of the campaign to dismiss.
   */
  public static void dismissCampaign(String campaignId) {
    // Fire-and-forget dismissal; the card is removed from the UI regardless of the server result.
    ServiceRequest<String> request = new ServiceRequest<>(null, null);
    request.setCacheEnabled(false);

    try {
      request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
      request.sendRequest("Campaigns/DismissCampaign", buildDismissRequest(campaignId), Session.getLocalUserIndex());
    } catch (IOException ioEx) {
    }
  }
}
