/*
 * Receives the outcome of an external-file request: file info on success and completion, an
 * IOException on error.
 */
package epic.mychart.android.library.custominterfaces;

import epic.mychart.android.library.customobjects.ExternalFileInfo;

import java.io.IOException;

public interface RequestCallback
{
    void onSuccess(ExternalFileInfo info);
    void onError(IOException e);
    void onComplete(ExternalFileInfo info);
}
