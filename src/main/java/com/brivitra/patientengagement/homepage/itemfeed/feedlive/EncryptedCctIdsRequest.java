/*
 * Request body built by auditItems; Gson writes the id list as the EncryptedCctIds array.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EncryptedCctIdsRequest {

    @SerializedName(value = "EncryptedCctIds")
    List<String> ids;

    public EncryptedCctIdsRequest(List<String> ids) {
        this.ids = ids;
    }
}
