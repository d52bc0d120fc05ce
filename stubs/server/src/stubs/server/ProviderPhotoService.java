// Server replacement used in place of the organisation's server: it is no part of the app.
// Provider photos: "Shared/GetProviderBlobPhoto" (GetProviderPhotoBlobRequest with SerID) answers
// a GetProviderPhotoBlobResponse whose ProviderPhotoBase64 is a small PNG in a colour of the
// provider's own; an empty SerID has no photo.
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

final class ProviderPhotoService implements Router.Service {
    @Override
    public void register(Router router, State state) {
        router.secured("Shared/GetProviderBlobPhoto", request -> {
            String serId = request.element("SerID");
            Xml xml = Xml.root("GetProviderPhotoBlobResponse", request.namespace());
            if (serId == null || serId.trim().isEmpty()) {
                return Reply.xml(xml);
            }
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((serId.hashCode() & 0xFF) / 255f, 0.5f, 0.8f);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    image.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return Reply.xml(xml.el("ProviderPhotoBase64", Base64.getEncoder().encodeToString(png.toByteArray())));
        });
    }
}
