/*
 * Card view holding a single text label for an appointment's cancellation prompt. setViewModel
 * binds only an AppointmentCancellationViewModel, routing its cancellationPrompt property to a
 * CancelledTextObserver that holds this view.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCancellationViewModel;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;

public class CancelledIndicatorView extends FrameLayout implements TimeAndWaitViewBindable {
    TextView label;

    @Keep
    public CancelledIndicatorView(Context context){
        super(context);
        initView();
    }

    @Override
    public void setViewModel(AppointmentCardViewModel model){
        if(!(model instanceof AppointmentCancellationViewModel)){
            return;
        }

        AppointmentCancellationViewModel viewModel = (AppointmentCancellationViewModel)model;

        // Removes bindings left from a previous model before subscribing, so an earlier model's
        // prompt no longer reaches this label.
        PEBindingManager.unbind(this);
        viewModel.cancellationPrompt.subscribeAndNotify(this, new CancelledTextObserver(this));
    }

    private void initView() {
        // Inflated without a parent and cast directly, so the layout's root must be a TextView; it
        // is then added filling the width and wrapping its height.
        label = (TextView)inflate(getContext(), R.layout.wp_cancelled_indicator_view, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(label, layoutParams);
    }

    public CancelledIndicatorView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public CancelledIndicatorView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

}
