package com.brivitra.patientengagement.core.webservice.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Annotation to define the attributes of a web service web request
 */
@Documented
@Target(ElementType.METHOD)
public @interface WebRequest {
}
