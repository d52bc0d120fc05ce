package com.brivitra.patientengagement.homepage.itemfeed.exploremore;

import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;

import java.util.Map;

/**
 * One entry in an explore-more group, supplying up to two redirect actions to the feed action
 * buttons.
 */
public class ExploreMoreItem implements FeedActionButtonsControl.ActionButtonListener {
    @b.a.b.a.c_2("TitleDisplayText")
    private String titleDisplayText;

    @b.a.b.a.c_2("BodyDisplayText")
    private String bodyDisplayText;

    @b.a.b.a.c_2("IconKey")
    private String iconKey;

    @b.a.b.a.c_2("PrimaryUri")
    protected String primaryUri;

    @b.a.b.a.c_2("PrimaryUriDisplayText")
    protected String primaryUriDisplayText;

    @b.a.b.a.c_2("SecondaryUri")
    protected String secondaryUri;

    @b.a.b.a.c_2("SecondaryUriDisplayText")
    protected String secondaryUriDisplayText;

    @b.a.b.a.c_2("EncryptedLppId")
    private String encryptedLppId;

    @b.a.b.a.c_2("EncryptedCctId")
    private String encryptedCctId;

    @b.a.b.a.c_2("ActionAuditExtras")
    private Map<String, String> actionAuditExtras;

    public Map<String, String> getActionAuditExtras() {
        return actionAuditExtras;
    }

    public String getBodyDisplayText() {
        return bodyDisplayText;
    }

    public String getEncryptedCctId() {
        return encryptedCctId;
    }

    public String getEncryptedLppId() {
        return encryptedLppId;
    }

    public String getIconKey() {
        return iconKey;
    }

    public String getTitleDisplayText() {
        return titleDisplayText;
    }


    @Override
    public Action getPrimaryAction() {
        // Always builds an Action, even when the URI is null; deciding whether to show the button
        // is left to the consumer.
        return new Action(primaryUri, primaryUriDisplayText, Action.ActionUriType.REDIRECT);
    }

    @Override
    public Action getSecondaryAction() {
        return new Action(secondaryUri, secondaryUriDisplayText, Action.ActionUriType.REDIRECT);
    }

    @Override
    public Action getTertiaryAction() {
        // Explore-more entries have at most two actions, so there is never a tertiary button.
        return null;
    }

}
