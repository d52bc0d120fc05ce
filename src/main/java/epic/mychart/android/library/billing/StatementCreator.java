/*
 * Rebuilds Statement objects by passing the Parcel to the Statement(Parcel) constructor, and
 * allocates typed arrays when Parcelable data is unpacked.
 */
package epic.mychart.android.library.billing;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The {@link Parcelable.Creator} for {@link Statement}
 */
final class StatementCreator implements Parcelable.Creator<Statement> {
    @Override
    public Statement createFromParcel(Parcel in) {
        return new Statement(in);
    }

    @Override
    public Statement[] newArray(int size) {
        return new Statement[size];
    }
}
