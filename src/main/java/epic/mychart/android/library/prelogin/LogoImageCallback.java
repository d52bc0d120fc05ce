/*
 * Receives the downloaded banner image for one server's login row. The bitmap is always stored on
 * the server when it arrives. It is drawn into the view only if the row still expects that
 * server's login image URL. Otherwise, and on error, the handler adjusts the name layout for a row
 * with no banner.
 */
package epic.mychart.android.library.prelogin;

import android.graphics.Bitmap;
import android.view.View;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.BaseWebServerView;

class LogoImageCallback extends BaseWebServerView<Bitmap> {
    final LoginViewHandler owner;
    final WebServer server;

    LogoImageCallback(LoginViewHandler loginViewHandler, View view, WebServer of, WebServer server) {
        super(view, of);
        owner = loginViewHandler;
        this.server = server;
    }

    @Override
    public void onResponse(Bitmap loadedBitmap) {
        boolean success = false;
        // The row's tag records which banner URL it currently shows. Comparing that URL with this
        // server's keeps a late response from drawing an image meant for a different row.
        LoginViewHandler.LoginItemHolder holder = (LoginViewHandler.LoginItemHolder) view.getTag();
        if (loadedBitmap != null) {
            server.setBannerBitmap(loadedBitmap);
            if (holder != null &&
                    !StringUtils.isBlank(holder.bannerUrl) &&
                    holder.bannerUrl.equals(server.getLoginImageUrl())) {
                owner.setBannerBitmap(view, loadedBitmap);
                success = true;
            }
        }
        if (!success) {
            owner.adjustNameLayout(holder);
        }
    }


    @Override
    public void onError(ServerResponse loadResponse) {
        owner.adjustNameLayout((LoginViewHandler.LoginItemHolder) view.getTag());
    }
}
