/*
 * Public class with no fields, constructors or methods of its own.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

public class EmptyOrganizationResult {

}
