/*
 * Static helpers shared by the app: typed read and write pairs over several private
 * SharedPreferences files, a launcher badge broadcast, request header building, MD5 hex hashing,
 * and amount and date formatting. Each preference setter writes with commit(), so the value is on
 * disk before the call returns, and each getter reopens the same named file, so a key is found
 * only if it was written through the setter that uses that file.
 */
package com.blog.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class BlogUtils {

	/**
	 * The APPINFO and BLOGINFO values equal the file names that the preference methods below open
	 * by string literal.
	 */
	public static final String APPINFO = "APPINFO";
	public static final String PUSH = "USERPUSH";
	public static final String BLOGINFO = "BLOGINFO";
	public static final String USERREG = "USERREG";
	public static final String MENUINFO = "MENUINFO";

	public static final boolean IntroImage = true;
	public static final String CAT = "medi-y";
	public static final String AppCat = "tistory";
	public static final String PACKAGE = "en.blogapp.annauniv";
	public static final String VERSION = "1.0";
	public static final boolean Log = false;

	/**
	 * No method in this class reads these two base addresses.
	 */
	public static final String BASEHOST = "http://service.example/api";
	public static final String BASESUBHOST = "http://sub.service.example/api/blog";

	public static void setTimer(Context context, String key, int data)
	{
		SharedPreferences pref = context.getSharedPreferences("Timer", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putInt(key, data);
		editor.commit();
	}

	/**
	 * Returns defValue when the key was never stored in the Timer file.
	 */
	public static int getTimer(Context context, String key, int defValue)
	{
		SharedPreferences pref = context.getSharedPreferences("Timer", context.MODE_PRIVATE);
		return pref.getInt(key, defValue);
	}

	public static void setSetting(Context context, String key, boolean data)
	{
		SharedPreferences pref = context.getSharedPreferences("SETTING", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putBoolean(key, data);
		editor.commit();
	}

	public static boolean getSetting(Context context, String key, boolean defValue)
	{
		SharedPreferences pref = context.getSharedPreferences("SETTING", context.MODE_PRIVATE);
		return pref.getBoolean(key, defValue);
	}

	/**
	 * Writes into the same APPINFO file as setInfo, so one key passed to both methods names a
	 * single shared entry.
	 */
	public static void setDay(Context context, String key, String data)
	{
		SharedPreferences pref = context.getSharedPreferences("APPINFO", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(key, data);
		editor.commit();
	}

	public static String getDay(Context context, String key, String defValue)
	{
		SharedPreferences pref = context.getSharedPreferences("APPINFO", context.MODE_PRIVATE);
		return pref.getString(key, defValue);
	}

	public static void setInfo(Context context, String key, String data)
	{
		SharedPreferences pref = context.getSharedPreferences("APPINFO", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(key, data);
		editor.commit();
	}

	/**
	 * A missing key yields an empty string rather than null; getBlogInfo behaves the same for the
	 * BLOGINFO file.
	 */
	public static String getInfo(Context context, String key)
	{
		SharedPreferences pref = context.getSharedPreferences("APPINFO", context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	public static void setBlogInfo(Context context, String key, String data)
	{
		SharedPreferences pref = context.getSharedPreferences("BLOGINFO", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();

		editor.putString(key, data);
		editor.commit();
	}

	public static String getBlogInfo(Context context, String key)
	{
		SharedPreferences pref = context.getSharedPreferences("BLOGINFO", context.MODE_PRIVATE);
		return pref.getString(key, "");
	}

	/**
	 * Parses as a double and regroups with thousands separators and at most two decimals, e.g.
	 * "1234567.891" becomes "1,234,567.89" under a locale using comma and dot; on a parse failure,
	 * including null, the input is returned unchanged.
	 */
	public static String getFormatedAmount(String amount){
		try {
			double amounts = Double.parseDouble(amount);
			DecimalFormat formatter = new DecimalFormat("#,###.##");
			amount = formatter.format(amounts);
		} catch (Exception e){

		}
		return amount;
	}

	/**
	 * Kept in the Badge file; getBadgeCount returns its third argument when the key is absent.
	 */
	public static void setBadgeCount(Context context, String key, int count){
		SharedPreferences pref = context.getSharedPreferences("Badge", context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(key, count);
		editor.commit();
	}

	public static int getBadgeCount(Context context, String key, int count){
		SharedPreferences pref = context.getSharedPreferences("Badge", context.MODE_PRIVATE);
		return pref.getInt(key, count);
	}

	/**
	 * Broadcasts a badge-count intent naming this package and its launcher activity; if no
	 * launcher activity matches, the class-name extra is null, and the broadcast has effect only
	 * where some receiver listens for that action.
	 */
	public static void setBadge(Context context, int count) {
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		intent.putExtra("badge_count", count);
		intent.putExtra("badge_count_package_name", context.getPackageName());
		intent.putExtra("badge_count_class_name", getLauncherClassName(context));
		context.sendBroadcast(intent);
	}

	/**
	 * Queries activities that handle MAIN with the LAUNCHER category and returns the class name of
	 * the first whose package equals this app's, ignoring case, or null if none does.
	 */
	public static String getLauncherClassName(Context context) {

		PackageManager pm = context.getPackageManager();

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
		for (ResolveInfo resolveInfo : resolveInfos) {
			String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
			if (pkgName.equalsIgnoreCase(context.getPackageName())) {
				return resolveInfo.activityInfo.name;
			}
		}
		return null;
	}

	/**
	 * The User-agent header is sent on every call; the three extra headers are added only when
	 * post is true.
	 */
	public static Map<String, String> GetHeader(boolean post){
		Map<String, String> Header = new HashMap<String, String>();
		Header.put("User-agent", "pg:gnuboardapp:" + PACKAGE + ";os:android;version:" + VERSION);
		if(post){
			Header.put("Connection", "Keep-Alive");
			Header.put("Accept-Charset", "UTF-8");
			Header.put("ENCTYPE", "multipart/form-data");
		}
		return Header;
	}

	/**
	 * Hashes the string's bytes in the platform default charset and returns 32 lowercase hex
	 * digits; a null argument throws.
	 */
	public static String getMD5(String call) {

		String md5 = "";
		try {

			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			mDigest.update(call.getBytes());

			byte[] md5bytes = mDigest.digest();

			StringBuffer hexString = new StringBuffer();
			for(int i = 0; i < md5bytes.length; i++) {

				// Adding 0x100 forces three hex digits so substring(1) keeps a leading zero: byte
				// 0x0A gives 0x10A, "10a", then "0a".
				hexString.append(Integer.toString((md5bytes[i] & 0xFF) + 0x100, 16).substring(1));
			}

			md5 = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			md5 = call;
		}

		return md5;
	}

	/**
	 * Turns epoch milliseconds into display text; zero means no date and yields an empty string, a
	 * timestamp on today's calendar date in the default time zone shows as am/pm marker and
	 * 12-hour time such as "PM 03:05", and any other day shows as four-digit year, month and day
	 * joined by dots.
	 */
	public static String convertDateFormat(long date) {
		if(date == 0){
			return "";
		}
		boolean isThisDay = false;
		Calendar callDate = Calendar.getInstance();
		callDate.setTimeInMillis(date);

		int iDay = callDate.get(Calendar.DAY_OF_MONTH);
		int iMonth = callDate.get(Calendar.MONTH);
		int iYear = callDate.get(Calendar.YEAR);

		Calendar today = Calendar.getInstance();
		// Day of month, month and year must all match the fields of the current time.
		if (iDay == today.get(Calendar.DAY_OF_MONTH) &&
				iMonth + 1 == today.get(Calendar.MONTH) + 1 &&
				iYear == today.get(Calendar.YEAR)) {
			isThisDay = true;
		}

		Date tmpDate = new Date(date);
		SimpleDateFormat mFormat;
		if (isThisDay) {
			// Korean as default language picks Korean am/pm markers and every other language gets
			// US ones; the pattern is the same either way, only the marker text differs.
			switch (Locale.getDefault().getLanguage()) {
				case "ko":
					mFormat = new SimpleDateFormat("a hh:mm", Locale.KOREA);
					break;
				default:
					mFormat = new SimpleDateFormat("a hh:mm", Locale.US);
			}
		} else {
			switch (Locale.getDefault().getLanguage()) {
				case "ko":
					mFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA);
					break;
				default:
					mFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.US);
			}
		}

		return mFormat.format(tmpDate);
	}
}
