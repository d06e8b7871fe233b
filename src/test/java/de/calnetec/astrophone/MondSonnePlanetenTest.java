/*
 * Opens the Moon, Sun and planets tabs at one fixed instant and checks their texts against
 * reference times and positions, then draws each view once into an off-screen bitmap. The Moon
 * test also changes the static site and daylight-saving fields between steps. The planets test
 * drives the menu that steps the clock forward, stops it, and returns it to the system time.
 */
package de.calnetec.astrophone;

import static de.calnetec.astrophone.AstrophoneTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Mond, Sonne, Planeten in Hamburg am 10.12.2026 20:00 MEZ; Sollwerte von PyEphem. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MondSonnePlanetenTest {

	static void zeichne(View v) {
		// Bitmap.createBitmap rejects a zero width or height, so the view must already be laid
		// out. Drawing only has to finish without an exception.
		v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void mond() {
		Activity a = tab(start(2026, 12, 10, 20, 0), "Mond");
		String s = text(a, R.id.mondtext);
		Matcher m = Pattern.compile("Mondphase: ([0-9.]+)% \\(zunehmend\\)").matcher(s);
		assertTrue(s, m.find());
		// The percentage must be within 0.3 of the reference, and the label must read zunehmend
		// for the match to succeed at all.
		assertEquals(2.89, Double.parseDouble(m.group(1)), 0.3);
		assertEquals(10 * 60 + 13, minuten(s, "Mondaufgang", 0), 3);
		assertEquals(16 * 60 + 36, minuten(s, "Monduntergang", 0), 3);
		// PyEphem: Mondalter 1.76 Tage; Phasen dieses und des naechsten Monats (MEZ): Neumond 09.12. 01:51, Vollmond 24.12. 02:28, Neumond 07.01. 21:24
		assertTrue(s, s.contains("Mondalter:\n1.76 Tage"));
		assertEquals(1 * 60 + 51, minuten(s, "Neumond:\n09.12.2026", 0), 5);
		assertEquals(2 * 60 + 28, minuten(s, "Vollmond:\n24.12.2026", 0), 5);
		assertEquals(21 * 60 + 24, minuten(s, "Neumond:\n07.01.2027", 0), 5);
		zeichne(a.findViewById(R.id.mondview));
		// Buenos Aires, Mond 65 Grad hoch: parallaktischer Winkel 115.1 Grad (PyEphem)
		AstrophoneActivity.m_dGeoBreite = -34.6;
		AstrophoneActivity.m_dGeoLaenge = -58.4;
		assertEquals(115.1, ((MondView) a.findViewById(R.id.mondview)).ParallacticangelMond(), 2);

		// Sommerzeit (MESZ): PyEphem Neumond 14.07.2026 09:43 UT, 12.08.2026 17:36 UT
		AstrophoneActivity main = start(2026, 7, 10, 20, 0);
		// This is set after start but before the tab opens, so the Mond text shows UT + 1 + 1
		// hour: 09:43 UT becomes 11:43.
		AstrophoneActivity.m_iSommerzeit = 1;
		s = text(tab(main, "Mond"), R.id.mondtext);
		assertEquals(11 * 60 + 43, minuten(s, "Neumond:\n14.07.2026", 0), 5);
		assertEquals(19 * 60 + 36, minuten(s, "Neumond:\n12.08.2026", 0), 5);
	}

	@Test
	public void sonne() {
		Activity a = tab(start(2026, 12, 10, 20, 0), "Sonne");
		String s = text(a, R.id.sonnetext);
		assertEquals(8 * 60 + 24, minuten(s, "Sonnenaufgang", 0), 3);
		assertEquals(16 * 60 + 1, minuten(s, "Sonnenuntergang", 0), 3);
		// Day length is 16:01 - 08:24 = 7 h 37 min, hence the prefix "07:3".
		assertTrue(s, s.contains("Dauer:\n07:3") && s.contains("Morgendaemmerung:\n06:") && s.contains("Abenddaemmerung:\n16:"));
		zeichne(a.findViewById(R.id.sonneview));
	}

	@Test
	public void planeten() throws Exception {
		PlanetenActivity a = (PlanetenActivity) tab(start(2026, 12, 10, 20, 0), "Planeten");
		String s = text(a, R.id.mercurtext);
		Matcher m = Pattern.compile("RA: (\\d+)h([0-9.]+)m\nDec: (-?[0-9.]+)").matcher(s);
		assertTrue(s, m.find());
		// Converts the shown RA to degrees at 15° per hour plus a quarter degree per minute; for
		// example, 16h20.0m gives 240 + 5 = 245.
		assertEquals(244.98, 15 * Integer.parseInt(m.group(1)) + Double.parseDouble(m.group(2)) / 4, 0.1);
		assertEquals(-21.06, Double.parseDouble(m.group(3)), 0.1);
		assertTrue(text(a, R.id.jupitertext).contains("Kulmination: "));
		zeichne(a.findViewById(R.id.planetenview));

		shadowOf(a).clickMenuItem(R.id.planetenlauf_start);
		assertFalse(AstrophoneActivity.m_bLaufend);
		Thread.sleep(1200);
		shadowOf(a).clickMenuItem(R.id.planetenlauf_stop);
		// 344 is the day of the year at the start instant, so tage counts the days the run added.
		int tage = AstrophoneActivity.m_time.get(Calendar.DAY_OF_YEAR) - 344;
		assertTrue("5 Tage je Schritt: " + tage, tage >= 10 && tage % 5 == 0);
		// The second wait checks that stop really halts the stepping: the day must not change any
		// further.
		Thread.sleep(600);
		assertEquals(344 + tage, AstrophoneActivity.m_time.get(Calendar.DAY_OF_YEAR));
		shadowOf(a).clickMenuItem(R.id.planetenlauf_ende);
		assertTrue(AstrophoneActivity.m_bLaufend);
		// Ending the run restores the running clock at the current system date.
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), AstrophoneActivity.m_time.get(Calendar.DAY_OF_YEAR));
	}
}
