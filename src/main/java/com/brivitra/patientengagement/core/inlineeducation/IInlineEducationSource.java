package com.brivitra.patientengagement.core.inlineeducation;

/**
 * The model class that represents the data that will be used for a single piece of Inline Education content.
 */
public interface IInlineEducationSource
{
	/**
	 * @return true if there is education available at this source, false otherwise.
	 */
	boolean isEducationEnabled();

	/**
	 * @return The unique id that associates Inline Education to a particular source. (i.e. ICD source this is the ICD code)
	 */
	String getSourceId();

	/**
	 * @return The {@link InlineEducationContextProvider.InlineEducationType} of this Inline Education source.
	 */
	InlineEducationContextProvider.InlineEducationType getEducationType();

	/**
	 * @return The human readable name of the Inline Education source. (i.e. ICD source this is a description from the code)
	 */
	String getSourceName();
}
