/*
 * Turns URIs and deep-link strings into intents that the caller starts. Each static builder is
 * independent and returns a new intent. The crop builder also has a side effect: when it succeeds,
 * it creates an output file and records it in the caller's map, keyed by the URI the cropper is
 * told to write to. When it returns null, the map is left unchanged.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import epic.mychart.android.library.customobjects.ExternalFile;
import epic.mychart.android.library.customobjects.ExternalFileInfo;
import epic.mychart.android.library.pushnotifications.NotificationActivity;

import java.util.HashMap;

/**
 * Builds intents from URLs: viewing a URI, opening the app at a deep link, cropping a picture.
 */
public final class UrlIntents {
    /**
     * The private constructor means the class is only ever used through its static builders.
     */
    private UrlIntents() {
    }

    /**
     * @return An intent viewing the URI (mailto:, tel:, sms:, a web page...), with the MIME type when one is given.
     */
    public static Intent createIntent(Uri uri, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // On Intent, setData clears any type and setType clears any data, so a typed view has to
        // go through setDataAndType.
        if (mimeType == null) {
            intent.setData(uri);
        } else {
            intent.setDataAndType(uri, mimeType);
        }
        return intent;
    }

    /**
     * @return An intent opening the app (through its notification entry) at the deep link URL of the organization.
     */
    public static Intent createLaunchIntent(Context context, String deepLinkUrl, String orgId) {
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#deeplinkurl", deepLinkUrl);
        intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid", orgId);
        // NEW_TASK is what lets the intent be started from a context that is not an activity, such
        // as a notification handler.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Builds the intent of a picture cropper writing a width x height crop of the picture to a new
     * file, which is added to the map under its URI.
     *
     * @param circle Whether the crop is a circle rather than a rectangle.
     * @return The intent, or null when no app can crop or the output file cannot be created.
     */
    public static Intent createCropIntent(Context context, ExternalFileInfo source, int width, int height, HashMap<String, ExternalFile> files, boolean circle) {
        ExternalFile output = new ExternalFile(context, ExternalFile.StorageType.PERMANENT, "jpg");
        // This returns before any intent is built, so the map never receives an entry for a file
        // that does not exist.
        if (!output.exists()) {
            return null;
        }
        Uri outputUri = output.getUri(context);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source.resolveUri(context), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("circleCrop", circle ? "true" : "");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        // Grants the handling app read access to the source URI and write access to the output URI
        // carried in the extras.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The resolve check comes before the map is touched. On a device with no cropping
        // activity, the method returns null and the map is left as it was.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        // The key is the string form of the output URI, so any later lookup must use that same
        // toString form.
        files.put(outputUri.toString(), output);
        return intent;
    }
}
