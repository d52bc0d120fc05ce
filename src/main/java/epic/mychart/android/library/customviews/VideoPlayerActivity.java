/*
 * Plays a video from a URL passed in its intent, in a VideoView that fills the screen, with the
 * platform's playback controls. createIntent packs the URL, the title and the two flags under the
 * class's extra keys, and onCreate reads them back to set the title and start playback at once.
 */
package epic.mychart.android.library.customviews;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays a video from its URL.
 */
public class VideoPlayerActivity extends AppCompatActivity {
    /**
     * The keys are prefixed with the class name to keep them apart from extras of other screens.
     */
    private static final String EXTRA_URL = "VideoPlayerActivity#url";
    private static final String EXTRA_TITLE = "VideoPlayerActivity#title";
    private static final String EXTRA_SHOW_TITLE = "VideoPlayerActivity#showTitle";
    private static final String EXTRA_CAN_SHARE = "VideoPlayerActivity#canShare";

    /**
     * @param showTitle Whether the title is shown.
     * @param canShare  Whether the video may be passed to other apps.
     */
    public static Intent createIntent(Context context, String url, boolean showTitle, boolean canShare, String title) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SHOW_TITLE, showTitle);
        intent.putExtra(EXTRA_CAN_SHARE, canShare);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        Intent intent = getIntent();
        // The title is only set when showTitle was true; with a false or missing flag the activity
        // keeps its default title.
        if (intent.getBooleanExtra(EXTRA_SHOW_TITLE, false)) {
            setTitle(intent.getStringExtra(EXTRA_TITLE));
        }
        // The controller is anchored to the video view, so its play, pause and seek controls
        // appear over the video.
        MediaController controller = new MediaController(this);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        // The URL must be present, because Uri.parse throws on null, so the intent is expected to
        // come from createIntent.
        videoView.setVideoURI(Uri.parse(intent.getStringExtra(EXTRA_URL)));
        videoView.start();
    }
}
