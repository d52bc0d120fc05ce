/*
 * Gson model for auditing one feed item: its topic, organization, URI id, identifier, audit LPP id
 * and extra values, each under the JSON name its annotation gives.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * Only the constructor writes the fields and only Gson reads them, by reflection, so the
 * local-field warning is silenced.
 */
@SuppressWarnings("FieldCanBeLocal")
public class FeedItemAudit {

    @SerializedName(value = "TopicID")
    private int topicId;

    @SerializedName(value = "OrganizationID")
    private String organizationId;

    @SerializedName(value = "UriId")
    private String uriId;

    @SerializedName(value = "Identifier")
    private String identifier;

    @SerializedName(value = "AuditLppId")
    private String auditLppId;

    /**
     * This map is converted by GsonUtil.ListToMapAdapter instead of Gson's default map handling.
     */
    @JsonAdapter(GsonUtil.ListToMapAdapter.class)
    @SerializedName(value = "AuditExtras")
    private Map<String, String> auditExtras;

    public FeedItemAudit(int topicId, String organizationId, String uriId, String identifier, String auditLppId, Map<String, String> auditExtras) {
        this.topicId = topicId;
        this.organizationId = organizationId;
        this.uriId = uriId;
        this.identifier = identifier;
        this.auditLppId = auditLppId;
        this.auditExtras = auditExtras;
    }
}
