package epic.mychart.android.library.utilities;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.DigitsKeyListener;
import android.text.style.CharacterStyle;
import android.util.Pair;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.UiUtil;
import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.customobjects.InitialsAvatarDrawable;
import epic.mychart.android.library.general.BrandingTheme;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A utility class related to UI settings and methods.
 */
@SuppressWarnings({"TypeMayBeWeakened", "MagicNumber", "ConstantDeclaredInAbstractClass", "UtilityClass"})
public final class BrandedViewUtil {

	//================================================================================
	// Favorite Image Loading
	//================================================================================

	public static int getContrastingTextColor(int backgroundColor) {
		// Weights each channel by its perceived brightness, so the sum runs 0 to 255. A pure red
		// background gives 255 * 0.299 = 76.2, which is at or under 128 and so gets white text.
		double yiq = Color.red(backgroundColor) * 0.299 + (Color.green(backgroundColor) * 0.587 + Color.blue(backgroundColor) * 0.114);
		// The split is at the midpoint of that range: a brightness above 128 gets black text, 128
		// or below gets white.
		return (yiq > 128.0) ? Color.BLACK : Color.WHITE;
	}

	/**
	 * Retrieve proper PPIE icon for corresponding icon ID in favorites.
	 *
	 * @param packageManager The PackageManager to retrieve icons from.
	 * @param intent         The Intent to find a matching icon for.
	 * @return The best icon Drawable in the package.
	 */
	public static Drawable getBestActivityIcon(PackageManager packageManager, Intent intent) {
		int includedFlags = PackageManager.GET_ACTIVITIES;
		List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, includedFlags);
		ResolveInfo bestActivity = null;

		int highestPreferredOrder = Integer.MIN_VALUE;
		int highestPriority = Integer.MIN_VALUE;
		int defaultIndex = -1;
		int preferredIndex = -1;
		int priorityIndex = -1;

		int index = 0;
		//Find the highest priority and preferred order match
		for (ResolveInfo info : activities) {
			// Entries without activity or application info are skipped, because the icon lookup at
			// the end needs applicationInfo.
			if (info.activityInfo != null && info.activityInfo.applicationInfo != null) {
				//If it's set to default, then it is the best option
				if (info.isDefault) {
					defaultIndex = index;
					// The first default match ends the search outright, even if later entries have
					// a higher preferred order or priority.
					break;
				} else if (info.preferredOrder > highestPreferredOrder) {
					highestPreferredOrder = info.preferredOrder;
					preferredIndex = index;
				} else if (info.priority > highestPriority) {
					highestPriority = info.priority;
					priorityIndex = index;
				}
			}
			index++;
		}

		//If we found an application with the default, use it, otherwise...
		if (defaultIndex >= 0) {
			bestActivity = activities.get(defaultIndex);
		}
		//If we found an application with a preferred order, use it, otherwise...
		else if (preferredIndex >= 0) {
			bestActivity = activities.get(preferredIndex);
		}
		//If we found an application with a priority, use it, otherwise...
		else if (priorityIndex >= 0) {
			bestActivity = activities.get(priorityIndex);
		}
		//If no app is the default or has a preferred order or priority, return none.
		return (bestActivity != null) ? packageManager.getApplicationIcon(bestActivity.activityInfo.applicationInfo) : null;
	}

	public static int getDefaultBrandColor(Context context) {
		return getColorAtIndex(context, indexOfColor(context, Session.getDefaultColor()));
	}

	//================================================================================
	// Settings
	//================================================================================

	private static int loadColorIndex(Context context, String preferenceName) {
		String key = AuthState.getColorKey(preferenceName);
		// A value of -1 means nothing has been stored for this name. A full color saved by
		// saveColorSetting is negative too (full alpha), so only -1 itself counts as missing.
		int index = PreferenceStore.getSystemInt(key, -1);
		if (index == -1) {
			// Assigns indexes to every person at once. The second read then defaults to 0 in case
			// this key still got no value.
			AuthState.assignColorIndexes(Session.getPatientAccessList(), getPortraitColors(context).length());
			index = PreferenceStore.getSystemInt(key, 0);
		}
		return index;
	}

	public static int indexOfColor(Context context, int fullColor) {
		TypedArray colors = getPortraitColors(context);
		for (int i = 0; i < colors.length(); i++) {
			// Forces full alpha on the palette entry before comparing, so fullColor must also be
			// opaque to match. Returns 0 when nothing matches, which cannot be told apart from a
			// match at index 0.
			if ((colors.getColor(i, Color.TRANSPARENT) | 0xff000000) == fullColor) {
				return i;
			}
		}
		return 0;
	}

	public static Paint createAntiAliasPaint(Context context, int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// The color argument is a color resource ID, not a color int.
		paint.setColor(ContextCompat.getColor(context, color));
		return paint;
	}

	public static TextPaint createTextPaint(Context context, int styleId) {
		TextPaint paint = new TextPaint();
		paint.setAntiAlias(true);
		TypedArray array = context.obtainStyledAttributes(styleId, new int[]{android.R.attr.textSize, android.R.attr.textStyle, android.R.attr.textColor});
		// The attribute indexes 0, 1 and 2 follow the order of the attribute array above.
		// Reordering that array breaks these reads.
		paint.setTextSize(array.getDimensionPixelSize(0, 0));
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, array.getInt(1, Typeface.NORMAL)));
		paint.setColor(array.getColor(2, Color.BLACK));
		return paint;
	}

	public static int getBrandColor(Context context, int colorResource) {
		return getColorForName(context, Session.getAccountIdAt(colorResource));
	}

	public static void showServerErrorToast(Context context) {
		Toast.makeText(context, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
	}

	public static void showTalkToServerToast(Context context) {
		Toast.makeText(context, R.string.wp_generic_toast_talktoserver, Toast.LENGTH_SHORT).show();
	}

	//================================================================================
	// Theme Utils
	//================================================================================

	// Returns a color drawable that represents the current branded primary color. If the branded primary color is not fully opaque,
	// we will return the default primary color instead.
	public static Drawable getPrimaryColorDrawable(Context context) {
		int colorInt = Session.getPrimaryColor();
		// Any alpha below 0xff, such as 0x80 or 0x00, counts as not opaque and falls back to the
		// theme's colorPrimary.
		if ((colorInt & 0xff000000) != 0xff000000) {
			colorInt = UiUtil.getColorFromAttribute(context, R.attr.colorPrimary);
		}
		return new ColorDrawable(colorInt);
	}

	// Returns the proper colored accent color drawable, falling back to the default primary color if it is not fully opaque.
	public static Drawable getAccentColorDrawable(Context context) {
		int colorInt = Session.getAccentColor();
		// This also falls back to colorPrimary, not to an accent attribute.
		if ((colorInt & 0xff000000) != 0xff000000) {
			colorInt = UiUtil.getColorFromAttribute(context, R.attr.colorPrimary);
		}
		return new ColorDrawable(colorInt);
	}

	// Get the value of a dimension attribute.
	public static float getDimensionValue(Context context, int resid) {
		TypedValue typedValue = UiUtil.getTypedValue(context, resid);
		switch (typedValue.type) {
			case TypedValue.TYPE_DIMENSION: {
				return context.getResources().getDimension(typedValue.resourceId);
			}
			case TypedValue.TYPE_ATTRIBUTE: {
				// An attribute that points to another attribute is resolved by recursing until a
				// dimension is found. Any other value type yields 0.
				return getDimensionValue(context, typedValue.resourceId);
			}
			default: {
				return 0;
			}
		}
	}

	public static float dpToPx(Context context, float dp) {
		// With no context, this assumes a density of 2, so 16dp becomes 32px.
		return context == null ? (dp * 2) : TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * This basic pulsing animation gives visual feedback when new objects appear in a given view.
	 */
	public static void playPulseAnimation(final View view) {
		animatePulse(view, 1.1f, 0.2f);
	}

	public static int getBottomButtonHeight(Context context) {
		// Adds a margin above and below the button. For example, a 48 height plus 2 * 8 margin
		// gives 64.
		return Math.round(context.getResources().getDimension(R.dimen.wp_general_bottom_button_height) + (context.getResources().getDimension(R.dimen.wp_general_margin) * 2));
	}

	public static void setStatusBarColor(Activity activity, int colorInt) {
		Window window = activity.getWindow();
		// The translucent flag is cleared and system bar drawing is enabled, so the color set next
		// takes effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(colorInt);
	}

	public static int parseColor(String colorString) {
		if (TextHelper.isNullOrEmpty(colorString)) {
			return BrandingTheme.getDefaultColor();
		}
		colorString = colorString.trim();

		if (colorString.startsWith("#")) {
			colorString = colorString.substring(1);
		}

		int color;
		try {
			// Parses as unsigned hex. Six-digit values get an alpha of 0 and are made opaque, so
			// "336699" becomes 0xff336699. Eight-digit values keep their alpha unless it is 00.
			color = (int) Long.parseLong(colorString, 16);
			if ((color & 0xff000000) == 0) {
				color |= 0xff000000;
			}
		} catch (NumberFormatException exception) {
			color = BrandingTheme.getDefaultColor();
		}

		// Black is not allowed; fall back to the default color
		if (color == Color.BLACK) {
			color = BrandingTheme.getDefaultColor();
		}
		return color;
	}

	public static Drawable tintDrawable(Drawable drawable, int color) {
		Drawable drawableToTint = drawable;
		LayerDrawable layerDrawable = null;
		if (drawable instanceof LayerDrawable) {
			//If we have a layer drawable, tint the layer with ID tintedlayer
			LayerDrawable candidate = (LayerDrawable)drawable;

			// Only a LayerDrawable with more than one layer, and a layer carrying the tinted-layer
			// ID, is tinted per layer. Otherwise the whole drawable is tinted.
			if (candidate.getNumberOfLayers() > 1) {
				Drawable tintable = candidate.findDrawableByLayerId(R.id.wp_drawable_tintedlayer);
				if (tintable != null) {
					drawableToTint = tintable;
					layerDrawable = candidate;
				}
			}
		}

		drawableToTint = DrawableCompat.wrap(drawableToTint);
		// Mutating keeps the tint from spreading to other drawables that share the same constant
		// state.
		drawableToTint.mutate();
		DrawableCompat.setTint(drawableToTint, color);

		if (layerDrawable != null) {
			// The tinted copy is put back into the layer so the returned LayerDrawable shows it.
			layerDrawable.setDrawableByLayerId(R.id.wp_drawable_tintedlayer, drawableToTint);
			return layerDrawable;
		}

		return drawableToTint;
	}

	//-----------------------
	// Avatars
	//-----------------------

	public static InitialsAvatarDrawable createPatientAvatar(Context ctx, IWPPatient patient) {
		String pref = Session.getPhotoKey(patient);
		Bitmap avatar = AuthState.loadBitmap(ctx, pref);
		int color = patient.getColor(ctx);
		CharSequence nickname = patient.getNickname();
		return createAvatar(ctx, avatar, color, nickname);
	}

	public static InitialsAvatarDrawable createPersonAvatar(Context ctx, IWPPerson person) {
		Bitmap photo = person.getPhoto(ctx, true);
		int color = person.getColor(ctx);
		CharSequence nickname = person.getNickname();
		return createAvatar(ctx, photo, color, nickname);
	}

	public static InitialsAvatarDrawable createAvatar(Context context, Bitmap image, int color, CharSequence nameForInitial) {
		InitialsAvatarDrawable avatar = new InitialsAvatarDrawable(context, color, color);
		if (image != null) {
			avatar.setImage(image);
		} else {
			// With no image, nameForInitial must be non-null and non-empty, or charAt(0) throws.
			avatar.setInitial(nameForInitial.charAt(0));
		}
		return avatar;
	}

	/**
	 * This basic pulsing animation gives visual feedback when new objects appear in a given view.
	 */
	private static void animatePulse(final View view, float desiredScale, float desiredOpacity) {
		PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, desiredScale, 1.0f);
		PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, desiredScale, 1.0f);
		PropertyValuesHolder alphaHolder = PropertyValuesHolder.ofFloat("alpha", 1.0f, desiredOpacity, 1.0f);

		ObjectAnimator.ofPropertyValuesHolder(view, scaleXHolder, scaleYHolder, alphaHolder).start();
	}

	public static void setIconAndTint(Context context, TextView view, @DrawableRes int drawableResourceId, int tintFullSizeInPx, @ColorInt int color) {
		Drawable drawable = ContextCompat.getDrawable(context, drawableResourceId);
		// The drawable must have bounds because setCompoundDrawablesRelative uses them as they
		// are.
		drawable.setBounds(0, 0, tintFullSizeInPx, tintFullSizeInPx);
		applyColorFilter(drawable, color);
		view.setTextColor(color);
		view.setCompoundDrawablesRelative(null, drawable, null, null);
	}

	public static void applyColorFilter(Drawable drawable, int color) {
		if (drawable != null) {
			PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			// Mutating first keeps the filter from changing other drawables loaded from the same
			// resource.
			drawable.mutate();
			drawable.setColorFilter(filter);
		}
	}

	/**
	 * Tints a drawable with the branded default color.
	 *
	 * @param drawable The drawable to tint.
	 */
	public static void tintWithDefaultColor(Drawable drawable) {
		applyColorFilter(drawable, Session.getTintColor());
	}

	public static TextView createListHeader(LayoutInflater inflater, ViewGroup container, @StringRes int stringId) {
		return createListHeader(inflater, container, stringId, -1);
	}

	public static TextView createListHeader(LayoutInflater inflater, ViewGroup container, @StringRes int stringId, int index) {
		TextView header = (TextView)inflater.inflate(R.layout.wp_list_header, container, false);
		header.setText(stringId);
		applyHeaderStyle(header);
		// An index of -1 appends the header at the end of the container.
		container.addView(header, index);
		return header;
	}

	public static void showServerErrorSnackbar(View view) {
		Snackbar.make(view, R.string.wp_generic_servererror, Snackbar.LENGTH_SHORT).show();
	}

	public static void applyHeaderStyle(TextView header) {
		header.setBackgroundColor(Session.getAccentColor());
		header.setTextColor(Session.getHeaderTextColor());
	}

	/**
	 * Computes and returns the item size if the given items, of size maxItemSize, are spaced proportionally
	 * with padding between them within an area of the given total size and the given number of items.
	 * If fillSpace is true and the proportional size exceeds maxItemSize, the proportional size is returned.
	 *
	 * @return size for given param configuration
	 */
	public static float computeItemSize(float totalSize, float maxItemSize, int numberOfItems, boolean fillSpace) {
		// For example, a total of 100 and 4 items gives 24.5.
		float proportionalSize = totalSize / numberOfItems - 0.5f;
		if (proportionalSize > maxItemSize) {
			return fillSpace ? proportionalSize : maxItemSize;
		}

		// This rounds (total / max - 0.5) down to a whole count, then divides the total by that
		// count plus half a division. For example, a total of 100 and a max of 30 give floor(2.83)
		// = 2, so the result is 100 / 2.5 = 40.
		int numDivisions = (int)(Math.floor((totalSize / maxItemSize) - 0.5f) + 0.5);
		return totalSize / (numDivisions + 0.5f);
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Returns the RGB of newValue with the low byte of oldValue as its alpha.
	 */
	public static @ColorInt int blendColorAlpha(int oldValue, @ColorInt int newValue) {
		// Shifting oldValue left 24 moves its low byte into the alpha byte. For example, old 0x80
		// and new 0x123456 give 0x80123456.
		return (oldValue << 24 | 0xFFFFFF) & (newValue | 0xFF000000);
	}

	public static void configureNumericInput(TextView inputView) {
		char separator = LocaleUtil.getDecimalSeparator();
		// Android O and later have a locale-aware digit listener. Earlier versions use decimal
		// input only where the separator is '.', and use a custom filter otherwise.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			DigitsKeyListener numKeyListener = DigitsKeyListener.getInstance(LocaleUtil.getFormatLocale(), false, true);
			inputView.setKeyListener(numKeyListener);
		} else if (separator == '.') {
			inputView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		} else {
			inputView.setFilters(new InputFilter[] { new SeparatorDigitFilter(separator)});
		}
		inputView.setSingleLine();
	}

	public static Bitmap createAvatarBitmap(Context context, Bitmap image, int color, CharSequence nameForInitial, int size) {
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(color);

		if (image != null) {
			RectF dest = new RectF(0, 0, size, size);
			// Crops the image to its centered square before scaling it into the bitmap. For
			// example, a 200x100 image takes the source rectangle from x 50 to 150.
			int square = Math.min(image.getWidth(), image.getHeight());
			int xCenter = (image.getWidth() - square) / 2;
			int yCenter = (image.getHeight() - square) / 2;
			canvas.drawBitmap(image, new Rect(xCenter, yCenter, image.getWidth() - xCenter, image.getHeight() - yCenter), dest, null);
		} else if (!StringUtils.isBlank(nameForInitial)) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setColor(0xEEFFFFFF);
			paint.setTextSize(bitmap.getHeight() / 2);
			Rect bounds = new Rect();
			paint.getTextBounds("" + nameForInitial.charAt(0), 0, 1, bounds);
			// The text baseline is lowered by half the glyph height so the initial sits centered
			// vertically.
			float height = bounds.height() / 2.0f;
			canvas.drawText("" + nameForInitial.charAt(0), 0, 1, bitmap.getWidth() / 2, (bitmap.getHeight() / 2) + height, paint);
		}
		return bitmap;
	}

	public static TypedArray getPortraitColors(Context context) {
		TypedArray colors = context.getResources().obtainTypedArray(R.array.Branding_PortraitColors);
		// An empty palette would make the modulo in getColorAtIndex divide by zero, so it fails
		// early.
		if (colors.length() == 0) {
			throw new AssertionError("You must specify colors in Branding_PortraitColors.");
		}
		return colors;
	}

	public static int getColorForName(Context context, String prefName) {
		return resolveColor(context, loadColorIndex(context, prefName));
	}

	public static int resolveColor(Context context, int color) {
		// The value may be either an index or a full color saved by saveColorSetting. An
		// opaque value is taken as a color, and anything else as a palette index.
		if ((color & 0xff000000) != 0xff000000) {
			color = getColorAtIndex(context, color);
		}
		return (color | 0xff000000);
	}

	public static int getColorAtIndex(Context context, int index) {
		TypedArray colors = getPortraitColors(context);
		// Indexes wrap around the palette, so an index of 7 on a 5-color palette gives entry 2.
		index = index % colors.length();
		return colors.getColor(index, Color.TRANSPARENT);
	}

	public static boolean saveUriSetting(Uri uri, String preferenceName, int instanceId) {
		if (TextHelper.isNullOrEmpty(preferenceName)) {
			return false;
		}

		PreferenceStore.setSystemString(AuthState.getUriKey(preferenceName), uri.toString());
		Session.setPatientPhoto(instanceId, uri);
		Session.getPatientAccess(instanceId).clearCachedPhoto();
		return true;
	}

	public static boolean removeSetting(String preferenceName, int instanceId) {
		if (TextHelper.isNullOrEmpty(preferenceName)) {
			return false;
		}

		PreferenceStore.removeSystemValue(AuthState.getUriKey(preferenceName));
		Session.getPatientAccess(instanceId).clearCachedPhoto();
		return true;
	}

	static String getStringPref(String prefName) {
		if (TextHelper.isNullOrEmpty(prefName)) {
			return "";
		}
		return PreferenceStore.getSystemString(AuthState.getStringKey(prefName), "");
	}

	public static boolean saveStringSetting(String value, String preferenceName) {
		if (TextHelper.isNullOrEmpty(preferenceName)) {
			return false;
		}

		PreferenceStore.setSystemString(AuthState.getStringKey(preferenceName), value);
		return true;
	}

	public static boolean saveColorSetting(int colorInt, String prefName) {
		if (TextHelper.isNullOrEmpty(prefName)) {
			return false;
		}

		//Ensure that the color has a full alpha value.
		colorInt |= 0xff000000;

		PreferenceStore.setSystemInt(AuthState.getColorKey(prefName), colorInt);
		return true;
	}

	/**
	 * Takes a character sequence with markers that designate portions that need styles applied and returns
	 * a SpannableStringBuilder with that style applied. The markers will be removed from the resulting character sequence.
	 * Markers' indices in markers and spans' indices in styles correspond.
	 *
	 * @param markers  Characters used in sequence for indicating the start and end points to add styles.
	 * @param sequence the text containing pairs of marker characters around the portions to style.
	 * @param styles   markers correspond to an array of {@link CharacterStyle} by index. They will
	 *                 be applied between the first pair of that marker.
	 * @return SpannableStringBuilder with styles applied over the marked portions. The marker characters will not
	 * be in the returned result.
	 */
	public static CharSequence applyStylesBetweenMarkers(char[] markers, CharSequence sequence, CharacterStyle[][] styles) {
		int numberOfMarkers = markers.length;

		SpannableStringBuilder ssb = new SpannableStringBuilder(sequence);
		String checkString = sequence.toString();
		ArrayList<Pair<Integer, Integer>> markerEndPoints = new ArrayList<>(numberOfMarkers);
		for (int markPos = 0; markPos < numberOfMarkers; markPos++) {
			char marker = markers[markPos];
			int firstInd = checkString.indexOf(marker);
			// Only the first two occurrences of each marker count. Further occurrences stay in the
			// text.
			int lastInd = checkString.indexOf(marker, firstInd + 1);

			//If either marker index is negative, we haven't found a matching pair.
			if (firstInd < 0 || lastInd < 0) {
				continue;
			}
			markerEndPoints.add(new Pair<>(firstInd, lastInd));

			//Apply styles.
			if (styles != null && markPos < styles.length && styles[markPos] != null) {
				CharacterStyle[] markerStyles = styles[markPos];
				for (CharacterStyle style : markerStyles) {
					// The span runs from the opening marker up to the closing marker, so the span
					// is still correct after the markers are deleted.
					ssb.setSpan(style, firstInd, lastInd, 0);
				}
			}
		}

		//Sort the end points so the markers can be removed from the end backwards.
		Collections.sort(markerEndPoints, new PairSecondComparator());

		//Removing a character earlier in the sequence would alter the end points of the following points.
		for (Pair<Integer, Integer> endPoints : markerEndPoints) {
			ssb.delete(endPoints.second, endPoints.second + 1);
			ssb.delete(endPoints.first, endPoints.first + 1);
		}

		return ssb;
	}

	/**
	 * Formats a string resource with the given arguments, styling each non-empty argument with the styles at its index.
	 *
	 * @param context     used to call {@code Context.getString}
	 * @param arguments   the format arguments; each non-empty one is wrapped in its own marker character.
	 * @param stringResId the format string resource.
	 * @param styles      arguments correspond to an array of {@link CharacterStyle} by index.
	 * @return SpannableStringBuilder with styles applied over the arguments. The marker characters will not
	 * be in the returned result.
	 */
	public static CharSequence formatWithMarkers(Context context, String[] arguments, @StringRes int stringResId, CharacterStyle[][] styles) {
		int numberOfArguments = arguments.length;
		String[] markedArguments = new String[numberOfArguments];
		char[] markers = new char[numberOfArguments];
		for (int i = 0; i < numberOfArguments; i++) {
			if (TextHelper.isNullOrEmpty(arguments[i])) {
				markedArguments[i] = "";
				continue;
			}
			// Markers are control characters 1 through n. These are assumed not to appear in the
			// resource text or in the arguments. Empty arguments keep marker 0 and an empty
			// argument.
			markers[i] = (char)(i + 1);
			markedArguments[i] = Character.toString(markers[i]) + arguments[i] + Character.toString(markers[i]);
		}

		// Replace the arguments in the string
		String base = context.getString(stringResId, markedArguments);

		return applyStylesBetweenMarkers(markers, base, styles);
	}
}
