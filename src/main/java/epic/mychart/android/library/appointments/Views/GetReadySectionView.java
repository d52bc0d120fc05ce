/*
 * Builds a vertical section with a header above a container for item views. Binding to a get-ready
 * section first drops every earlier subscription held for this view. It then subscribes the header
 * through subscribeAndNotify and the item list's entries through plain subscribe. createItemView
 * and ItemLayout let item views be built from an item type and added at full width.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.GetReadyItemType;
import epic.mychart.android.library.appointments.viewmodels.GetReadySection;
import epic.mychart.android.library.shared.Views.SectionHeaderView;

/**
 * The get-ready section of the appointment details: a header, then one view per item (check-in,
 * confirmation, copay, questionnaires, custom features, visit guide, instructions).
 */
public class GetReadySectionView extends LinearLayout implements TimeAndWaitViewBindable {
    /**
     * The section header, added first so it stays above the items.
     */
    SectionHeaderView organizationListView;
    /**
     * The vertical container that holds the item views, placed below the header.
     */
    LinearLayout itemContainer;

    @Keep
    public GetReadySectionView(Context context) {
        super(context);
        initViews();
    }

    public GetReadySectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public GetReadySectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor calls this, so both children exist before setViewModel can reach them.
     */
    private void initViews() {
        setOrientation(VERTICAL);
        organizationListView = new SectionHeaderView(getContext());
        itemContainer = new LinearLayout(getContext());
        itemContainer.setOrientation(VERTICAL);
        addView(organizationListView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(itemContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setViewModel(AppointmentCardViewModel viewModel) {
        // Other card models are ignored and leave the current bindings in place.
        if (!(viewModel instanceof GetReadySection)) return;
        GetReadySection section = (GetReadySection) viewModel;

        // Unbinding before subscribing stops listeners from an earlier section from writing into
        // this view after it is rebound.
        PEBindingManager.unbind(this);
        section.header.subscribeAndNotify(this, new GetReadySectionChangeListener(this));
        section.items.entries.subscribe(this, new GetReadySectionListListener(this));
    }

    /**
     * Creates the view of an item type through its one-argument constructor; a failure is rethrown
     * as an Error.
     */
    WaitViewBindable createItemView(GetReadyItemType itemType) {
        // The view class must have an accessible constructor that takes only a Context and must
        // implement WaitViewBindable. A missing constructor, a failure inside it, or a failed cast
        // all end up as an Error.
        try {
            return (WaitViewBindable) itemType.getItemViewClass().getDeclaredConstructor(Context.class).newInstance(getContext());
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    /**
     * Holds one item view across the full width of the section.
     */
    static class ItemLayout extends LinearLayout {
        /**
         * The wrapped item must be an android View, or the cast throws.
         */
        ItemLayout(Context context, WaitViewBindable view) {
            super(context);
            setOrientation(VERTICAL);
            addView((View) view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
