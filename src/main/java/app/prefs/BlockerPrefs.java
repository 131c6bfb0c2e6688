/*
 * Stores and reads the app's clock, display, charging, edge-lighting, schedule and notification
 * settings as typed key-value entries in one private SharedPreferences file named
 * "BlockerPrefrences". The constructor keeps the given Context in a static field, and each
 * accessor then re-opens the same file through that Context and reassigns the static prefs field
 * before it reads or writes. Most setters build a fresh editor and call apply, which updates the
 * in-memory map at once and writes to disk in the background, so a getter called right after a
 * setter sees the new value. Because context, prefs and editor are static, every instance shares
 * the state left by the most recently constructed one.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalbelix.alwayson.display.amoled.screen.free.R;

/**
 * Each getter passes a default to SharedPreferences, so an absent key yields that default rather
 * than null. A key that holds a value of another type, such as an int read by getBoolean, makes
 * the read throw ClassCastException. For that reason a key's stored type must stay the same once
 * data exists.
 */
public class BlockerPrefs {

	/**
	 * Only the constructor sets this field, and every method dereferences it. Calling any accessor
	 * before some instance has been constructed therefore throws NullPointerException.
	 * Constructing again with another Context replaces it for all instances.
	 */
	private static Context context;
	/**
	 * The constructor obtains this editor once, from the preferences object that exists at that
	 * moment. Only the setters that declare no local editor write through it; elsewhere a local
	 * variable of the same name shadows it.
	 */
	private  static SharedPreferences.Editor editor;
	/**
	 * This field is public and every accessor reassigns it, so outside code that reads it directly
	 * gets whatever object the last call fetched.
	 */
	public static SharedPreferences prefs;
	/**
	 * Every getSharedPreferences call passes this mode. MODE_PRIVATE keeps the file readable only
	 * by the calling app. Because the field is public, static and mutable, changing it affects all
	 * later calls.
	 */
	public static  int prefsMode = Context.MODE_PRIVATE;

	/**
	 * These strings, not the field names, are what is stored on disk. Renaming a field is
	 * harmless, but changing a string leaves old values unreachable, so the matching getter falls
	 * back to its default. The fields are public, static and non-final, so assigning one redirects
	 * every instance's reads and writes for that setting.
	 */
	public static String clockTextKey = "u_code";
	public static String pictureCodeKey = "picture_code";
	public static String lockShownKey = "u_msgcode";
	public static String clockColorKey = "u_id";
	public static String batteryModeKey = "u_batt_mode";
	public static String brightnessKey = "u_firstname";
	public static String singleTapCloseKey = "login";
	public static String clockStyleKey = "lastmsgid";
	public static String swipeCloseKey = "duhurtime";
	public static String memoSizeKey = "asrtime";
	public static String fontIndexKey = "totalsendsms";
	public static String showNotificationsKey = "tdsendsms";
	public static String serviceEnabledKey = "tddownloadsms";
	public static String musicControlKey = "music_control";
	public static String chargServiceKey = "charg_service";
	public static String doubleTapCloseKey = "duhuralarm";
	public static String chargOptionsKey = "charg_optios";
	public static String chargingStatusKey = "charging_status";
	public static String notificationsKey = "notificationsa";
	public static String inCallKey = "ishaalarm";
	public static String isLockedKey = "islocked";
	public static String memoEnabledKey = "memo_id";
	public static String batteryLevelKey = "battery_level";
	public static String firstTimeAnalogKey = "firstTimeAna";
	public static String firstTimeDigitalKey = "firstTimeDigi";
	public static String firstTimeEmojiKey = "firstTimeEmoji";
	public static String pictureEmptyKey = "PictureEmpty";
	public static String edgeLightWithoutKey = "edge_light_without";

	/**
	 * Unlike the keys above, these are instance fields, so each instance holds its own copy and
	 * reassigning one affects only that instance. Some of them, such as edgeLightTypeKey,
	 * gradEnabledKey and notificationEnabledKey, have a getter but no setter in this class.
	 */
	public String edgeLightEnabledKey = "edgelightenabled";
	public String edgeLightTypeKey = "edgelighttype";
	public String edgeCornerOpacityKey = "edgecornerOpacity";
	public String edgeCornerRadiusKey = "edgecornerRadius";
	public String gradEnabledKey = "gradEnabled";
	public String edgeCornerColor1Key = "edgecornerColor1";
	public String edgeCornerColor2Key = "edgecornerColor2";
	public String edgeCornerTimeKey = "edgecornerTime";
	public String edgeCornerSpeedKey = "edgecornerSpeed";
	public String edgeCornerWidthKey = "edgecornerWidth";
	public String notificationEnabledKey = "notificationenabled";

	/**
	 * This constructor must run before any other method because it seeds the static context. It
	 * also opens the file and creates the shared editor used by the setters that declare no local
	 * editor.
	 */
	public BlockerPrefs(Context context) {
		BlockerPrefs.context = context;
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		editor = prefs.edit();
	}

	public void setClockText(String uCode) {
		// Every accessor repeats this re-fetch. Within a process, getSharedPreferences hands back
		// the cached object for the same name, so after the first load the repeat is a lookup
		// rather than a file read.
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(clockTextKey, uCode);
		// apply returns before the disk write finishes. Until this setter has run, getClockText
		// returns its default of an empty string.
		editor.apply();
	}

	public String getClockText() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getString(clockTextKey, "");
	}

	public void setLockShown(boolean msgSent) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(lockShownKey, msgSent);
		editor.apply();
	}

	/**
	 * The primitive from getBoolean is boxed, so this Boolean is never null. The same holds for
	 * the other getters declared to return Boolean.
	 */
	public Boolean isLockShown() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean(lockShownKey, false);
	}

	public void setClockColor(int clockColor) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(clockColorKey, clockColor);
		editor.apply();
	}

	/**
	 * Reads the key that setClockColor writes. Until one is stored, the yellow_clock color resource
	 * is returned.
	 */
	public int getClockColor() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// The default argument is evaluated on every call, so the color resource is looked up even
		// when a color is already stored. getColor(int) here is the Resources overload that takes
		// no theme.
		return prefs.getInt(clockColorKey, context.getResources().getColor(R.color.yellow_clock));
	}

	public boolean isBatteryMode() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// No setter in this class writes batteryModeKey, so unless another writer uses that key
		// this returns true.
		return prefs.getBoolean(batteryModeKey, true);
	}

	/**
	 * getBrightnessPercent reads this same key.
	 */
	public void setBrightnessPercent(int brightnessPercent) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(brightnessKey, brightnessPercent);
		editor.apply();
	}

	/**
	 * Returns 20 until setBrightnessPercent has stored a value.
	 */
	public int getBrightnessPercent() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt(brightnessKey, 20);
	}

	public void setSingleTapClose(boolean singleTapClose) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(singleTapCloseKey, singleTapClose);
		editor.apply();
	}

	public boolean isSingleTapClose() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setSingleTapClose stores true.
		return prefs.getBoolean(singleTapCloseKey, false);
	}

	public void setClockStyle(int clockStyle) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(clockStyleKey, clockStyle);
		editor.apply();
	}

	public int getClockStyle() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns 41 until setClockStyle stores a style.
		return prefs.getInt(clockStyleKey, 41);
	}

	public void setSwipeClose(boolean swipeClose) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(swipeCloseKey, swipeClose);
		editor.apply();
	}

	public Boolean isSwipeClose() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Swipe close defaults to false, like single-tap close, while double-tap close defaults to
		// true. With nothing stored, only isDoubleTapClose reports true among the three.
		return prefs.getBoolean(swipeCloseKey, false);
	}

	/**
	 * No setter in this class writes memoSizeKey, so the value stays 30 unless another writer uses
	 * the same key.
	 */
	public int getMemoSize() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt(memoSizeKey, 30);
	}

	/**
	 * No setter in this class writes fontIndexKey, so this stays 0 unless the key is written
	 * elsewhere.
	 */
	public int getFontIndex() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt(fontIndexKey, 0);
	}

	public void setShowNotifications(Boolean showNotifications) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		// The Boolean parameter is unboxed for putBoolean, so passing null throws
		// NullPointerException before anything is written. The same applies to every setter that
		// declares a Boolean parameter.
		editor.putBoolean(showNotificationsKey, showNotifications);
		editor.apply();
	}

	public Boolean isShowNotifications() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean(showNotificationsKey, false);
	}

	public void setServiceEnabled(Boolean serviceEnabled) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		// serviceEnabledKey is a separate entry from the "nLServiceRunning" flag. Writing one
		// never changes what the other's getter returns.
		editor.putBoolean(serviceEnabledKey, serviceEnabled);
		editor.apply();
	}

	public Boolean getServiceEnabled() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean(serviceEnabledKey, false);
	}

	public void setMusicControl(Boolean musicControl) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(musicControlKey, musicControl);
		editor.apply();
	}

	public Boolean isMusicControl() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean(musicControlKey, false);
	}

	public void setChargService(Boolean chargService) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		// Writes chargServiceKey, which no getter in this class reads.
		editor.putBoolean(chargServiceKey, chargService);
		editor.apply();
	}

	public boolean isLocked() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns true when nothing is stored, so isLocked reports true until setLocked(false) has
		// been applied.
		return prefs.getBoolean(isLockedKey, true);
	}

	public void setLocked(boolean locked) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(isLockedKey, locked);
		editor.apply();
	}

	public void setDoubleTapClose(Boolean doubleTapClose) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(doubleTapCloseKey, doubleTapClose);
		editor.apply();
	}

	public Boolean isDoubleTapClose() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean(doubleTapCloseKey, true);
	}

	public void setInCall(boolean inCall) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(inCallKey, inCall);
		editor.apply();
	}
	public boolean isInCall() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setInCall(true) is stored.
		return prefs.getBoolean(inCallKey, false);
	}

	public void setChargOptions(int chargOpts) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(chargOptionsKey, chargOpts);
		editor.apply();
	}

	public int getChargOptions() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns 1 until setChargOptions stores another int.
		return prefs.getInt(chargOptionsKey, 1);
	}

	public void setChargingStatus(boolean chargingStatus) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(chargingStatusKey, chargingStatus);
		editor.apply();
	}

	public Boolean isChargingStatus() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// chargingStatusKey and chargOptionsKey are separate entries: one holds a boolean and the
		// other an int with default 1.
		return prefs.getBoolean(chargingStatusKey, false);
	}

	public void setNotifications(boolean notify) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(notificationsKey, notify);
		editor.apply();
	}

	public Boolean getNotifications() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean(notificationsKey, false);
	}

	public void setChosenLanguage(String lang) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		// This setter uses a literal key instead of a key field. getChosenLanguage repeats the
		// same literal, so changing one without the other splits the setting into two entries.
		editor.putString("choose_language", lang);
		editor.apply();
	}

	public String getChosenLanguage() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns "english" until a language is stored.
		return prefs.getString("choose_language", "english");
	}

	public void setFromLangDialog(Boolean fromLangDialog) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("from_lang_dialog", fromLangDialog);
		editor.apply();
	}

	public boolean isFromLangDialog() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// The literal "from_lang_dialog" must match the one in setFromLangDialog; the default is
		// false.
		return prefs.getBoolean("from_lang_dialog", false);
	}

	public void setManualBrightness(Boolean manualBrightness) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("manual_brightness", manualBrightness);
		editor.apply();
	}

	public boolean isManualBrightness() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// manual_brightness and auto_brightness are independent keys, and neither setter changes
		// the other. After setManualBrightness(true) with nothing else stored, both getters
		// therefore read true.
		return prefs.getBoolean("manual_brightness", false);
	}

	public void setAutoBrightness(Boolean autoBrightness) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("auto_brightness", autoBrightness);
		editor.apply();
	}

	public boolean isAutoBrightness() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Auto brightness defaults to true while manual brightness defaults to false.
		return prefs.getBoolean("auto_brightness", true);
	}

	public void setPictureCode(String picCode) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(pictureCodeKey, picCode);
		editor.apply();
	}

	public String getPictureCode() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns an empty string until setPictureCode stores a value.
		return prefs.getString(pictureCodeKey, "");
	}

	public void setBatteryLevel(int battery_level) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(batteryLevelKey, battery_level);
		editor.apply();
	}

	public int getBatteryLevel() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// battery_level and newbattery_level are separate entries with defaults of 50 and 15. A
		// value written under one is never seen by the other's getter.
		return prefs.getInt(batteryLevelKey, 50);
	}

	public void setNewBatteryLevel(int battery_level) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("newbattery_level", battery_level);
		editor.apply();
	}

	public int getNewBatteryLevel() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt("newbattery_level", 15);
	}

	public void setPictureEmpty(String pic_empty) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(pictureEmptyKey, pic_empty);
		editor.apply();
	}

	public String getPictureEmpty() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns the string "no" until setPictureEmpty stores a value.
		return prefs.getString(pictureEmptyKey, "no");
	}

	public void setDateColor(int color) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("date_color", color);
		editor.apply();
	}

	public int getDateColor() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Date and minute colors both default to the R.color.yellow lookup, while getHourColor
		// uses R.color.orange_border. All three are looked up on each call, even when a color is
		// stored.
		return prefs.getInt("date_color", context.getResources().getColor(R.color.yellow));
	}

	public void setHourColor(int color) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("hour_color", color);
		editor.apply();
	}

	public int getHourColor() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt("hour_color", context.getResources().getColor(R.color.orange_border));
	}

	public void setMntsColor(int color) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mnts_color", color);
		editor.apply();
	}

	public int getMntsColor() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt("mnts_color", context.getResources().getColor(R.color.yellow));
	}


	/**
	 * Reads a boolean from memoEnabledKey that defaults to true. No setter for it exists in this class.
	 */
	public Boolean isMemoEnabled() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean(memoEnabledKey, true);
	}

	public void setFirstTimeAnalog(String firstTimeAna) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(firstTimeAnalogKey, firstTimeAna);
		editor.apply();
	}

	public String getFirstTimeAnalog() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// The three first-time getters read separate string keys. Each returns its default of an
		// empty string until its own setter runs.
		return prefs.getString(firstTimeAnalogKey, "");
	}

	public void setFirstTimeDigital(String firstTimeDigi) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(firstTimeDigitalKey, firstTimeDigi);
		editor.apply();
	}

	public String getFirstTimeDigital() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getString(firstTimeDigitalKey, "");
	}

	public void setFirstTimeEmoji(String firstTimeEmo) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(firstTimeEmojiKey, firstTimeEmo);
		editor.apply();
	}

	public String getFirstTimeEmoji() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getString(firstTimeEmojiKey, "");
	}

	public void setFirstTimeRate(int firstTimeRate) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("firstTimeRate", firstTimeRate);
		editor.apply();
	}

	public int getFirstTimeRate() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns 0 until setFirstTimeRate stores an int.
		return prefs.getInt("firstTimeRate", 0);
	}

	public void setRateUsClicked(boolean rateUsClick) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("rateUsClicked", rateUsClick);
		editor.apply();
	}

	public boolean isRateUsClicked() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setRateUsClicked(true) is stored.
		return prefs.getBoolean("rateUsClicked", false);
	}

	public void setNLServiceRunning(boolean nLServiceRunning) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Unlike most setters, this writes through the static editor made in the constructor
		// rather than a new editor from the prefs just fetched. apply then commits that editor's
		// pending change.
		editor.putBoolean("nLServiceRunning", nLServiceRunning);
		editor.apply();
	}

	public boolean isNLServiceRunning() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean("nLServiceRunning", false);
	}

	public void setMainApplyClicked(int mainApplyClicked) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("mainApplyClicked", mainApplyClicked);
		editor.apply();
	}

	public int getMainApplyClicked() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// mainApplyClicked and picsApplyClicked are separate int entries. Both start at 0 and hold
		// whatever int their setters last stored.
		return prefs.getInt("mainApplyClicked", 0);
	}

	public void setPicsApplyClicked(int picsApplyClicked) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("picsApplyClicked", picsApplyClicked);
		editor.apply();
	}

	public int getPicsApplyClicked() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt("picsApplyClicked", 0);
	}

	public void setEdgeIcon(int edgeIcon) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("edge_icon", edgeIcon);
		editor.apply();
	}

	public int getEdgeIcon() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// The default is the int constant R.drawable.egflower1, and any int stored by setEdgeIcon
		// comes back unchanged.
		return prefs.getInt("edge_icon", R.drawable.egflower1);
	}

	public void setPocketMode(Boolean poacketMode) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("pocket_mode", poacketMode);
		editor.apply();
	}

	public boolean isPocketMode() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setPocketMode stores true.
		return prefs.getBoolean("pocket_mode", false);
	}

	public void setAnimationStyle(int styleNumber) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("animationstyle", styleNumber);
		editor.apply();
	}

	public int getAnimationStyle() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns 3 until setAnimationStyle stores a value.
		return prefs.getInt("animationstyle", 3);
	}

	public void setWhatsApp(boolean whatsApp) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Like setNLServiceRunning, this writes through the shared static editor. The key string
		// is "whatapp", which isWhatsApp also reads, so the two must change together.
		editor.putBoolean("whatapp", whatsApp);
		editor.apply();
	}

	public boolean isWhatsApp() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// The four app-specific flags (whatapp, facebook, messaging, phoning) all default to true,
		// so with nothing stored each reports enabled.
		return prefs.getBoolean("whatapp", true);
	}

	public void setFacebook(boolean facebook) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Also writes through the static editor from the constructor, not a fresh one.
		editor.putBoolean("facebook", facebook);
		editor.apply();
	}

	public boolean isFacebook() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean("facebook", true);
	}

	public void setMessaging(boolean messaging) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Also writes through the shared static editor.
		editor.putBoolean("messaging", messaging);
		editor.apply();
	}

	public boolean isMessaging() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean("messaging", true);
	}

	public void setPhoning(boolean phoning) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Also writes through the shared static editor.
		editor.putBoolean("phoning", phoning);
		editor.apply();
	}

	public boolean isPhoning() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean("phoning", true);
	}

	public void setSchedule(Boolean sched) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_schedule", sched);
		editor.apply();
	}

	public boolean isSchedule() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setSchedule(true) is stored.
		return prefs.getBoolean("is_schedule", false);
	}

	public void setStartHour(int mins) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		// Whatever int is passed is stored under "starthour". With nothing stored, the four
		// schedule getters give 7, 15, 10 and 15, in the order start hour, start minutes, end
		// hour, end minutes.
		editor.putInt("starthour", mins);
		editor.apply();
	}

	public int getStartHour() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt("starthour", 7);
	}

	public void setStartMins(int mins) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("startmins", mins);
		editor.apply();
	}

	public int getStartMins() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt("startmins", 15);
	}

	public void setEndHour(int mins) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("endhour", mins);
		editor.apply();
	}

	public int getEndHour() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// No check ties end to start, so an end earlier than the start is stored as given.
		return prefs.getInt("endhour",10);
	}

	public void setEndMins(int mins) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("endmins", mins);
		editor.apply();
	}

	public int getEndMins() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt("endmins", 15);
	}

	public void setDelayTime(int delayTime) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("delay_time", delayTime);
		editor.apply();
	}

	public int getDelayTime() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns 0 until setDelayTime stores a value.
		return prefs.getInt("delay_time", 0);
	}

	public void setShowHomeIcon(Boolean showHomeIcon) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("show_home_icon", showHomeIcon);
		editor.apply();
	}

	public Boolean isShowHomeIcon() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setShowHomeIcon stores true.
		return prefs.getBoolean("show_home_icon", false);
	}

	public void setFlashLight(Boolean flashLight) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("flash_light", flashLight);
		editor.apply();
	}

	public Boolean isFlashLight() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// flash_light and flash_light_from_sys are separate keys, both defaulting to false.
		// Setting one leaves the other unchanged.
		return prefs.getBoolean("flash_light", false);
	}

	public void setFlashLightFromSys(Boolean flashLightFromSys) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("flash_light_from_sys", flashLightFromSys);
		editor.apply();
	}

	public Boolean isFlashLightFromSys() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean("flash_light_from_sys", false);
	}

	public void setCalculator(Boolean calc) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("calculator", calc);
		editor.apply();
	}

	public Boolean isCalculator() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setCalculator stores true.
		return prefs.getBoolean("calculator", false);
	}

	public void setPrivacyView(boolean privacy) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Another setter that writes through the static editor created in the constructor.
		editor.putBoolean("isprivacyview", privacy);
		editor.apply();
	}

	public boolean isPrivacyView() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean("isprivacyview", false);
	}

	public void setPreviewing(Boolean preview) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("is_previewing", preview);
		editor.apply();
	}

	public boolean isPreviewing() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setPreviewing(true) is stored.
		return prefs.getBoolean("is_previewing", false);
	}

	public boolean isProVersionBought() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// No setter in this class writes "is_proversion_bought" or "is_subscription_bought". Both
		// therefore read false unless another writer uses those keys.
		return prefs.getBoolean("is_proversion_bought", false);
	}

	public boolean isSubscriptionBought() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean("is_subscription_bought", false);
	}

	//edge methods

	public void setEdgeCornerRadius(float cornerRadius) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(edgeCornerRadiusKey, cornerRadius);
		editor.apply();
	}

	public float getEdgeCornerRadius() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// The int literal 32 widens to 32.0f. getFloat needs an entry written with putFloat, as
		// setEdgeCornerRadius does, or it throws ClassCastException.
		return prefs.getFloat(edgeCornerRadiusKey, 32);
	}

	public void setEdgeCornerOpacity(float cornerOpacity) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(edgeCornerOpacityKey, cornerOpacity);
		editor.apply();
	}

	public float getEdgeCornerOpacity() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns 99.0f until setEdgeCornerOpacity stores a value.
		return prefs.getFloat(edgeCornerOpacityKey, 99);
	}

	public void setEdgeCornerColor1(int cornerColor1) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(edgeCornerColor1Key, cornerColor1);
		editor.apply();
	}

	public int getEdgeCornerColor1() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// The default is looked up from R.color.ninthgrad1 on each call, even when a color is
		// stored. getEdgeCornerColor2 does the same with R.color.ninthgrad2.
		return prefs.getInt(edgeCornerColor1Key, context.getResources().getColor(R.color.ninthgrad1));
	}

	public void setEdgeCornerColor2(int cornerColor2) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(edgeCornerColor2Key, cornerColor2);
		editor.apply();
	}

	public int getEdgeCornerColor2() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getInt(edgeCornerColor2Key, context.getResources().getColor(R.color.ninthgrad2));
	}

	public void setEdgeCornerTime(long time) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		// This value is stored with putLong, so its reader must use getLong; reading the key with
		// getInt would throw ClassCastException.
		editor.putLong(edgeCornerTimeKey, time);
		editor.apply();
	}

	public long getEdgeCornerTime() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns 8000 until setEdgeCornerTime stores a value; getEdgeCornerSpeed likewise returns
		// 2000.
		return prefs.getLong(edgeCornerTimeKey, 8000);
	}

	public void setEdgeCornerSpeed(long speed) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(edgeCornerSpeedKey, speed);
		editor.apply();
	}

	public long getEdgeCornerSpeed() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getLong(edgeCornerSpeedKey, 2000);
	}

	public void setEdgeCornerWidth(int width) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(edgeCornerWidthKey, width);
		editor.apply();
	}

	public int getEdgeCornerWidth() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns 45 until setEdgeCornerWidth stores a width.
		return prefs.getInt(edgeCornerWidthKey, 45);
	}

	public boolean getGradEnabled() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Reads through the instance field gradEnabledKey. No setter here writes it, so it stays
		// true unless the key is written elsewhere.
		return prefs.getBoolean(gradEnabledKey, true);
	}

	public int getEdgeLightType() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// No setter in this class writes edgeLightTypeKey, so this returns 2 unless another writer
		// stores an int under that key.
		return prefs.getInt(edgeLightTypeKey, 2);
	}

	public void setEdgeLightEnabled(boolean edgeLightEnabled) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(edgeLightEnabledKey, edgeLightEnabled);
		editor.apply();
	}

	public boolean getEdgeLightEnabled() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns true until setEdgeLightEnabled(false) is stored.
		return prefs.getBoolean(edgeLightEnabledKey, true);
	}

	public boolean isEdgeLightWithout() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// edgeLightWithoutKey is static, while the other edge keys are instance fields. No setter
		// here writes it, so it reads false.
		return prefs.getBoolean(edgeLightWithoutKey, false);
	}

	public void setEdgeLightingAlways(boolean edgeLightingAlways) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("edgelighting_always", edgeLightingAlways);
		editor.apply();
	}

	public boolean isEdgeLightingAlways() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Returns false until setEdgeLightingAlways(true) is stored.
		return prefs.getBoolean("edgelighting_always", false);
	}

	public void setOnForClass(boolean onForClass) {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// Writes through the shared static editor rather than a new one.
		editor.putBoolean("onforclass", onForClass);
		editor.apply();
	}

	public boolean isOnForClass() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		return prefs.getBoolean("onforclass", false);
	}

	public boolean isNotificationEnabled() {
		prefs = context.getSharedPreferences("BlockerPrefrences",prefsMode);
		// notificationEnabledKey, notificationsKey and showNotificationsKey are three separate
		// entries, with defaults of true, false and false. This one has no setter in this class.
		return prefs.getBoolean(notificationEnabledKey, true);
	}
}
