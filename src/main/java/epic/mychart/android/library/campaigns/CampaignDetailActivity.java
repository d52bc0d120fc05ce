/*
 * Shows the detail screen for one campaign card. A caller builds the launch intent with
 * createIntent, which stores the card as a parcelable extra. onRestore reads the card back,
 * initialize uses its title as the screen title, and onStart hands it to the detail fragment in
 * the layout, which starts loading the details. The screen keeps no data of its own, so its data
 * and state hooks do nothing or return false or null.
 */
package epic.mychart.android.library.campaigns;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;

/**
 * This class handles the campaign detail screen.
 */
public class CampaignDetailActivity extends TitledMyChartActivity
{
	private CampaignCard campaign;
	
	/**
	 * Returns an intent that navigates to the CampaignDetailActivity.
	 */
	public static Intent createIntent(Context context, CampaignCard campaignCard)
	{
		Intent intent = new Intent(context, CampaignDetailActivity.class);
		// Without a card the extra is left out, and onRestore later reads null.
		if (campaignCard != null)
		{
			intent.putExtra("epic.mychart.android.library.campaigns$campaign", campaignCard);
		}
        return intent;
	}
	
	@Override
	protected void onRestore(Bundle savedInstanceState)
	{
		super.onRestore(savedInstanceState);

        if (getIntent() != null)
        {
            // The key must match the one written in createIntent.
            campaign = getIntent().getParcelableExtra("epic.mychart.android.library.campaigns$campaign");
        }
	}
    
    @Override
    protected void initialize()
    {
    	// This reads the card taken from the intent, so a card must have been supplied.
    	this.setTitle(campaign.getTitle());
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // The fragment comes from the layout by id. setCampaign stores the card and asks the
        // campaign service for its details, so this runs again on every start.
        CampaignDetailFragment infoFragment = (CampaignDetailFragment)getSupportFragmentManager().findFragmentById(R.id.wp_campaign_detail_fragment);
        infoFragment.setCampaign(campaign);
    }
    
    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        // This screen reports no loaded data and keeps no state of its own; the card
        // comes from the intent each time.
        return false;
    }
    
    @Override
    protected boolean isDataLoaded()
    {
        return false;
    }
    
    @Override
    protected void restoreData(Bundle state)
    {
    	// No-op
    }
    
    @Override
    protected Object createHostState()
    {
        return null;
    }
    
    @Override
    protected int getLayoutResId()
    {
        return R.layout.wp_spr_campaigns_info_activity;
    }
    
    @Override
    protected void displayData()
    {
    	// No-op
    }
    
    @Override
    protected void loadData()
    {
    	// No-op
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }
    
    @Override
    protected void saveState(Bundle outState)
    {
        // No-op
    }
}
