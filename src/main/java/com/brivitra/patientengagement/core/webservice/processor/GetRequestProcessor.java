/*
 * Turns the request parameters into a URL query string for requests that send no body; the body,
 * length and content type methods report nothing to send.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import android.net.Uri;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class GetRequestProcessor implements IWebRequestProcessor{
    private final Uri.Builder uriBuilder;
    private Map<String, Object> params;

    public GetRequestProcessor(){
        uriBuilder = new Uri.Builder();
    }

    @Override
    public void setParams(final HashMap<String, Object> params) {
        this.params = params;
    }

    @Override
    public boolean hasBody() {
        return false;
    }

    @Override
    public void writeBody(OutputStream output) {
        //No-op
    }

    @Override
    public String getQueryString() {
        // Before setParams is called, an empty string is returned rather than null.
        if(params == null){
            return "";
        }
        for(Map.Entry<String, Object> param : params.entrySet()){
            // Each value is converted with toString and the pairs are joined with & in the map's
            // iteration order, so a=1 and b=2 can give a=1&b=2.
            uriBuilder.appendQueryParameter(param.getKey(),param.getValue().toString());
        }
        return uriBuilder.build().getQuery();
    }

    @Override
    public long getContentLength() {
        return 0;
    }

    @Override
    public String getContentType() {
        return null;
    }
}
