/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.brivitra.patientengagement.homepage.menu;

public interface MenuMarker {

}
