/*
 * Maps the server's numeric allergy type to an enum constant that carries the number and an icon
 * drawable. getType scans the constants one by one. Any number with no match, such as 7 or -1,
 * gives UNKNOWN, which also owns the value 0.
 */
package epic.mychart.android.library.healthsummary;

import epic.mychart.android.library.R;

/**
 * The kind of an allergy, as the server's numeric Type element gives it.
 */
public enum AllergyType {
    UNKNOWN(0, R.drawable.wp_hsu_allergy_unknown),
    DRUG(1, R.drawable.wp_hsu_allergy_drug),
    FOOD(2, R.drawable.wp_hsu_allergy_food),
    ENVIRONMENTAL(3, R.drawable.wp_hsu_allergy_environmental);

    private final int value;
    private final int iconResource;

    AllergyType(int value, int iconResource) {
        this.value = value;
        this.iconResource = iconResource;
    }

    /**
     * The type with the given value; UNKNOWN for any other value.
     */
    public static AllergyType getType(int value) {
        for (AllergyType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    public int iconResource() {
        return iconResource;
    }
}
