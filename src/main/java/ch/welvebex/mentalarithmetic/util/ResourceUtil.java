/*
 * Looks up a string resource by name; an unknown name gives id 0, and getString then throws
 * Resources.NotFoundException.
 */
package ch.welvebex.mentalarithmetic.util;

import android.content.Context;

public class ResourceUtil {
	public static String GetStringResourceByName(Context context, String aString)
	{
		int resId = context.getResources().getIdentifier(aString, "string", "ch.welvebex.mentalarithmetic");
		return context.getString(resId);
	}
}
