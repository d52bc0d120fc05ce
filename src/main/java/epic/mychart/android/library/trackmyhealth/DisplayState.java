/*
 * Tells whether readings are displayed or which of three empty states applies.
 */
package epic.mychart.android.library.trackmyhealth;

enum DisplayState {
    DATA_DISPLAYED,
    EMPTY_NO_DATA_IN_RANGE,
    EMPTY_TAP_TO_ADD_READINGS,
    EMPTY_NO_DATA
}
