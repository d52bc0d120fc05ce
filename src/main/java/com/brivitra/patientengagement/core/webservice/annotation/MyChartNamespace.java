package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * Each constant carries the suffix appended to a base namespace; None carries an empty suffix, so
 * the base namespace is used unchanged. For example, Namespace_2014 turns a base name "Foo" into
 * "Foo_2014". Constants are listed in ascending year order.
 */
@SuppressWarnings("unused")
public enum MyChartNamespace {
    /**
     * The non-versioned web service interface
     */
    None(""),
    /**
     * The 2011 version of the web service interface
     */
    Namespace_2011("_2011"),
    /**
     * The 2012 version of the web service interface
     */
    Namespace_2012("_2012"),
    /**
     * The 2013 version of the web service interface
     */
    Namespace_2013("_2013"),
    /**
     * The 2014 version of the web service interface
     */
    Namespace_2014("_2014"),
    /**
     * The 2015 version of the web service interface
     */
    Namespace_2015("_2015"),
    /**
     * The 2016 version of the web service interface
     */
    Namespace_2016("_2016"),
    /**
     * The 2017 version of the web service interface
     */
    Namespace_2017("_2017"),
    /**
     * The 2018 version of the web service interface
     */
    Namespace_2018("_2018"),
    /**
     * The 2019 version of the web service interface
     */
    Namespace_2019("_2019"),
    /**
     * The 2020 version of the web service interface
     */
    Namespace_2020("_2020");

    /**
     * The suffix appended to the base name space for the given namespace variant
     */
    private final String _nameSpaceSuffix;

    /**
     * Get the suffix appended to the base name space for the given namespace variant
     *
     * @return The suffix appended to the base name space for the given namespace variant
     */
    public String getNameSpaceSuffix() {
        return _nameSpaceSuffix;
    }

    /**
     * Create the enum
     * @param suffix The suffix appended to the base name space for the given namespace variant
     */
    MyChartNamespace(final String suffix){
        _nameSpaceSuffix = suffix;
    }
}
