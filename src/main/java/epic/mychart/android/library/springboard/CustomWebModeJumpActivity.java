package epic.mychart.android.library.springboard;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IHomePageComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.familyaccess.WebFamilyAccessActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.telemedicine.TelemedicineApi;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Custom activity inherited from {@link JavaScriptWebViewActivity} that loads a custom web mode
 */
public class CustomWebModeJumpActivity extends JavaScriptWebViewActivity
{

    //region Private Variables
    private String mode;

    //endregion

    //region Lifecycle Methods

    @Override
    protected void setupFromIntent(Intent intent)
    {
        super.setupFromIntent(intent);
        // Set after super so that it replaces whatever the base setup chose.
        sessionType = 1;

        HashMap<String, String> params = new HashMap<>();

        loadingContainer = findViewById(R.id.Loading_Container);

        if(getIntent() != null && getIntent().getExtras() != null)
        {
            Bundle extras = getIntent().getExtras();
            String webModeName = null;
            String orgId = null;
            ArrayList<Parameter> queryParams = getIntent().getParcelableArrayListExtra("queryparameters");

            //Add the query parameters to the params
            if (queryParams != null)
            {
                for (Parameter p: queryParams)
                {
                    // webmode and h2g_org_id are taken out of the query parameters; every other
                    // parameter is passed on to the session.
                    if ("webmode".equalsIgnoreCase(p.getName()))
                    {
                        webModeName = p.getValue();
                    }
                    else if (p.getName().equalsIgnoreCase("h2g_org_id"))
                    {
                        orgId = p.getValue();
                    }
                    else
                    {
                        params.put(p.getName(), p.getValue());
                    }
                }
            }
            if (StringUtils.isBlank(webModeName) == false)
            {
                // Without an org id, a default OrganizationInfo is used.
                OrganizationInfo org = StringUtils.isBlank(orgId) ? new OrganizationInfo() : new OrganizationInfo(orgId, "", true);

                loadMode(webModeName, org, params);
            }
            else
            {
                // When the query parameters name no mode, the mode comes from the extras that
                // createIntent sets.
                String mode = extras.getString("extraMode");
                title = extras.getString("extraActivity");
                // createIntent sets no extraParameters, so this is often null; loadMode replaces
                // null with an empty map.
                params = (HashMap<String,String>) extras.getSerializable("extraParameters");

                this.organizationInfo = new OrganizationInfo(extras.getString("extraOrgID"), extras.getString("extraOrgName"), extras.getBoolean("extraIsExternal"));

                loadMode(mode, organizationInfo, params);
            }
        }

    }

    @Override
    protected boolean shouldOverrideUri(Uri uri)
    {
        // In the pregnancy hub enrollment mode, family access links are opened directly.
        if ("pregnancyhubenroll".equals(mode))
        {
            return handleFamilyAccessUri(uri);
        }

        return super.shouldOverrideUri(uri);
    }

    @Override
    public void logout()
    {
        // The broadcast goes out before super.logout so listeners hear about the refill even as
        // the session ends.
        if ("medslist".equals(mode))
        {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.sendBroadcast(new Intent("epic.mychart.android.library.utilities.COMMUNITY_MEDREFILL_COMPLETE"));
        }
        else if ("pregnancyhubenroll".equals(mode))
        {
            IHomePageComponentAPI componentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.HomePage, IHomePageComponentAPI.class);
            Context context = webView.getContext();
            if (context != null && componentAPI != null)
            {
                componentAPI.refreshHome(context);
            }
        }

        super.logout();
    }

    @Override
    protected void initLoadingContainer()
    {
        setTitle(title);
    }
    //endregion

    //region Starting Activity
    public static Intent createIntent(Context context, String title, String mode)
    {
        Intent intent = new Intent(context, CustomWebModeJumpActivity.class);
        intent.putExtra("extraActivity", title);
        intent.putExtra("extraMode", mode);

        return intent;
    }

    public static void putIntentExtras(Intent intent, String title, String mode) {
        intent.putExtra("extraActivity", title);
        intent.putExtra("extraMode", mode);
    }
    //endregion

    //region Private Methods

    /**
     * Loads the mode passed in into the WebViewActivity to be opened
     * @param mode The name of the page that should be loaded.
     * @param org The organization associated with the session to be loaded
     * @param params Any parameters to be passed in as query parameters to the session
     */
    private void loadMode(final String mode, final OrganizationInfo org, HashMap<String,String> params)
    {
        this.organizationInfo = org;

        if (params == null)
        {
            params = new HashMap<>();
        }
        // The mode is passed in as a query parameter.
        if (StringUtils.isBlank(mode) == false)
        {
            // The mode always travels as the "mode" query parameter, and it replaces any mode
            // already in params.
            params.put("mode", mode);
            this.mode = mode;
            if (mode.equals("symptomchecker"))
            {
                // The symptom checker is told whether telehealth is enabled, sent as a "true" or
                // "false" string.
                params.put("isXorgFeatureAvailable", Boolean.toString(TelemedicineApi.isTelehealthEnabled()));
            }
        }

        List<Parameter> queryParams = new ArrayList<>();
        if (params != null && params.isEmpty() == false)
        {
            for (Map.Entry<String,String> elem: params.entrySet())
            {
                queryParams.add(new Parameter(elem.getKey(), elem.getValue()));
            }
        }

        // Every mode goes through the same "custommode" session, with the org's external flag and
        // id.
        startSession("custommode", queryParams, true, org.isExternal(), org.getOrganizationId());
    }

    /**
     * Opens family access links in a {@link WebFamilyAccessActivity}; any other uri is left to super.
     * @param uri Url for the activity to be started.
     * @return Whether the uri was handled and should not be opened in this webview.
     */
    private boolean handleFamilyAccessUri(Uri uri)
    {
        // The mode value is compared case-insensitively, so both "familyaccess" and "FamilyAccess"
        // match.
        if (uri.getQueryParameterNames().contains("mode") && uri.getQueryParameter("mode") != null && uri.getQueryParameter("mode").toLowerCase().equals("familyaccess"))
        {
            startActivity(WebFamilyAccessActivity.createIntent(this));
            return true;
        }

        return super.shouldOverrideUri(uri);
    }

    //endregion

}
