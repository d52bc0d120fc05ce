/*
 * Springboard item that wraps a SpringboardFeature, taking its icon and badge number from that
 * feature and building the intent that opens it. buildIntent chooses a component intent, resolved
 * with the current session's patient context, when the feature is a component feature. Otherwise
 * it builds an explicit activity intent that the feature then adjusts.
 */
package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.utilities.Session;

import java.util.Map;

public class AlertItem extends BaseSpringboardItem {
    private final SpringboardFeature source;

    AlertItem(@NonNull String uri, @NonNull SpringboardFeature source,
              @NonNull Map<String, Integer> alertCounts) {
        // The badge number is computed by the feature from the alert count map and passed to
        // super, which must run before the source field can be set.
        super(uri, source.makeBadgeNum(alertCounts));
        this.source = source;
    }

    public static Intent buildIntent(@NonNull Context context,
                                     @NonNull SpringboardFeature source) {
        // Passes a null extra to the three-argument overload.
        return buildIntent(context, source, null);
    }

    SpringboardFeature getSource() {
        return source;
    }

    @Override
    public Drawable getIcon(@NonNull Context c) {
        return source.getIcon(c);
    }

    public static Intent buildIntent(@NonNull Context context,
                                     @NonNull SpringboardFeature source,
                                     @Nullable String extra) {
        Intent intent = null;
        if (source.isComponentFeature()) {
            PatientContext patientContext =
                    ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(),
                            Session.getCurrentPatientAccess());
            // Try the specially prepared intent first.
            intent = source.getComponentIntent(context, patientContext, extra);

            // When the extra-aware lookup yields no intent, the two-argument form is tried. The
            // result can still be null, so callers must check it.
            if (intent == null) {
                intent = source.getComponentIntent(context, patientContext);
            }
        } else {
            // Non-component features get an explicit intent for the feature's activity class, and
            // modifyIntent lets the feature adjust it once it is constructed.
            Class<?> intentClass = source.getActivityClass();
            intent = new Intent(context, intentClass);
            source.modifyIntent(intent, context);
        }

        return intent;
    }


    @Override
    public Intent getLaunchIntent(@NonNull Context context) {
        // Launching from the springboard never supplies an extra.
        return buildIntent(context, this.source);
    }
}
