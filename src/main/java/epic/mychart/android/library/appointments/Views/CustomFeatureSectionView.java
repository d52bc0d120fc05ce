/*
 * Stacks a ContextualFdiHandler's contextual features vertically: setViewModel subscribes a
 * CustomFeatureSectionChangeListener to the handler's feature list, and that listener is handed
 * this view.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.ContextualFdiHandler;

/**
 * View showing all of the contextual features attached to this appointment
 */
public class CustomFeatureSectionView extends LinearLayout implements WaitViewBindable
{
    @Keep
    public CustomFeatureSectionView(Context context) {
        super(context);
        setupLayout();
    }

    public CustomFeatureSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupLayout();
    }

    public CustomFeatureSectionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupLayout();
    }

    /**
     * Every constructor sets vertical orientation, so any children added later stack top to
     * bottom.
     */
    private void setupLayout(){
        this.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    public void setViewModel(AppointmentItem item)
    {
        // Items that are not a ContextualFdiHandler are ignored without touching existing
        // bindings.
        if(!(item instanceof ContextualFdiHandler)) return;

        ContextualFdiHandler contextualFdiHandler = (ContextualFdiHandler)item;

        // Drops this view's earlier subscriptions so that binding a new handler does not keep the
        // old handler's listener attached.
        PEBindingManager.unbind(this);
        contextualFdiHandler.contextualFeatures.subscribeAndNotify(this, new CustomFeatureSectionChangeListener(this));
    }

}
