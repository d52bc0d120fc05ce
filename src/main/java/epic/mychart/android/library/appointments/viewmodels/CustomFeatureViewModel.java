/*
 * Shows one custom feature as an appointment card and, when the action is taken, hands the feature
 * to a listener along with parameters built from the appointment. The title, message and button
 * are all set from the feature in the constructor.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.springboard.CustomFeature;
import epic.mychart.android.library.springboard.CustomFeatureParameter;

import java.util.List;

public class CustomFeatureViewModel extends BaseConfirmationViewModel {
    private final CustomFeature feature;
    private final Appointment appointment;
    private FeatureSelectionListener listener;

    public interface FeatureSelectionListener {
        void onFeatureReady(CustomFeature feature, List<CustomFeatureParameter> parameters);
    }

    /**
     * The listener may be null; the card still displays, but sendFeatureAction then delivers
     * nothing.
     */
    CustomFeatureViewModel(Appointment appointment, CustomFeature feature, @Nullable FeatureSelectionListener listener) {
        this.listener = listener;
        this.appointment = appointment;
        this.feature = feature;

        setTitle(new TextSource.StaticTextSource(feature.getTitle()));
        setMessage(new TextSource.StaticTextSource(feature.getDetails()));
        setButton(new UnreadIndicatorModel(
                new TextSource.StaticTextSource(feature.getImageLabel()),
                feature.getIconBitmap()));
    }

    public void sendFeatureAction() {
        // The parameters are built on every call, before the listener is checked for null.
        List<CustomFeatureParameter> parameters = ContextualFdiHandler.buildFeatureParams(appointment);
        if (listener != null) {
            listener.onFeatureReady(feature, parameters);
        }
    }
}
