/*
 * A detail row for a visit guide item, built on FutureDetailItemView. setViewModel passes every
 * item to the superclass but keeps its own reference only when the item is a VisitGuideItem.
 * onInitialize then reports the guide as tapped. When no VisitGuideItem was bound, onInitialize
 * does nothing.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Keep;

import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.VisitGuideItem;

public class VisitGuideDetailView extends FutureDetailItemView implements WaitViewBindable
{
    /**
     * Stays null until a VisitGuideItem is bound, and keeps its old value when an item of another
     * type is bound later.
     */
    private VisitGuideItem visitGuideViewModel;

    @Keep
    public VisitGuideDetailView(Context context) {
        super(context);
    }

    public VisitGuideDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisitGuideDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onInitialize()
    {
        // With no VisitGuideItem bound, no tap is reported.
        if (visitGuideViewModel != null) {
            visitGuideViewModel.notifyGuideTapped();
        }
    }

    @Override
    public void setViewModel(AppointmentItem viewModel)
    {
        super.setViewModel(viewModel);

        if (viewModel instanceof VisitGuideItem){
            visitGuideViewModel = (VisitGuideItem)viewModel;
        }
    }
}
