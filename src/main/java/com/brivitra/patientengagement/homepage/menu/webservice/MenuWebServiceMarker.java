package com.brivitra.patientengagement.homepage.menu.webservice;

// Empty marker class
class MenuWebServiceMarker {
}
