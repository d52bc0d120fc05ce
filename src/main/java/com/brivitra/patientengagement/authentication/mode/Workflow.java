package com.brivitra.patientengagement.authentication.mode;

public enum  Workflow {
    /**
     * Startup state.
     */
    Unknown,
    /**
     * Two-Factor as part of a login workflow without a delivery method selection
     */
    LoginWithoutDeliverySelection,
    /**
     * Two-Factor as part of a login workflow
     */
    Login,
    /**
     * Two-Factor as part of an Opt In workflow
     */
    OptIn,
    /**
     * Two-Factor as part of an Opt Out workflow
     */
    OptOut,
    /**
     * Two-Factor as part of an enrollment workflow
     */
    Enrollment;

    /**
     * Only OptIn and OptOut run after login; Login, LoginWithoutDeliverySelection, Enrollment and
     * Unknown return false.
     */
    public boolean isPostLoginWorkflow() {
        switch(this) {
            case OptIn:
            case OptOut:
                return true;
        }
        return false;
    }
}
