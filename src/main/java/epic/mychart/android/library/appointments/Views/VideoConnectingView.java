/*
 * A static placeholder view shown while a video visit connects. Each constructor only inflates a
 * fixed layout into this frame, and the view has no view model, state or listeners.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;

/**
 * The view shown while a video visit is connecting.
 */
public class VideoConnectingView extends FrameLayout
{
    @Keep
    public VideoConnectingView(Context context) {
        super(context);

        initViews();
    }

    public VideoConnectingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public VideoConnectingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews()
    {
        // Passing this view as the root attaches the inflated layout directly.
        FrameLayout.inflate(getContext(), R.layout.wp_apt_future_appointment_video_connecting_view, this);
    }
}
