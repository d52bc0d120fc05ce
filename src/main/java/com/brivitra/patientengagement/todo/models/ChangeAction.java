/*
 * Base type for change actions, holding a ChangeActionType that subclasses set either through the
 * typed constructor or, when rebuilt from a parcel, by assigning the protected field directly.
 */
package com.brivitra.patientengagement.todo.models;

public abstract class ChangeAction {
    public enum ChangeActionType
    {
        Unknown(0),
        TASKS_ADDED_CHANGE(1),
        MESSAGE_SENT_CHANGE(2);

        private final int value;
        private ChangeActionType(int value) {
            this.value = value;
        }
        /**
         * Linear scan over values(); any number with no match, such as 5 or -1, gives Unknown
         * rather than null or an exception.
         */
        public static ChangeActionType fromInt(int x) {
            for (ChangeActionType cType: values()) {
                if (cType.getValue() == x) {
                    return cType;
                }
            }
            return Unknown;
        }
        public int getValue() {
            return this.value;
        }
    }
    protected ChangeActionType actionType;

    public ChangeAction(ChangeActionType type) { this.actionType = type; }
    public ChangeAction() { }
}
