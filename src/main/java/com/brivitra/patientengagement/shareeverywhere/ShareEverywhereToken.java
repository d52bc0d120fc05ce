/*
 * Holds a share token and its expiration as read by Gson, whose serialized names map the JSON keys
 * onto these private fields; it has no setters.
 */
package com.brivitra.patientengagement.shareeverywhere;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ShareEverywhereToken {

    @SerializedName(value = "ShareEverywhereToken")
    private String shareToken;

    @SerializedName(value = "Expiration")
    private Date expiration;

    public Date getExpiration() {
        return expiration;
    }

    public String getShareToken() {
        return shareToken;
    }
}
