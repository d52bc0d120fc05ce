/*
 * Shows organizations in a dialog: a title, one row per organization with its logo and name, and a
 * cancel button. newInstance stores the list and the title as arguments, onCreate reads them back
 * and onCreateDialog builds the rows from them, so the fragment should be created through
 * newInstance. A click on a row goes through OrganizationItemClickListener to the
 * OrganizationSelectedListener set with setListener. That listener is not kept in the arguments,
 * so it is null after the fragment is recreated unless set again.
 */
package epic.mychart.android.library.community;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.CommunityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup to display a list of organizations and icons.
 */
public class OrganizationListDialogFragment extends DialogFragment {
    private String title;
    /**
     * Package-visible so that OrganizationItemClickListener can look up the clicked row by index.
     */
    List<OrganizationInfo> organizations;
    /**
     * May be null, in which case row clicks do nothing.
     */
    OrganizationSelectedListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if(args != null){
            organizations = args.getParcelableArrayList("ARG_ORGINFO");
            title = args.getString("ARG_TITLE");
        }
    }

    public static OrganizationListDialogFragment newInstance(List<OrganizationInfo> organizationInfos, String title) {
        Bundle args = new Bundle();
        // The raw cast requires the caller's list to be an ArrayList.
        args.putParcelableArrayList("ARG_ORGINFO", (ArrayList) organizationInfos);
        args.putString("ARG_TITLE", title);
        OrganizationListDialogFragment fragment = new OrganizationListDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(OrganizationSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with no parent because the dialog supplies the container through setView.
        View root = getActivity().getLayoutInflater().inflate(R.layout.wp_community_datasource_fragment, null);
        ((TextView)root.findViewById(R.id.wp_community_datasource_title)).setText(title);
        LinearLayout list = (LinearLayout) root.findViewById(R.id.wp_community_datasource_listroot);

        for (int i = 0; i < organizations.size(); i++) {
            LinearLayout item = (LinearLayout) this.getActivity().getLayoutInflater().inflate(R.layout.wp_community_datasource_item, list, false);
            // The row's index is stored as its tag, and OrganizationItemClickListener reads it
            // back to find the organization.
            item.setTag(i);
            ImageView img = (ImageView)item.findViewById(R.id.wp_community_datasource_logo);
            CommunityUtils.loadOrgPortrait(getContext(), organizations.get(i), img);
            ((TextView)item.findViewById(R.id.wp_community_datasource_name)).setText(organizations.get(i).getOrganizationName());
            item.setOnClickListener(new OrganizationItemClickListener(this));
            list.addView(item);
        }

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
        // The cancel action sits in the positive button slot and only dismisses the dialog.
        dialogBuilder.setPositiveButton(R.string.wp_generic_cancel, new DismissDialogListener(this));
        dialogBuilder.setView(root);
        return dialogBuilder.create();
    }

    public interface OrganizationSelectedListener {
        void onOrganizationSelected(OrganizationInfo org);
    }
}
