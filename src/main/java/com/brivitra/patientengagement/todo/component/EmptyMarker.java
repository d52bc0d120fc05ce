/*
 * Class with no fields and no behavior beyond its package-private constructor.
 */
package com.brivitra.patientengagement.todo.component;

class EmptyMarker {

    EmptyMarker() {}

}
