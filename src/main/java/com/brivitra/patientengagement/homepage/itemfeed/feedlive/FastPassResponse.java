package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;

public class FastPassResponse
{
    @b.a.b.a.c_2 ("FastPassFeedItem")
    private FastPassFeedItem fastPassFeedItem;

    @b.a.b.a.c_2 ("AppointmentCSN")
    private String appointmentCsn;

    @b.a.b.a.c_2 ("StatusDisplayText")
    private String statusDisplayText;

    @b.a.b.a.c_2 ("ResponseStatus")
    private int responseStatus;

    @b.a.b.a.c_2 ("RequestType")
    private int requestType;

    /**
     * Codes match the "ResponseStatus" int in the JSON.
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

            // Any value not listed, including a missing field that deserializes to 0... maps to
            // FAILURE for 0 and UNKNOWN for everything else.
            return UNKNOWN;
        }
    }

    public FastPassFeedItem getFastPassFeedItem()
    {
        return fastPassFeedItem;
    }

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
