/*
 * Cuts a numeric string to a given number of decimals without rounding, dropping the fraction when
 * the kept digits are all zero.
 */
package com.pelsaren.sfflib.util;

public class DecimalTrimmer { 
	public static String trimDecimals(String str, int count) {
		if (str==null || str.equals("null"))
			return "0";		
		
		boolean hasNonZero = false;
		String str2 = "";
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			if (ch == '.') {
				String str3 = ".";
				// With count 2: 1.234 gives 1.23, 1.004 gives 1, and 1.50 is returned whole since
				// it has no more than two decimals.
				if (i + 1 + count >= str.length())
					return str;
				for (int j = i + 1; j < i + 1 + count; j++) {
					str3 += str.charAt(j);
					if (str.charAt(j) != '0') {
						hasNonZero = true;
					}
				}
				if (hasNonZero) {
					str2 += str3;
				}
				break;
			} else {
				str2 += ch;
			}
		} 
		return str2;
	}
}
