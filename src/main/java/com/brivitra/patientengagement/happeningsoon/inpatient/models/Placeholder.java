/*
 * Empty package-private class with no fields or methods.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.models;

class Placeholder {}
