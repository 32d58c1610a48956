/*
 * Reads a whole text file from assets, or from a raw resource, into one string using the default
 * charset. It returns null on any exception.
 */
package com.torvelio.zbmang.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class LocalDataUtils {
	/**
	 * 获取Assets文件夹下json文件数据
	 *
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getFromAssets(Context context, String fileName) {
		String result = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().getAssets().open(fileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			// Set to "" before reading, so an empty file returns "" rather than null.
			result = "";
			String line;
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * 获取res下raw文件中json文件数据
	 *
	 * @param context
	 * @param rawId
	 * @return
	 */
	public String getFromRaw(Context context, int rawId) {
		// Unlike getFromAssets, this is an instance method, so it is called on a LocalDataUtils
		// object. It follows the same rules for empty input, line breaks and null on failure.
		String result = null;
		try {
			InputStreamReader inputReader = new InputStreamReader(context
					.getResources().openRawResource(rawId));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			result = "";
			while ((line = bufReader.readLine()) != null)
				result += line;
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}
}
