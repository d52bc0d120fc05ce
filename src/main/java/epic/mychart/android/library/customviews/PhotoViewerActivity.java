package epic.mychart.android.library.customviews;

public class PhotoViewerActivity {
}
