package epic.mychart.android.library.messages;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;

import java.util.ArrayList;

/*
This class is used to display the dialog used to select message viewers from the compose view

    Any Activity this fragment is attached to must implement ViewersSelectedListener

 */
public class MessageViewersDialogFragment extends DialogFragment {

    private ArrayList<MessageViewer> viewers;
    private GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting;
    boolean[] selectedFlags;
    CharSequence[] viewerLabels;

    /**
     * Relies on selectedFlags lining up index for index with viewers.
     */
    final ArrayList<MessageViewer> getSelectedViewers() {
        ArrayList<MessageViewer> selectedViewers = new ArrayList<>();

        for (int i = 0; i < viewers.size(); i++) {
            if (selectedFlags[i]) {
                selectedViewers.add(viewers.get(i));
            }
        }
        return selectedViewers;
    }

    private ViewersSelectedListener listener;

    public interface ViewersSelectedListener {
        void onViewersSelected(ArrayList<MessageViewer> viewers);
    }

    @Override
    public void onAttach(Context context) {
        // Fails at attach time if the host cannot receive the selection result.
        if (context instanceof ViewersSelectedListener) {
            listener = (ViewersSelectedListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement " + ViewersSelectedListener.class.getName());
        }

        super.onAttach(context);
    }

    /**
     * Method used to construct a new MessageViewersDialogFragment with viewers and selected viewers passed in
     *
     * @param displayableViewers: This is the full list of all message viewers that will be available in this dialog
     * @param selectedViewers:    This is a subset of the displayableViewers that denotes which items will have a checkmark/checked set to true
     * @return A new MessageViewersDialogFragment
     */
    public static MessageViewersDialogFragment newInstance(ArrayList<MessageViewer> displayableViewers, ArrayList<MessageViewer> selectedViewers, GetMessageViewersResponse.ConfidentialitySetting confidentialitySetting) {
        MessageViewersDialogFragment fragment = new MessageViewersDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("displayableViewers", displayableViewers);
        args.putParcelableArrayList("selectedViewers", selectedViewers);
        // The setting is stored as its int code. onCreateDialog decodes it, with NO as the
        // fallback.
        args.putInt("confidentialitySetting",
                confidentialitySetting.getType());
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        viewers = getArguments().getParcelableArrayList("displayableViewers");
        confidentialitySetting = GetMessageViewersResponse.ConfidentialitySetting.toConfidentialitySetting(
                getArguments().getInt("confidentialitySetting"));

        // Selection matches use MessageViewer.contains, so they depend on its equals.
        selectedFlags = buildSelectedFlags(
                getArguments().getParcelableArrayList("selectedViewers"),
                viewers);


        viewerLabels = MessageDisplayHelper.getViewerNames(viewers);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

        // When confidentiality is NO, the list is display-only, with no item listener and no
        // checkboxes.
        if (confidentialitySetting == GetMessageViewersResponse.ConfidentialitySetting.NO) {
            dialogBuilder.setTitle(getString(R.string.wp_messages_viewers_title_non_selectable));
            dialogBuilder.setItems(viewerLabels, null);
        } else {
            dialogBuilder.setTitle(getString(R.string.wp_message_viewers_alert_title));
            ListView listView = new ListView(getActivity());
            ArrayAdapter<CharSequence> adapter = new ViewerChoiceAdapter(this, getActivity(),
                    android.R.layout.simple_list_item_multiple_choice,
                    viewerLabels);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener((parent, view, position, id) -> {
                // Row 0 cannot be toggled, which matches the disabled first row in the adapter.
                if (position == 0) {
                    return;
                }
                view.setSelected(!selectedFlags[position]);
                // The flag is flipped, then the adapter is refreshed so the checkmark redraws from
                // selectedFlags.
                selectedFlags[position] = !selectedFlags[position];
                adapter.notifyDataSetChanged();
            });
            dialogBuilder.setView(listView);
        }
        dialogBuilder.setPositiveButton(R.string.wp_generic_ok,
                new ViewerDialogOkListener(this));
        return dialogBuilder.create();
    }

    /**
     * Method used to iterated through all displayable viewers and provide a corresponding boolean of false or true if the selectedViewers list contains that message viewer
     *
     * @param selectedViewers  A subset of the compose view's currently selected viewers
     * @param displayedViewers List of all viewers that are displayable in the compose view
     * @return A boolean array where the index of a displayed viewer and its selection state line up
     */
    private boolean[] buildSelectedFlags(ArrayList<MessageViewer> selectedViewers, ArrayList<MessageViewer> displayedViewers) {
        // One flag per displayed viewer, at the same index.
        boolean[] selectedFlags = new boolean[displayedViewers.size()];
        for (int i = 0; i < displayedViewers.size(); i++) {
            boolean selected = selectedViewers.contains(displayedViewers.get(i));
            selectedFlags[i] = selected;
        }

        return selectedFlags;
    }

}
