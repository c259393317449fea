package com.wb.gardenlife.utils;

import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 把可序列化的对象以Base64文本存入SharedPreferences
 */
public class SharedPreferencesUtils {

	public static void putObject(SharedPreferences prefs, String key, Object value) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(value);
			oos.close();
			prefs.edit().putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).commit();
		} catch (Exception e) {
			LogUtil.e(e.toString());
		}
	}

	public static Object getObject(SharedPreferences prefs, String key, Object defValue) {
		String text = prefs.getString(key, null);
		if (text == null) {
			return defValue;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(
					new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
			Object value = ois.readObject();
			ois.close();
			return value;
		} catch (Exception e) {
			LogUtil.e(e.toString());
			return defValue;
		}
	}
}
