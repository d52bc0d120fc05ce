/*
 * Models a research-study alert whose only content is a pluralised count message. It launches
 * nothing, has no image or icon, and is displayable yet always suppressed.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPJoinResearchStudiesAlert;

public class ResearchStudiesAlert extends BaseAlert implements IWPJoinResearchStudiesAlert
{
    public ResearchStudiesAlert(DummyAlert alert)
    {
        super(alert);
    }

    @Override
    public String getDisplayString(Context context)
    {
        // The count serves as both plural selector and format argument. For example, count 2 picks
        // the plural form of wp_alerts_researchstudy filled with 2.
        int count = getCount();
        return context.getResources().getQuantityString(R.plurals.wp_alerts_researchstudy, count, count);
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        //This alert doesn't launch an intent
        return null;
    }

    @Override
    public boolean isCritical()
    {
        return false;
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return null;
    }

    @Override
    public int getIconResId()
    {
        return 0;
    }

    @Override
    protected boolean isSuppressed()
    {
        return true;
    }

    @Override
    public boolean isDisplayable()
    {
        return true;
    }
}
