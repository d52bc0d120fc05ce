/*
 * Minimal image source: a URL string that may be null or blank.
 */
package com.brivitra.patientengagement.core.images;

public interface IImageDataSource {
    String getImageURL();
}
