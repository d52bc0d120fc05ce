/*
 * Builds a photo upload body for Gson: the constructor compresses the bitmap to JPEG and stores
 * the bytes as unsigned ints under "Data", with "FileType" fixed to JPG.
 */
package epic.mychart.android.library.personalize;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.utilities.AuthState;

import java.io.ByteArrayOutputStream;

/**
 * Request body object for setting a patient photo.
 */
class PhotoRequest {
	@SerializedName("Data")
	private int[] data;

	@SerializedName("FileType")
	private String fileType;

	/**
	 * Transient, so Gson leaves the bitmap out of the serialized body.
	 */
	private transient Bitmap bitmap;

	PhotoRequest(Bitmap image) {
		bitmap = image;
		fileType = "JPG";

		// With a null image, data stays null.
		if (image != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			image.compress(Bitmap.CompressFormat.JPEG, 50, baos);
			byte[] imageData = baos.toByteArray();
			AuthState.closeQuietly(baos);

			data = new int[imageData.length];
			// convert signed bytes to unsigned ints 0-255
			for (int i = 0; i < imageData.length; i++) {
				// Masking widens each signed byte to 0–255; for example, byte -1 becomes 255.
				data[i] = imageData[i] & 0xFF;
			}
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
