/*
 * Wraps one SharedPreferences file, named by prefsName, with typed get and put pairs, each opening
 * the file in private mode. Puts commit synchronously and return whether the write succeeded.
 * Getters without a default fall back to null for strings, -1 for numbers and false for booleans.
 * String lists are stored as Base64 text of a Java-serialized List.
 */
package com.jt.liaop.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class PrefsUtil {
	/**
	 * Public and not final; changing it sends every later call to a different preferences file.
	 */
	public static String prefsName = "liaopa";

	public static boolean putString(Context context, String name, String value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();
		edit.putString(name, value);
		// commit writes on the caller's thread before returning.
		return edit.commit();
	}

	public static String getString(Context context, String name) {
		return getStringOrDefault(context, name, null);

	}

	public static String getStringOrDefault(Context context, String name,
			String defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		return sp.getString(name, defValue);
	}

	public static boolean putInt(Context context, String name, int value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();
		edit.putInt(name, value);
		return edit.commit();
	}

	public static int getInt(Context context, String name) {
		return getIntOrDefault(context, name, -1);

	}

	public static int getIntOrDefault(Context context, String name,
			int defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		return sp.getInt(name, defValue);
	}

	public static boolean putLong(Context context, String name, long value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();
		edit.putLong(name, value);
		return edit.commit();
	}

	public static long getLong(Context context, String name) {
		return getLongOrDefault(context, name, -1);

	}

	public static long getLongOrDefault(Context context, String name,
			long defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		return sp.getLong(name, defValue);
	}

	public static boolean putFloat(Context context, String name, float value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();
		edit.putFloat(name, value);
		return edit.commit();
	}

	public static float getFloat(Context context, String name) {
		return getFloatOrDefault(context, name, -1);

	}

	public static float getFloatOrDefault(Context context, String name,
			float defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		return sp.getFloat(name, defValue);
	}

	public static boolean putBoolean(Context context, String name, boolean value) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(name, value);
		return edit.commit();
	}

	public static boolean getBoolean(Context context, String name) {
		return getBooleanOrDefault(context, name, false);

	}

	public static boolean getBooleanOrDefault(Context context, String name,
			boolean defValue) {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		return sp.getBoolean(name, defValue);
	}

	/**
	 * Clears whichever SharedPreferences is passed in, which need not be the prefsName file; the
	 * commit result is discarded.
	 */
	public static void clear(Context context, SharedPreferences sp) {
		SharedPreferences.Editor edit = sp.edit();
		edit.clear();
		edit.commit();
	}
	
	/**
	 * Java-serializes the list and Base64-encodes the bytes. Every item must be Serializable, or
	 * writeObject throws. DEFAULT inserts line breaks, which decodeList accepts.
	 */
	public static String encodeList(List itemList) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(baos);
		oos.writeObject(itemList);
		String itemString = new String(Base64.encode(baos.toByteArray(),
				Base64.DEFAULT));
		oos.close();
		return itemString;
	}

	/**
	 * Reverses encodeList. Input that is not valid Base64, or not a serialized List, throws.
	 */
	public static List decodeList(String str) throws Exception {
		byte[] bytes = Base64.decode(str.getBytes(), Base64.DEFAULT);
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		ObjectInputStream ois = new ObjectInputStream(bais);
		List itemList = (List) ois.readObject();
		ois.close();
		return itemList;
	}

	public static boolean putStringList(Context context, String name,
			ArrayList<String> itemList) throws Exception {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor edit = sp.edit();
		edit.putString(name, encodeList(itemList));
		return edit.commit();
	}

	public static List<String> getStringList(Context context, String name)
			throws Exception {
		SharedPreferences sp = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);

		// A key that was never stored reads as "". That has no serialization header, so this ends
		// in an exception rather than an empty list.
		return decodeList(sp.getString(name, ""));
	}
}
