package epic.mychart.android.library.general;

public class IntentFactory {
    public enum LaunchFailure { }
    public interface DeepLinkListener { }
}
