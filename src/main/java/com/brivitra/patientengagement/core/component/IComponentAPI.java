package com.brivitra.patientengagement.core.component;

/**
 * Interface represents the public exports of an Application Component.
 */
public interface IComponentAPI {
}
