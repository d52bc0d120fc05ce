package epic.mychart.android.library.googlefit;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.android.gms.auth.GoogleAuthException;

import epic.mychart.android.library.trackmyhealth.DataType;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

// Methods for interacting with the the fit REST API using Web
// auth tokens.
final class GoogleFitRestClient {

// Fetch the REST data for a data type; blocks.
    static String fetchRestData(String at, Date startDate, Date endDate, int dataType,
                                String pageToken) throws IOException, GoogleAuthException {

        // A blank result tells the caller to give up on this data type.
        if (StringUtils.isBlank(at)) {
            return "";
        }

        DataType d = DataType.toDataType(dataType);
        if (d == DataType.UNKNOWN) {
            return "";
        }

        String urlString = d.getGoogleFitRestRequestUrl(startDate, endDate, pageToken);
        if (StringUtils.isBlank(urlString)) {
            return "";
        }

        return fetchBytesAsString(at, urlString);
    }

// Exchanges an auth code for tokens; blocks.
    static LinkInfo exchangeAuthCode(String clientID, String clientSecret, String newAuthCode) {
        String at = "";
        String rt = "";
        long linkStatus = 0;
        String response;

        String urlParameters =
                "code=" + newAuthCode + "&client_id=" + clientID + "&client_secret=" + clientSecret
                        + "&grant_type=authorization_code&redirect_uri=";

        try {
            response = postTokenRequest(urlParameters);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("refresh_token")) {
                rt = jsonObject.getString("refresh_token");
            }
            if (jsonObject.has("access_token")) {
                at = jsonObject.getString("access_token");
                if (jsonObject.has("expires_in")) {
                    // expires_in is read as a string and parsed; a non-numeric value falls into
                    // the catch and leaves the earlier fields as they were set.
                    linkStatus = Integer.parseInt(jsonObject.getString("expires_in"));
                }
            }
        } catch (Exception ex) {
            // leave rt and at empty on any sort of failure
        }

        return new LinkInfo(rt, at, linkStatus);
    }

// Fetches the response body as a string; call on background thread.
private static String fetchBytesAsString(String at, String urlString)
        throws IOException, GoogleAuthException {
    byte[] body = downloadBytes(at, urlString);
    // Decoded with the platform default charset.
    return new String(body);
}

    // Opens the URL connection with the bearer token and reads
// the whole response.
    private static byte[] downloadBytes(String at, String uString) throws IOException, GoogleAuthException {
        // Create the server url and open the connection
        InputStream in = null;
        URL url = new URL(uString);
        HttpsURLConnection restConn = null;
        ByteArrayOutputStream bos = null;
        byte[] responseBody = null;
        try {
            restConn = (HttpsURLConnection) url.openConnection();
            // Add the Auth token
            restConn.setRequestProperty("Authorization", "Bearer " + at);
            // Add the Content-length,set to 0.
            restConn.setRequestProperty("Content-length", "0");
            restConn.setRequestMethod("GET");

            // Fail out on access issues, let the
            // sync code handle the addressing.
            if (restConn.getResponseCode() != HttpsURLConnection.HTTP_OK) {
                String exMesg = restConn.getResponseMessage() + ": " +
                        "with " + uString + " and Response code " + restConn.getResponseCode();
                throw new GoogleAuthException(exMesg);
            }

            // Grab the bytes from the stream
            in = restConn.getInputStream();
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int readBytes = 0;

            // read returns -1 at end of stream; a 0 return would also stop the loop.
            while ((readBytes = in.read(buffer)) > 0) {
                bos.write(buffer, 0, readBytes);
            }

            // Convert to byte array for the JSON constructor
            responseBody = bos.toByteArray();
        } finally {
            if (restConn != null)
                restConn.disconnect();
            if (in != null) {
                in.close();
            }
            if (bos != null) {
                bos.close();
            }
        }

        return responseBody;
    }

    // Exchanges the refresh token for a new access token
    static LinkInfo refreshAccessToken(String clientID,
                                       String clientSecret, String refreshToken) {
        String at = "";
        long linkStatus = 0;
        String response;

        String urlParameters = "client_id=" + clientID + "&client_secret=" + clientSecret
                + "&refresh_token=" + refreshToken + "&grant_type=refresh_token";

        // Grab the url response
        try {
            response = postTokenRequest(urlParameters);
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("access_token")) {
                at = jsonObject.getString("access_token");
                if (jsonObject.has("expires_in")) {
                    // Lifetime is in seconds as the server sent it.
                    linkStatus = Integer.parseInt(jsonObject.getString("expires_in"));
                }
            }
        } catch (Exception e) {
            // leave at empty on any sort of failure
        }

        return new LinkInfo(at, linkStatus);
    }

/**
 * Posts the form to the token endpoint and returns the response body with line breaks removed. Any
 * failure is rethrown as GoogleAuthException.
 */
private static String postTokenRequest(String urlParameters) throws IOException, GoogleAuthException {
    URL url = new URL("https://www.googleapis.com/oauth2/v4/token");
    StringBuilder sb = new StringBuilder();
    String response = "";
    HttpURLConnection conn = null;
    BufferedWriter writer = null;
    BufferedOutputStream out = null;
    InputStreamReader is = null;
    BufferedReader in = null;

    try {
        conn = (HttpURLConnection) url.openConnection();
        conn.setRequestProperty("Content-type",
                "application/x-www-form-urlencoded");
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        // Stream to send urlParameters, so that we don't
        // need to hold the entire set in memory.
        conn.setChunkedStreamingMode(0);
        conn.connect();

        out = new BufferedOutputStream(conn.getOutputStream());
        writer = new BufferedWriter(new OutputStreamWriter(
                out, "UTF-8"));
        writer.write(urlParameters);
        writer.flush();

        // Build string from buffer of chars
        is = new InputStreamReader(conn.getInputStream());
        in = new BufferedReader(is);
        String line;
        while ((line = in.readLine()) != null) {
            sb.append(line);
        }
        response = sb.toString();
    } catch (Exception exception) {
        // Report any failure as an auth exception.
        String mesg = "Refresh Token " +
                (conn == null ? "Null connection" : conn.getResponseMessage())
                + ": "
                + "with "
                + "https://www.googleapis.com/oauth2/v4/token"
                + " and Response code "
                + (conn == null ? "Null connection" : conn.getResponseCode());
        // This wraps IOException and the like as well; the message may contain the status code.
        throw new GoogleAuthException(mesg);
    } finally {
        // Close the buffers
        if (is != null) {
            is.close();
        }
        if (in != null) {
            in.close();
        }
        if (out != null) {
            out.close();
        }
        if (writer != null) {
            writer.close();
        }

        if (conn != null) {
            conn.disconnect();
        }
    }
    return response;
}
}
