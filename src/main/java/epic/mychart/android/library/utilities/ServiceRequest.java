/*
 * Each instance carries exactly one request: a public request method stores its arguments in
 * fields and calls start, which records the operation and executes the task. onPreExecute shows an
 * optional progress dialog on the main thread, and doInBackground checks the session, serves GET,
 * OBJECT and LIST replies from the static text cache or makes the matching MyChartWebClient call,
 * then optionally converts the text. onPostExecute dismisses the dialog and calls the listener.
 * Setters must be called before the request method, since the fields are read on the worker thread
 * once execute has run. The cache is shared by all instances and guarded by synchronizing on the
 * map.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import epic.mychart.android.library.custominterfaces.StreamWriter;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Sends one request to the MyChart XML services in the background and reports the result to a
 * {@link ResponseListener} on the main thread.
 *
 * The request URL is the web services URL, the service type's path, the patient index (when it is
 * 0 or more) and the method name, followed by any path segments.
 *
 * @param <T> The type the listener receives
 */
public class ServiceRequest<T> extends AsyncTask<Object, Void, ServerResponse> {

    /**
     * Whether replies may be taken from the cache at all. Turned off at login.
     */
    public static boolean sCacheEnabled = true;

    /**
     * Replies of GET requests, by URL and path segments.
     */
    private static final Map<String, String> sCache = new HashMap<>();

    /**
     * The versions of the MyChart XML services. Each has its own path and XML namespace.
     */
    public enum ServiceType {
        /**
         * The path also starts every cache key, so one method under two service versions is cached
         * separately.
         */
        MyChart_2010_Service("/2010"),
        MyChart_2011_Service("/2011"),
        MyChart_2012_Service("/2012"),
        MyChart_2013_Service("/2013"),
        MyChart_2014_Service("/2014"),
        MyChart_2015_Service("/2015"),
        MyChart_2016_Service("/2016"),
        MyChart_2017_Service("/2017"),
        MyChart_2018_Service("/2018"),
        MyChart_2019_Service("/2019");

        private final String path;

        ServiceType(String path) {
            this.path = path;
        }

        /**
         * @return The path of the service, added to the web services URL
         */
        public String get() {
            return path;
        }
    }

    private enum Operation {
        SEND, SEND_TO_URL, STREAM, GET, OBJECT, LIST, IMAGE, PHONEBOOK
    }

    /**
     * Raw type: it receives either the body or the whole ServerResponse in onPostExecute.
     */
    private final ResponseListener listener;
    /**
     * Used only for the progress dialog, and only when it is an Activity.
     */
    private final Context context;
    private final String progressText;
    /**
     * Set only while a dialog exists; dismissProgress resets it.
     */
    private ProgressDialog progressDialog;

    /**
     * Stays at the /2010 path unless setServiceType is called before the request.
     */
    private ServiceType serviceType = ServiceType.MyChart_2010_Service;
    private boolean showProgress = true;
    private boolean cacheEnabled = true;
    private boolean requiresSession = false;
    /**
     * When set, a successful reply's text is converted by convert and becomes the body.
     */
    private Class<?> responseClass;

    /**
     * The fields below hold the arguments of the one request method called; which are read depends
     * on the operation.
     */
    private Operation operation;
    private String methodName;
    private String body;
    private StreamWriter streamWriter;
    private String[] pathSegments;
    /**
     * -1 means no patient index; it still appears in the cache key as "-1".
     */
    private int patientIndex = -1;
    private Class<? extends XmlReadable> parseClass;
    private String elementName;
    private int width;
    private int height;

    /**
     * Creates a request that shows no progress.
     * @param listener Receives the result; may be null
     */
    public ServiceRequest(ResponseListener<?> listener) {
        // A null context means onPreExecute never shows a dialog.
        this(null, null, listener);
    }

    /**
     * Creates a request that shows a progress dialog over the given activity while it runs.
     * @param context The activity to show progress over
     * @param listener Receives the result; may be null
     */
    public ServiceRequest(Context context, ResponseListener<?> listener) {
        this(context, null, listener);
    }

    /**
     * Creates a request that shows a progress dialog with the given text over the given activity.
     * @param context The activity to show progress over
     * @param progressText The text of the progress dialog
     * @param listener Receives the result; may be null
     */
    public ServiceRequest(Context context, String progressText, ResponseListener<?> listener) {
        this.context = context;
        this.progressText = progressText;
        this.listener = listener;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Whether a progress dialog is shown while the request runs (only with an activity).
     */
    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Drops the kept replies of the methods whose name contains the given text, so they are loaded again.
     */
    public static void clearCache(String methodText) {
        synchronized (sCache) {
            Iterator<String> keys = sCache.keySet().iterator();
            while (keys.hasNext()) {
                if (keys.next().contains(methodText)) {
                    // Removing through the iterator lets entries go during the loop without a
                    // ConcurrentModificationException; matching is a substring test on the whole
                    // key, service path and segments included.
                    keys.remove();
                }
            }
        }
    }

    /**
     * Whether the reply may be taken from, and is kept in, the cache.
     */
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Whether the request is sent only while a user is logged in.
     */
    public void setSecure(boolean requiresSession) {
        this.requiresSession = requiresSession;
    }

    /**
     * Sets the class the reply text is delivered as, for example {@link OrganizationFilter}.
     */
    public void setResponseClass(Class<?> responseClass) {
        this.responseClass = responseClass;
    }

    /**
     * Posts an XML body to a service method.
     * @param methodName The service method, such as "messages/messageDetail"
     * @param xml The request body
     * @param patientIndex The patient index for the URL, or -1 for none
     */
    public void sendRequest(String methodName, String xml, int patientIndex) {
        this.methodName = methodName;
        this.body = xml;
        this.patientIndex = patientIndex;
        start(Operation.SEND);
    }

    /**
     * Posts an XML body to a full URL.
     */
    public void sendToUrl(String url, String xml) {
        // The full URL travels in methodName, which is also what the web client is created with.
        this.methodName = url;
        this.body = xml;
        start(Operation.SEND_TO_URL);
    }

    /**
     * Posts a body written by the given writer while the request runs.
     */
    public void streamRequest(String methodName, StreamWriter writer, int patientIndex) {
        this.methodName = methodName;
        this.streamWriter = writer;
        this.patientIndex = patientIndex;
        start(Operation.STREAM);
    }

    /**
     * Sends a GET request for a service method with the given path segments.
     */
    public void getWithParams(String methodName, int patientIndex, String... pathSegments) {
        this.methodName = methodName;
        this.patientIndex = patientIndex;
        this.pathSegments = pathSegments;
        start(Operation.GET);
    }

    /**
     * Fetches a service method and parses one object from the given root element.
     */
    public void requestObject(String methodName, String[] pathSegments, Class<? extends XmlReadable> cls, String rootElement, int patientIndex) {
        this.methodName = methodName;
        this.pathSegments = pathSegments;
        this.parseClass = cls;
        this.elementName = rootElement;
        this.patientIndex = patientIndex;
        start(Operation.OBJECT);
    }

    /**
     * Fetches a service method and parses every element of the given name into an ItemCollection.
     */
    public void executeCollectionRequest(String methodName, String[] pathSegments, Class<? extends XmlReadable> cls, String elementName) {
        executeCollectionRequest(methodName, pathSegments, cls, elementName, -1);
    }

    /**
     * Fetches a service method for the patient at the index and parses every element of the given name into an
     * ItemCollection.
     */
    public void executeCollectionRequest(String methodName, String[] pathSegments, Class<? extends XmlReadable> cls, String elementName, int patientIndex) {
        this.methodName = methodName;
        this.pathSegments = pathSegments;
        this.parseClass = cls;
        this.elementName = elementName;
        this.patientIndex = patientIndex;
        start(Operation.LIST);
    }

    /**
     * Fetches an image and delivers it as a Bitmap, sampled to the given size.
     */
    public void fetchImage(String url, int width, int height) {
        this.methodName = url;
        this.width = width;
        this.height = height;
        start(Operation.IMAGE);
    }

    /**
     * Loads the organization phonebook and delivers its ItemCollection of WebServers.
     */
    public void loadPhonebook() {
        // No arguments are stored; the phonebook reply is never cached.
        start(Operation.PHONEBOOK);
    }

    private void start(Operation operation) {
        this.operation = operation;
        // AsyncTask allows one execute per instance, so calling a second request method on the
        // same object throws IllegalStateException.
        execute();
    }

    @Override
    protected void onPreExecute() {
        // A dialog is attached only to an activity that is still running; a null or non-Activity
        // context gets none.
        if (showProgress && context instanceof Activity && !((Activity) context).isFinishing()) {
            progressDialog = new ProgressDialog(context);
            if (progressText != null) {
                progressDialog.setMessage(progressText);
            }
            // Not cancelable, so the user cannot back out of it while the request runs; only
            // dismissProgress removes it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected ServerResponse doInBackground(Object... objects) {
        MyChartWebClient client = new MyChartWebClient(methodName);
        // The outcome travels in this object: the client calls below have no return value used, so
        // the listener sees only what this response holds.
        ServerResponse response = client.getWebState();
        // Checked before the cache, so a secure request never gets a cached reply without a
        // logged-in user.
        if (requiresSession && Session.getUser() == null) {
            response.setError(new IllegalStateException("No session"));
            return response;
        }

        // Both the global switch and this request's flag must allow caching, and only read
        // operations use it; posts, streams, images and the phonebook always go to the network.
        boolean useCache = sCacheEnabled && cacheEnabled
                && (operation == Operation.GET || operation == Operation.OBJECT || operation == Operation.LIST);
        // Example: service type /2014, patient index 0, method "m" and segments "x" and "y" give
        // the key "/2014/0/m/x/y".
        String cacheKey = serviceType.get() + "/" + patientIndex + "/" + methodName + joinSegments();
        String cached = null;
        if (useCache) {
            synchronized (sCache) {
                cached = sCache.get(cacheKey);
            }
        }

        if (cached != null) {
            // Only reply text is cached, so OBJECT and LIST bodies are parsed again from it on
            // every hit.
            response.setResponseText(cached, true);
            response.setFromCache(true);
            parseCached(response, cached);
        } else {
            switch (operation) {
                case SEND:
                    client.postXmlWithHeader(methodName, body, null, patientIndex, serviceType);
                    break;
                case SEND_TO_URL:
                    client.postXmlToUrl(methodName, body, null);
                    break;
                case STREAM:
                    client.streamRequest(methodName, streamWriter, patientIndex, serviceType);
                    break;
                case GET:
                    client.fetchServiceData(methodName, patientIndex, pathSegments, serviceType);
                    break;
                case OBJECT:
                    client.fetchAndParseList(methodName, pathSegments, (Class) parseClass, elementName, patientIndex, serviceType);
                    break;
                case LIST:
                    client.fetchAndParse(methodName, pathSegments, (Class) parseClass, elementName, serviceType, patientIndex);
                    break;
                case IMAGE:
                    client.fetchImage(methodName, width, height);
                    break;
                case PHONEBOOK:
                    client.refreshPhonebook();
                    break;
            }
            // Records whether cancel was called while the network call ran.
            response.setCancelled(isCancelled());
            // Only successful replies are stored, so a failed request goes to the network again
            // next time.
            if (useCache && response.isSuccess()) {
                synchronized (sCache) {
                    sCache.put(cacheKey, response.getResponseText());
                }
            }
        }

        // Runs for cached and fresh replies alike and replaces any body set before.
        if (response.isSuccess() && responseClass != null) {
            response.setBody(convert(response.getResponseText()));
        }
        return response;
    }

    private void parseCached(ServerResponse response, String text) {
        if (operation == Operation.OBJECT) {
            response.setBody(XmlUtils.parseObject(text, elementName, (Class) parseClass));
        } else if (operation == Operation.LIST) {
            response.setBody(XmlUtils.parseListFromXml(text, elementName, (Class) parseClass));
        }
    }

    /**
     * Example: segments "x" and "y" give "/x/y"; null or no segments give an empty string.
     */
    private String joinSegments() {
        StringBuilder builder = new StringBuilder();
        if (pathSegments != null) {
            for (String segment : pathSegments) {
                builder.append('/').append(segment);
            }
        }
        return builder.toString();
    }

    /**
     * Turns the reply text into an object of the response class.
     */
    private Object convert(String text) {
        // The filter always keeps the raw text; only the first OrganizationFilter element is
        // parsed, and the loop stops there.
        if (responseClass == OrganizationFilter.class) {
            OrganizationFilter filter = new OrganizationFilter();
            filter.setText(text);
            try {
                XmlPullParser parser = XmlUtils.createPullParser(text);
                int event = parser.next();
                while (event != XmlPullParser.END_DOCUMENT) {
                    if (event == XmlPullParser.START_TAG && XmlUtils.getLocalName(parser).equals("OrganizationFilter")) {
                        filter.setOrganizations(XmlUtils.parseList(parser, "OrganizationInfo", "OrganizationFilter", OrganizationInfo.class).getItems());
                        // A reply with a filter comes from a patient with linked organisations; the
                        // filter lists those whose data could not be had.
                        filter.setEnabled(true);
                        break;
                    }
                    event = parser.next();
                }
            } catch (Exception e) {
                // No filter in the reply: the text alone is delivered
            }
            // When parsing throws or no such element appears, the filter is still returned,
            // holding only its text and never marked enabled here.
            return filter;
        }
        // Other readable classes are parsed from the element named after the class, e.g. a class
        // Foo is read from a Foo element; any other class receives the plain text.
        if (XmlReadable.class.isAssignableFrom(responseClass)) {
            return XmlUtils.parseObject(text, responseClass.getSimpleName(), (Class) responseClass);
        }
        return text;
    }

    @Override
    protected void onPostExecute(ServerResponse response) {
        // Dismissed before the listener runs, and also when there is no listener.
        dismissProgress();
        if (listener == null) {
            return;
        }
        try {
            // On success the listener gets only the body; on failure it gets the whole response,
            // status and error included.
            if (response.isSuccess()) {
                listener.onResponse(response.getBody());
            } else {
                listener.onError(response);
            }
        } catch (Throwable e) {
            // Anything the listener throws is logged here instead of propagating on the main
            // thread.
            MyChartLogger.getInstance().logExceptionInfo(response, e.toString());
        }
    }

    @Override
    protected void onCancelled(ServerResponse response) {
        // A cancelled task skips onPostExecute, so the listener is never called and only the
        // dialog is removed.
        dismissProgress();
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared so that a second call does nothing.
        progressDialog = null;
    }
}
