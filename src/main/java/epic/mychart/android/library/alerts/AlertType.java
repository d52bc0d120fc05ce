/*
 * Maps the server's alert type numbers or names to constants and falls back to NONE for anything
 * unknown. Both lookups scan values() in declaration order and return the first match, so each
 * number and name has to stay unique.
 */
package epic.mychart.android.library.alerts;

/**
 * The kinds of alert. The server sends a type as its number (newer services) or as its name
 * (the 2010 service); types made on the device (NONE, PUSH_NOTIFICATION_REGISTRATION, NEW_FEATURE,
 * PROXY_ACCESS_EXPIRATION, WEB_ONLY) are never sent.
 */
public enum AlertType
{
    NONE(0),
    NEW_MESSAGE(1),
    UPCOMING_APPOINTMENT(2),
    NEW_LABS(3),
    NEW_OUTPATIENT_LAB(4),
    NEW_INPATIENT_LAB(5),
    HEALTH_REMINDERS(6),
    RX_REFILLS_DUE(7),
    RX_REFILLS_READY(8),
    RX_REFILLS_READY_FOR_PICKUP(9),
    RX_REFILLS_DELIVERED(10),
    BILLING_BALANCE_DUE(11),
    BILLING_AUTOPAY_ERRORS(12),
    NEW_BILLING_STATEMENTS(13),
    NEW_BILLING_LETTERS(14),
    NEW_ESTIMATES(15),
    NEW_INSURANCE_INVOICE(16),
    FINANCIAL_ASSISTANCE_LETTERS(17),
    LETTERS(18),
    TODO_TASKS(19),
    TODO_CHANGE_TASKS(20),
    QUESTIONNAIRE_REMINDERS(21),
    RELEASED_DOCUMENT(22),
    RESEARCH_STUDIES(23),
    PAPERLESS_SIGNUP(24),
    PASSWORD_EXPIRE(25),
    NO_EMAIL_ON_FILE(26),
    UPDATE_NOTIFICATION_PREFERENCES(27),
    SCHEDULING_TICKET(28),
    FAST_PASS_OFFER(29),
    FAST_PASS_OFFER_EXPIRED(30),
    TELEMEDICINE(31),
    RECENT_ENCOUNTER(32),
    NEW_COMMUNITY_CONNECTION(33),
    PUSH_NOTIFICATION_REGISTRATION(-1),
    NEW_FEATURE(-2),
    PROXY_ACCESS_EXPIRATION(-3),
    WEB_ONLY(-4);

    /**
     * The number the server uses; the device-made types carry the negative values.
     */
    private final int value;

    AlertType(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * @return the type with this number, NONE when there is none
     */
    public static AlertType fromInt(int value)
    {
        // Linear scan: 2 returns UPCOMING_APPOINTMENT, while 99 or any other unlisted number falls
        // through to NONE, and 0 reaches NONE by matching it directly.
        for (AlertType type : values())
        {
            if (type.value == value)
            {
                return type;
            }
        }
        return NONE;
    }

    /**
     * @return the type with this name (any case, "-" or " " taken as "_"), NONE when there is none
     */
    public static AlertType fromString(String name)
    {
        if (name == null)
        {
            return NONE;
        }
        // Example: " new-message " is trimmed, uppercased to "NEW-MESSAGE" and becomes
        // "NEW_MESSAGE". Locale.US keeps the uppercasing independent of the device locale. An
        // empty or unknown name yields NONE.
        String normalized = name.trim().toUpperCase(java.util.Locale.US).replace('-', '_').replace(' ', '_');
        for (AlertType type : values())
        {
            if (type.name().equals(normalized))
            {
                return type;
            }
        }
        return NONE;
    }
}
