/*
 * Robolectric tests of the main activity and its start tab, with helpers that the other activity
 * tests import statically. start launches the activity with a fixed clock, tab opens one tab's
 * activity through Start, text reads a TextView, minuten pulls clock times out of displayed text,
 * and rot looks for red spans. The tests cover the default settings stored on first start, their
 * reload after a change, and the daily overview of rise and set times, illumination and the next
 * eclipse, which is red only when it is less than a week away.
 */
package de.calnetec.astrophone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AstrophoneTest {

	/** Startet die App wie Start.java, als ersten Start, und haelt ihre Uhr bei j-m-t h:min (Europe/Berlin) an. */
	static AstrophoneActivity start(int j, int m, int t, int h, int min) {
		AstrophoneActivity.m_bFirstStart = true;  // wie ein neuer Prozess
		// These SterneActivity fields are static and outlive a single test, so they are reset
		// before every build.
		SterneActivity.m_rBlickrichtungGrad = 180;
		SterneActivity.m_bShowMyObject = true;
		// setup() runs the activity through creation and resume. The clock is fixed only
		// afterwards, and tabs opened later through tab compute from that fixed m_time.
		AstrophoneActivity main = Robolectric.buildActivity(AstrophoneActivity.class).setup().get();
		// Stopping m_timer keeps it from moving m_time while the test runs.
		main.m_timer.cancel();
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("Europe/Berlin"));
		c.clear();
		c.set(j, m - 1, t, h, min, 0);
		AstrophoneActivity.m_time = c;
		AstrophoneActivity.m_bLaufend = true;
		return main;
	}

	static Activity tab(AstrophoneActivity main, String karte) {
		try {
			return Start.oeffne(main, karte);
		} catch (Exception e) {
			// Wraps the checked exception so that tests calling tab need no throws clause.
			throw new AssertionError(e);
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Minuten seit 0 Uhr der n-ten Zeit "hh:mm" hinter dem Wort. */
	static int minuten(String text, String wort, int n) {
		assertTrue(wort + " in " + text, text.contains(wort));
		// Matching starts at the first occurrence of wort, and the loop finds n + 1 times. For
		// example, with n = 1, "Sonne 08:24 - 16:01" yields 16 * 60 + 1 = 961.
		Matcher m = Pattern.compile("(\\d\\d):(\\d\\d)").matcher(text.substring(text.indexOf(wort)));
		for (int i = 0; i <= n; i++) assertTrue(text, m.find());
		return Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2));
	}

	@Test
	public void ersterUndSpaetererStart() {
		AstrophoneActivity main = start(2026, 12, 10, 20, 0);
		for (String karte : Start.KARTEN)
			assertNotNull(karte, shadowOf(main.getTabHost()).getSpecByTag(karte));
		SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("Setupdaten", 0);
		assertEquals("Hamburg", p.getString("strOrt", null));
		assertEquals(53.5f, p.getFloat("dGeoBreite", 0), 0);
		assertEquals(1, p.getInt("iZeitzone", 0));

		// commit() writes synchronously, so the second start below sees these values even though
		// start sets m_bFirstStart again.
		p.edit().putString("strOrt", "Berlin").putFloat("dGeoBreite", 52.55f).putInt("iZeitzone", 2).commit();
		start(2026, 12, 10, 20, 0);
		assertEquals("Berlin", AstrophoneActivity.m_strOrt);
		assertEquals(52.55, AstrophoneActivity.m_dGeoBreite, 1e-5);
		assertEquals(2, AstrophoneActivity.m_iZeitzone);
	}

	@Test
	public void heuteAufEinenBlick() {
		Activity a = tab(start(2026, 12, 10, 20, 0), "Start");
		String s = text(a, R.id.starttext);
		assertEquals("Astrophone 1.0", text(a, R.id.startversiontext));
		assertTrue(s, s.contains("Ort.......: Hamburg") && s.contains("Zeit......: 10.12.2026 20:00"));
		// PyEphem, Hamburg 10.12.2026 (MEZ): Sonne 08:24 - 16:01, Mond 10:13 - 16:36, beleuchtet 2.9 %
		// (angezeigt werden volle Minuten, daher 3 Minuten Spielraum)
		assertEquals(8 * 60 + 24, minuten(s, "Sonne", 0), 3);
		assertEquals(16 * 60 + 1, minuten(s, "Sonne", 1), 3);
		assertEquals(10 * 60 + 13, minuten(s, "Mond", 0), 3);
		assertEquals(16 * 60 + 36, minuten(s, "Mond", 1), 3);
		assertTrue(s, s.matches("(?s).*Mond.*\\((2\\.[5-9]|3\\.[0-3])%\\).*"));
		// naechste Finsternis aus raw/eclipsedaten, mehr als eine Woche entfernt: ohne Farbe
		assertTrue(s, s.contains("Ereignis..: 06.02.2027"));
		assertFalse(rot(a, "06.02.2027"));
		a = tab(start(2026, 8, 10, 12, 0), "Start");
		assertTrue(text(a, R.id.starttext), text(a, R.id.starttext).contains("Ereignis..: 12.08.2026"));
		assertTrue("rot innerhalb einer Woche", rot(a, "12.08.2026"));
	}

	static boolean rot(Activity a, String wort) {
		Spanned sp = (Spanned) ((TextView) a.findViewById(R.id.starttext)).getText();
		int i = sp.toString().indexOf(wort);
		boolean rot = false;
		// Masking with 0xffffff ignores alpha, so only the RGB part has to be pure red.
		for (ForegroundColorSpan f : sp.getSpans(i, i + wort.length(), ForegroundColorSpan.class))
			rot |= (f.getForegroundColor() & 0xffffff) == 0xff0000;
		return rot;
	}
}
