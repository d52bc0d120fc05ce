package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

/**
 * Represents an action to be attached to a different web item.
 */
public class Action {

    /**
     * An enum that represents the Action's type, used to specify what the client should do with the action.
     */
    public enum ActionUriType {
        /**
         * Unrecognized integers from the server map to UNKNOWN instead of failing, so callers must
         * handle UNKNOWN.
         */
        UNKNOWN(-1),
        REDIRECT(0),
        INVISIBLE_POST(1),
        SOFT_POST(2),
        HARD_POST(3),
        FDI(4),
        /**
         * RELOAD uses 999, far from the server's 0-4 range; ErrorFeedItem builds its local
         * try-again action with this type.
         */
        RELOAD(999);

        private final int _value;

        ActionUriType(int val) { _value = val; }

        /**
         * This is a linear scan over the values, for example 3 returns HARD_POST and 7 returns
         * UNKNOWN.
         */
        public static ActionUriType getTypeForInt(int intVal) {
            for (ActionUriType item : ActionUriType.values()) {
                if (item._value == intVal) {
                    return item;
                }
            }
            return UNKNOWN;
        }
    }

    @SerializedName("Uri")
    private String _uri;
    @SerializedName("UriDisplayText")
    private String _displayText;
    @SerializedName("UriIconKey")
    private String _uriIconKey;
    /**
     * The type is kept as the raw int from JSON and converted on each read, so an unknown value
     * survives deserialization.
     */
    @SerializedName("UriType")
    private int _uriType;
    @SerializedName("UriId")
    private String _id;

    /**
     * Creates a new action with the passed in values.
     * @param uri The URI to call.
     * @param displayText The text to display to the user
     * @param type The {@link ActionUriType} for this URI
     */
    public Action(String uri, String displayText, ActionUriType type){
        _uri = uri;
        _displayText = displayText;
        // Only the two-argument-plus-type constructor leaves the icon key and id null; the
        // four-argument form sets the id to an empty string.
        _uriType = type._value;
    }

    public Action(String uri, String displayText, ActionUriType type, String iconKey){
        this(uri, displayText, type);
        _uriIconKey = iconKey;
        _id = "";
    }

    /** Gets the display text to show the user */
    public String getDisplayText() {
        return _displayText;
    }

    public String getIconKey() {
        return _uriIconKey;
    }

    public String getId()
    {
        return _id;
    }

    /** Gets the UriType */
    public ActionUriType getType() {
        return ActionUriType.getTypeForInt(_uriType);
    }

    /** Gets the resource URI. */
    public String getUri() {
        return _uri;
    }

}
