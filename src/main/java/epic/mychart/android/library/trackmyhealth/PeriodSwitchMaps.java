/*
 * Declares a package-private class with no members.
 */
package epic.mychart.android.library.trackmyhealth;

class PeriodSwitchMaps {
}
