// Server replacement used in place of the organisation's server: it is no part of the app.
// Campaign cards (MyChart_2017 XML services, Campaigns/...): "GetCampaigns" answers the patient's
// cards (GetCampaignsResponse/Campaigns/CampaignCard with Title, Text, ImageUrl, CampaignID,
// Buttons/CampaignButton, WasScheduled, WasRequested, ActionLinkLastClickedDate),
// "GetCampaignDetail" (CampaignID) the detail text of one (GetCampaignDetailResponse/
// CampaignDetail), "AuditCampaigns" (CampaignID, CampaignAction: 4 seen, 5 info link, 6 action
// link) dates a card's action link click, "DismissCampaign" (CampaignID)
// drops the card. A card's image is a small PNG served at <org>/campaignimage.png?id=<campaign>.
// Seeded per patient id from the "campaigns" section of seed.json.
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

final class CampaignService implements Router.Service {
    static final class Card {
        String id;
        String title;
        String text;
        String detail;
        boolean wasScheduled;
        boolean wasRequested;
        String actionLinkLastClickedDate;
        List<Button> buttons = new ArrayList<>();
    }

    static final class Button {
        String label;
        String tooltip;
        String destinationUrl;
        int actionType;
        int infoType;
        String schedulingReasonForVisit;
        String schedulingWorkflow;
    }

    private Map<String, List<Card>> seed = new LinkedHashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, List<Card>> seeded = state.read("campaigns",
                new com.google.gson.reflect.TypeToken<Map<String, List<Card>>>() { }.getType());
        if (seeded != null) {
            seed = seeded;
        }
        router.secured("Campaigns/GetCampaigns", request -> {
            Xml xml = Xml.root("GetCampaignsResponse", request.namespace()).open("Campaigns");
            for (Card card : cards(request)) {
                xml.open("CampaignCard").el("CampaignID", card.id).el("Title", card.title).el("Text", card.text)
                        .el("ImageUrl", state.organisationUrl() + "/campaignimage.png?id=" + card.id)
                        .el("WasScheduled", card.wasScheduled).el("WasRequested", card.wasRequested);
                if (card.actionLinkLastClickedDate != null) {
                    xml.el("ActionLinkLastClickedDate", card.actionLinkLastClickedDate);
                }
                xml.open("Buttons");
                for (Button button : card.buttons) {
                    xml.open("CampaignButton").el("Label", button.label).el("Tooltip", button.tooltip)
                            .el("DestinationUrl", button.destinationUrl).el("ActionType", button.actionType)
                            .el("InfoType", button.infoType).el("SchedulingReasonForVisit", button.schedulingReasonForVisit)
                            .el("SchedulingWorkflow", button.schedulingWorkflow).close();
                }
                xml.close().close();
            }
            return Reply.xml(xml);
        });
        router.secured("Campaigns/GetCampaignDetail", request -> {
            Card card = card(request);
            if (card == null) {
                return Reply.status(404, "No such campaign");
            }
            return Reply.xml(Xml.root("GetCampaignDetailResponse", request.namespace()).el("CampaignDetail", card.detail));
        });
        router.secured("Campaigns/AuditCampaigns", request -> {
            Card card = card(request);
            if (card == null) {
                return Reply.status(404, "No such campaign");
            }
            String action = request.element("CampaignAction");
            if ("6".equals(action)) {
                card.actionLinkLastClickedDate = OffsetDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX"));
            }
            return Reply.xml(Xml.root("AuditCampaignsResponse", request.namespace()));
        });
        router.secured("Campaigns/DismissCampaign", request -> {
            Card card = card(request);
            if (card == null) {
                return Reply.status(404, "No such campaign");
            }
            cards(request).remove(card);
            return Reply.xml(Xml.root("DismissCampaignResponse", request.namespace()));
        });
        router.page(Server.ORG_PATH + "/campaignimage.png", request -> {
            BufferedImage image = new BufferedImage(96, 48, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((String.valueOf(request.query().get("id")).hashCode() & 0xFF) / 255f, 0.4f, 0.9f);
            for (int x = 0; x < image.getWidth(); x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, "image/png", png.toByteArray());
        });
    }

    private List<Card> cards(Request request) {
        State.Patient patient = request.patient();
        if (patient == null) {
            return new ArrayList<>();
        }
        return seed.computeIfAbsent(patient.id, id -> new ArrayList<>());
    }

    private Card card(Request request) {
        String id = request.element("CampaignID");
        for (Card card : cards(request)) {
            if (card.id.equals(id)) {
                return card;
            }
        }
        return null;
    }
}
