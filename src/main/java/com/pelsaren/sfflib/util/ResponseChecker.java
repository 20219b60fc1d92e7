package com.pelsaren.sfflib.util;

import com.pelsaren.sfflib.MainActivity;

import org.json.JSONObject;

/**
 * Reports whether a server reply's result flag is true, showing a purchase dialog for reason
 * lowDiamond and an error dialog with the reason otherwise.
 */
public class ResponseChecker {
	public static boolean isResultOk(JSONObject data) {
		boolean result;
		try {
			result = data.getBoolean("result");
			if (!result){
				if (data.getString("reason").equals("lowDiamond")){
					MainActivity.showPurchaseDialog();
				}else
					MainActivity.showOkDialog("خطا", data.getString("reason"),"بازگشت");
			}
			result = data.getBoolean("result");
		} catch (Exception e) {
			e.printStackTrace();
			// Null data or a missing result or reason key gives false with no dialog.
			result = false;
		}
		return result;
	}
}
