package epic.mychart.android.library.campaigns;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.Keep;

import epic.mychart.android.library.R;
import epic.mychart.android.library.fragments.MyChartFragment;

/**
 * Shows the details of a campaign card.
 */
@Keep
public class CampaignDetailFragment extends MyChartFragment
{
    /**
     * The campaign card that was passed in. Used to build the screen.
     */
    private CampaignCard _campaign;

    /**
     * Assigned in onCreateView, so these are null until the view is created.
     */
    View _loadingView;
    
    WebView _campaignTextView;

    /**
     * Loads details about the campaign using the campaign ID.
     */
    private void loadCampaignDetails()
    {
        // Needs a card set beforehand, because a null _campaign throws here.
        CampaignService.loadCampaignDetail(_campaign.getCampaignId(), new CampaignDetailListener(this));
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.wp_spr_campaigns_info_fragment, container, false);
        _loadingView = view.findViewById(R.id.wp_campaign_info_loading);
        _campaignTextView = (WebView) view.findViewById(R.id.wp_campaign_info_text);
        return view;
    }

    /**
     * Sets the CampaignCard and loads the campaign details.
     *
     * @param campaign The CampaignCard the screen is being built for.
     */
    public void setCampaign(CampaignCard campaign)
    {
        // Each call starts a new detail load, even for the same card.
        _campaign = campaign;
        loadCampaignDetails();
    }
}
