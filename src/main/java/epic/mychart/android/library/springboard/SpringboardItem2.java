package epic.mychart.android.library.springboard;

public enum SpringboardItem2 {
}
