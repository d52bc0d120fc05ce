/*
 * OK-button handler for the viewer dialog. It passes the checked viewers to the host activity's
 * ViewersSelectedListener and then dismisses the dialog.
 */
package epic.mychart.android.library.messages;

import android.content.DialogInterface;

class ViewerDialogOkListener implements DialogInterface.OnClickListener {
    final MessageViewersDialogFragment dialogFragment;

    ViewerDialogOkListener(MessageViewersDialogFragment dialogFragment) {
        this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The cast relies on onAttach, which throws unless the host implements
        // ViewersSelectedListener.
        MessageViewersDialogFragment.ViewersSelectedListener listener =
                (MessageViewersDialogFragment.ViewersSelectedListener)dialogFragment.getActivity();
        listener.onViewersSelected(dialogFragment.getSelectedViewers());

        dialogFragment.dismiss();
    }
}
