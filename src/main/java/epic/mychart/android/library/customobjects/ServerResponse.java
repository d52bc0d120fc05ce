package epic.mychart.android.library.customobjects;

import android.app.Activity;
import android.net.NetworkInfo;
import android.os.Build;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.prelogin.LoginHelper;
import epic.mychart.android.library.utilities.AppInfo;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.EncryptionUtil;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.NetworkUtils;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.security.GeneralSecurityException;
import java.util.Date;

import javax.net.ssl.SSLException;

/**
 * Why? read-only access to response values from the server;
 * also used to build error reports to send to the server
 * <p/>
 * Limitations: doesn't do any validity-checking on input values
 */
public class ServerResponse
{
    /**
     * Every string field starts as "" rather than null so getters and the error report never hand
     * back null for an untouched response.
     */
    private String url = "";
    private String method = "";
    private String responseText = "";
    private Object body;
    /**
     * -1 marks "no status read yet"; isSuccess rejects it because it lies outside 200..300.
     */
    private int statusCode = -1;
    private String statusMessage = "";
    private Throwable error = null;
    private boolean completed = false;
    private String connectionStatus;
    private String connectionType;
    private boolean fromCache = false;
    private String communityLinkStatus = "";
    private boolean communityHasDxrLink = false;
    private LoginHelper.AuthError loginResult;
    private boolean cancelled = false;
    private boolean sessionActive = false;

    /**
     * Creates an empty ServerResponse with the response text set to be blank.
     */
    public ServerResponse()
    {
    }

    /**
     * Creates a new ServerResponse with a thrown exception as an error
     *
     * @param exception The exception that was thrown
     */
    public ServerResponse(Exception exception)
    {
        // Only the error is set; completed stays false, so isSuccess is false for a response built
        // from an exception.
        setError(exception);
    }

    /**
     * Reinitializes the ServerResponse to its original values.
     */
    public void reset()
    {
        // method, fromCache and the community link fields are not cleared here and keep their
        // previous values across a reset.
        url = "";
        responseText = "";
        statusCode = -1;
        statusMessage = "";
        error = null;
        completed = false;
        body = null;
        connectionStatus = "";
        connectionType = "";
    }

    /**
     * Reads the HTTP status from the given HttpUrlConnection
     *
     * @param conn The HttpUrlConnection to read from
     */
    private void readResponseStatus(HttpURLConnection conn)
    {
        if (conn != null) {
            try {
                // getResponseCode may itself do the network round trip, so a connection failure
                // surfaces here and is stored as the error.
                statusCode = conn.getResponseCode();
                statusMessage = conn.getResponseMessage();
            }
            catch (Exception e) {
                // A failure here leaves statusCode at its prior value but sets error, which alone
                // makes isSuccess false.
                setError(e);
            }
        }
    }

    /**
     * Reads the entire response text from the HttpURLConnection. If the given
     * HttpURLConnection is null, this does nothing.
     * <p/>
     * Closes the streams and the reader.
     *
     * @param conn The HttpURLConnection to read from
     */
    private void readBody(HttpURLConnection conn)
    {
        // A null connection leaves responseText and body untouched.
        if (conn == null) {
            return;
        }

        InputStream conStream = null;
        BufferedInputStream inputStream = null;
        InputStreamReader reader = null;
        try {

            // Get the stream from the connection, this may produce an exception
            conStream = conn.getInputStream();

            inputStream = new BufferedInputStream(conStream);

            // Instantiate a string builder and a charBuffer
            StringBuilder builder = new StringBuilder();
            int read;
            // 8192 chars per read; the loop appends only the count actually read, so a short final
            // read adds no stale chars.
            char[] charBuffer = new char[8192];

            // Determine the encoding to use
            inputStream.mark(2);
            int byte1 = inputStream.read();
            // An empty stream (first read -1) creates no reader, and responseText becomes "".
            if (byte1 >= 0) {
                int byte2 = inputStream.read();
                inputStream.reset();

                // Determine if stream is UTF-16 by checking the Byte Order Mark (BOM)
                if (byte1 == 0xfe && byte2 == 0xff || byte1 == 0xff && byte2 == 0xfe) {
                    reader = new InputStreamReader(inputStream, ViewUtils.UTF16_CHARSET);
                }
                else {
                    reader = new InputStreamReader(inputStream, ViewUtils.UTF8_CHARSET);
                }
            }

            // Read from the char buffer and append the contents to the string builder
            if (reader != null) {
                while ((read = reader.read(charBuffer)) > -1) {
                    builder.append(charBuffer, 0, read);
                }
            }

            // Set the response text
            responseText = builder.toString();
            // body mirrors the text so callers of getBody see the raw string unless setBody
            // replaces it.
            body = responseText;
        }
        catch (IOException ex) {
            setError(ex);
        }
        finally {
            // Closed in outer-to-inner order; each close is attempted even if the stream was never
            // opened and is still null.
            AuthState.closeQuietly(reader);
            AuthState.closeQuietly(inputStream);
            AuthState.closeQuietly(conStream);
        }
    }

    /**
     * Reads the status and content of the response based on the HttpUrlConnection.
     * @param conn The HttpUrlConnection being read from
     * @param isAuthenticate True if this is during the authenticate process
     */
    public void processResponse(HttpURLConnection conn, boolean isAuthenticate)
    {
        // The status must be read before isSuccess, which depends on statusCode and error.
        readResponseStatus(conn);
        // completed is set even if reading the status failed; error then keeps isSuccess false.
        completed = true;
        if (isSuccess()) {
            if (isAuthenticate) {
                // Authentication headers are read only on success, before the body is consumed.
                saveSessionTicket(conn);
                if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED)) {
                    communityLinkStatus = conn.getHeaderField("COMMUNITY_LINK_STATUS");
                    // The header is fetched twice; a missing or empty value yields false, and any
                    // casing of "true" yields true.
                    communityHasDxrLink = !TextHelper.isNullOrEmpty(conn.getHeaderField("COMMUNITY_HAS_DXR_LINK")) && conn.getHeaderField("COMMUNITY_HAS_DXR_LINK").equalsIgnoreCase("true");
                }
            }
            // The body is read only for successful responses, so error responses leave
            // responseText as it was.
            readBody(conn);
        }
    }

    /**
     * Save the session ticket returned in the header, converted with the selected crypt method if there is one.
     *
     * @param conn The HttpUrlConnection being read from
     */
    private void saveSessionTicket(HttpURLConnection conn)
    {
        // Cache the session ticket from the return Header
        String sTicket = conn.getHeaderField("X-Epic-Authenticator");
        // A missing or blank ticket header leaves any previously stored ticket untouched.
        if (!StringUtils.isBlank(sTicket)) {
            // Get the selected crypt method
            String methodValue = Session.getSelectedMethod();
            // A non-numeric selected method makes Integer.valueOf throw NumberFormatException out
            // of processResponse.
            sTicket = !TextHelper.isNullOrEmpty(methodValue)
                    ? EncryptionUtil.encrypt(sTicket, EncryptionUtil.CryptMode.parse(Integer.valueOf(methodValue))) : sTicket;
            Session.putValue("keep_sTicket", sTicket);
        }
    }

    /**
     * Get the method of the request that was sent to the server
     *
     * @return The method of the request that was sent to the server
     */
    public String getMethod()
    {
        return method;
    }

    /**
     * Accesses the response text
     *
     * @return the response text
     */
    public String getResponseText()
    {
        return responseText;
    }

    /**
     * Returns the response body
     *
     * @return the response body
     */
    public Object getBody()
    {
        return body;
    }

    /**
     * Returns the HTTP status code
     *
     * @return the HTTP status code
     */
    public int getStatusCode()
    {
        return statusCode;
    }

    /**
     * Returns the HTTP status message included in the header
     *
     * @return the HTTP status message included in the header
     */
    public String getStatusMessage()
    {
        return statusMessage;
    }

    /**
     * Whether or not the response was retrieved from cache
     *
     * @return whether or not the response was retrieved from cache
     */
    public boolean isFromCache()
    {
        return fromCache;
    }

    /**
     * Returns the URL that caused the response
     *
     * @return the URL that caused the response
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * Returns the H2GCommunity Link Status pulled from the response header.
     *
     * @return String LinkStatus
     */
    public String getCommunityLinkStatus() {
        return communityLinkStatus;
    }

    /**
     *  Returns if the current org has a H2GLink Relationship with Patient
     * @return boolean hasH2GLinkRelationship
     */
    public boolean getCommunityHasDxrLink()
    {
        return communityHasDxrLink;
    }

    /**
     * Returns the Throwable for the ServerResponse, if there was one
     *
     * @return the Throwable for the ServerResponse object
     */
    public Throwable getError()
    {
        return error;
    }

    /**
     * Returns true if there is an error with this ServerResponse object and false otherwise
     *
     * @return true if there is an error with this ServerResponse object
     */
    public boolean hasError()
    {
        return error != null;
    }

    /**
     * Returns true if the response was successful
     *
     * @return true if the response was successful
     */
    public boolean isSuccess()
    {
        // Both bounds are inclusive, so 300 counts as success along with 200 through 299.
        int min = 200;
        int max = 300;
        // Requires completion, no stored error and a status in range; a default instance fails on
        // all three.
        return completed && error == null && statusCode >= min && statusCode <= max;
    }

    /**
     * Returns true if the error that has been received is a security exception
     *
     * @return true if the error that has been received is a security exception
     */
    public boolean isSecurityError()
    {
        return isSecurityException(error);
    }

    /**
     * Assembles an XML error report based on captured fields
     *
     * @return the error report as a string
     */
    public String buildErrorReport()
    {
        XmlWriter wr;
        // Stays null without an error, so the StackTrace element is written empty.
        StackTraceElement[] stack = null;
        String exceptionToString = "";
        String exceptionMsg = "";
        // A null org key is reported as "***PRELOGIN***".
        String orgId = CustomStrings.getDefaultKey();
        // This local shadows the field, so the report writes the code as text.
        String statusCode = Integer.toString(getStatusCode());

        if (hasError()) {
            Throwable exception = getError();
            stack = exception.getStackTrace();
            exceptionToString = exception.toString();
            if (!StringUtils.isBlank(exception.getMessage())) {
                exceptionMsg = exception.getMessage();
            }
            else {
                // A blank message is passed as null rather than "", leaving XmlWriter to decide
                // how a null element is written.
                exceptionMsg = null;
            }
        }

        try {
            wr = new XmlWriter(ServiceRequest.ServiceType.MyChart_2010_Service);
            wr.startDocumentUtf8();
            wr.startTag("Report");

            // Org ID
            wr.writeElement("OrgID", orgId == null ? "***PRELOGIN***" : orgId);
            // Request Method
            wr.writeElement("Method", getMethod());
            // URL Requested
            wr.writeElement("URL", getUrl());

            // Exception Info
            wr.startTag("ExceptionInfo");

            // Exception.ToString() Value
            wr.writeElement("ToString", exceptionToString);

            // Exception message
            wr.writeElement("Message", exceptionMsg);

            // Exception.StackTrace
            wr.startTag("StackTrace");

            if (stack != null) {
                // Write each part of the stack trace
                for (StackTraceElement elem : stack) {
                    wr.writeElement("StackTraceElement", elem.toString());
                }
            }
            wr.endTag("StackTrace");

            // Close tag Exception Info
            wr.endTag("ExceptionInfo");

            // HTTP Status Code
            wr.writeElement("HttpStatusCode", statusCode);
            // HTTP Status Message
            wr.writeElement("HttpStatus", getStatusMessage());

            // Connection Status
            wr.writeElement("ConnectionStatus", connectionStatus == null ? "NULL" : connectionStatus);

            // Connection Type
            wr.writeElement("ConnectionType", connectionType == null ? "NULL" : connectionType);

            // Time Stamp
            wr.writeElement("TimeStamp", MyChartDateUtil.formatDateStyle(null, new Date(), MyChartDateUtil.DateFormatType.SERVER));

            // Android OS Version
            wr.writeElement("OSVersion", Build.VERSION.RELEASE);

            // Device Model
            wr.writeElement("DeviceModel", Build.MODEL);

            // AppVersion
            wr.writeElement("AppVersion", AppInfo.getVersion());

            // Close tag Report
            wr.endTag("Report");
            wr.endDocument();

            // The built report overwrites responseText, so the original server text is lost after
            // this call.
            responseText = wr.toString();
        }
        catch (IOException ex) {
            // The report could not be written; the current response text is returned
        }

        // On a write failure this returns whatever responseText held before.
        return responseText;
    }

    /**
     * Determines if the exception (or its cause(s)) is a security exception.
     *
     * @param error Throwable exception being investigated.
     * @return true if the Throwable is a security exception; otherwise, a false is returned.
     */
    private boolean isSecurityException(Throwable error)
    {
        // Walks the cause chain recursively until a security exception is found or a cause is
        // null.
        boolean isSecurityException = false;
        if (error == null) {
            return false;
        }
        // SSLException is an IOException, not a GeneralSecurityException, so it is checked
        // separately.
        if (error instanceof GeneralSecurityException || error instanceof SSLException) {
            isSecurityException = true;
        }
        else {
            isSecurityException = isSecurityException(error.getCause());
        }
        return isSecurityException;
    }

    /**
     * Sets the URL that caused this ServerResponse
     * @param url The URL to set
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Sets the response text for this ServerResponse
     * @param text The text to set to responseText
     * @param updateCompletion True if the completion of this ServerResponse should be updated
     */
    public void setResponseText(String text, boolean updateCompletion)
    {
        responseText = text;
        // A blank text never marks completion, so isSuccess stays false for empty cached or
        // injected text.
        if (updateCompletion && !StringUtils.isBlank(text)) {
            completed = true;
            // Forcing 200 makes text set this way count as success when no error is stored.
            statusCode = 200;
        }
    }

    /**
     * Sets the error that caused this ServerResponse
     * @param e The exception that was thrown
     */
    public void setError(Throwable e)
    {
        error = e;
    }

    /**
     * Sets the method of the ServerResponse
     * @param requestMethod The HTTP or HTTPS method to set
     */
    public void setMethod(String requestMethod)
    {
        method = requestMethod;
    }

    /**
     * Sets the response body
     * @param requestBody The body to set
     */
    public void setBody(Object requestBody)
    {
        this.body = requestBody;
    }

    /**
     * Sets whether the response was retrieved from cache
     * @param fromCache True if this is of a cached response
     */
    public void setFromCache(boolean fromCache)
    {
        this.fromCache = fromCache;
    }

    /**
     * Returns the result of the login this response belongs to
     */
    public LoginHelper.AuthError getLoginResult()
    {
        return loginResult;
    }

    /**
     * Sets the result of the login this response belongs to
     */
    public void setLoginResult(LoginHelper.AuthError loginResult)
    {
        this.loginResult = loginResult;
    }

    /**
     * Returns true if the request was cancelled
     */
    public boolean isCancelled()
    {
        return cancelled;
    }

    /**
     * Sets whether the request was cancelled
     */
    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    /**
     * Sets whether the response belongs to an active session
     */
    public void setSessionActive(boolean sessionActive)
    {
        this.sessionActive = sessionActive;
    }

    /**
     * Save the current connection info
     */
    public void captureNetworkInfo(Activity activity)
    {
        // With no active network, the status and type keep earlier values, which the report writes
        // as "NULL" only when null.
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(activity);

        if (info != null) {
            connectionStatus = info.getDetailedState().name();
            connectionType = info.getTypeName();
        }
    }
}
