/*
 * Process-wide store of extra HTTP header fields: addHeader admits a pair only if isAllowedHeader
 * accepts the key, and getHeaders hands out a copy.
 */
package com.brivitra.patientengagement.core.mychartweb;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HttpHeaderFieldsManager
{
    private static final HttpHeaderFieldsManager instance = new HttpHeaderFieldsManager();

    private final Map<String, String> headers = new HashMap<>();

    private HttpHeaderFieldsManager() { }

    public static HttpHeaderFieldsManager getInstance() { return instance; }

    /**
     * Returns false and stores nothing for a blank key, a blank value or a reserved key; a
     * repeated key replaces the earlier value.
     */
    public boolean addHeader(String key, String value)
    {
        if (StringUtils.isBlank(key) || StringUtils.isBlank(value) || !isAllowedHeader(key))
        {
            return false;
        }

        headers.put(key, value);
        return true;
    }

    public void clearHeaders()
    {
        headers.clear();
    }

    /**
     * Keys are stored with their original case, so removal needs the same spelling.
     */
    public void removeHeader(String key)
    {
        if (!StringUtils.isBlank(key))
        {
            headers.remove(key);
        }
    }

    public Map<String, String> getHeaders()
    {
        return new HashMap<>(headers);
    }

    public boolean isAllowedHeader(String headerKey)
    {
        if (StringUtils.isBlank(headerKey))
        {
            return false;
        }

        // Lowercasing and trimming make the check case-insensitive: " User-Agent " becomes
        // user-agent and is refused, as are keys starting with either reserved prefix.
        headerKey = headerKey.toLowerCase(Locale.US).trim();
        return !headerKey.startsWith("x-epic") &&
                !headerKey.startsWith("epic") &&
                !headerKey.equals("user-agent");
    }
}
