/*
 * Starts the test server and asks the package manager for every activity of the app package that
 * answers MAIN with the LAUNCHER category. Each one is run through Robolectric, and the visible
 * texts of its window are dumped. Print walks the view tree depth first from the decor view.
 */
package ch.welvebex.mentalarithmetic;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app with Robolectric as its host: the stand-in server behind the proxy setting, then
 * each MAIN/LAUNCHER entry of the manifest, printing what its screen shows.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		TestSupport.StartServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(DevConstants.PackageName);
		for (ResolveInfo entry : RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0)) {
			// The copy keeps the MAIN action and LAUNCHER category and adds an explicit component,
			// so each screen starts as it would from a home screen.
			Intent intent = new Intent(launcher).setClassName(entry.activityInfo.packageName, entry.activityInfo.name);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(entry.activityInfo.name);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			System.out.println("== " + entry.activityInfo.name);
			Print(activity.getWindow().getDecorView());
		}
	}

	private void Print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		// An invisible view is skipped with its whole subtree; empty texts are skipped except in
		// EditText fields, so blank input boxes are still listed, and buttons print too, being
		// TextViews.
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || view instanceof EditText))
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				Print(((ViewGroup) view).getChildAt(i));
	}
}
