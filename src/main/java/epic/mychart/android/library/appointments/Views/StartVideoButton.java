/*
 * A start-video button whose title and state follow a VideoVisitViewModel's observable values.
 * setViewModel clears bindings held for this view, then subscribes a text listener and a state
 * listener with subscribeAndNotify, both given this view.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.VideoVisitViewModel;

/**
 * A button that starts a video visit; it intercepts all touch events from its children.
 */
public class StartVideoButton extends LinearLayout {
    TextView label;

    @Keep
    public StartVideoButton(Context context) {
        super(context);
        initViews();
    }

    public StartVideoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StartVideoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Returning true sends every touch to this layout's own handling, so children never receive
     * them and the whole button acts as one tap target.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void setViewModel(VideoVisitViewModel viewModel) {
        // Unbinding first keeps a reused button from also following a previously bound view model.
        PEBindingManager.unbind(this);
        viewModel.getButtonTitle().subscribeAndNotify(this, new StartVideoButtonTextListener(this));
        viewModel.getButtonState().subscribeAndNotify(this, new StartVideoButtonStateListener(this));
    }

    private void initViews() {
        inflate(getContext(), R.layout.wp_start_video_button, this);
        label = (TextView)findViewById(R.id.wp_start_video_label);
    }
}
