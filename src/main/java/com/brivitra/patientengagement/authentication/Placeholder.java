/*
 * An empty package-private class with no fields or methods.
 */
package com.brivitra.patientengagement.authentication;

class Placeholder
{
}
