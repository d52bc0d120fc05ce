/*
 * Plain Gson target for one named link. It holds only a display name and a URL, and it has no
 * setters and no Parcel support.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.google.gson.annotations.SerializedName;

public class ResourceLink {
    @SerializedName("Name")
    private String name;

    @SerializedName("URL")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
