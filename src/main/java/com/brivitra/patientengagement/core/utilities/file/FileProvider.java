/*
 * Subclasses the androidx FileProvider without adding or overriding members.
 */
package com.brivitra.patientengagement.core.utilities.file;

public class FileProvider extends androidx.core.content.FileProvider {
}
