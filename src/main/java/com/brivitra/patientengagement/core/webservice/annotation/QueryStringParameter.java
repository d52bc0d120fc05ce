package com.brivitra.patientengagement.core.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Annotation for web service request parameters that should be included in the query string part of the uri.
 */
@Target(ElementType.PARAMETER)
public @interface QueryStringParameter {
}
