/*
 * Finds a file extension for a content Uri by trying three sources in turn: the MIME type in the
 * Uri's cursor, then the suffix of its display name, then the Uri text itself. A small helper also
 * adds a query parameter to a URL string.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

public final class UriFileUtil {
	public static String getFileExtension(Context context, Uri uri) {
		Cursor myCursor = MyChartFileUtil.getCursor(uri, context);
		String fileExtension = "";
		if (myCursor != null) {
			int mimeTypeIndex = myCursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE);
			if (mimeTypeIndex >= 0) {
				final String mimeType = myCursor.getString(mimeTypeIndex);
				MimeTypeMap myMime = MimeTypeMap.getSingleton();
				fileExtension = myMime.getExtensionFromMimeType(mimeType);
			}
			if (TextHelper.isNullOrEmpty(fileExtension)) {
				int nameIndex = myCursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME);
				if (nameIndex >= 0) {
					String name = myCursor.getString(nameIndex);
					if (!TextHelper.isNullOrEmpty(name)) {
						int dotLocation = name.lastIndexOf(".");
						// The suffix is taken only when the dot is neither first nor last, so
						// ".profile" and "scan." yield nothing, while "photo.jpeg" yields "jpeg".
						if (dotLocation > 0 && dotLocation < name.length() - 1) {
							fileExtension = name.substring(dotLocation + 1);
						}
					}
				}
			}
			// The cursor is closed only after both columns have been read.
			myCursor.close();
		}
		if (TextHelper.isNullOrEmpty(fileExtension)) {
			fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
		}
		return TextHelper.trimOrEmpty(fileExtension);
	}

	public static String appendQueryParam(String url, String param, String val) {
		// A url that already has "?" gets "&", so "a?x=1" with p and v becomes "a?x=1&p=v".
		if (url.contains("?")) {
			return url + "&" + param + "=" + val;
		} else {
			return url + "?" + param + "=" + val;
		}
	}
}
