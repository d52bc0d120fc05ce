/*
 * Gson reads this class from the fast-pass status response. The status and the request type arrive
 * as raw ints. The getters convert them to enums on every call, so an unexpected code still
 * parses.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;

public class FastPassResponse
{
    @com.google.gson.annotations.SerializedName ("FastPassFeedItem")
    private FastPassFeedItem fastPassFeedItem;

    @com.google.gson.annotations.SerializedName ("AppointmentCSN")
    private String appointmentCsn;

    @com.google.gson.annotations.SerializedName ("StatusDisplayText")
    private String statusDisplayText;

    /**
     * If the key is missing from the JSON, Gson leaves this field at 0, and getResponseStatus then
     * returns FAILURE, not UNKNOWN.
     */
    @com.google.gson.annotations.SerializedName ("ResponseStatus")
    private int responseStatus;

    @com.google.gson.annotations.SerializedName ("RequestType")
    private int requestType;

    /**
     * getEnumForValue checks values() one by one and returns UNKNOWN for any code with no match.
     * For example, 1 gives SUCCESS and 7 gives UNKNOWN.
     */
    public enum ResponseStatus
    {
        UNKNOWN(-1), FAILURE(0), SUCCESS(1);

        private final int _value;

        ResponseStatus(int value)
        {
            _value = value;
        }

        public static ResponseStatus getEnumForValue(int value)
        {
            for (ResponseStatus each : values())
            {
                if (each._value == value)
                {
                    return each;
                }
            }

            return UNKNOWN;
        }
    }

    public FastPassFeedItem getFastPassFeedItem()
    {
        return fastPassFeedItem;
    }

    /**
     * FastPassFeedItem.RequestType does the conversion from the raw int.
     */
    public FastPassFeedItem.RequestType getRequestType()
    {
        return FastPassFeedItem.RequestType.getEnumForValue(this.requestType);
    }

    public ResponseStatus getResponseStatus()
    {
        return ResponseStatus.getEnumForValue(this.responseStatus);
    }

    public String getStatusDisplayText()
    {
        return this.statusDisplayText;
    }
}
