/*
 * Declares the user type as a person type with no members of its own.
 */
package epic.mychart.android.library.api.user;

import epic.mychart.android.library.api.shared.IWPPerson;

public interface IWPUser extends IWPPerson {
}
