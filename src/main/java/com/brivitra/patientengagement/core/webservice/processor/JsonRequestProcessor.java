/*
 * Serializes the request parameters into a JSON object and sends it as a UTF-8 request body. The
 * serialized bytes are cached: getContentLength or writeBody produces them on first use, and
 * setParams clears the cache so that the next call rebuilds it from the new map. setParams must
 * therefore come before either of them, and getQueryString always returns null because everything
 * travels in the body.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.gson.Gson;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class JsonRequestProcessor implements IWebRequestProcessor {
    private Map<String, Object> params;
    /**
     * UTF-8 encoding of the last serialized parameters; null until first needed, and reset to null
     * by setParams.
     */
    private byte[] bodyBytes;

    @Override
    public void writeBody(OutputStream output) throws WebServiceFailedException {
        // The body is serialized only if getContentLength has not already cached it, so the
        // written bytes always match the declared length.
        if(bodyBytes == null){
            serializeParams();
        }
        try{
            BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(output);
            bufferedOutputStream.write(bodyBytes);
            // Closing the buffered wrapper flushes the bytes and also closes output; the finally
            // block then closes output again, and any exception from that second close is only
            // printed.
            bufferedOutputStream.close();
        } catch (IOException e){
            throw new WebServiceFailedException(WebServiceExceptionType.RequestParsingError,e);
        } finally {
            if(output != null) {
                try {
                    output.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void serializeParams(){
        Gson gson = GsonUtil.createGson();

        StringBuilder jsonString = new StringBuilder("{");
        // The non-null entries become the members of one object. For example, a=1 and b="x"
        // produce {"a":1,"b":"x"}. Entry order follows the HashMap.
        for(String key: params.keySet()){
            Object value = params.get(key);
            if (value == null){
                continue;
            }

            if (jsonString.length() > 1) {
                jsonString.append(",");
            }
            jsonString.append("\"");
            // Keys are written between quotes as they are, without JSON escaping; only the values
            // pass through Gson.
            jsonString.append(key);
            jsonString.append("\":");
            jsonString.append(gson.toJson(value));
        }
        jsonString.append("}");
        try {
            // If the encoding fails, bodyBytes stays null, which getContentLength reports as 0.
            bodyBytes = jsonString.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setParams(final HashMap<String, Object> params) {
        this.params = params;
        this.bodyBytes = null;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }

    @Override
    public boolean hasBody(){
        return true;
    }

    @Override
    public String getQueryString(){ return null; }

    @Override
    public long getContentLength() {
        if(bodyBytes == null){
            serializeParams();
        }
        if (bodyBytes == null){
            return 0;
        }
        return bodyBytes.length;
    }
}
