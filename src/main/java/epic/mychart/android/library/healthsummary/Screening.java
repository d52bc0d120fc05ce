package epic.mychart.android.library.healthsummary;

import com.google.gson.annotations.SerializedName;

/**
 * Contains data for a health summary item.
 */
public class Screening extends HealthSummaryItem {
    @SerializedName("TemplateID")
    private String templateId;

    @SerializedName("Type")
    private ScreeningType type;

    @SerializedName("Status")
    private ScreeningStatus status;

    @SerializedName("DisplayName")
    private String displayName;

    @SerializedName("Instructions")
    private String instructions;

    /**
     * The JSON sends these values as the strings "0" to "2". Unrecognized values from getEnum map
     * to Unknown.
     */
    public enum ScreeningType {
        @SerializedName("0") Unknown(0),
        @SerializedName("1") TB(1),
        @SerializedName("2") Immunizations(2);

        private final int _value;

        ScreeningType(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        public static ScreeningType getEnum(int value) {
            for (ScreeningType type : ScreeningType.values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return Unknown;
        }
    }

    /**
     * Status values come in as the strings "0" to "5". Unmapped values from getEnum map to
     * Unknown.
     */
    public enum ScreeningStatus {
        @SerializedName("0") Unknown(0),
        @SerializedName("1") NotStarted(1),
        @SerializedName("2") DocumentationRequired(2),
        @SerializedName("3") DocumentationSubmitted(3),
        @SerializedName("4") FollowUpNeeded(4),
        @SerializedName("5") Completed(5);

        private final int _value;

        ScreeningStatus(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        public static ScreeningStatus getEnum(int value) {
            for (ScreeningStatus status : ScreeningStatus.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return Unknown;
        }
    }

    /**
     * Returns the display name of the screening
     *
     * @return The display name of the screening, or null if it was not set
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * Returns the instructions for the screening
     *
     * @return The instructions for the screening, or null if they were not set
     */
    public String getInstructions() {
        return instructions;
    }

    /**
     * Returns the current status for the screening
     *
     * @return A {@code ScreeningStatus} representing the screening status, or Unknown if it was not specified
     */
    public ScreeningStatus getStatus() {
        return status == null ? ScreeningStatus.Unknown : status;
    }

    /**
     * Returns the template id
     * @return A string representing the template id, if it was specified
     */
    public String getTemplateId() {
        return templateId;
    }

    /**
     * Returns the current type for the screening
     *
     * @return A {@code ScreeningType} representing the screening type, or Unknown if it was not specified
     */
    public ScreeningType getType() {
        return type == null ? ScreeningType.Unknown : type;
    }

    /**
     * Returns whether or not action is required for the screening
     *
     * @return True if action is required (i.e. not started or docs required)
     */
    public boolean isActionRequired() {
        // An action is required only for NotStarted and DocumentationRequired. These are the same
        // two statuses setButtonText gives labels to.
        return (getStatus() == ScreeningStatus.NotStarted || getStatus() == ScreeningStatus.DocumentationRequired);
    }
}
