package com.brivitra.patientengagement.core.webservice.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Annotation for web service request parameters that should be included as a 'Context' parameter in the web service request.
 */
@Target(ElementType.PARAMETER)
public @interface Context {
}
