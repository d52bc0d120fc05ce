/*
 * Gson request body that carries an encrypted LPP id, an encrypted CCT id and extra audit values,
 * each under the JSON name its annotation gives.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class AuditRequest {

    @SerializedName(value = "EncryptedCctId")
    private String cctId;

    @SerializedName(value = "EncryptedLppId")
    private String lppId;

    @SerializedName(value = "ActionAuditExtras")
    private Map<String, String> actionAuditExtras;


    /**
     * Takes lppId before cctId, the reverse of the field order, so callers must not swap them.
     */
    public AuditRequest(String lppId, String cctId, Map<String, String> actionAuditExtras) {
        this.cctId = cctId;
        this.lppId = lppId;
        this.actionAuditExtras = actionAuditExtras;
    }
}
