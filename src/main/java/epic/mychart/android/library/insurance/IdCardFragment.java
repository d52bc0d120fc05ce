package epic.mychart.android.library.insurance;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.MyChartActivity;

/**
 * A fragment used to represent a single insurance coverage id card. The coverage id card is shown using
 * a {@link WebView}.
 */
public class IdCardFragment extends Fragment {
    /**
     * Assigned in onAttach; errors and the link client depend on it.
     */
    MyChartActivity activity;
    String htmlContent;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // HTML passed in through the arguments means the card is already loaded; null means it
        // must be fetched by coverage id.
        htmlContent = getArguments().getString("htmlContent");

        if (htmlContent == null) {
            loadIdCard(getArguments().getString("coverageId"));
        } else {
            showIdCard();
        }
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MyChartActivity) {
            this.activity = (MyChartActivity) activity;
        } else {
            throw new ClassCastException("This fragment must be hosted in a MyChartActivity activity.");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps htmlContent through configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wp_ins_coverage_id_card, container, false);

        // hide the content of the web view until loaded
        view.findViewById(R.id.wp_idCard).setVisibility(View.GONE);

        return view;
    }

    /**
     * Factory method to create a new instance of
     * {@link epic.mychart.android.library.insurance.IdCardFragment} using the provided coverage id.
     *
     * @param coverageId The coverage id whose id card this fragment shows.
     * @return A new instance of IdCardFragment.
     */
    public static IdCardFragment newInstance(final String coverageId, final String htmlContent) {
        IdCardFragment fragment = new IdCardFragment();
        Bundle args = new Bundle();
        args.putString("coverageId", coverageId);
        args.putString("htmlContent", htmlContent);
        fragment.setArguments(args);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void displayHtml(final WebView idCard) {
        idCard.setWebViewClient(new CoverageWebViewClient(this));
        // The card HTML is loaded with JavaScript turned on.
        idCard.getSettings().setJavaScriptEnabled(true);

        idCard.loadData(WebUtil.prepareHtmlForLoadData(htmlContent),
                "text/html",
                null);
    }

    private void loadIdCard(String coverageId) {
        CoverageService.fetchIdCard(coverageId, new IdCardFragmentListener(this));
    }

    final void showIdCard() {
        // hide the loading container
        getView().findViewById(R.id.Loading_Container).setVisibility(View.GONE);

        // if the id card HTML is absent, show the fallback text that states that no id card was found
        // otherwise, display the ID card in the web view
        if (StringUtils.isBlank(htmlContent)) {
            ((TextView) getView().findViewById(R.id.wp_idCard_no_card)).setVisibility(View.VISIBLE);
        } else {
            WebView idCard = (WebView) getView().findViewById(R.id.wp_idCard);
            idCard.setVisibility(View.VISIBLE);
            displayHtml(idCard);
        }
    }
}
