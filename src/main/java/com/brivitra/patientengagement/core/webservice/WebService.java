/*
 * Collects a request's URL, headers, parameters, processors and listeners through chained setters,
 * then run() pushes the parameters into the request processor and hands this object to a
 * WebServiceTask as its descriptor. The task reads the URL, headers and body from the descriptor
 * methods and reports back through parseResponse, onResult and onError. parseResponse also
 * records, from response headers, the linked organizations and a DXR link flag when the current
 * organization supports the HAPPY_TOGETHER feature. The executor chosen depends on the
 * serialExecution flag set at construction.
 */
package com.brivitra.patientengagement.core.webservice;

import android.os.AsyncTask;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.processor.IWebRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IWebResponseProcessor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Web service that can execute a web service call to a restful server. Use the Fluent pattern to configure before calling run().
 *
 * @param <T> the class type of the response object
 */
public class WebService<T> implements IWebService<T>, IWebServiceTaskDescriptor<T> {

    /**
     * Shared by every instance; created on first serial run and then reused.
     */
    private static ThreadPoolExecutor sharedExecutor;
    private final String linkStatusHeaderName = "COMMUNITY_LINK_STATUS";
    /**
     * Status value treated as OK; getLinkedOrganizations leaves out organizations with this
     * status.
     */
    private final int linkStatusOk = 1;
    /**
     * Separator between entries in the link status header, so "A~B" yields two entries.
     */
    private final String linkSeparator = "~";
    /**
     * Entries of the link status header equal to this text are skipped when building linked
     * organizations.
     */
    private final String communityLinkHeaderName = "X-Epic-H2G-CommunityLinkHeader";
    private HashMap<String, Object> parameters;
    private HashMap<String, String> headers;
    private String url;
    /**
     * False for the no-argument constructor, so such instances use AsyncTask's default executor.
     */
    private boolean serialExecution = false;
    private IWebRequestProcessor requestProcessor;
    private IWebResponseProcessor<T> responseProcessor;
    private OnWebServiceCompleteListener<T> completeListener;
    private OnWebServiceErrorListener errorListener;
    /**
     * Rebuilt by each parseResponse call and read by getLinkedOrganizations.
     */
    private List<PEOrganizationInfo> linkedOrganizations;
    private String authorization;
    private String userAgent;
    private boolean dxrLink;

    /**
     * Create the web service
     */

    public WebService() {
        parameters = new HashMap<>();
        headers = new HashMap<>();
    }

    /**
     * Create the web service.
     *
     * @param serialExecution TRUE runs the request on the shared executor, otherwise on AsyncTask's default executor.
     */

    public WebService(boolean serialExecution) {
        this.serialExecution = serialExecution;
        parameters = new HashMap<>();
        headers = new HashMap<>();
    }

    private static Executor getExecutor() {
        // Lazily create a shared executor with an unbounded queue.
        if (sharedExecutor == null) {
            // Copy the settings from AsyncTask.THREAD_POOL_EXECUTOR

            ThreadPoolExecutor currentExecuter = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
            // The new pool copies AsyncTask's core size, maximum size and keep-alive time. The
            // cast holds because AsyncTask.THREAD_POOL_EXECUTOR is a ThreadPoolExecutor.
            int corePoolSize = currentExecuter.getCorePoolSize();
            int maxPoolSize = currentExecuter.getMaximumPoolSize();
            long keepAliveTime_MS = currentExecuter.getKeepAliveTime(TimeUnit.MILLISECONDS);

            LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
            // With an unbounded queue, tasks beyond the core threads wait in the queue rather than
            // starting new threads, so the pool stays at corePoolSize.
            sharedExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime_MS, TimeUnit.MILLISECONDS, queue);
        }

        return sharedExecutor;
    }

    @Override
    public IWebService<T> setCompleteListener(OnWebServiceCompleteListener<T> listener) {
        completeListener = listener;
        return this;
    }

    @Override
    public IWebService<T> addHeader(String name, String val) {
        // Headers with a blank name or a null value are dropped without error; a repeated name
        // replaces the earlier value.
        if (!StringUtils.isBlank(name) && val != null) {
            headers.put(name, val);
        }

        return this;
    }

    @Override
    public boolean isStreaming() {
        return requestProcessor.hasBody();
    }

    @Override
    public long getTimeoutMillis() {
        return requestProcessor.getContentLength();
    }

    @Override
    public String getMethod() {
        return requestProcessor.getQueryString();
    }

    public boolean isDxrLink() {
        return dxrLink;
    }

    /**
     * Apply all of the parameters to the internal requestProcessor.
     */
    protected void applyParameters() {
        // Parameters reach the processor only here, so addParameter calls made after run() have no
        // effect on that run.
        if (requestProcessor != null && parameters != null) {
            requestProcessor.setParams(parameters);
        }
    }

    @Override
    public HashMap<String, String> getRequestHeaders() {
        // Built fresh on each call from the processors, authorization, user agent and custom
        // headers, in that order.
        HashMap<String, String> requestHeaders = new HashMap<>();

        if (requestProcessor != null) {
            String requestContentType = requestProcessor.getContentType();
            requestHeaders.put("Content-type", requestContentType);
        }

        if (responseProcessor != null) {
            String responseContentType = responseProcessor.getContentType();
            requestHeaders.put("Accept", responseContentType);
        }

        if (authorization != null) {
            requestHeaders.put("Authorization", this.authorization);
        }

        if (userAgent != null) {
            requestHeaders.put("User-Agent", userAgent);
        }

        // Custom headers are copied last, so addHeader("Accept", ...) overrides the response
        // processor's type. Keys are case-sensitive, so "accept" would be sent as a second entry.
        Set<String> headersKeySet = headers.keySet();
        for (String key : headersKeySet) {
            requestHeaders.put(key, headers.get(key));
        }

        return requestHeaders;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void run() {
        // Apply all parameters to the request processor before executing.
        applyParameters();
        WebServiceTask<T> task = new WebServiceTask<>();
        // Serial instances share one executor across all such instances, while others go through
        // AsyncTask.execute.
        if (serialExecution) {
            // Run on the shared executor instead of AsyncTask's default one.
            task.executeOnExecutor(getExecutor(), this);
        } else {
            task.execute(this);
        }
    }

    @Override
    public IWebService<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public IWebService<T> setErrorListener(OnWebServiceErrorListener listener) {
        errorListener = listener;
        return this;
    }

    @Override
    public IWebService<T> setAuthorization(String authorization) {
        this.authorization = authorization;
        return this;
    }

    @Override
    public void onResult(T result) {
        // With no listener set, the result is discarded.
        if (completeListener != null) {
            completeListener.onWebServiceComplete(result);
        }
    }

    @Override
    public void onError(WebServiceFailedException ex) {
        // With no listener set, the error is discarded.
        if (errorListener != null) {
            errorListener.onWebServiceError(ex);
        }
    }

    @Override
    public void writeRequest(OutputStream oStream) throws WebServiceFailedException {
        requestProcessor.writeBody(oStream);
    }

    @Override
    public IWebService<T> addParameter(String name, Object value) {
        // No validation: null names or values are stored, and a repeated name replaces the earlier
        // value.
        parameters.put(name, value);
        return this;
    }

    @Override
    public IWebService<T> setRequestProcessor(IWebRequestProcessor requestProcessor) {
        this.requestProcessor = requestProcessor;
        return this;
    }

    @Override
    public IWebService<T> setResponseProcessor(IWebResponseProcessor<T> responseProcessor) {
        this.responseProcessor = responseProcessor;
        return this;
    }

    @Override
    public T parseResponse(InputStream inStream, Map<String, List<String>> headers) throws WebServiceFailedException {
        // Cleared on every parse, so linked organizations reflect only the latest response; the
        // list stays empty when the feature check fails.
        linkedOrganizations = new ArrayList<>();
        IPEOrganization myOrg = null;
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
        if (organizationContext != null) {
            myOrg = organizationContext.getOrganization();
        }
        if (myOrg != null && myOrg.supportsFeature(SupportedFeature.HAPPY_TOGETHER)) {
            List<String> linkHeaderValues = headers.get(linkStatusHeaderName);
            // Only the first value of the header is split. For example, "A~B" adds
            // PEOrganizationInfo("A") and PEOrganizationInfo("B").
            if (linkHeaderValues != null && linkHeaderValues.size() > 0) {
                String[] linkStatus = linkHeaderValues.get(0).split(linkSeparator);
                for (String org : linkStatus) {
                    if (!org.equals(communityLinkHeaderName)) {
                        linkedOrganizations.add(new PEOrganizationInfo(org));
                    }
                }
            }
            List<String> dxrLinkHeaderValues = headers.get("COMMUNITY_HAS_DXR_LINK");
            boolean hasDxrLink = false;
            if (dxrLinkHeaderValues != null && dxrLinkHeaderValues.size() > 0) {
                String dxrLinkHeaderVal = dxrLinkHeaderValues.get(0);
                // Matching ignores case, so "TRUE" sets the flag, while a missing, blank or other
                // value leaves it false.
                if (!StringUtils.isBlank(dxrLinkHeaderVal) && dxrLinkHeaderVal.equalsIgnoreCase("true")) {
                    hasDxrLink = true;
                }
            }
            // Set only inside this branch; when the organization lacks the feature, dxrLink keeps
            // its previous value.
            setDxrLink(hasDxrLink);
        }
        // Body parsing is always delegated to the response processor after the header checks, and
        // it receives the same header map.
        return responseProcessor.processResponse(inStream, headers);
    }

    public List<PEOrganizationInfo> getLinkedOrganizations() {
        // Returns a new list holding only the organizations from the last parsed response whose
        // link status differs from linkStatusOk, for example those not equal to 1.
        List<PEOrganizationInfo> linkedOrgs = new ArrayList<>();
        for (PEOrganizationInfo pe : linkedOrganizations) {
            if (pe.getLinkStatus() != linkStatusOk) {
                linkedOrgs.add(pe);
            }
        }
        return linkedOrgs;
    }

    private void setDxrLink(boolean dxrLink) {
        this.dxrLink = dxrLink;
    }

    @Override
    public IWebService<T> setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

}
