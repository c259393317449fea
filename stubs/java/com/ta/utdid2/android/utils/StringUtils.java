/*
 * Stand-in for StringUtils of Alibaba's UTDID library (shipped inside the Alipay SDK jar): the
 * member the app calls.
 */
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
