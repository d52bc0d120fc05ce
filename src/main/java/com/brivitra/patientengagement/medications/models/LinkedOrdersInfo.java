package com.brivitra.patientengagement.medications.models;

import com.google.gson.annotations.SerializedName;

//It is not used for any functionality in the component right now.
class LinkedOrdersInfo {

    /**
     * Values are filled only by deserialization through the serialized names; nothing here reads
     * them.
     */
    @SerializedName("LinkIndex")
    private int linkIndex;

    @SerializedName("OrderLinkType")
    private LinkType orderLinkType = LinkType.BLANK;

    @SerializedName("LinkedOrders")
    private String[] linkedOrders = new String[0];

    @SerializedName("LinkGroupID")
    private String linkGroupId = "";
}
