/*
 * Read-only identity and display data for a person, with color and photo getters that take a
 * Context.
 */
package epic.mychart.android.library.api.shared;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A person shown by the app: the logged-in user or a patient the user can access.
 */
public interface IWPPerson {

    String getAccountId();

    String getName();

    String getNickname();

    int getColor(Context context);

    int getTextColor(Context context);

    /**
     * @param createAvatar when no photo is stored: true gives a drawn avatar, false gives null
     */
    Bitmap getPhoto(Context context, boolean createAvatar);
}
