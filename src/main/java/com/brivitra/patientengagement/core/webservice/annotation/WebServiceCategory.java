package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * <p>Category assignments for web request interface groups.</p>
 *
 * <p>Web request interface categories define the default namespace, request format, response format, token type and
 * URL type for web requests in the given category.</p>
 */
@SuppressWarnings({"WeakerAccess","unused"})
public enum WebServiceCategory {
    /**
     * The default category with no particular namespace prefix. Web services in this category do not get a namespace and their web requests will just be issued
     * from the root of the authenticated endpoint for MyChart Mobile
     */
    MyChartMobile            (null,
            RequestFormat.JSON, ResponseFormat.JSON, TokenType.MyChart, UrlType.Interconnect),
    /**
     * Web services that need to be assigned a namespace to access the latest web service content should be in this
     * category.
     */
    Bedside           ("wcf/Epic.PatientAccess.Bedside.Services.Wcf/Bedside.svc/rest",
            RequestFormat.JSON, ResponseFormat.JSONWrappedBedside, TokenType.Bedside, UrlType.Interconnect),
    /**
     * Web services that need to be performed on the Bedside TV configuration
     */
    BedsideTV           ("wcf/Epic.PatientAccess.Bedside.Services.TV/TV.svc/rest",
            RequestFormat.JSON, ResponseFormat.JSONWrappedBedside, TokenType.OAuth2,UrlType.Interconnect);

    /**
     * The namespace prefix for web service interfaces in this category. A null value will indicate that the service will have no "namespace"
     */
    private final String _namespace;

    /**
     * The default format for requests initiated from web requests in the category
     */
    private final RequestFormat _requestFormat;
    /**
     * The default format for decoding responses from web service request in the category
     */
    private final ResponseFormat _responseFormat;
    /**
     * The token type to include with requests initiated for this category
     */
    private final TokenType _tokenType;

    /**
     * The default format for the 'UrlType' that should be accompany requests initiated from web requests in this category
     */
    private final UrlType _urlType;

    /**
     * Construct the enum instance
     *
     * @param namespace    The name space prefix for web requests initiated from web requests in the category. Giving a null value
     *                     for the namespace value
     *                     indicates that the service should have no 'namespace'. Categories with no 'namespace' get
     *                     their web services dispatch
     *                     directly from the root path of the authenticated server for MyChart Mobile
     * @param requestFormat  The format to apply to web service requests for the given Web Request category
     * @param responseFormat The format web services should expect to decode from responses to web service
     *                       request in the given Web Request category
     * @param tokenType    The token type that web requests should use in this category
     * @param urlType      The {@link UrlType} for web requests in this category
     */
    WebServiceCategory(final String namespace, final RequestFormat requestFormat, final ResponseFormat responseFormat, final TokenType tokenType, final UrlType urlType) {
        // Only MyChartMobile passes a null namespace, so callers must treat getNamespace() as
        // nullable.
        _namespace = namespace;
        // Each category supplies its defaults through these values; a request can change them only
        // where the formats offer a Default constant meaning "use the category's choice".
        _requestFormat = requestFormat;
        _responseFormat = responseFormat;
        // BedsideTV pairs a Bedside response format with the OAuth2 token type, so the token type
        // is set per category and does not follow the response format.
        _tokenType = tokenType;
        _urlType = urlType;
    }

    /**
     * Get the namespace name prefix to use for web service interfaces in a given category if one is supplied. Passing a null namespace indicates that web
     * requests should be directed at the root of the base path for the MyChart instance that is the subject of the running MyChart mobile app session
     *
     * @return The namespace name prefix to use for web service interfaces in a given category or null if requests for the category should be directed at the
     * base root address of the MyChart instance that is the subject of the current MyChart mobile app session
     */
    public String getNamespace() {
        return _namespace;
    }

    /**
     * Get the request format to use for web requests in the given category
     * @return The request format to use for web requests in the given category
     */
    public RequestFormat getRequestFormat() {
        return _requestFormat;
    }

    /**
     * Get the response format to use for web requests in the given category
     * @return The response format to use for web requests in the given category
     */
    public ResponseFormat getResponseFormat() {
        return _responseFormat;
    }

    /**
     * Get the default token type to use for web requests in the given category
     * @return The default token type to use for web requests in the given category
     */
    public TokenType getTokenType() {
        return _tokenType;
    }

    // Returns the domain selection for requests in this category; every category defined here uses
    // Interconnect.
    public UrlType getUrlType() {
        return _urlType;
    }
}
