package epic.mychart.android.library.prelogin;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates WebServer objects from a parcel in the parcelable interface
 *
 */
final class WebServerCreator implements Parcelable.Creator<WebServer> {
	/**
	 * The WebServer(Parcel) constructor must read fields in the same order that WebServer writes
	 * them.
	 */
	@Override public WebServer createFromParcel(Parcel in) {
		return new WebServer(in);
	}

	@Override
	public WebServer[] newArray(int size) {
		// The array entries are left null, as Parcelable.Creator expects.
		return new WebServer[size];
		
	}
}
