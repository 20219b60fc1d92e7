/*
 * Groups a string of digits in threes from the right with commas, so 1234567 becomes 1,234,567.
 */
package com.pelsaren.sfflib.util;

public class ThousandsFormatter {
	public static String addThousandsSeparators(String money) {
		String str = "";
		int counter = 0;
		for (int i = money.length() - 1; i >= 0; i--) {
			counter++;
			str = money.charAt(i) + str;
			// The i != 0 test keeps 123456 from getting a leading comma.
			if (counter == 3 && i!=0) {
				str = "," + str;
				counter = 0;
			}
		}
		return str;
	}
}
