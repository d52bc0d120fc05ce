package com.brivitra.patientengagement.core.mvvmObserver;

import java.util.ArrayList;

/**
 * An ArrayList subclass with no added members; it behaves exactly as ArrayList.
 */
class PEListObservableClosure6<Element> extends ArrayList<Element> {
}
