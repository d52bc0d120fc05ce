package epic.mychart.android.library.springboard;

public class CustomFeatureParameter {
}
