package epic.mychart.android.library.community;

/**
 * A placeholder class in the Community interoperability package
 */
class CommunityPlaceholder {
}
