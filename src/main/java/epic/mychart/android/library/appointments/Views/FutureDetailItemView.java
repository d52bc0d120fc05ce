/*
 * Base view for appointment detail rows: a header, a detail label and an accessory area that shows
 * an action button, a loading spinner or a completed image. setViewModel subscribes four observers
 * to the item's complete state, detail label, action button and accessory, and the three state
 * methods switch the accessory area, recording the visible child in activeAccessory. Subclasses
 * add behaviour through the onInitialize hook.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentItem;
import epic.mychart.android.library.appointments.viewmodels.AppointmentListItem;
import epic.mychart.android.library.shared.Views.VerticalIconTextButton;

/**
 * The basic view for detail items that have a simple label and optional button or loading indicator.
 */
public class FutureDetailItemView extends FrameLayout implements WaitViewBindable
{
    /**
     * Bound item, read by updateAccessoryState; null until an AppointmentListItem is bound.
     */
    AppointmentListItem viewModel;

    TextView headerLabel;
    TextView detailLabel;
    RelativeLayout accessoryContainer;
	private ImageView completeImage;
	VerticalIconTextButton actionButton;
	private ProgressBar loadingIndicator;
	/**
	 * The accessory child currently shown, or null when the accessory area is hidden.
	 */
	View activeAccessory;

	@Keep
    public FutureDetailItemView(Context context) {
        super(context);
        initViews();
    }

    public FutureDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FutureDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Empty here; subclasses override it to start their item's action.
     */
    protected void onInitialize(){
    }

    /**
     * Routes list items to the typed overload and ignores others; since that call is virtual, a
     * subclass override of the typed overload also runs for calls made through this one.
     */
    @Override
	public void setViewModel(AppointmentItem marker){
        if(marker instanceof AppointmentListItem) setViewModel((AppointmentListItem) marker);
	}

    /**
     * The view model must be non-null, as its getters are called right away; old subscriptions are
     * cleared first so observers of a previous item stop updating this view.
     */
    public void setViewModel(AppointmentListItem viewModel) {
        this.viewModel = viewModel;
		PEBindingManager.unbind(this);
		viewModel.getCompleteState().subscribeAndNotify(this, new DetailCompleteObserver(this));
		viewModel.getDetailLabel().subscribeAndNotify(this, new DetailLabelObserver(this));
        viewModel.getActionButton().subscribeAndNotify(this, new DetailButtonObserver(this));
        viewModel.getAccessory().subscribeAndNotify(this, new DetailAccessoryObserver(this));
    }

	private void initViews()
	{
		inflate(getContext(), R.layout.wp_future_appointment_detail_item_view, this);
		this.headerLabel = findViewById(R.id.wp_header_label);
		this.detailLabel = findViewById(R.id.wp_detail_label);
		this.completeImage = findViewById(R.id.wp_action_complete_image_view);
		this.actionButton = findViewById(R.id.wp_icon_text_button);
		this.loadingIndicator = findViewById(R.id.wp_loading_indicator);
        this.accessoryContainer = findViewById(R.id.wp_accessory_view_container);
	}

	/**
	 * Each state method hides the other accessories and clears the button's listener, so one
	 * accessory shows at a time; final, so subclasses cannot change these transitions.
	 */
	final void showCompleteState(){
		accessoryContainer.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
		actionButton.setOnClickListener(null);
		loadingIndicator.setVisibility(View.GONE);
		completeImage.setVisibility(View.VISIBLE);
		this.activeAccessory = completeImage;
	}

	final void showLoadingState(){
		accessoryContainer.setVisibility(View.VISIBLE);
		actionButton.setVisibility(View.GONE);
		actionButton.setOnClickListener(null);
		completeImage.setVisibility(View.GONE);
		loadingIndicator.setVisibility(View.VISIBLE);
		this.activeAccessory = loadingIndicator;
	}

	final void updateAccessoryState() {

		// The button shows only when an item is bound and its accessory value is non-null; an item
		// whose accessory is null hides the whole container and leaves activeAccessory null.
		boolean showActionState = (this.viewModel != null && this.viewModel.getAccessory().getValue() != null);
		accessoryContainer.setVisibility(showActionState ? View.VISIBLE : View.GONE);
		completeImage.setVisibility(View.GONE);
		loadingIndicator.setVisibility(View.GONE);

		if (showActionState) {
			actionButton.setVisibility(View.VISIBLE);
			actionButton.setOnClickListener(new FutureDetailItemViewClickListener(this));
			this.activeAccessory = actionButton;
		} else {
			actionButton.setVisibility(View.GONE);
			actionButton.setOnClickListener(null);
			this.activeAccessory = null;
		}
	}
}
