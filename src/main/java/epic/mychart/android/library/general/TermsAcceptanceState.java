package epic.mychart.android.library.general;

/**
 * Enum to represent the app terms state.
 */
public enum TermsAcceptanceState
{
    /**
     * Possible app terms states.
     */
    DONOTSHOW,
    NEWTERMS,
    UPDATEDTERMS,
    PROXYDISCLAIMERONLY,
    UNKNOWN
}
