/*
 * Writes a photo upload body into a request stream on demand. When the request calls writeTo, it
 * hands the stored context, patient index and uri to PatientPersonalizer.writePhotoRequest, which
 * writes the XML with the encoded image straight into that stream.
 */
package epic.mychart.android.library.personalize;

import android.content.Context;
import android.net.Uri;

import epic.mychart.android.library.custominterfaces.StreamWriter;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A private class for writing the contents of the profile picture to a stream.
 */
/* package */ final class PhotoStreamWriter implements StreamWriter {
	final Context context;
	final Uri uri;
	final int index;
	final PatientPersonalizer.PhotoCallback callback;

	/* package */ PhotoStreamWriter(Context context, int index, Uri uri, PatientPersonalizer.PhotoCallback callback) {
		this.context = context;
		this.index = index;
		this.uri = uri;
		this.callback = callback;
	}

	@Override
	public void writeTo(OutputStream outputStream) {
		try {
			// An IOException while writing is not rethrown; it is reported only through onFailed,
			// and only when a callback exists.
			PatientPersonalizer.writePhotoRequest(context, outputStream, index, uri);
		} catch (IOException e) {
			if (callback != null) {
				callback.onFailed();
			}
		}
	}
}
