/*
 * Shows short toasts through a static Toast kept apart from the one in ToastUtil. TextToast
 * cancels the previous toast and centres a new one. show reuses the existing toast, keeping its
 * position and changing only its text.
 */
package com.torvelio.zbmang.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.torvelio.zbmang.application.AppContext;

public class ToastcenterUtil {
	
	private static Toast toast = null;

	private static int LENGTH_SHORT = Toast.LENGTH_SHORT;

	public static void TextToast(String msg){

		if(toast != null){
			toast.cancel();
		}

		toast = Toast.makeText(AppContext.getContext(), msg, LENGTH_SHORT);

		// Centres the toast with no offset.
		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.show();

	}


	public static void show(String msg) {
		if (toast == null) {
			toast = Toast.makeText(AppContext.getContext(), msg, LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}

}
