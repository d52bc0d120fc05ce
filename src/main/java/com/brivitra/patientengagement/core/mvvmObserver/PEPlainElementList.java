/*
 * An ArrayList subclass that declares no members of its own.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import java.util.ArrayList;

class PEPlainElementList<Element> extends ArrayList<Element> {
}
