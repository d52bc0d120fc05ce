/*
 * One explore-more entry, deserialized by Gson, that supplies display text, an icon key, encrypted
 * identifiers and audit extras, and serves as the action-button listener for its own buttons by
 * turning its primary and secondary URIs into redirect actions.
 */
package com.brivitra.patientengagement.homepage.itemfeed.exploremore;

import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;

import java.util.Map;

public class ExploreMoreItem implements FeedActionButtonsControl.ActionButtonListener {
    @com.google.gson.annotations.SerializedName("TitleDisplayText")
    private String titleDisplayText;

    @com.google.gson.annotations.SerializedName("BodyDisplayText")
    private String bodyDisplayText;

    @com.google.gson.annotations.SerializedName("IconKey")
    private String iconKey;

    @com.google.gson.annotations.SerializedName("PrimaryUri")
    protected String primaryUri;

    @com.google.gson.annotations.SerializedName("PrimaryUriDisplayText")
    protected String primaryUriDisplayText;

    @com.google.gson.annotations.SerializedName("SecondaryUri")
    protected String secondaryUri;

    @com.google.gson.annotations.SerializedName("SecondaryUriDisplayText")
    protected String secondaryUriDisplayText;

    @com.google.gson.annotations.SerializedName("EncryptedLppId")
    private String encryptedLppId;

    @com.google.gson.annotations.SerializedName("EncryptedCctId")
    private String encryptedCctId;

    /**
     * Returned as-is with no copy and no null guard, so this is null when the JSON leaves the key
     * out.
     */
    @com.google.gson.annotations.SerializedName("ActionAuditExtras")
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


    /**
     * Builds a new Action on every call from primaryUri and its display text, always of REDIRECT
     * type; null fields pass straight into the Action.
     */
    @Override
    public Action getPrimaryAction() {
        return new Action(primaryUri, primaryUriDisplayText, Action.ActionUriType.REDIRECT);
    }

    /**
     * Same as the primary action, using the secondary URI and its text.
     */
    @Override
    public Action getSecondaryAction() {
        return new Action(secondaryUri, secondaryUriDisplayText, Action.ActionUriType.REDIRECT);
    }

    /**
     * No third action is defined for explore-more entries, so the button control receives null
     * here.
     */
    @Override
    public Action getTertiaryAction() {
        return null;
    }

}
