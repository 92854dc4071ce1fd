/*
 * Wraps one SharedPreferences file with typed setValue/getValue overloads, keyed either by a
 * string or by a string resource id that context.getString turns into the key. A single Editor is
 * created in the constructor and reused. Every write, remove and clear commits at once, so the
 * change is on disk before the call returns. The two shorter constructors choose the app's default
 * preferences or a private file by name.
 */
package com.valritia.productions.gardenworld.maa.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferencesUtil {
	private SharedPreferences sp = null;
	private SharedPreferences.Editor edit = null;
	private Context context;

	public SharedPreferencesUtil(Context context, SharedPreferences sp) {
		this.context = context;
		this.sp = sp;
		edit = sp.edit();
	}

	public SharedPreferencesUtil(Context context) {
		this(context, PreferenceManager.getDefaultSharedPreferences(context));
	}

	public SharedPreferencesUtil(Context context, String name) {
		this(context, context.getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	public void setValue(String key, boolean value) {
		edit.putBoolean(key, value);
		// commit writes synchronously, so frequent calls from the main thread block it until the
		// disk write finishes.
		edit.commit();
	}

	/**
	 * An id that names no string resource makes getString throw Resources.NotFoundException.
	 */
	public void setValue(int keyId, boolean value) {
		setValue(context.getString(keyId), value);
	}

	public void setValue(String key, float value) {
		edit.putFloat(key, value);
		edit.commit();
	}

	public void setValue(int keyId, float value) {
		setValue(context.getString(keyId), value);
	}

	public void setValue(String key, int value) {
		edit.putInt(key, value);
		edit.commit();
	}

	public void setValue(int keyId, int value) {
		setValue(context.getString(keyId), value);
	}

	public void setValue(String key, long value) {
		edit.putLong(key, value);
		edit.commit();
	}

	public void setValue(int keyId, long value) {
		setValue(context.getString(keyId), value);
	}

	public void setValue(String key, String value) {
		edit.putString(key, value);
		edit.commit();
	}

	public void setValue(int keyId, String value) {
		setValue(context.getString(keyId), value);
	}

	/**
	 * Returns defValue when the key is absent; a key stored with a different type makes the getter
	 * throw ClassCastException.
	 */
	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public boolean getValue(int keyId, boolean defValue) {
		return getValue(context.getString(keyId), defValue);
	}

	public float getValue(String key, float defValue) {
		return sp.getFloat(key, defValue);
	}

	public float getValue(int keyId, float defValue) {
		return getValue(context.getString(keyId), defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public int getValue(int keyId, int defValue) {
		return getValue(context.getString(keyId), defValue);
	}

	public long getValue(String key, long defvalue) {
		return sp.getLong(key, defvalue);
	}

	public long getValue(int keyId, long defvalue) {
		return getValue(context.getString(keyId), defvalue);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public String getValue(int keyId, String defValue) {
		return getValue(context.getString(keyId), defValue);
	}

	public void remove(String key) {
		edit.remove(key);
		edit.commit();
	}

	public void clear() {
		// Removes every key in this preferences file, not only the ones written through this
		// class.
		edit.clear();
		edit.commit();
	}

}
