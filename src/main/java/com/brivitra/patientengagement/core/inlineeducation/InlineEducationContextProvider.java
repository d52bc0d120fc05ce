package com.brivitra.patientengagement.core.inlineeducation;

import com.brivitra.patientengagement.core.session.IPEPatient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class is used to store data needed to provide context to display an Inline Education topic.
 */
public class InlineEducationContextProvider
{
	private static InlineEducationContextProvider instance;

	/**
	 * This enum should only be UPDATED but NEVER CHANGED the value at ALL!!!!!!!
	 */
	public enum InlineEducationType
	{
		/**
		 * Several types share an INI name; the integer values must stay unique because getEnum
		 * returns the first match.
		 */
		DIAGNOSES("LPL", 1), MEDICATIONS("ORD", 2), PROCEDURES("ORP", 3),
		LAB_RESULTS("ORD", 4), ALLERGIES("LPL", 5), IMMUNIZATIONS("LIM", 6),
		KEYWORD_DIAGNOSES("LPL", 7), KEYWORD_LAB_RESULTS("ORD", 8);

		private final String _ini;
		private int _value;

		/**
		 * Used to get the enum associated with the value provided.
		 *
		 * @param value The value to provide the {@link InlineEducationType}
		 * @return The {@link InlineEducationType} associated with the provided value.
		 */
		public static InlineEducationType getEnum(int value)
		{
			// Linear scan over the few constants; an unknown value yields null rather than an
			// exception.
			for(InlineEducationType v : InlineEducationType.values())
			{
				if(v.getValue() == value)
				{
					return v;
				}
			}
			return null;
		}

		InlineEducationType(String ini, int value)
		{
			this._ini = ini;
			this._value = value;
		}

		/**
		 * @return Get the Inline Education IniFile name that corresponds with the source type.
		 */
		public String getINI()
		{
			return _ini;
		}

		/**
		 * @return Get a string representation of the value of the InlineEducationType.
		 */
		public String getStringValue()
		{
			return String.valueOf(_value);
		}

		/**
		 * @return Get the integer representation of the value of the InlineEducationType.
		 */
		public int getValue()
		{
			return _value;
		}
	}

	/**
	 * Keyed by the decimal string of the type value, matching getStringValue, so "2" maps to
	 * MEDICATIONS.
	 */
	private Map<String, InlineEducationType> typeMap = new HashMap<String, InlineEducationType>();

	private InlineEducationContextProvider()
	{
		//Do Nothing
	}

	/**
	 * Used to get the {@link InlineEducationContextProvider}.
	 *
	 * @return The {@link InlineEducationContextProvider}.
	 */
	public static InlineEducationContextProvider getInstance()
	{
		if (instance == null)
		{
			instance = new InlineEducationContextProvider();
		}
		return instance;
	}

	/**
	 * Used to reset the {@link InlineEducationContextProvider}.
	 */
	public static void resetInstance()
	{
		if (instance != null)
		{
			instance = null;
		}
	}

	/**
	 * Used to set the {@link InlineEducationType} that are enabled.
	 *
	 * @param enabledTypes The enabled {@link InlineEducationType}
	 */
	public void setEnabledTypes(List<String> enabledTypes)
	{
		// Clearing first means a null or empty list disables every type.
		typeMap.clear();

		if(enabledTypes == null)
		{
			return;
		}

		for(String i : enabledTypes)
		{
			// A non-numeric entry throws NumberFormatException after the map has already been
			// cleared, leaving it partly filled; unknown numbers are skipped.
			InlineEducationType t = InlineEducationType.getEnum(Integer.valueOf(i));
			if (t != null)
			{
				// Stores the original string, so a value like "02" is kept as "02" and then never
				// matches the "2" that isTypeEnabled looks up.
				typeMap.put(i, t);
			}
		}
	}

	/**
	 * A consumer of the context provider can call this with the
	 * template type enum value defined above to determine if the
	 * given type is enabled.
	 *
	 * @param type key value for the type they wish to verify is enabled.
	 * @return a boolean value, true if the given type is enabled, else false.
	 */
	public boolean isTypeEnabled(InlineEducationType type)
	{
		// A null type throws here when the map is not empty.
		return (typeMap.size() > 0 && (typeMap.containsKey(type.getStringValue())));
	}

	/**
	 * For a given inline education source type and patient, determine if we believe we can host content for that patient
	 *
	 * @param type Type of inline education source to check
	 * @param patient Patient context to check against
	 *
	 * @return true if we believe we have inline education content to host, false otherwise
	 */
	public static boolean hasEducationContent(InlineEducationType type, IPEPatient patient)
	{
		if (patient != null)
		{
			// MEDICATIONS and PROCEDURES fall to the default and are reported as having content
			// for any non-null patient.
			switch (type)
			{
				case IMMUNIZATIONS:
					return patient.hasAccessTo("IMMUNIZATIONCONTENT");
				case DIAGNOSES:
					return patient.hasAccessTo("ICDDETAILS");
				case ALLERGIES:
					return patient.hasAccessTo("ALLERGYCONTENT");
				case LAB_RESULTS:
					return patient.hasAccessTo("LABCPTDETAILS");
				case KEYWORD_DIAGNOSES:
					return patient.hasAccessTo("KEYWORDSEARCH");
				case KEYWORD_LAB_RESULTS:
					// Keyword lab results need both keyword search and lab detail access.
					return patient.hasAccessTo("KEYWORDSEARCH") && patient.hasAccessTo("LABCPTDETAILS");
				default:
					return true;
			}
		}
		else
		{
			return false;
		}
	}
}
