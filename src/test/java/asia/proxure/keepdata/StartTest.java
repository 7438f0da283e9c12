/*
 * Starts the app the way the launcher does and checks that the splash screen hands over to
 * LoginView. It then prints the login screen's visible texts and writes a 480x800 PNG of it to
 * target/screens/start.png. Native graphics mode makes drawing produce real pixels, so the saved
 * image shows the screen. collectTexts and save are public statics, so other tests can dump and
 * capture their own screens.
 */
package asia.proxure.keepdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Starts the app as Android would: the manifest's launcher activity, its hand-over to the
 * login screen, which is printed and saved as target/screens/start.png. Also the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherHandsOverToLogin() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
		// Resolves the MAIN/LAUNCHER intent within this package, so the test checks what the
		// manifest declares rather than assuming the entry activity.
		ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
		assertEquals(SplashActivity.class.getName(), launcher.activityInfo.name);

		Activity splash = Robolectric.buildActivity(SplashActivity.class, main).setup().get();
		// Advances the main looper by 500 ms before looking for the next started activity, so a
		// hand-over the splash posts with a delay within that time is found.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertEquals(LoginView.class.getName(), next.getComponent().getClassName());

		// The login screen is built from the splash's own intent, so any extras it passes arrive.
		Activity login = Robolectric.buildActivity(LoginView.class, next).setup().get();
		ShadowLooper.idleMainLooper();
		View root = login.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder();
		collectTexts(root, texts);
		System.out.println("Screen: " + login.getClass().getName() + "\n" + texts);
		save(root, new File("target/screens/start.png"));
		assertNotNull(login.findViewById(jp.co.nsw.appnow.R.id.btnLogin));
	}

	/**
	 * Walks the view tree depth first, in child order. A view that is not VISIBLE (GONE or
	 * INVISIBLE) is skipped along with all of its children. Each TextView with non-empty text,
	 * buttons included, adds a line of the form "  [SimpleName] text".
	 */
	public static void collectTexts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  [").append(view.getClass().getSimpleName()).append("] ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	public static void save(View root, File png) throws Exception {
		// Measures and lays out the tree at exactly 480x800 whatever its window size, so every
		// saved screen has the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect. An existing file is
			// overwritten.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
