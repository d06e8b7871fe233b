/*
 * Opens the app in Robolectric and then starts the activity of each tab directly from the intent
 * its TabSpec carries. For every tab it prints all non-empty texts of the view tree and writes a
 * PNG screenshot. Native graphics mode makes drawing produce real pixels for those images.
 */
package de.calnetec.astrophone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Der Start in Robolectric, dem Wirt der App: AstrophoneActivity, dann jede Registerkarte aus dem Intent ihrer TabSpec.
 *  Gibt Name und Text jeder Karte aus und schreibt ein Bildschirmfoto nach target/<Karte>.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * Each entry must equal a tag used by the TabHost, since oeffne looks the tab up by that tag.
	 */
	static final String[] KARTEN = {"Start", "Sterne", "Mond", "Sonne", "Planeten", "Mix"};

	@Test
	public void start() throws Exception {
		AstrophoneActivity main = Robolectric.buildActivity(AstrophoneActivity.class).setup().get();
		for (String karte : KARTEN) {
			Activity a = oeffne(main, karte);
			StringBuilder sb = new StringBuilder();
			texte(a.getWindow().getDecorView(), sb);
			System.out.println("===== " + karte + " =====\n" + sb);
			// The target directory must exist, otherwise FileOutputStream throws and the test
			// fails.
			foto(a, "target/" + karte + ".png");
		}
	}

	static Activity oeffne(AstrophoneActivity main, String karte) throws Exception {
		// Two shadow steps: the TabHost shadow finds the spec by tag, and the TabSpec shadow
		// yields the intent that fills the tab.
		return starte(shadowOf(shadowOf(main.getTabHost()).getSpecByTag(karte)).getContentAsIntent());
	}

	/** Startet die Activity, die der Intent nennt. */
	static Activity starte(android.content.Intent intent) throws Exception {
		// The class comes from the intent's component name, and asSubclass throws
		// ClassCastException if it is not an Activity; setup() then drives the lifecycle to a
		// resumed, visible activity.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void texte(View v, StringBuilder sb) {
		// Depth-first in child order: a view's own text comes before its children's texts, and
		// empty texts are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) sb.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texte(((ViewGroup) v).getChildAt(i), sb);
	}

	static void foto(Activity a, String datei) throws Exception {
		View v = a.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero width or height, so a view that is not laid out still
		// gets a 1x1 bitmap.
		Bitmap bmp = Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		try (FileOutputStream out = new FileOutputStream(datei)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
