/*
 * Supplies the configurable cannot-join video visit message as banner text; the string is looked
 * up in CustomStrings each time provide is called with a Context, not when the object is built.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.general.CustomStrings;

class CannotJoinMessage implements TextSource.StringProviderSource.StringProvider {
    final VideoVisitBannerViewModel viewModel;

    CannotJoinMessage(VideoVisitBannerViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public String provide(Context context) {
        return CustomStrings.getString(context, CustomStrings.StringType.CannotJoinVideoVisitMessage);
    }
}
