/*
 * Card view showing a barcode image with header and key labels, inflated from a layout in every
 * constructor. setViewModel accepts only a BarcodeViewModel and binds its code, bitmap and
 * accession properties to observers that each hold this view.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.brivitra.patientengagement.core.mvvmObserver.PEBindingManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.AppointmentCardViewModel;
import epic.mychart.android.library.appointments.viewmodels.BarcodeViewModel;

public class BarcodeView extends FrameLayout implements TimeAndWaitViewBindable {
    ImageView barcodeImage;
    TextView headerLabel;
    TextView keyLabel;

    @Keep
    public BarcodeView(Context context){
        super(context);
        initViews();
    }

    @Override
    public void setViewModel(AppointmentCardViewModel model){
        // Other card model types are ignored and leave any existing bindings in place.
        if(!(model instanceof BarcodeViewModel)){
            return;
        }

        BarcodeViewModel viewModel = (BarcodeViewModel)model;

        // Clears bindings from an earlier model first, so observers of a previous barcode no
        // longer update this view.
        PEBindingManager.unbind(this);
        viewModel.code.subscribeAndNotify(this, new BarcodeViewCodeObserver(this));
        viewModel.bitmap.subscribeAndNotify(this, new BarcodeBitmapObserver(this));
        viewModel.accession.subscribeAndNotify(this, new BarcodeAccessionObserver(this));
    }

    private void initViews() {
        // Inflates with this FrameLayout as the root, so the returned view is this view and the
        // lookups below search its newly added children.
        View view = inflate(getContext(), R.layout.wp_barcode_view, this);

        headerLabel = (TextView)view.findViewById(R.id.wp_barcode_header_label);
        barcodeImage = (ImageView)view.findViewById(R.id.wp_barcode_image_view);
        keyLabel = (TextView)view.findViewById(R.id.wp_barcode_key_label);
    }

    public BarcodeView(Context context, AttributeSet attrs){
        super(context, attrs);
        initViews();
    }

    public BarcodeView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initViews();
    }

}
