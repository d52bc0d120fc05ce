package epic.mychart.android.library.springboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.R;
import com.brivitra.patientengagement.core.utilities.IntentUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customactivities.TitledWebViewActivity;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.images.ImageSource;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.WebUtils;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An object containing and implementing the custom features/links a user can have that open up some other activity, url, or app.
 *
 */
public class CustomFeature extends BaseSpringboardItem implements IParcelable, PatientSpringboardItem, ImageSource
{
    private String url;
    private Bitmap iconBitmap = null;
    FeatureType type = FeatureType.UNKNOWN;
    private Drawable icon = null;
    private String packageName = "";
    private String className = "";
    private final ArrayList<String> securityPoints;
    private ArrayList<String> allowedHosts = new ArrayList<>();
    private String imageUrl;
    private String details;
    private String imageLabel;
    private String webMode;
    private SpringboardFeature activity;
    private boolean hidden;
    private String fdiId;
    private boolean confirmLaunch;
    private String paramOne;
    private String paramTwo;
    private String paramThree;
    private String appStoreUrl;
    private int imageVersion;
    FeatureType fallbackType = FeatureType.UNKNOWN;
    GetExtensibleLinkResponse.LaunchMode launchMode = GetExtensibleLinkResponse.LaunchMode.Internal;
    private HashMap<String, String> extraParams = new HashMap<>();

    @SuppressWarnings("UnusedDeclaration")
    public static final Parcelable.Creator<CustomFeature> CREATOR = new CustomFeatureCreator();

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Protected constructor to be used with Parcelables
     *
     * @param in A parcel to read values from
     */
    protected CustomFeature(Parcel in)
    {
        // Fields are read back in exactly the order writeToParcel writes them; adding, removing or
        // reordering a field on one side without the other corrupts every later value.
        super(in);
        url = in.readString();
        // The enum is stored by name, so renaming a FeatureType constant makes older parcels throw
        // IllegalArgumentException here.
        type = FeatureType.valueOf(in.readString());
        packageName = in.readString();
        className = in.readString();
        securityPoints = in.createStringArrayList();
        allowedHosts = in.createStringArrayList();
        imageVersion = in.readInt();
        imageUrl = in.readString();
        details = in.readString();
        imageLabel = in.readString();
        webMode = in.readString();
        String activityName = in.readString();
        // writeToParcel stores an empty string when there is no activity, so a blank name means
        // null rather than a lookup.
        if (!StringUtils.isBlank(activityName))
        {
            activity = SpringboardFeature.valueOf(activityName);
        }

        hidden = in.readByte() != 0;
        fdiId = in.readString();
        // The flag was written as a one-element boolean array, so it must be read back the same
        // way to keep the parcel aligned.
        boolean[] mConfirmLaunch = new boolean[1];
        in.readBooleanArray(mConfirmLaunch);
        confirmLaunch = mConfirmLaunch[0];
        fallbackType = FeatureType.valueOf(in.readString());
        launchMode = GetExtensibleLinkResponse.LaunchMode.valueOf(in.readString());
        // Written with writeSerializable, so the map comes back as a HashMap and the unchecked
        // cast matches what was written.
        extraParams = (HashMap<String, String>)in.readSerializable();
        paramOne = in.readString();
        paramTwo = in.readString();
        paramThree = in.readString();
        appStoreUrl = in.readString();
    }

    /**
     * Constructor. Don't use this.
     */
    public CustomFeature()
    {
        // Starts with empty lists so isAvailableFor and writeToParcel never meet a null list
        // before parse fills them.
        super("", 0);
        securityPoints = new ArrayList<>(0);
        allowedHosts = new ArrayList<>(0);
    }

    /**
     * The numbers are the codes parsed from the type element; getEnum maps any code not listed
     * here to UNKNOWN.
     */
    public enum FeatureType
    {
        APP(0),
        WEB(1),
        STANDARD(2),
        INTERNAL(3),
        FDI(4),
        CONTEXTUAL_FDI(5),
        WEB_MODE_JUMP(6),
        EPIC_HTTP_JUMP(7),
        UNKNOWN(-1);

        private int mValue;

        private FeatureType(int value)
        {
            this.mValue = value;
        }

        public static FeatureType getEnum(int value)
        {
            for (FeatureType featureType : FeatureType.values())
            {
                if (featureType.getValue() == value)
                {
                    return featureType;
                }
            }
            return UNKNOWN;
        }

        public int getValue()
        {
            return mValue;
        }
    }

    public interface LaunchCallback
    {
        void onLaunchFailed(boolean displayHostNotSupported);

        void onLaunchSucceeded();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
        // Every enum is written by name; keep these in step with the valueOf calls in the Parcel
        // constructor.
        dest.writeString(type.name());
        dest.writeString(packageName);
        dest.writeString(className);
        dest.writeStringList(securityPoints);
        dest.writeStringList(allowedHosts);
        dest.writeInt(imageVersion);
        dest.writeString(imageUrl);
        dest.writeString(details);
        dest.writeString(imageLabel);
        dest.writeString(webMode);
        if (activity != null)
        {
            dest.writeString(activity.name());
        }
        else
        {
            // An empty string marks a missing activity, because readString must still find a value
            // in this slot.
            dest.writeString("");
        }
        dest.writeByte((byte) (hidden ? 1 : 0));
        dest.writeString(fdiId);
        // Written as an array only to match readBooleanArray in the Parcel constructor.
        dest.writeBooleanArray(new boolean[]{confirmLaunch});
        dest.writeString(fallbackType.name());
        dest.writeString(launchMode.name());
        dest.writeSerializable(extraParams);
        dest.writeString(paramOne);
        dest.writeString(paramTwo);
        dest.writeString(paramThree);
        dest.writeString(appStoreUrl);
    }

    public Bitmap getIconBitmap()
    {
        return iconBitmap;
    }

    @Override
    public Drawable getIcon(Context context)
    {
        // The drawable is built once and cached, so a bitmap set after the first call is never
        // shown.
        if (icon == null)
        {
            PackageManager manager = context.getPackageManager();
            if (iconBitmap != null)
            {
                icon = new BitmapDrawable(context.getResources(), iconBitmap);
            }
            // Only APP items fall back to the installed app's icon; a missing package is ignored
            // and the icon stays null.
            if (icon == null && type == FeatureType.APP)
            {
                try
                {
                    icon = manager.getApplicationIcon(packageName);
                }
                catch (Exception ignored)
                {
                }
            }
        }

        return icon;
    }

    /**
     * @return The type of the item
     */
    public FeatureType getType()
    {
        return type;
    }

    /**
     * @param type The type of the item
     */
    public void setType(FeatureType type)
    {
        this.type = type;
    }

    /**
     * @param bitmap The bitmap to associate with the feature
     */
    public void setIconBitmap(Bitmap bitmap)
    {
        iconBitmap = bitmap;
    }

    /**
     * @param url The url to associate with the feature
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * @param appStoreUrl The app store url to associate with the feature
     */
    final void setAppStoreUrl(String appStoreUrl)
    {
        this.appStoreUrl = appStoreUrl;
    }

    /**
     * Determines if an item is available for a given patient
     *
     * @param patient The patient in question
     * @return Whether or not the item is available for that patient
     */
    @Override
    public boolean isAvailableFor(IWPPatient patient)
    {
        // No security points means no restriction.
        if (securityPoints.isEmpty())
        {
            return true;
        }

        List<String> allowList = new ArrayList<>();
        List<String> denyList = new ArrayList<>();


        // Any point whose lowercased text contains "deny" is a deny rule; all others are allow
        // rules.
        for (String securityPoint : securityPoints)
        {
            if (securityPoint.toLowerCase().contains("deny"))
            {
                denyList.add(securityPoint);
            }
            else
            {
                allowList.add(securityPoint);
            }
        }

        // With no allow rules, access starts as granted and only deny rules can remove it.
        boolean canAccessAllow = allowList.size() == 0;

        for (String security : allowList)
        {
            // Holding any one allow point is enough; points are uppercased before the feature
            // check.
            if (Session.patientHasFeature(TextHelper.toUppercase(security), patient))
            {
                canAccessAllow = true;
                break;
            }
        }

        boolean canAccess = canAccessAllow;
        // A single matching deny point overrides any allow. For example, allow points A,B with
        // deny point C grant access only if the patient has A or B and does not have C.
        for (String security : denyList)
        {
            if (Session.patientHasFeature(TextHelper.toUppercase(security), patient))
            {
                canAccess = false;
                break;
            }
        }

        return canAccess;
    }

    @Override
    public String getImageURL()
    {
        return imageUrl;
    }

    /**
     * @return The url to the image
     */
    public String getImageUrl()
    {
        return imageUrl;
    }

    private void setImageVersion(int imageVersion)
    {
        this.imageVersion = imageVersion;
    }

    /**
     * Add all the security points connected to the item from a comma separated string
     *
     * @param securityPoint The security points to add, as a comma separated string
     */
    private void addSecurityPoints(String securityPoint)
    {
        // Blank entries are skipped and the rest trimmed, so " A, ,B " adds A and B.
        String[] allPoints = securityPoint.split(",");
        for (String point : allPoints)
        {
            if (!StringUtils.isBlank(point))
            {
                securityPoints.add(point.trim());
            }
        }
    }

    private void setImageUrl(String imageUrl)
    {
        this.imageUrl = imageUrl;
    }

    /**
     * Set the package name of the item
     *
     * @param packageName The package name of the item
     */
    private void setPackageName(String packageName)
    {
        this.packageName = packageName;
    }

    /**
     * Add all the allowed hosts connected to the item from a comma separated string
     *
     * @param allowedHosts A comma separated list of all the allowed hosts to add
     */
    private void addAllowedHosts(String allowedHosts)
    {
        String[] allHosts = allowedHosts.split(",");
        for (String host : allHosts)
        {
            if (!StringUtils.isBlank(host))
            {
                this.allowedHosts.add(host.trim());
            }
        }
    }

    /**
     * Looks up the springboard item with the given name among all custom features
     *
     * @param name The name of the item
     * @return The matching item, or null if there is none
     */
    private static SpringboardFeature findSpringboardItem(String name)
    {
        if (!StringUtils.isBlank(name))
        {
            // Lookups use the lowercased name, which is how parse passes it.
            SpringboardFeature item = (SpringboardFeature) SpringboardFeature.getAllCustomFeatureMap().get(name);
            if (item != null)
            {
                return item;
            }
        }
        return null;
    }

    @Override
    public void parse(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException
    {
        // Reads child elements until the closing endingTag; unknown element names are skipped.
        for (int eventType = parser.next(); XmlUtils.isWithinElement(parser, eventType, endingTag); eventType = parser.next())
        {
            switch (TextHelper.toLowercase(XmlUtils.getLocalName(parser)))
            {
                case "name":
                case "featurename":
                    setTitle(parser.nextText().trim());
                    break;
                case "alert":
                    // A non-numeric alert value throws NumberFormatException and stops the parse.
                    setId(Integer.valueOf(parser.nextText().trim()));
                    break;
                case "uri":
                    setUrl(parser.nextText().trim());
                    break;
                case "featureimage":
                case "imageurl":
                    setImageUrl(parser.nextText().trim());
                    break;
                case "type":
                    // The first type wins; a type already set, for example STANDARD from an
                    // earlier hide element, is not replaced.
                    if (type == FeatureType.UNKNOWN)
                    {
                        setType(FeatureType.getEnum(Integer.valueOf(parser.nextText().trim())));
                    }
                    break;
                case "imageversion":
                    String text = parser.nextText().trim();
                    // An empty imageversion counts as 0; any other non-numeric text throws.
                    setImageVersion(TextHelper.isNullOrEmpty(text) ? 0 : Integer.valueOf(text));
                    break;
                case "package":
                    setPackageName(parser.nextText().trim());
                    break;
                case "classname":
                    className = parser.nextText().trim();
                    break;
                case "securitypoints":
                    addSecurityPoints(parser.nextText().trim());
                    break;
                case "allowedhosts":
                    addAllowedHosts(parser.nextText().trim());
                    break;
                case "activity":
                    String activityText = parser.nextText().trim();
                    if (!activityText.isEmpty())
                    {
                        activity = findSpringboardItem(TextHelper.toLowercase(activityText));
                    }
                    break;
                case "hide":
                    // Only the exact text "1" hides the item, and a hidden item becomes STANDARD.
                    hidden = parser.nextText().trim().equals("1");
                    if (hidden == true)
                    {
                        type = FeatureType.STANDARD;
                    }
                    break;
                case "fdiid":
                    fdiId = parser.nextText().trim();
                    break;
                case "details":
                    details = parser.nextText().trim();
                    break;
                case "imagelabel":
                    imageLabel = parser.nextText().trim();
                    break;
                case "webmode":
                    webMode = parser.nextText().trim();
                    break;
                case "appstoreurl":
                    appStoreUrl = parser.nextText().trim();
                    break;
            }
        }
    }

    /**
     * @return The details of the item
     */
    public String getDetails()
    {
        return details;
    }

    /**
     * @return The label to the item image
     */
    public String getImageLabel()
    {
        return imageLabel;
    }

    /**
     * @return The first parameter
     */
    public String getParamOne()
    {
        return paramOne;
    }


    /**
     * @return The second parameter
     */
    String getParamTwo()
    {
        return paramTwo;
    }

    /**
     * @return The third parameter
     */
    String getParamThree()
    {
        return paramThree;
    }


    /**
     * @return The id of the Fdi item
     */
    public String getFdiId()
    {
        return fdiId;
    }

    /**
     * @return The activity of the item
     */
    public SpringboardFeature getActivity()
    {
        return activity;
    }

    /**
     * @return Whether or not the item is hidden
     */
    public boolean isHidden()
    {
        return hidden;
    }

    /**
     * @return Whether the item should be confirmed before launched
     */
    public boolean isConfirmLaunch()
    {
        return confirmLaunch;
    }

    /**
     * Set the flow id to be confirmed before launching
     *
     * @param flowId       The flow id
     * @param confirmLaunch Whether the item should be confirmed before launched.
     */
    public void setFdi(String flowId, boolean confirmLaunch)
    {
        this.fdiId = flowId;
        this.confirmLaunch = confirmLaunch;
    }

    /**
     * Whether the app has the information necessary to launch this item
     *
     * @return Whether the app has the information necessary to launch this item
     */
    public boolean isValid()
    {
        // Only STANDARD items may be shown without a title and image.
        if (getType() != FeatureType.STANDARD)
        {
            if (StringUtils.isBlank(getTitle()) || StringUtils.isBlank(getImageUrl()))
            {
                return false;
            }
        }

        switch (type)
        {
            case APP:
                // An APP item can launch through its package or, failing that, through a non-http
                // custom scheme url.
                return !TextHelper.isNullOrEmpty(packageName) || isCustomSchemeUrl(url);
            case INTERNAL:
                return !TextHelper.isNullOrEmpty(packageName) && !TextHelper.isNullOrEmpty(className);
            case WEB:
            case EPIC_HTTP_JUMP:
                return !TextHelper.isNullOrEmpty(url);
            case STANDARD:
                return activity != null;
            case FDI:
                return !TextHelper.isNullOrEmpty(fdiId);
            case WEB_MODE_JUMP:
                return !TextHelper.isNullOrEmpty(webMode);
            default:
                return false;
        }
    }

    void addAllowedHost(String host)
    {
        WebUtils.addHostToList(host, allowedHosts);
    }

    void addAllowedHosts(List<String> hosts)
    {
        allowedHosts.addAll(hosts);
    }


    /**
     * Creates a new CustomFeature for an fdi
     *
     * @param fdiId         A number representing the fdi that will be launched
     * @param confirmLaunch Whether or not the link requires confirmation before launching
     * @return A new CustomFeature object with the appropriate fdi tags
     */
    public static CustomFeature createFdiFeature(String fdiId, boolean confirmLaunch)
    {
        return createFdiFeature(fdiId, confirmLaunch, null, null, null);
    }

    /**
     * Creates a new CustomFeature for an fdi
     *
     * @param fdiId         A number representing the fdi that will be launched
     * @param confirmLaunch Whether or not the link requires confirmation before launching
     * @param paramOne      The first string value to pass into the fdi request
     * @param paramTwo      The second string value to pass into the fdi request
     * @param paramThree    The third string value to pass into the fdi request
     * @return A new CustomFeature object with the appropriate fdi tags
     */
    public static CustomFeature createFdiFeature(String fdiId, boolean confirmLaunch, String paramOne, String paramTwo, String paramThree)
    {
        CustomFeature feat = new CustomFeature();
        feat.fdiId = fdiId;
        feat.confirmLaunch = confirmLaunch;
        feat.type = FeatureType.FDI;
        feat.paramOne = paramOne;
        feat.paramTwo = paramTwo;
        feat.paramThree = paramThree;
        return feat;
    }

    void setLaunchMode(GetExtensibleLinkResponse.LaunchMode launchMode)
    {
        this.launchMode = launchMode;
    }

    void resetFallbackType()
    {
        fallbackType = FeatureType.UNKNOWN;
    }

    static List<CustomFeature> filterForBrand(List<CustomFeature> features)
    {
        // A null or empty input gives a new empty list, never null.
        if (features == null || features.isEmpty())
        {
            return new ArrayList<>();
        }

        // Branded apps keep INTERNAL items; other apps drop them. The result is always a new list,
        // so callers may change it.
        if (MyChartManager.isBrandedApp())
        {
            return new ArrayList<>(features);
        }
        else
        {

            List<CustomFeature> filteredFeatures = new ArrayList<>();
            for (CustomFeature feature : features)
            {
                if (feature.getType() != FeatureType.INTERNAL)
                {
                    filteredFeatures.add(feature);
                }
            }
            return filteredFeatures;
        }
    }

    void setFallbackType(FeatureType fallbackType)
    {
        this.fallbackType = fallbackType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Intent getLaunchIntent(Context context)
    {
        Intent intent = null;
        switch (type)
        {
            case APP:
                intent = buildAppIntent(context);
                break;
            case WEB:
                intent = buildWebIntent(context);
                break;
            case STANDARD:
                break;
            case INTERNAL:
                try
                {
                    // The class is loaded by reflection from package and class name; if it is not
                    // found, the intent stays null.
                    Class<?> internalClass = Class.forName(packageName + "." + className);
                    intent = new Intent(context, internalClass);
                }
                catch (ClassNotFoundException e)
                {
                    break;
                }
                break;
            case FDI:
            case CONTEXTUAL_FDI:
                // FDI items open only through the fallback chosen from the link response; any
                // other fallback gives a null intent.
                if (fallbackType == FeatureType.WEB)
                {
                    intent = buildWebIntent(context);
                }
                else if (fallbackType == FeatureType.APP)
                {
                    intent = buildAppIntent(context);
                }

                break;
            case WEB_MODE_JUMP:
                intent = buildWebModeIntent(context);
                break;
            case EPIC_HTTP_JUMP:
                intent = IntentFactory.makeDeepLinkIntent(url + "&title=" + Uri.encode(getTitle()), Session.getCurrentPerson(), context);
                break;
        }
        return intent;
    }

    /**
     * Launches the item using a given activity and list of optional parameters
     *
     * @param activity The activity to launch with
     * @param params   The list of parameters to use
     * @param org      The current organization
     */
    public void launch(Activity activity, List<CustomFeatureParameter> params, OrganizationInfo org)
    {
        launch(activity, params, org, null);
    }

    /**
     * Launches the item using a given activity and list of optional parameters
     *
     * @param activity The activity to launch with
     * @param params   The list of parameters to use
     * @param org      The current organization
     */
    public void launch(Activity activity, List<CustomFeatureParameter> params, OrganizationInfo org, LaunchCallback callback)
    {
        launch(activity, params, org, callback, false);
    }

    /**
     * Launches the item using a given activity and list of optional parameters
     *
     * @param activity The activity to launch with
     * @param params   The list of parameters to use
     * @param org      The current organization
     */
    public void launch(Activity activity, List<CustomFeatureParameter> params, OrganizationInfo org, LaunchCallback callback, boolean mShouldOpenInternally)
    {
        // The launch waits for the extensible link request; the handler decides what to open when
        // the response arrives.
        SpringboardRequests.requestExtensibleLink(this, new ExtensibleLinkHandler(this, this, activity, mShouldOpenInternally, callback), params, org);
    }

    /**
     * Opens the intent of a feature whose link has been resolved: a feature that asks for it is
     * confirmed first (the dialog then launches it), any other one is opened at once.
     */
    static void launchFeature(CustomFeature feature, Activity activity, Intent intent, CustomFeature linkFeature, LaunchCallback callback)
    {
        if (feature.isConfirmLaunch())
        {
            feature.showExternalLaunchDialog(activity, intent, linkFeature, callback);
        }
        else
        {
            openIntent(linkFeature, activity, intent, true);
            if (callback != null)
            {
                callback.onLaunchSucceeded();
            }
        }
    }

    /**
     * Opens the intent of a feature once the user has confirmed it.
     */
    static void launchFeature(CustomFeature feature, Activity activity, Intent intent, boolean internalUrl)
    {
        openIntent(feature, activity, intent, internalUrl);
    }

    static void openIntent(CustomFeature feature, Activity activity, Intent intent, boolean internalUrl)
    {
        feature.startIntent(activity, intent, internalUrl);
    }

    void setWhitelistedDomains(List<String> domains)
    {
        allowedHosts.clear();
        if (domains != null)
        {
            addAllowedHosts(domains);
        }
    }

    private void showExternalLaunchDialog(final Activity activity, final Intent intent, final CustomFeature item, final LaunchCallback callback)
    {
        // Shared with the click and dismiss handlers so that dismissing can tell whether the user
        // confirmed first.
        final AtomicBoolean confirmed = new AtomicBoolean(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.wp_mychart_custom_feature_external_launch_title);
        builder.setPositiveButton(R.string.wp_mychart_custom_feature_external_launch_yes, new FeatureDialogClickListener(this, confirmed, item, activity, intent, callback));
        builder.setNegativeButton(R.string.wp_mychart_custom_feature_external_launch_no, null);
        builder.setOnDismissListener(new DismissHandler(this, callback, confirmed));
        builder.create().show();
    }

    public void launchIntent(Activity activity, Intent intent)
    {
        startIntent(activity, intent, false);
    }

    private void startIntent(Activity activity, Intent intent, boolean internalUrl)
    {
        if (activity == null)
        {
            return;
        }

        // The activity is checked first because launches run after an asynchronous response, when
        // it may already be gone.
        AuthState.launchFeatureIntent(activity, intent, getTitle(), false, 423, this.getType(), internalUrl, this.appStoreUrl);
    }

    private Intent buildWebModeIntent(Context context)
    {
        return CustomWebModeJumpActivity.createIntent(context, getTitle(), this.webMode);
    }

    private Intent buildWebIntent(Context context)
    {
        Intent intent;
        // External and Popup modes hand the url to another app in a new task; otherwise it opens
        // in this app's web view, limited to allowedHosts.
        if (launchMode == GetExtensibleLinkResponse.LaunchMode.External || launchMode == GetExtensibleLinkResponse.LaunchMode.Popup)
        {
            intent = IntentUtil.createViewIntent(url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        else
        {
            intent = TitledWebViewActivity.createIntent(context, url, allowedHosts);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setPackage(context.getPackageName());
        }
        return intent;
    }

    private Intent buildAppIntent(Context context)
    {
        Intent intent;
        if (StringUtils.isBlank(packageName))
        {
            // With no package, the url itself is opened as a view intent.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }
        else
        {
            intent = AuthState.createAppIntent(context, packageName, className);

            // Extra values come from parseAppUrl and are passed as string intent extras.
            for (Map.Entry<String, String> entry : extraParams.entrySet())
            {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    void parseAppUrl(String appUrl)
    {
        // Earlier class and extras are cleared first so that a reused feature keeps no stale
        // values.
        className = "";
        extraParams.clear();
        if (StringUtils.isBlank(appUrl))
        {
            throw new AssertionError("Invalid URL as a package.");
        }
        // The expected form is "package=P[&class=C][&k=v...]". For example,
        // "package=a.b&class=X&k=v" gives package a.b, class X and extra k=v.
        String[] appParams = appUrl.split("&");
        if (appParams.length != 0)
        {
            String[] parameterSplit = appParams[0].split("=");
            // The package must come first, and a value that contains "=" breaks the two-part split
            // and throws.
            if (parameterSplit.length == 2 && TextHelper.toLowercase(parameterSplit[0]).equals("package"))
            {
                packageName = parameterSplit[1];
                // A successful parse makes an FDI launch build an app intent.
                fallbackType = FeatureType.APP;
            }
            else
            {
                throw new AssertionError("The URL for package is not in a correct format.");
            }

            if (appParams.length == 1)
            {
                // This is a call using package without any class.
                return;
            }

            int i = 1;
            if (TextHelper.toLowercase(appParams[1]).startsWith("class="))
            {
                parameterSplit = appParams[1].split("=");
                if (parameterSplit.length == 2)
                {
                    className = parameterSplit[1];
                }
                else
                {
                    throw new AssertionError("The URL for package is not in a correct format.");
                }
                i = 2;
            }

            while (i < appParams.length)
            {
                // Extras that do not split into exactly two parts are dropped without error.
                String[] extraParam = appParams[i].split("=");
                if (extraParam.length == 2)
                {
                    extraParams.put(extraParam[0], extraParam[1]);
                }
                i++;
            }
        }
        else
        {
            throw new AssertionError("The Package is missing in the URL.");
        }
    }

    final boolean isCustomSchemeUrl(String url)
    {
        String lowerUrl = StringUtils.toLowerCaseUs(url);
        if (StringUtils.isBlank(lowerUrl))
        {
            return false;
        }

        // http and https count as web links, not as custom schemes.
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://"))
        {
            return false;
        }

        // Check whether this looks like a URL (foo://).
        return url.matches("[a-zA-Z]([a-zA-Z]|\\d|\\+|-|\\.)*://.*");
    }
}
