package epic.mychart.android.library.utilities;

public class CommunityNotifier {
}
