package epic.mychart.android.library.personalize;

import b.a.b.a.c_2;

/**
 * An enum for the possible statuses of a patient's photo
 */
enum PhotoStatus {
	/**
	 * The serialized values 0, 1 and 2 map to these constants.
	 */
	@c_2("0")
	NO_PHOTO,

	@c_2("1")
	PHOTO_SET,

	@c_2("2")
	PHOTO_DELETED
}
