/*
 * Decodes a JSON reply body into the configured class with Gson and, along the way, picks up a
 * refreshed token from the X-Epic-Authenticator response header. When a user context with a
 * current user is supplied, the token is applied to that user as a MyChart token on the main
 * thread. That update is queued before the body is parsed, so it is still queued if parsing then
 * fails. Parse failures are rethrown as a ResponseParsingError.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import android.os.Handler;
import android.os.Looper;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class MyChartJsonResponseProcessor<T> implements IWebResponseProcessor<T> {
    private Class<T> responseClass;
    /**
     * Optional; it stays null with the single-argument constructor, and then header tokens are
     * ignored.
     */
    private UserContext userContext;

    public MyChartJsonResponseProcessor(Class<T> responseClass) {
        setResponseClass(responseClass);
    }

    public void setResponseClass(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    public MyChartJsonResponseProcessor(Class<T> responseClass, UserContext userContext) {
        this(responseClass);
        this.userContext = userContext;
    }

    @Override
    public T processResponse(InputStream body, Map<String, List<String>> responseHeaders) throws WebServiceFailedException {
        final String authToken = extractAuthToken(responseHeaders);
        if (!StringUtils.isBlank(authToken) && userContext != null && userContext.getUser() != null) {
            // hand the refreshed token to the user on the main thread
            Handler mainHandler = new Handler(Looper.getMainLooper());
            // The post returns at once, so the user is checked again inside the runnable, which
            // reads it only when the main thread runs it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (userContext != null && userContext.getUser() != null) {
                        userContext.getUser().setToken(authToken, TokenType.MyChart);
                    }
                }
            });
        }

        Gson gson = GsonUtil.createGson();
        BufferedReader reader = new BufferedReader(new InputStreamReader(body));
        try {
            // Closing the reader in the finally block also closes the body stream.
            return gson.fromJson(reader, responseClass);
        } catch (JsonSyntaxException | JsonIOException exception) {
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, exception);
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private String extractAuthToken(Map<String, List<String>> responseHeaders) {
        // The header name is matched as an exact map key and only its first value is used. A
        // missing header, a null list or an empty list gives null, which the blank check treats as
        // no token.
        if (responseHeaders != null && responseHeaders.containsKey("X-Epic-Authenticator")) {
            List<String> authenticatorHeaders = responseHeaders.get("X-Epic-Authenticator");
            if (authenticatorHeaders != null && !authenticatorHeaders.isEmpty()) {
                return authenticatorHeaders.get(0);
            }
        }
        return null;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
