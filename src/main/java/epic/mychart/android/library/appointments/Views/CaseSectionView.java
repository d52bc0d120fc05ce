/*
 * Vertical container for a card's surgical cases, set at construction to fill its parent's width
 * and wrap its height. setViewModel binds only a SurgicalCasesViewModel, passing its caseItems
 * property to a CaseListObserver that holds this view.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.SurgicalCasesViewModel;

public class CaseSectionView extends LinearLayout implements TimeAndWaitViewBindable {
    @Keep
    public CaseSectionView(Context context){
        super(context);
        initLayout();
    }

    private void initLayout() {
        // When no params exist yet, new ones are created and set; existing ones are changed in
        // place. An addView call that supplies its own params replaces either.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams == null){
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(layoutParams);
        }else {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        setOrientation(VERTICAL);
    }

    @Override
    public void setViewModel(AppointmentCardViewModel model){
        // Other model types leave the current bindings untouched.
        if(!(model instanceof SurgicalCasesViewModel)){
            return;
        }

        SurgicalCasesViewModel viewModel = (SurgicalCasesViewModel)model;

        // Clears earlier bindings so the case list of a previous model stops updating this view.
        PEBindingManager.unbind(this);
        viewModel.caseItems.subscribeAndNotify(this, new CaseListObserver(this));
    }

    public CaseSectionView(Context context, AttributeSet attrs){
        super(context, attrs);
        initLayout();
    }

    public CaseSectionView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initLayout();
    }

}
