package com.brivitra.patientengagement.infectioncontrol.models;

import b.a.b.a.c_2;

/**
 * Name and URL of one resource link, read from the response.
 */
public class ResourceLink {
    @c_2("Name")
    private String name;

    @c_2("URL")
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
