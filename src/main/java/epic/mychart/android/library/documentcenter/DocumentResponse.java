package epic.mychart.android.library.documentcenter;

import com.google.gson.annotations.SerializedName;

import epic.mychart.android.library.messages.Attachment;

/**
 * Response object from the document web service for a single document.
 */
public class DocumentResponse {
    /**
     * Maps the JSON field named Attachment onto this object.
     */
    @SerializedName("Attachment")
    private Attachment attachment;

    public Attachment getAttachment() {
        return attachment;
    }
}
