/*
 * Builds a dialog that lists community organizations, one row per entry, each with a logo, a name,
 * and either a status line or an error badge. The newInstance overloads store the list, the title
 * and three flags in the arguments Bundle. onCreate reads them back into fields, and
 * onCreateDialog turns those fields into rows, so it relies on orgInfoList having been read from
 * the arguments. Logos load asynchronously and replace a row's image only when loading succeeds.
 */
package com.brivitra.patientengagement.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.images.IImageDataSource;
import com.brivitra.patientengagement.core.images.IImageLoaderListener;
import com.brivitra.patientengagement.core.images.ImageLoader;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.utilities.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class H2GDataSourceFragment extends DialogFragment {

    /**
     * Link status values of a community organization.
     */
    private enum CommunityLinkStatus {
        /**
         * Each constant carries the integer code that is compared against
         * PEOrganizationInfo.getLinkStatus; this file only compares against
         * MissingDataDueToInactiveAccount.
         */
        Blank(0),
        Success(1),
        SessionTokenRequested(2),
        SessionTokenObtained(3),
        SessionTokenFailed(4),
        TicketObtained(5),
        TicketFailed(6),
        DataRequestFailed(7),
        MissingDataDueToInactiveAccount(1000);

        private int _value;

        CommunityLinkStatus(int value) {
            _value = value;
        }

        /**
         * A linear scan over the constants; a code that matches none of them, such as 42, maps to
         * Blank instead of throwing.
         */
        public static CommunityLinkStatus getEnum(int value) {
            for(CommunityLinkStatus v:values()){
                if(v._value == (value)) {
                    return v;
                }
            }
            return Blank;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Bundle keys: each value written by newInstance goes under one of these keys and is read back
     * under the same key in onCreate.
     */
    private final static String ARG_ORGINFO = "ARG_ORGINFO";
    private final static String ARG_TITLE = "ARG_TITLE";
    private final static String ARG_DEDUP_DATA_SOURCE = "ARG_DEDUP_DATA_SOURCE";
    private final static String ARG_SHOULD_SHOW_UPTODATE_STRING = "ARG_SHOULD_SHOW_UPTODATE_STRING";
    private final static String ARG_SHOULD_SHOW_ORG_ERROR_TEXT = "ARG_SHOULD_SHOW_ORG_ERROR_TEXT";

    private List<PEOrganizationInfo> orgInfoList;
    private String title;
    private boolean dedupDataSource;
    private boolean showUpToDateString;
    private boolean showOrgErrorText;

    public static H2GDataSourceFragment newInstance(List<PEOrganizationInfo> orgInfoList, String title, boolean dedupDataSource) {
        // The shorter overloads set the flags they omit to true, so newInstance(list, title,
        // dedup) shows both the up-to-date string and the organization error text.
        return newInstance(orgInfoList, title, dedupDataSource, true);
    }

    public static H2GDataSourceFragment newInstance(List<PEOrganizationInfo> orgInfoList, String title, boolean dedupDataSource, boolean showUpToDateString) {
        return newInstance(orgInfoList, title, dedupDataSource, showUpToDateString, true);
    }

    public static H2GDataSourceFragment newInstance(List<PEOrganizationInfo> orgInfoList, String title, boolean dedupDataSource, boolean showUpToDateString, boolean showOrgErrorText) {
        H2GDataSourceFragment fragment = new H2GDataSourceFragment();
        Bundle args = new Bundle();
        // The cast requires the caller's list to be an ArrayList; any other List implementation
        // throws ClassCastException here.
        args.putParcelableArrayList(ARG_ORGINFO, (ArrayList<PEOrganizationInfo>) orgInfoList);
        args.putString(ARG_TITLE, title);
        args.putBoolean(ARG_DEDUP_DATA_SOURCE, dedupDataSource);
        args.putBoolean(ARG_SHOULD_SHOW_UPTODATE_STRING, showUpToDateString);
        args.putBoolean(ARG_SHOULD_SHOW_ORG_ERROR_TEXT, showOrgErrorText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle fragmentArgs = getArguments();
        if (fragmentArgs != null) {
            // A missing boolean key would read as false, but newInstance always writes all five
            // keys, so the true defaults from the shorter overloads are kept.
            orgInfoList = fragmentArgs.getParcelableArrayList(ARG_ORGINFO);
            title = fragmentArgs.getString(ARG_TITLE);
            dedupDataSource = fragmentArgs.getBoolean(ARG_DEDUP_DATA_SOURCE);
            showUpToDateString =  fragmentArgs.getBoolean(ARG_SHOULD_SHOW_UPTODATE_STRING);
            showOrgErrorText = fragmentArgs.getBoolean(ARG_SHOULD_SHOW_ORG_ERROR_TEXT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.wp_h2g_datasource_fragment, null);
        TextView titleTextView = (TextView)rootView.findViewById(R.id.wp_community_datasource_title);
        titleTextView.setText(title);
        // Rows are inflated against this container with attachToRoot false, so they take layout
        // params from it; each row is then added explicitly at the end of its loop pass.
        final LinearLayout root =  rootView.findViewById(R.id.wp_community_datasource_listroot);

        for(PEOrganizationInfo pe : orgInfoList) {
            LinearLayout orgLayout = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.wp_h2g_datasource_item, root, false);
            loadOrgLogo(pe, (ImageView)orgLayout.findViewById(R.id.wp_community_datasource_logo));

            TextView orgNameTextView = (TextView)orgLayout.findViewById(R.id.wp_community_datasource_name);
            String orgName = pe.getOrganizationName();
            Date lastRefreshDate = pe.getLastRefreshDate();
            String organizationInfoDetailInDedupDatasource = orgName;
            // In dedup mode the name gets a second line. For Dxr-linked organizations it shows the
            // last refresh date, or a missing-date message when there is none. For other
            // organizations it shows the up-to-date text only when showUpToDateString is set, so a
            // non-Dxr organization with the flag false shows its name followed by an empty line.
            // No error badge is shown in this mode.
            if(dedupDataSource) {
                organizationInfoDetailInDedupDatasource += '\n';
                if (pe.getOrganizationLinkType() == PEOrganizationInfo.OrganizationLinkType.Dxr.getValue()) {
                    if(lastRefreshDate != null) {
                        String lastUpdatedDate = DateUtil.formatDate(lastRefreshDate, DateUtil.DateFormatStyle.LONG_MONTH_DATE_YEAR);
                        organizationInfoDetailInDedupDatasource += getString(R.string.wp_community_organization_last_refresh_date, lastUpdatedDate);
                    } else {
                        organizationInfoDetailInDedupDatasource += getString(R.string.wp_community_organization_out_of_date_missing);
                    }
                } else {
                    if(showUpToDateString) {
                        organizationInfoDetailInDedupDatasource += getString(R.string.wp_community_organization_up_to_date);
                    }
                }
            } else {
                // Outside dedup mode every row is shown as an error row: the badge is made visible
                // for each organization, and the text becomes the possibly reworded name alone.
                ImageView errorView = (ImageView)orgLayout.findViewById(R.id.wp_community_datasource_error_indicator);
                int iconRes;
                // Inactive accounts always get the broken-link badge and the inactive-account
                // wording, whatever showOrgErrorText says. Every other status gets the yellow
                // badge, and its name is reworded only when showOrgErrorText is true.
                if (pe.getLinkStatus() == CommunityLinkStatus.MissingDataDueToInactiveAccount.getValue()) {
                    iconRes = R.drawable.wp_brokenlink_badge;
                    orgName = getString(R.string.wp_community_inactive_account_error, orgName);
                } else {
                    if(showOrgErrorText) {
                        orgName = getString(R.string.wp_community_generic_connection_error, orgName);
                    }
                    iconRes = R.drawable.yield_yellow;
                    // For the generic error the badge is aligned to the logo's top edge, and any
                    // ALIGN_BOTTOM rule from the layout is removed so the badge is anchored only
                    // at the top.
                    RelativeLayout.LayoutParams orgIconLayoutParams = (RelativeLayout.LayoutParams) errorView.getLayoutParams();
                    orgIconLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.wp_community_datasource_logo);
                    orgIconLayoutParams.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    errorView.setLayoutParams(orgIconLayoutParams);
                }
                errorView.setImageResource(iconRes);
                errorView.setVisibility(View.VISIBLE);

                organizationInfoDetailInDedupDatasource = orgName;
            }

            orgNameTextView.setText(organizationInfoDetailInDedupDatasource);
            root.addView(orgLayout);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The OK button only dismisses the dialog; no result is reported back.
        builder.setPositiveButton(R.string.wp_generic_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setView(rootView);
        return builder.create();
    }

    private void loadOrgLogo(PEOrganizationInfo organization, final ImageView logoView) {
        // The same default color is passed to the drawable as both border and background color, so
        // the circle behind each logo is one plain color.
        final int defaultBackgroundColor = getContext().getResources().getColor(R.color.wp_portrait_default_background);
        ImageLoader.loadImage(getContext(), organization, new IImageLoaderListener() {
            @Override
            public void onImageLoaded(BitmapDrawable icon, IImageDataSource imageDataSource) {
                Context context = H2GDataSourceFragment.this.getContext();
                Bitmap bitmap = icon.getBitmap();
                // A space as the letter means no letter is drawn. The 1 dp border width sets the
                // inset between the outer circle and the cropped logo image.
                CircularBitmapDrawable drawable = new CircularBitmapDrawable(context, bitmap, ' ', defaultBackgroundColor, defaultBackgroundColor, 1);
                logoView.setImageDrawable(drawable);
            }

            // On failure the ImageView keeps whatever drawable the item layout gave it.
            @Override
            public void onImageLoadFailed(IImageDataSource imageDataSource) {
                // Do nothing and leave default drawable
            }
        });
    }
}
