/*
 * Gson body of a reply that only reports success. A missing Success key reads as false.
 */
package com.brivitra.patientengagement.todo.models.response;

public class NoOpResult {
    @com.google.gson.annotations.SerializedName("Success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
