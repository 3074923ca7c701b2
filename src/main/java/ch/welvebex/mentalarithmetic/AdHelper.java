/*
 * Builds an AdMob banner ad and inserts it at the top of a given layout, and turns a string into a
 * lowercase hex MD5 digest. The two-argument GetAdView passes a smart banner size to the
 * three-argument one. That method reads the DevConstants flags to decide whether to show an ad at
 * all and whether to request test ads. It returns null when ads are disabled or any step throws,
 * so callers must check the result for null.
 */
package ch.welvebex.mentalarithmetic;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AdHelper
{
	//#region AdMob Init
	public static AdView GetAdView(ViewGroup mainLayout, Activity currentContext)
	{
		return GetAdView(mainLayout, currentContext, AdSize.SMART_BANNER);
	}

	public static AdView GetAdView(ViewGroup mainLayout, Activity currentContext, AdSize adSize)
	{
		try
		{
			if (!DevConstants.DisableAds)
			{
				((ViewGroup) mainLayout.getParent()).setPadding(0, 0, 0, 0);
				mainLayout.setPadding(0, 0, 0, 0);

				AdView adView = new AdView(currentContext);
				adView.setAdUnitId(DevConstants.AdMobId);
				adView.setAdSize(adSize);
				if (mainLayout != null)
				{
					// Index 0 puts the banner before the layout's other children.
					mainLayout.addView(adView, 0);
				}
				
				adView.setPadding(0, 0, 0, 35);
				AdRequest request;
				if(DevConstants.DevMode)
				{
					// In dev mode the emulator is registered as a test device, so it receives test
					// ads instead of live ones.
					request = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
				}
				else
				{
					request = new AdRequest.Builder().build();
				}
				adView.loadAd(request);
				return adView;
			}
		} catch (Exception e)
		{
		}
		return null;
	}

	// ##end region

	public final static String md5(final String s)
	{
		final String MD5 = "MD5";
		String emptyString = "";
		try
		{
			MessageDigest digest = MessageDigest.getInstance(MD5);
			digest.update(s.getBytes());
			byte[] messageDigest = digest.digest();

			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
			{
				// Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff", not
				// "ffffffff". A value such as 0x0a gives "a" and is padded to "0a", so each byte
				// adds exactly two characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
				{
					h = "0" + h;
				}
				hexString.append(h);
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e)
		{
		}
		// Reached only when MD5 is unavailable.
		return emptyString;
	}
}
