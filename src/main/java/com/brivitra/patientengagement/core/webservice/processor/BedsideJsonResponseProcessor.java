/*
 * Reads a wrapped JSON reply of the form {"Response": ..., "ErrorMessage": ...} and returns the
 * inner "Response" value decoded into the configured class. processResponse walks the top-level
 * object member by member with a streaming reader, hands only the "Response" subtree to Gson and
 * keeps any "ErrorMessage" text. Read and syntax failures become a ResponseParsingError. Once
 * parsing ends, a non-null error message becomes a WebServerError, even if a response was also
 * decoded.
 */
package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.utilities.GsonUtil;
import com.brivitra.patientengagement.core.webservice.WebServiceExceptionType;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Map;

public class BedsideJsonResponseProcessor<T> implements IWebResponseProcessor<T> {
    /**
     * Target type for the "Response" member; when it is null that member is skipped, and
     * processResponse returns null unless an error message is present.
     */
    private Class<T> responseClass;

    public BedsideJsonResponseProcessor(Class<T> responseClass) {
        setResponseClass(responseClass);
    }

    public void setResponseClass(Class<T> responseClass) {
        this.responseClass = responseClass;
    }

    @Override
    public T processResponse(InputStream body, Map<String, List<String>> responseHeaders) throws WebServiceFailedException {
        Gson gson = GsonUtil.createGson();
        String errorMessage = null;

        JsonReader jsonReader = null;
        T response = null;
        try {
            // Closing this reader in the finally block also closes the body stream.
            jsonReader = new JsonReader(new BufferedReader(new InputStreamReader(body)));
            jsonReader.beginObject();
            while (jsonReader.hasNext()) {
                String name = jsonReader.nextName();

                // A JSON null is consumed here so that nextString below never meets it; such
                // members leave response and errorMessage at null.
                if (jsonReader.peek() == JsonToken.NULL) {
                    jsonReader.skipValue();
                    continue;
                }

                switch (name) {
                    case "Response":
                        if (responseClass != null) {
                            response = gson.fromJson(jsonReader, responseClass);
                        } else {
                            jsonReader.skipValue();
                        }
                        break;
                    case "ErrorMessage":
                        errorMessage = jsonReader.nextString();
                        break;
                    case "PatientFriendlyMessage":
                    case "PatientFriendlyMessageStringId":
                    case "StackTrace":
                        // read and discarded
                        jsonReader.nextString();
                        break;
                    default:
                        // Unknown members, including nested objects or arrays, are skipped whole
                        // so that the loop resumes at the next member name.
                        jsonReader.skipValue();
                        break;
                }
            }
            jsonReader.endObject();
        } catch (IOException | JsonSyntaxException | JsonIOException e) {
            throw new WebServiceFailedException(WebServiceExceptionType.ResponseParsingError, e);
        } finally {
            if (jsonReader != null) {
                try {
                    jsonReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Checked only after the whole object is read, so an error reply takes precedence over any
        // decoded Response.
        if (errorMessage != null) {
            throw new WebServiceFailedException(WebServiceExceptionType.WebServerError, errorMessage);
        }
        return response;
    }

    @Override
    public String getContentType() {
        return "application/json";
    }
}
