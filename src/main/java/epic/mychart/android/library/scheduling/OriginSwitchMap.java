/*
 * Builds a table that turns each ScheduleOrigin constant into a fixed case number from 1 to 4,
 * indexed by the constant's ordinal, so a switch can use stable numbers rather than ordinals.
 */
package epic.mychart.android.library.scheduling;

/**
 * Maps schedule origins to switch case indices.
 */
class OriginSwitchMap {
    /**
     * Sized to the enum's constant count; any entry not assigned below stays 0.
     */
    static final int[] $SwitchMap$epic$mychart$android$library$scheduling$ScheduleStartActivity$ScheduleOrigin = new int[ScheduleStartActivity.ScheduleOrigin.values().length];

    static {
        // Each assignment sits in its own try, so a missing constant's NoSuchFieldError is
        // swallowed and the other entries are still set.
        try {
            $SwitchMap$epic$mychart$android$library$scheduling$ScheduleStartActivity$ScheduleOrigin[ScheduleStartActivity.ScheduleOrigin.APPOINTMENTS_ACTIVITY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$epic$mychart$android$library$scheduling$ScheduleStartActivity$ScheduleOrigin[ScheduleStartActivity.ScheduleOrigin.MAIN_ACTIVITY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$epic$mychart$android$library$scheduling$ScheduleStartActivity$ScheduleOrigin[ScheduleStartActivity.ScheduleOrigin.LIBRARY.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$epic$mychart$android$library$scheduling$ScheduleStartActivity$ScheduleOrigin[ScheduleStartActivity.ScheduleOrigin.MESSAGE_BODY.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
