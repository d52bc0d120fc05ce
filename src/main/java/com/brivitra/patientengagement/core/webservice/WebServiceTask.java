/*
 * Runs one HTTP request described by an IWebServiceTaskDescriptor off the UI thread and hands the
 * outcome back to that descriptor. doInBackground picks timeouts from the URL.
 * executeWithRedirects then opens the connection, adds headers, writes an optional body and maps
 * the status code, following plain-HTTP redirects by calling itself. parseResponse turns a success
 * body into a value through the descriptor. Caught exceptions and status failures are wrapped in a
 * WebServiceResponse holding either a value or a WebServiceFailedException, and onPostExecute
 * passes that to onResult or onError.
 */
package com.brivitra.patientengagement.core.webservice;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

class WebServiceTask<T> extends AsyncTask<IWebServiceTaskDescriptor<T>, Void, WebServiceTask.WebServiceResponse<T>> {

    /**
     * Timeouts are chosen by matching the URL. A URL ending in Document/getDocument gets 10 * 60 *
     * 1000 = 600000 ms (ten minutes) for both connect and read, one containing
     * homepage/getmixeditemfeed gets five minutes, and any other gets 15000 ms. The endsWith test
     * runs first, so a URL matching both rules gets ten minutes.
     */
    @Override
    @SafeVarargs
    protected final WebServiceResponse<T> doInBackground(IWebServiceTaskDescriptor<T>... params) {
        // This web service implementation only fires one request at a time
        if (params.length != 1) {
            Log.e("WebServiceTask", "Invalid number of parameters passed, must be 1.");
            return null;
        }

        IWebServiceTaskDescriptor<T> descriptor = params[0];

        WebServiceResponse<T> response;
        if (descriptor.getUrl().endsWith("Document/getDocument")) {
            response = executeWithTimeouts(descriptor, 10 * 60 * 1000, 10 * 60 * 1000);
        } else if(descriptor.getUrl().contains("homepage/getmixeditemfeed")) {
            response = executeWithTimeouts(descriptor, 5 * 60 * 1000, 5 * 60 * 1000);
        } else {
            response = executeWithTimeouts(descriptor, 15 * 1000, 15 * 1000);
        }

        return response;
    }

    /**
     * The body is written only for streaming descriptors. setDoOutput and the fixed-length mode
     * must be set before getOutputStream is requested, and this runs before connect() in
     * executeWithRedirects.
     */
    private void writeRequestBody(HttpURLConnection connection, IWebServiceTaskDescriptor<T> descriptor) throws IOException, WebServiceFailedException {
        if (descriptor.isStreaming()) {
            connection.setDoOutput(true);
            connection.setFixedLengthStreamingMode(descriptor.getTimeoutMillis());
            descriptor.writeRequest(connection.getOutputStream());
        }
    }

    /**
     * The two fixed headers are added first, then each descriptor header; a null map means only
     * the fixed ones are sent. addRequestProperty appends rather than replaces, so a descriptor
     * header with a fixed header's name is sent alongside it.
     */
    private void addRequestHeaders(HttpURLConnection connection, IWebServiceTaskDescriptor<T> descriptor) {
        connection.addRequestProperty("X-Requested-With", "Android");
        connection.addRequestProperty("X-Epic-Copyright", "The contents of this message are copyrighted and confidential. Any use or reproduction of this message other than with Contoso's CarePortal is strictly prohibited");

        HashMap<String, String> headers = descriptor.getRequestHeaders();
        if(headers != null) {
            for(String key : headers.keySet()) {
                connection.addRequestProperty(key, headers.get(key));
            }
        }
    }

    /**
     * Starts the redirect chain with a null url so the first hop uses the descriptor's own URL.
     */
    private WebServiceResponse<T> executeWithTimeouts(IWebServiceTaskDescriptor<T> descriptor, int connectionTimeoutMillis, int readTimeoutMillis) {
        return executeWithRedirects(descriptor, null, connectionTimeoutMillis, readTimeoutMillis);
    }

    // A non-null url overrides the descriptor's url when following a redirect.
    private WebServiceResponse<T> executeWithRedirects(IWebServiceTaskDescriptor<T> descriptor, String url, int connectionTimeoutMillis, int readTimeoutMillis) {
        HttpURLConnection urlConnection = null;
        try {
            URL requestUrl = (url != null)
                //Redirect Scenario
                ? new URL(buildUrl(url, descriptor))
                //Regular request scenario, use the url from the descriptor
                : new URL(buildUrl(descriptor.getUrl(), descriptor));

            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            // Timeouts, headers and the body must all be set before connect(), since
            // HttpURLConnection rejects request properties once connected.
            urlConnection.setConnectTimeout(connectionTimeoutMillis);
            urlConnection.setReadTimeout(readTimeoutMillis);
            addRequestHeaders(urlConnection, descriptor);
            writeRequestBody(urlConnection, descriptor);

            urlConnection.connect();

            WebServiceResponse<T> response;
            int httpResponseCode = urlConnection.getResponseCode();
            // Redirects cover 301, 302, 303, 307 and 308; the last two are written as literals.
            if (httpResponseCode == HttpURLConnection.HTTP_MOVED_PERM
                    || httpResponseCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || httpResponseCode == HttpURLConnection.HTTP_SEE_OTHER
                    || httpResponseCode == 307 /*HTTP_TEMP_REDIRECT*/
                    || httpResponseCode == 308 /*HTTP_PERM_REDIRECT*/) {
                if (urlConnection instanceof HttpsURLConnection) {
                    // Redirects are refused on HTTPS connections.
                    response = new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebClientConnectionError, "Bad redirect"));
                } else {
                    // Follow the redirect with a new connection.
                    URL newUrl = new URL(requestUrl, urlConnection.getHeaderField("Location"));

                    response = executeWithRedirects(descriptor, newUrl.toExternalForm(), connectionTimeoutMillis, readTimeoutMillis);
                }
            } else if (httpResponseCode == HttpURLConnection.HTTP_OK
                    || httpResponseCode == HttpURLConnection.HTTP_CREATED
                    || httpResponseCode == HttpURLConnection.HTTP_ACCEPTED) {
                response = parseResponse(urlConnection, descriptor);
            } else if (httpResponseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                response = new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebClientBadRequestError));
            } else if (httpResponseCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                response = new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebClientUnauthorizedError));
            } else if (httpResponseCode >= 402 && httpResponseCode < 500) {
                response = new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebClientConnectionError));
            } else if (httpResponseCode >= 500 && httpResponseCode < 600) {
                response = new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebServerError));
            } else {
                // Reached by codes outside every range above, such as 1xx, 204 or 304.
                response = new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebUnknownError));
            }

            return response;
        } catch (WebServiceFailedException e) {
            return new WebServiceResponse<>(descriptor, e);
        } catch (SSLException e) {
            return new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebSecurityError, e));
        } catch (MalformedURLException | RuntimeException | VirtualMachineError e) {
            return new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebClientError, e));
        } catch (IOException e) {
            return new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.WebClientConnectionError, e));
        } finally {
            // This also runs after a recursive redirect call returns, so each earlier connection
            // is closed once the later hop has finished.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

	// Combines the given path with the descriptor's encoded query.
	private String buildUrl(String url, IWebServiceTaskDescriptor<T> descriptor) {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.encodedPath(url);
		uriBuilder.encodedQuery(descriptor.getMethod());
		return uriBuilder.build().toString();
	}

	/**
	 * Runs on the UI thread once doInBackground returns; a non-null value selects onResult,
	 * otherwise the stored failure goes to onError.
	 */
	@Override
	protected void onPostExecute(WebServiceResponse<T> response) {
		IWebServiceTaskDescriptor<T> descriptor = response.getDescriptor();

		T value = response.getValue();
		if (value != null) {
			descriptor.onResult(value);
		} else {
			descriptor.onError(response.getFailure());
		}
	}

	private WebServiceResponse<T> parseResponse(HttpURLConnection urlConnection, IWebServiceTaskDescriptor<T> descriptor) throws IOException, WebServiceFailedException {
		// A null result from the descriptor's parser becomes a ResponseParsingError, so onResult
		// is never called with null.
		// Header names are case-insensitive: Android's connection looks them up so, other hosts'
		// maps (the JDK's) do not, so the parser gets a map that ignores case.
		Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Map.Entry<String, List<String>> header : urlConnection.getHeaderFields().entrySet()) {
			// getHeaderFields lists the status line under a null key, and a TreeMap with this
			// comparator throws on a null key, so that entry is skipped.
			if (header.getKey() != null) {
				headers.put(header.getKey(), header.getValue());
			}
		}
		// The parser reads the body stream directly; the connection is disconnected in
		// executeWithRedirects' finally block once this returns.
		T value = descriptor.parseResponse(urlConnection.getInputStream(), headers);

		WebServiceResponse<T> response;
		if (value != null) {
			response = new WebServiceResponse<>(descriptor, value);
		} else {
			response = new WebServiceResponse<>(descriptor, new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError));
		}
		return response;
	}

    /**
     * Holds either a value or a failure: each constructor sets one and leaves the other null, and
     * onPostExecute tells them apart by checking the value.
     */
    static class WebServiceResponse<T> {

        public WebServiceFailedException getFailure() {
            return failure;
        }

        private IWebServiceTaskDescriptor<T> descriptor;
        WebServiceResponse(IWebServiceTaskDescriptor<T> descriptor, WebServiceFailedException failure) {
            this.descriptor = descriptor;
            this.failure = failure;
        }

        private WebServiceFailedException failure;

        T getValue() {
            return value;
        }

        IWebServiceTaskDescriptor<T> getDescriptor() {
            return descriptor;
        }

        private T value;
        WebServiceResponse(IWebServiceTaskDescriptor<T> descriptor, T value) {
            this.descriptor = descriptor;
            this.value = value;
        }
    }
}
