/*
 * Row showing one surgical procedure: its name, a surgeon description and an optional surgeon
 * photo, inflated into this LinearLayout in each constructor. setViewModel reads the texts using
 * the view's context and sets them through AuthState, then shows or hides the photo depending on
 * whether the model supplies an image source.
 */
package epic.mychart.android.library.appointments.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.SurgicalProcedureViewModel;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.utilities.AuthState;

public class CaseProcedureView extends LinearLayout {
    private TextView nameLabel;
    private TextView detailLabel;
    private ProviderImageView surgeonPhoto;

    @Keep
    public CaseProcedureView(Context context){
        super(context);
        initView();
    }

    private void initView() {
        LinearLayout.inflate(getContext(), R.layout.wp_apt_future_appointment_surgical_case_details, this);

        nameLabel = (TextView)findViewById(R.id.wp_future_appointment_procedure_name);
        detailLabel = (TextView)findViewById(R.id.wp_future_appointment_procedure_detail);
        surgeonPhoto = (ProviderImageView)findViewById(R.id.wp_future_appointment_primary_surgeon_photo);
    }

    public void setViewModel(SurgicalProcedureViewModel viewModel){
        Context context = getContext();
        AuthState.setText(nameLabel, viewModel.getProcedureNameText(context));
        AuthState.setText(detailLabel, viewModel.getSurgeonDescriptionText(context));

        ProviderImageSource source = viewModel.getProviderImage();
        String surgeonName = viewModel.getSurgeonNameText(context);

        // With no image source the photo is removed from the layout entirely rather than left as
        // an empty space.
        if(source == null){
            surgeonPhoto.setVisibility(GONE);
        }else {
            surgeonPhoto.setVisibility(VISIBLE);
            // A missing surgeon name is passed on as an empty string, so loadImage never receives
            // null for it.
            surgeonPhoto.loadImage(source, surgeonName == null ? "" : surgeonName);
        }
    }

    public CaseProcedureView(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
    }

    public CaseProcedureView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        initView();
    }

}
