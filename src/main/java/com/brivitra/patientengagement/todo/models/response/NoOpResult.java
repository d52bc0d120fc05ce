package com.brivitra.patientengagement.todo.models.response;

/**
 * Response with only a success flag, which is false when the field is absent.
 */
public class NoOpResult {
    @b.a.b.a.c_2("Success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
