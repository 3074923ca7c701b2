/*
 * Shows toasts using the custom toastlayout view with colored text and an optional subtext. The
 * shorter overloads fill in defaults and end in the seven-argument version. The defaults are no
 * subtext, vertical centering, a transparent background and Toast.LENGTH_SHORT.
 */
package ch.welvebex.mentalarithmetic.util;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import ch.welvebex.mentalarithmetic.R;

public class ToastUtil {
	
	public static void CustomToast(Activity context, String txt, int color){
		// Text colour only, centred vertically.
		CustomToast(context, txt, null, color, Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Text and background colors with a caller-chosen duration, no subtext, centered vertically.
	 */
	public static void CustomToast(Activity context, String txt, int color, int backColor, int toastDuration){
		CustomToast(context, txt, null, color, Gravity.CENTER_VERTICAL, backColor, toastDuration);
	}
	
	public static void CustomToast(Activity context, String txt, String subtxt, int color, int gravity){
		CustomToast(context, txt, subtxt, color, gravity, Color.TRANSPARENT, Toast.LENGTH_SHORT);
	}
	
	public static void CustomToast(Activity context, String txt, String subtxt, int color, int gravity, int backColor, int toastDuration){
		LayoutInflater inflater = context.getLayoutInflater();
		View layout = inflater.inflate(R.layout.toastlayout,
		                               (ViewGroup) context.findViewById(R.id.toast_layout_root));

		TextView text = (TextView) layout.findViewById(R.id.toasttext);
		text.setText(txt);
		text.setTextColor(ColorStateList.valueOf(color));
		text.setBackgroundColor(backColor);
		
		TextView subtext = (TextView) layout.findViewById(R.id.toastsubtext);
		// The subtext starts hidden and is shown, with the same text and background colors, only
		// when subtxt is non-null.
		subtext.setVisibility(View.GONE);
		if (subtxt != null)
		{
			subtext.setText(subtxt);
			subtext.setTextColor(ColorStateList.valueOf(color));
			subtext.setBackgroundColor(backColor);
			subtext.setVisibility(View.VISIBLE);
		}
		

		// Built on the application context, with zero x and y offsets from the chosen gravity.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(toastDuration);
		toast.setView(layout);
		toast.show();		
	}
}
