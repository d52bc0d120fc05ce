/*
 * Declares a package-private class with no fields, methods or nested types.
 */
package epic.mychart.android.library.appointments.display;

class EnumSwitchMaps {
}
