package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.annotation.TokenType;

import java.util.HashMap;
import java.util.Map;

/**
 * A provider of arbitrary tokens for use with web requests.
 */
public class TokenProvider {

    /**
     * Tokens are keyed by type; only one token is kept for each type.
     */
    private final Map<TokenType, String> tokens = new HashMap<>();

    private TokenProvider() {
    }


}
