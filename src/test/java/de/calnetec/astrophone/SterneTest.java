/*
 * Checks the star chart for Hamburg at a fixed evening: turning the viewing direction, toggling
 * menu options, the running clock, the pointer and a user-entered object. Star positions come from
 * the view's m_Point array after zeichne has drawn the chart, and a star counts as visible only
 * when it lies strictly inside the view. Colours are tested by sampling a drawn bitmap, and the
 * persisted form of the options is read from the "Setupdaten" preferences after onPause.
 */
package de.calnetec.astrophone;

import static de.calnetec.astrophone.AstrophoneTest.*;
import static de.calnetec.astrophone.MondSonnePlanetenTest.zeichne;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.Button;
import android.os.Looper;
import android.widget.EditText;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Sternkarte in Hamburg am 10.12.2026 20:00 MEZ. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SterneTest {

	/**
	 * Linear search by name prefix over the first MAXSTERNE entries, returning the first match; an
	 * absent name fails the test with that name as the message.
	 */
	static int stern(SterneView v, String name) {
		for (int n = 0; n < SterneView.MAXSTERNE; n++)
			if (v.m_SternDat[n].m_StrName.startsWith(name)) return n;
		throw new AssertionError(name);
	}

	static boolean sichtbar(SterneView v, int n) {
		// Strict bounds: a star at x or y equal to 0, or at the full width or height, counts as
		// off-screen.
		return v.m_Point[n].m_ix > 0 && v.m_Point[n].m_ix < v.getWidth() && v.m_Point[n].m_iy > 0 && v.m_Point[n].m_iy < v.getHeight();
	}

	/** Zahl der blauen Punkte auf einem 10x10-Raster der gezeichneten Karte. */
	static int blau(SterneView v) {
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bmp));
		int n = 0;
		for (int x = 0; x < 10; x++)
			for (int y = 0; y < 10; y++) {
				// Samples at tenths of the size, so a width of 480 gives x = 0, 48, …, 432, and
				// the right and bottom edges are never sampled.
				int p = bmp.getPixel(x * v.getWidth() / 10, y * v.getHeight() / 10);
				// Blue above 30 with red below 10 marks sky colour; any reddish pixel, such as
				// under night light, is not counted.
				if (Color.blue(p) > 30 && Color.red(p) < 10) n++;
			}
		return n;
	}

	@Test
	public void himmelDrehen() {
		Activity a = tab(start(2026, 12, 10, 20, 0), "Sterne");
		SterneView v = (SterneView) a.findViewById(R.id.horizont);
		int capella = stern(v, "Capella");
		zeichne(v);
		assertFalse(sichtbar(v, capella));  // Blick nach Sueden
		a.findViewById(R.id.skiprechts90).performClick();  // -90: Osten, Capella (PyEphem: Az 73, Hoehe 49)
		assertEquals(90, SterneActivity.m_rBlickrichtungGrad, 0);
		zeichne(v);
		// After the turn, Capella is on screen and in the upper half; y grows downward, so a
		// smaller y means higher in the sky.
		assertTrue(sichtbar(v, capella));
		assertTrue(v.m_Point[capella].m_iy < v.getHeight() / 2);
		// skiplinks15 raises the direction from 90 to 105.
		a.findViewById(R.id.skiplinks15).performClick();
		assertEquals(105, SterneActivity.m_rBlickrichtungGrad, 0);
		// A long click on the left-90 button gives 180, not 105 + 90.
		a.findViewById(R.id.skiplinks90).performLongClick();
		assertEquals(180, SterneActivity.m_rBlickrichtungGrad, 0);
	}

	@Test
	public void optionen() throws Exception {
		Activity a = tab(start(2026, 12, 10, 20, 0), "Sterne");
		SterneView v = (SterneView) a.findViewById(R.id.horizont);
		zeichne(v);
		// The flags are static, so each starting value is read first and each check expects its
		// inverse.
		boolean vorher = SterneActivity.m_bSternbilder;
		shadowOf(a).clickMenuItem(R.id.sternbilder);
		assertEquals(!vorher, SterneActivity.m_bSternbilder);
		// At least 50 of the 100 samples must be sky blue, while night light must remove every
		// blue sample.
		assertTrue("blauer Himmel", blau(v) > 50);
		shadowOf(a).clickMenuItem(R.id.nachtlicht);
		assertEquals("Nachtlicht", 0, blau(v));

		boolean[] vorher2 = {SterneActivity.m_bShowBildName, SterneActivity.m_bShowPlanetName, SterneActivity.m_bGitterHorizont, SterneActivity.m_bShowEcliptic, SterneActivity.m_bShowGalactic};
		for (int id : new int[] {R.id.sternbildnamen, R.id.planetennamen, R.id.netzhorizont, R.id.ecliptic, R.id.galactic})
			shadowOf(a).clickMenuItem(id);
		assertArrayEquals(new boolean[] {!vorher2[0], !vorher2[1], !vorher2[2], !vorher2[3], !vorher2[4]}, new boolean[] {SterneActivity.m_bShowBildName,
			SterneActivity.m_bShowPlanetName, SterneActivity.m_bGitterHorizont, SterneActivity.m_bShowEcliptic, SterneActivity.m_bShowGalactic});
		zeichne(v);

		// Zeitlauf: 15 Minuten je Sekunde, das Datum steht im Text; nach ein, aus, ein laeuft nur ein Takt
		shadowOf(a).clickMenuItem(R.id.zeitlauf);
		// The handler is captured while the clock runs, so that after the second click it can be
		// checked for pending messages.
		SterneActivity.SterneHandler h = ((SterneActivity) a).sterneHandler;
		shadowOf(a).clickMenuItem(R.id.zeitlauf);
		// A short idle lets any message already queued be handled before the test asserts that no
		// new one is pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertFalse("Handler fragt nicht weiter ab", h.hasMessages(0));
		long t0 = System.currentTimeMillis();
		shadowOf(a).clickMenuItem(R.id.zeitlauf);
		// The clock ticks in real time, so the test sleeps and then cancels the timer to stop
		// further ticks.
		Thread.sleep(1500);
		v.m_Timer.cancel();
		// Elapsed seconds plus one bounds the tick count: about 1500 ms gives 1 + 1 = 2 ticks, so
		// only 30 minutes meets all three conditions, and a timer left over from the first start
		// would push the minutes past this bound.
		long takte = (System.currentTimeMillis() - t0) / 1000 + 1;  // hoechstens so viele Takte eines Zeitgebers
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// Minutes elapsed since the start time of 20:00, read from the shared static calendar.
		int minuten = AstrophoneActivity.m_time.get(Calendar.HOUR_OF_DAY) * 60 + AstrophoneActivity.m_time.get(Calendar.MINUTE) - 20 * 60;
		assertTrue(minuten + " Minuten in " + takte + " Takten", minuten >= 30 && minuten % 15 == 0 && minuten <= 15 * takte);
		// The date must be unchanged and the hour must still be in the twenties.
		assertTrue(text(a, R.id.sternetext), text(a, R.id.sternetext).startsWith("10.12.2026 2"));
		shadowOf(a).clickMenuItem(R.id.zeitlauf);
		assertTrue(AstrophoneActivity.m_bLaufend);

		// Zoom mode relabels the direction buttons, and a second click restores the original
		// labels.
		shadowOf(a).clickMenuItem(R.id.zoom);
		assertEquals("auf", ((Button) a.findViewById(R.id.skiplinks15)).getText().toString());
		assertEquals("rechts", ((Button) a.findViewById(R.id.skiprechts90)).getText().toString());
		shadowOf(a).clickMenuItem(R.id.zoom);
		assertEquals("+15\u00b0", ((Button) a.findViewById(R.id.skiplinks15)).getText().toString());

		// Zeiger: auf einen sichtbaren Stern schieben, der Text nennt ihn
		zeichne(v);
		// Starts at index 10 and takes the first on-screen star brighter than magnitude 4; a lower
		// magnitude means a brighter star.
		int n = 10;
		while (!(sichtbar(v, n) && v.m_SternDat[n].m_rMagnitude < 4)) n++;
		shadowOf(a).clickMenuItem(R.id.zeiger);
		// The drag offset is the star's distance from the view centre, so the move carries the
		// pointer from the centre onto the star.
		int dx = v.m_Point[n].m_ix - v.getWidth() / 2, dy = v.m_Point[n].m_iy - v.getHeight() / 2;
		// obtain takes the down time, event time, action, x, y and meta state, in that order.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, dx, dy, 0));
		String zeiger = text(a, R.id.sternetext);
		assertTrue(zeiger, zeiger.contains("RA=") && zeiger.contains(" Dec="));
		// The first text line is the name; looking it up by prefix and comparing it with the
		// stored name checks that it is the full catalogue name.
		assertEquals(v.m_SternDat[stern(v, zeiger.substring(0, zeiger.indexOf('\n')))].m_StrName, zeiger.substring(0, zeiger.indexOf('\n')));

		shadowOf(a).clickMenuItem(R.id.deepsky);
		shadowOf(a).clickMenuItem(R.id.object);
		((SterneActivity) a).onPause();
		// onPause writes the options as one digit per flag, and this string is the state after all
		// the toggles above.
		assertEquals("101010000", RuntimeEnvironment.getApplication().getSharedPreferences("Setupdaten", 0).getString("strOptionen", null));
	}

	@Test
	public void eigenesObjekt() {
		AstrophoneActivity main = start(2026, 12, 10, 20, 0);
		// ObjectActivity is built on its own, not through a tab, and saves into the same static
		// fields and preferences.
		Activity o = Robolectric.buildActivity(ObjectActivity.class).setup().get();
		((EditText) o.findViewById(R.id.objectName)).setText("Komet (6.0)");
		((EditText) o.findViewById(R.id.objectRA)).setText("14.0");
		((EditText) o.findViewById(R.id.objectDec)).setText("zehn");
		// OK finishes the screen; the unparsable declination becomes 0.0, while the right
		// ascension 14.0 is stored as a float.
		o.findViewById(R.id.objectOk).performClick();
		assertTrue(o.isFinishing());
		assertEquals(0.0, AstrophoneActivity.m_dObjectDec, 0);
		assertEquals(14.0f, RuntimeEnvironment.getApplication().getSharedPreferences("Setupdaten", 0).getFloat("dObjectRA", 0), 0);

		AstrophoneActivity.m_dObjectDec = 10;  // im Sueden, Hoehe 46.5 Grad
		SterneView v = (SterneView) tab(main, "Sterne").findViewById(R.id.horizont);
		zeichne(v);
		// The user object occupies the last slot, MAXSTERNE - 1, under the name typed into the
		// form.
		assertEquals("Komet (6.0)", v.m_SternDat[SterneView.MAXSTERNE - 1].m_StrName);
		assertTrue(sichtbar(v, SterneView.MAXSTERNE - 1));
	}
}
