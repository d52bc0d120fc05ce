// Server replacement used in place of the organisation's server: it is no part of the app.
// Provider photos: "Shared/GetProviderBlobPhoto" (GetProviderPhotoBlobRequest with SerID) answers
// a GetProviderPhotoBlobResponse whose ProviderPhotoBase64 is a small PNG in a colour of the
// provider's own; an empty SerID has no photo. The core JSON client (2016, body {"SerID": ...})
// gets the same answer as a JSON object.
package stubs.server;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;

import javax.imageio.ImageIO;

final class ProviderPhotoService implements Router.Service {
    @Override
    public void register(Router router, State state) {
        router.secured("Shared/GetProviderBlobPhoto", request -> {
            boolean json = request.body().trim().startsWith("{");
            String serId = !json ? request.element("SerID")
                    : request.json().has("SerID") && !request.json().get("SerID").isJsonNull() ? request.json().get("SerID").getAsString() : null;
            Xml xml = Xml.root("GetProviderPhotoBlobResponse", request.namespace());
            if (serId == null || serId.trim().isEmpty()) {
                return json ? Reply.json(new HashMap<String, String>()) : Reply.xml(xml);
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
            String photo = Base64.getEncoder().encodeToString(png.toByteArray());
            return json ? Reply.json(Collections.singletonMap("ProviderPhotoBase64", photo)) : Reply.xml(xml.el("ProviderPhotoBase64", photo));
        });
    }
}
