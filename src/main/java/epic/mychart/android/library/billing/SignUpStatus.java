/*
 * Lists sign-up states, each tied to a string id, and looks up a constant from its id by exact
 * string comparison.
 */
package epic.mychart.android.library.billing;

public enum SignUpStatus {
    NotEligible("-1"),
    SignedUp("1"),
    Declined("2"),
    NoResponse("3");

    private String id;

    SignUpStatus(String id) {
        this.id = id;
    }

    /**
     * Checks ids in declaration order. An unknown id such as 0 returns null, and a null id throws
     * NullPointerException because equals is called on it.
     */
    public static SignUpStatus getEnum(String id) {
        if (id.equals(NotEligible.getID()))
            return SignUpStatus.NotEligible;
        else if (id.equals(SignedUp.getID()))
            return SignUpStatus.SignedUp;
        else if (id.equals(Declined.getID()))
            return SignUpStatus.Declined;
        else if (id.equals(NoResponse.getID()))
            return SignUpStatus.NoResponse;
        else
            return null;
    }

    public String getID() {
        return id;
    }
}
