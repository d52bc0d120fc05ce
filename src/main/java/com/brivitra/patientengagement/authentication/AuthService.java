package com.brivitra.patientengagement.authentication;

import com.brivitra.patientengagement.authentication.model.DeviceInfo;
import com.brivitra.patientengagement.authentication.model.OptInResponse;
import com.brivitra.patientengagement.authentication.model.SendCodeResponse;
import com.brivitra.patientengagement.authentication.model.TwoFactorError;
import com.brivitra.patientengagement.authentication.model.TwoFactorInformation;
import com.brivitra.patientengagement.authentication.model.ValidateCodeResponse;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;

/**
 * Builds two-factor authentication requests; every method returns an unstarted IWebService.
 */
public interface AuthService
{
    /**
     * Returns an instance of {@link IWebService} for Sending Two-Factor Authentication code
     * Targets "/TwoFactorAuthentication/SendCode"
     * @param userContext Context of the current user token and instance.
     * @param contact Contact to send the Two-Factor Authentication code to
     * @param appId The App ID of the user's device
     * @param resendCode True if requesting a replacement code, otherwise false
     * @return An {@link IWebService} instance.
     */
    IWebService<SendCodeResponse> sendCode(@Context UserContext userContext, String contact, String appId, boolean resendCode);


    /**
     * Returns an instance of {@link IWebService} for Sending Two-Factor Authentication code
     * Targets "/auth/twofactor/sendcode"
     * @param userContext Context of the current user token and instance.
     * @param contact Contact to send the Two-Factor Authentication code to
     * @param appId The App ID of the user's device
     * @param deviceId The ID of the user's device
     * @param resendCode True if requesting a replacement code, otherwise false
     * @return An {@link IWebService} instance.
     */
    IWebService<SendCodeResponse> sendCodeToDevice(@Context UserContext userContext, String contact, String appId, String deviceId, boolean resendCode);

    /**
     * Returns an instance of {@link IWebService} for validating Two-Factor Authentication code
     * Targets "/auth/twofactor/validatecode"
     * @param userContext Context of the current user token and instance.
     * @param code The validation code sent to the user
     * @param trustDevice Whether the user has chosen to trust this device
     * @param deviceInfo Information about the device
     * @return An {@link IWebService} instance.
     */
    IWebService<ValidateCodeResponse> validateCode(@Context UserContext userContext, String code, boolean trustDevice, DeviceInfo deviceInfo);

    /**
     * Returns an instance of {@link IWebService} for validating Two-Factor Authentication code
     * Targets "/TwoFactorAuthentication/ValidateCode"
     * @param userContext Context of the current user token and instance.
     * @param code The validation code sent to the user
     * @param trustDevice Whether the user has chosen to trust this device
     * @param deviceInfo Information about the device
     * @param isForReauthentication Whether or not this call is for reauthentication
     * @return An {@link IWebService} instance.
     */
    IWebService<ValidateCodeResponse> validateCodeForReauthentication(@Context UserContext userContext, String code, boolean trustDevice, DeviceInfo deviceInfo, boolean isForReauthentication);

    /**
     * Returns an instance of {@link IWebService} for getting Two-Factor Authentication information
     * @param userContext Context of the current user token and instance.
     * @param reloadDuringWorkflow True if fetching the data mid-workflow, otherwise false
     * @return An {@link IWebService} instance.
     */
    IWebService<TwoFactorInformation> getTwoFactorInfo(@Context UserContext userContext, boolean reloadDuringWorkflow);

    /**
     * Returns an instance of {@link IWebService} for verifying contact information for Two-Factor Authentication
     * Targets "/TwoFactorAuthentication/VerifyContactInfo"
     * @param userContext Context of the current user token and instance.
     * @param email The email to verify
     * @param phone The phone number to verify
     * @param password The user's password
     * @param isForEnrollment True if the workflow is for enrollment, otherwise false
     * @return An {@link IWebService} instance.
     */
    IWebService<TwoFactorError> verifyContactInfo(@Context UserContext userContext, String email, String phone, String password, boolean isForEnrollment);

    /**
     * Returns an instance of {@link IWebService} for updating a user's Two-Factor Authentication settings
     * @param userContext Context of the current user token and instance.
     * @return An {@link IWebService} instance.
     */
    IWebService<OptInResponse> updateOptInStatus(@Context UserContext userContext);

}
