package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

/**
 * Result type of a feed item action request. Its content is not used.
 */
public class EmptyWebResponse {

}
