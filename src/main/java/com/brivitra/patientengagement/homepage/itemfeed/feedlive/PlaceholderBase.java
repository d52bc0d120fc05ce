package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

/**
 * Holds no state or behavior of its own.
 */
public class PlaceholderBase {
}
