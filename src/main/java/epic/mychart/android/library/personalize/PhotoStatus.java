package epic.mychart.android.library.personalize;

import com.google.gson.annotations.SerializedName;

/**
 * An enum for the possible statuses of a patient's photo
 */
enum PhotoStatus {
	/**
	 * The serialized values 0, 1 and 2 map to these constants.
	 */
	@SerializedName("0")
	NO_PHOTO,

	@SerializedName("1")
	PHOTO_SET,

	@SerializedName("2")
	PHOTO_DELETED
}
