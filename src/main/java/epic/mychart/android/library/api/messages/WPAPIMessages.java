package epic.mychart.android.library.api.messages;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.shared.IWPPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.general.IWPProvider;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.shared.WPAPIActivity;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.messages.ComposeActivity;
import epic.mychart.android.library.messages.Message;
import epic.mychart.android.library.messages.MessagesActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * The class of static methods for interacting with the Messages feature
 * Call {@link epic.mychart.android.library.api.messages.WPAPIMessages#accessResultForMessageList()} to check for feature access before using the
 * other WPAPIMessages methods.
 *
 */
@SuppressWarnings({"WeakerAccess", "SameReturnValue", "unused"})
public final class WPAPIMessages {

	// Private so the class is never instantiated; every member is static.
	private WPAPIMessages() {
    // No-op constructor here
	}

	/**
	 * Returns whether the app has access to the Compose Medical Advice Message feature
	 * @return WPAccessResult.ACCESS_ALLOWED if Compose Medical Advice Message is enabled for this app and accessible by the user,
	 * 				 WPAccessResult.NOT_AUTHENTICATED if the user is not logged in, or
	 * 				 WPAccessResult.MISSING_SERVER_UPDATE if one of the servers in this organization does not support Compose Medical Advice Message, or
	 *				 WPAccessResult.MISSING_SECURITY if on of the servers in this organization does not allow the user Compose Medical Advice Message access.
	 */
	public static WPAccessResult accessResultForComposeMessage() {
    // Medical advice compose access follows the GET_MEDICAL_ADVICE item: login, then server
    // support, then security.
    if (!AuthState.isLoggedIn()) {
      return WPAccessResult.NOT_AUTHENTICATED;
    }
    if (!SpringboardFeature.GET_MEDICAL_ADVICE.isServerSupported()) {
      return WPAccessResult.MISSING_SERVER_UPDATE;
    }
    if (!SpringboardFeature.GET_MEDICAL_ADVICE.isSecurityEnabled()) {
      return WPAccessResult.MISSING_SECURITY;
    }
    return WPAccessResult.ACCESS_ALLOWED;
	}

	/**
	 * Returns whether the app has access to the Compose Customer Service Message feature
	 * @return WPAccessResult.ACCESS_ALLOWED if Compose Customer Service Message is enabled for this app and accessible by the user,
	 * 				WPAccessResult.NOT_AUTHENTICATED if the user is not logged in, or
	 * 				WPAccessResult.MISSING_SERVER_UPDATE if one of the servers in this organization does not support Compose Customer Service Message, or
	 * 				WPAccessResult.MISSING_SECURITY if on of the servers in this organization does not allow the user Compose Customer Service Message access.
	 */
	public static WPAccessResult accessResultForComposeCustomerServiceMessage() {
    // Customer service compose access follows the separate GET_CUSTOMER_SERVICE item, so it can
    // differ from medical advice access.
    if (!AuthState.isLoggedIn()) {
      return WPAccessResult.NOT_AUTHENTICATED;
    }
    if (!SpringboardFeature.GET_CUSTOMER_SERVICE.isServerSupported()) {
      return WPAccessResult.MISSING_SERVER_UPDATE;
    }
    if (!SpringboardFeature.GET_CUSTOMER_SERVICE.isSecurityEnabled()) {
      return WPAccessResult.MISSING_SECURITY;
    }
    return WPAccessResult.ACCESS_ALLOWED;
	}

	/**
	 * Returns whether the app has access to the Messages List feature
	 * @return WPAccessResult.ACCESS_ALLOWED if Messages List is enabled for this app and accessible by the user,
	 * 				WPAccessResult.NOT_AUTHENTICATED if the user is not logged in, or
	 * 				WPAccessResult.MISSING_SERVER_UPDATE if one of the servers in this organization does not support Messages List, or
	 * 				WPAccessResult.MISSING_SECURITY if on of the servers in this organization does not allow the user Messages List access.
	 */
	public static WPAccessResult accessResultForMessageList() {
    // Checks run in a fixed order: login, then server support, then security. The first failure is
    // the one reported.
    if (!AuthState.isLoggedIn()) {
      return WPAccessResult.NOT_AUTHENTICATED;
    }
    if (!SpringboardFeature.MESSAGES_LIST.isServerSupported()) {
      return WPAccessResult.MISSING_SERVER_UPDATE;
    }
    if (!SpringboardFeature.MESSAGES_LIST.isSecurityEnabled()) {
      return WPAccessResult.MISSING_SECURITY;
    }
    return WPAccessResult.ACCESS_ALLOWED;
	}

	/**
	 * Returns whether the app has access to the Message Details feature
	 * @return WPAccessResult.ACCESS_ALLOWED if Message Details is enabled for this app and accessible by the user,
	 * 				WPAccessResult.NOT_AUTHENTICATED if the user is not logged in, or
	 * 				WPAccessResult.MISSING_SERVER_UPDATE if one of the servers in this organization does not support Message Details, or
	 * 				WPAccessResult.MISSING_SECURITY if on of the servers in this organization does not allow the user Message Details access.
	 */
	public static WPAccessResult accessResultForMessageDetails() {
    // Message Details has no separate item, so its access always matches the Messages List.
    return accessResultForMessageList();
	}

	/**
	 * @param context The context to create the intent with.
	 * @return An Intent for presenting the ComposeActivity for the Compose Medical Advice page, or null if the user is not allowed access to this feature
	 */
  public static Intent makeComposeMessageIntent(Context context) {
    // Returns null unless access is fully allowed, so callers must handle a null intent.
    if (accessResultForComposeMessage() != WPAccessResult.ACCESS_ALLOWED) {
      return null;
    }
    return ComposeActivity.makeIntent(context, Message.MessageType.kMessageTypeMedicalAdvice);
  }

    /**
     * @param context The context to create the intent with.
     * @param iwpProvider The WPProvider whose Compose Medical Advice page will be presented.
     * @return An Intent for presenting the ComposeActivity for the Compose Medical Advice page from a WPProvider, or null if the user is not allowed access to this feature
     */
    public static Intent makeComposeMessageIntent(Context context, IWPProvider iwpProvider) {
        // Uses the same medical advice access check as the overload without a provider. The
        // provider is not validated here.
        if (accessResultForComposeMessage() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return ComposeActivity.makeIntent(context, iwpProvider);
    }
	/**
	 * @param context The context to create the intent with.
	 * @return An Intent for presenting the ComposeActivity for the Compose Customer Service page,
	 * or null if the user is not allowed access to this feature
	 */
  public static Intent makeComposeCustomerServiceMessageIntent(Context context) {
    // Returns null unless access is fully allowed, so callers must handle a null intent.
    if (accessResultForComposeCustomerServiceMessage() != WPAccessResult.ACCESS_ALLOWED) {
      return null;
    }
    return ComposeActivity.makeIntent(context, Message.MessageType.kMessageTypeCustomerService);
  }

	/**
	 * @param context The context to create the intent with.
	 * @return An Intent for presenting the Messages List page,
	 * or null if the user is not allowed access to this feature
	 */
  public static Intent makeMessageListIntent(Context context) {
    // Returns null unless access is fully allowed, so callers must handle a null intent.
    if (accessResultForMessageList() != WPAccessResult.ACCESS_ALLOWED) {
      return null;
    }
    return new Intent(context, SpringboardFeature.MESSAGES_LIST.getActivityClass());
  }

	/**
	 * @param context The context to create the intent with.
	 * @param messageID The ID of the Message you would like to see details for.
	 * @return An Intent for presenting the details of the Message, opened through the Home page when it is available;
	 * null if the message ID is blank or the user is not allowed access to this feature
	 */
  public static Intent makeMessageDetailsIntent(Context context, String messageID) {
    //If MessageID is null or blank return null
    if (StringUtils.isBlank(messageID)) { return null;}

    //If the Home page is available, open the message details through it
    if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
      // The current person is passed so the Home page opens the message for that person.
      IWPPerson pcp = Session.getCurrentPatient();
      // This path skips the Message Details access check; if Home is allowed, an intent is
      // returned even when Messages access would be denied.
      return IntentFactory.makeIntentForActivity(WPAPIActivity.MessageDetails(messageID), pcp, context);
    } else {
      // Only reached when Home is unavailable, and then Message Details access must be allowed
      // before the direct intent is built.
      if (accessResultForMessageDetails() != WPAccessResult.ACCESS_ALLOWED) {
        return null;
      }
      return MessagesActivity.createMessageDetailsIntent(context, messageID);
    }
  }
}
