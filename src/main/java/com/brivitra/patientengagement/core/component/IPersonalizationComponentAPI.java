/*
 * A marker API with no methods; it only gives the component a type.
 */
package com.brivitra.patientengagement.core.component;

public interface IPersonalizationComponentAPI extends IComponentAPI {
}
