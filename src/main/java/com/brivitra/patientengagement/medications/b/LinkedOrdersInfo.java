package com.brivitra.patientengagement.medications.b;

import b.a.b.a.c_2;

//It is not used for any functionality in the component right now.
class LinkedOrdersInfo {

    /**
     * Values are filled only by deserialization through the serialized names; nothing here reads
     * them.
     */
    @c_2("LinkIndex")
    private int linkIndex;

    @c_2("OrderLinkType")
    private LinkType orderLinkType = LinkType.BLANK;

    @c_2("LinkedOrders")
    private String[] linkedOrders = new String[0];

    @c_2("LinkGroupID")
    private String linkGroupId = "";
}
