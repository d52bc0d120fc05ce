// Server replacement used in place of the organisation's server: it is no part of the app.
// What the organisation configures: custom strings (MyChartWebClient.fetchDictionary), branding
// (MyChartWebClient.loadBrandingPaths, BrandingManager), custom features and custom links
// (SpringboardRequests) and extensible links (Extensibility/GetExtensibleLink).
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class OrganizationService implements Router.Service {
    /** A custom feature or custom link of the seed. */
    static final class Feature {
        String name;
        int alert;
        int type;
        String uri;
        String fdiId;
        String imageUrl;
        String details;
        String imageLabel;
    }

    static final class ExtensibleLink {
        String url;
        int launchMode;
        List<String> domains = new ArrayList<>();
    }

    static final class Branding {
        Map<String, String> colors = new LinkedHashMap<>();
    }

    private static final Pattern RGBA = Pattern.compile("rgba\\(\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*(\\d+)\\s*,\\s*([\\d.]+)\\s*\\)");

    @Override
    public void register(Router router, State state) {
        Map<String, Map<String, String>> strings = state.read("customStrings",
                new TypeToken<Map<String, Map<String, String>>>() { }.getType());
        Feature[] features = state.read("customFeatures", Feature[].class);
        Feature[] links = state.read("customLinks", Feature[].class);
        Map<String, ExtensibleLink> extensibleLinks = state.read("extensibleLinks",
                new TypeToken<Map<String, ExtensibleLink>>() { }.getType());
        Branding branding = state.read("branding", Branding.class);

        // customStrings[/<language>]: the default strings, overlaid by those of the language.
        router.secured("customStrings", request -> {
            Map<String, String> merged = new LinkedHashMap<>(strings.getOrDefault("default", Collections.emptyMap()));
            if (request.arg(0) != null) {
                merged.putAll(strings.getOrDefault(request.arg(0), Collections.emptyMap()));
            }
            Xml xml = Xml.root("dict", null);
            for (Map.Entry<String, String> entry : merged.entrySet()) {
                xml.el("key", entry.getKey()).el("string", entry.getValue());
            }
            return Reply.xml(xml);
        });
        // customFeatures/<platform>/<language> and customLinks/<platform>/<language>
        router.secured("customFeatures", request -> Reply.xml(featureList(request, state, "ArrayOfFeature", "Feature", features)));
        router.secured("customLinks", request -> Reply.xml(featureList(request, state, "ArrayOfLink", "Link", links)));
        // Extensibility/GetExtensibleLink: the link of the posted fdiID for the patient of the index.
        // The same call in JSON ({InlineEducationType, ContextDictionary}) asks for an inline education page.
        router.secured("Extensibility/GetExtensibleLink", request -> {
            if (request.body().trim().startsWith("{")) {
                return WebSessionService.educationLink(state, request);
            }
            ExtensibleLink link = extensibleLinks.get(String.valueOf(request.element("fdiID")));
            State.Patient patient = request.patient();
            if (link == null || patient == null) {
                return Reply.status(404, "No link for " + request.element("fdiID"));
            }
            return Reply.xml(Xml.root("GetExtensibleLinkResponse", request.namespace())
                    .el("URL", state.expand(link.url).replace("{patient}", patient.accountId))
                    .el("LaunchMode", link.launchMode)
                    .strings("WhitelistedDomains", link.domains));
        });

        // The pages of this server that the custom features and links open, by their URI or their
        // extensible link: a plain page named after the feature, as the web modes' (the
        // organisation's web site is not rebuilt).
        List<Feature> opened = new ArrayList<>(List.of(features));
        opened.addAll(List.of(links));
        for (Feature item : opened) {
            String url = item.fdiId != null && extensibleLinks.containsKey(item.fdiId) ? extensibleLinks.get(item.fdiId).url : item.uri;
            if (url != null && url.startsWith("{base}/")) {
                router.page(url.substring("{base}".length()).replaceFirst("\\?.*", ""), request -> WebSessionService.plainPage(item.name, request.query()));
            }
        }

        // The icons of the custom features and links (their ImageURL).
        router.page(Server.ORG_PATH + "/featureicon.png", request -> new Reply(200, "image/png", png(null)));

        // Branding files below the branding URL the login answer gives (<org>/branding/).
        String brandingRoot = Server.ORG_PATH + "/branding/";
        router.page(brandingRoot + "api/MobileAssets/LoadMobileAssets", request -> {
            String language = request.query().getOrDefault("lang", "en-US");
            Map<String, String> assets = new LinkedHashMap<>();
            assets.put("BrandingSettings", language + "/styles/brandingsettings.css");
            assets.put("BackgroundImage", language + "/images/background_mobile.png");
            return Reply.json(assets);
        });
        router.page(brandingRoot, request -> {
            if (branding == null) {
                return Reply.status(404, "No branding");
            }
            if (request.path().endsWith("/styles/brandingsettings.css")) {
                Map<String, Object> settings = new LinkedHashMap<>();
                settings.put("colors", branding.colors);
                return Reply.json(Collections.singletonMap("settings", settings));
            }
            if (request.path().endsWith("/images/background_mobile.png")) {
                return new Reply(200, "image/png", png(branding.colors.get("WPColor-BrandBackground")));
            }
            return Reply.status(404, "Not found: " + request.path());
        });
    }

    private static Xml featureList(Request request, State state, String listName, String itemName, Feature[] items) {
        Xml xml = Xml.root(listName, request.namespace());
        for (Feature item : items) {
            xml.open(itemName)
                    .el("Name", item.name)
                    .el("Alert", item.alert)
                    .el("Type", item.type);
            if (item.uri != null) {
                xml.el("URI", state.expand(item.uri));
            }
            if (item.fdiId != null) {
                xml.el("FDIID", item.fdiId);
            }
            if (item.imageUrl != null) {
                xml.el("ImageURL", state.expand(item.imageUrl));
            }
            if (item.details != null) {
                xml.el("Details", item.details).el("ImageLabel", item.imageLabel);
            }
            xml.close();
        }
        return xml;
    }

    /** A small image filled with the given rgba colour (grey when none). */
    private static byte[] png(String rgba) throws IOException {
        Color color = Color.GRAY;
        Matcher m = rgba == null ? null : RGBA.matcher(rgba);
        if (m != null && m.find()) {
            color = new Color(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
        }
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
