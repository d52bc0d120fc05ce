package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * Each constant holds the text placed before the token in the auth header. Every non-empty prefix
 * ends in a space, so the token can be appended directly, as in "Bearer " plus the token.
 */
public enum TokenType {
    /**
     * Do not include a token with the request
     */
    Default(""),
    /**
     * Pass the 'Bedside' token type to the web service
     */
    Bedside("Bedside "),
    /**
     * Pass the 'MyChart' token type to the web service
     */
    MyChart("MyChart "),

    /**
     * Uses the standard "Bearer " prefix for OAuth 2.0 tokens.
     */
    OAuth2("Bearer ");

    /**
     * Prefix to include in the auth header for the given token type
     */
    private final String _authHeaderPrefix;

    /**
     * Get the prefix to include in the auth header for the given token type
     * @return The prefix to include in the auth header for the given token type
     */
    public String getAuthHeaderPrefix() {
        return _authHeaderPrefix;
    }

    /**
     * Construct the enum instance
     * @param authHeaderPrefix The prefix to include in the auth header for the given token type
     */
    TokenType(final String authHeaderPrefix){
        _authHeaderPrefix = authHeaderPrefix;
    }
}
