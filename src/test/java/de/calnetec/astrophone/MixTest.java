/*
 * Drives the buttons of the Mix tab with Robolectric and checks what they open: date and time
 * dialogs that fix the clock, the system time and end buttons, the time display, the eclipse list
 * with its link to the world map, the day and night shadow map, the tide display and the help
 * text. oeffne clicks a button and starts the recorded intent, and warteAufListe waits for results
 * computed off the main thread. After every dialog or spinner change the main looper is idled, so
 * posted work has run before any text is read.
 */
package de.calnetec.astrophone;

import static de.calnetec.astrophone.AstrophoneTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Die Knoepfe der Mix-Seite und was sie oeffnen, Hamburg am 10.12.2026 20:00 MEZ. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MixTest {

	/** Klickt den Knopf und startet die Activity, die er oeffnet. */
	static Activity oeffne(Activity a, int knopf) throws Exception {
		a.findViewById(knopf).performClick();
		// Robolectric only records the started intent, so Start.starte builds the activity from
		// it.
		return Start.starte(shadowOf(a).getNextStartedActivity());
	}

	/** Wartet, bis der Rechenfaden fertig ist und der Handler die Liste gesetzt hat. */
	static void warteAufListe(ListView liste) throws InterruptedException {
		// Polls at most 600 rounds of 100 ms, about one minute. On timeout it returns quietly, and
		// the following assertions fail on the missing adapter. Idling the looper each round lets
		// the handler post the adapter.
		for (int i = 0; i < 600 && liste.getAdapter() == null; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
	}

	@Test
	public void zeitSetzenUndEnde() {
		AstrophoneActivity main = start(2026, 12, 10, 20, 0);
		Activity mix = tab(main, "Mix");
		mix.findViewById(R.id.datumsetzen).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 1 is the February that the start text later
		// shows.
		d.updateDate(2027, 1, 6);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		mix.findViewById(R.id.zeitsetzen).performClick();
		TimePickerDialog t = (TimePickerDialog) ShadowDialog.getLatestDialog();
		t.updateTime(21, 30);
		t.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Setting date or time through the dialogs must stop the running clock.
		assertFalse(AstrophoneActivity.m_bLaufend);
		String s = text(tab(main, "Start"), R.id.starttext);
		assertTrue(s, s.contains("Zeit......: 06.02.2027 21:30"));
		// Sonne in Hamburg am 06.02.2027 (PyEphem): Aufgang 07:56 MEZ
		assertEquals(7 * 60 + 56, minuten(s, "Sonne", 0), 3);

		mix.findViewById(R.id.systemzeitdatum).performClick();
		assertEquals("Aktuelle Systemzeit uebernommen.", ShadowToast.getTextOfLatestToast());
		// Zeitgeber is run directly because start cancelled m_timer. Afterwards m_time must lie
		// within one minute of the system clock.
		main.new Zeitgeber().run();
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.YEAR));
		assertTrue(Math.abs(Calendar.getInstance().getTimeInMillis() - AstrophoneActivity.m_time.getTimeInMillis()) < 60000);

		mix.findViewById(R.id.ende).performClick();
		assertTrue(mix.isFinishing());
	}

	@Test
	public void zeitdarstellungen() throws Exception {
		Activity z = oeffne(tab(start(2026, 12, 10, 20, 0), "Mix"), R.id.zeitactivity);
		// 20:00 in zone 1 is 19:00 UT, and a JD day begins at noon, so the fraction is 7/24 =
		// 0.2916….
		assertEquals("Julianisches Datum:\n2461385.2916\n", text(z, R.id.julia));
		assertEquals("Ostern:\n05.04.2026\n", text(z, R.id.ostern));
		// Ausnahme der Gaussschen Osterformel: 2049 nicht am 25., sondern am 18. April
		assertEquals("Ostern:\n18.04.2049\n", text(oeffne(tab(start(2049, 1, 1, 12, 0), "Mix"), R.id.zeitactivity), R.id.ostern));
		assertTrue(text(z, R.id.sternzeit), text(z, R.id.sternzeit).startsWith("Sternzeit:\n0h58."));  // PyEphem 0:58:05
		assertEquals("GMT:\n19:00", text(z, R.id.gmt));
		assertTrue(text(z, R.id.zeitgleichung), text(z, R.id.zeitgleichung).startsWith("Zeitgleichung:\n+7m"));
		// PyEphem: 20.03. 14:45:53, 21.06. 08:24:31, 23.09. 00:05:09, 21.12. 20:50:00 (GMT)
		assertTrue(text(z, R.id.fruehlinganfang), text(z, R.id.fruehlinganfang).contains("20.03.2026 14:4"));
		assertTrue(text(z, R.id.winteranfang), text(z, R.id.winteranfang).contains("21.12.2026 20:"));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void finsternisseUndErde() throws Exception {
		Activity mix = tab(start(2026, 12, 10, 20, 0), "Mix");
		// Clearing the first year checks the input toast. The search starts only once both years
		// are filled.
		EreignisseActivity e = (EreignisseActivity) oeffne(mix, R.id.ereignisseactivity);
		((EditText) e.findViewById(R.id.ereignissejahr1)).setText("");
		e.findViewById(R.id.eclipsebutton).performClick();
		assertEquals("Bitte zwei Jahre eingeben!", ShadowToast.getTextOfLatestToast());
		((EditText) e.findViewById(R.id.ereignissejahr1)).setText("2026");
		((EditText) e.findViewById(R.id.ereignissejahr2)).setText("2026");
		e.findViewById(R.id.eclipsebutton).performClick();
		ListView liste = (ListView) e.findViewById(R.id.listview);
		warteAufListe(liste);
		// For a single year the progress bar range is 13.
		assertEquals(13, ((ProgressBar) e.findViewById(R.id.progressbar)).getMax());
		assertFalse("Handler fragt nicht weiter ab", e.ereignisseHandler.hasMessages(0));
		// zweiter Klick: waehrend der Rechnung liest die Liste die halb gefuellten Daten nicht
		e.findViewById(R.id.eclipsebutton).performClick();
		assertNull(liste.getAdapter());
		warteAufListe(liste);
		StringBuilder sb = new StringBuilder();
		// Both stay -1 if no matching row exists. The item clicks below depend on both being
		// found.
		int sonne = -1, mond = -1;
		for (int i = 0; i < liste.getCount(); i++) {
			Map<String, String> m = (Map<String, String>) liste.getItemAtPosition(i);
			sb.append(m.get("KEY_TIME")).append(' ').append(m.get("KEY_TEXT")).append('\n');
			if (m.get("KEY_TIME").startsWith("12.08.2026")) sonne = i;
			if (m.get("KEY_TYP").equals("Mond")) mond = i;
		}
		String s = sb.toString();
		assertEquals(s, 4, liste.getCount());
		assertTrue(s, s.contains("17.02.2026") && s.contains("03.03.2026 11:") && s.contains("28.08.2026 04:"));
		// Neumond 12.08.2026 17:36:39 UT, Mondbreite 0.896 Grad (PyEphem): zentral moeglich
		assertTrue(s, s.contains("12.08.2026 17:36 Zentrale Sonnenfinsternis moeglich (Nordhalbkugel)"));

		// A lunar row shows a toast and opens nothing. A solar row records an intent for
		// ErdeActivity, which is then built from that intent by hand.
		liste.performItemClick(null, mond, 0);
		assertEquals("Keine Sonnenfinsternis!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(e).getNextStartedActivity());
		liste.performItemClick(null, sonne, 0);
		Intent intent = shadowOf(e).getNextStartedActivity();
		ErdeActivity erde = Robolectric.buildActivity(ErdeActivity.class, intent).setup().get();
		assertEquals("Eclipse: 12.08.2026 17:36 (GMT)", erde.getTitle().toString());
		assertTrue(AstrophoneActivity.m_bEclipse);
	}

	@Test
	public void tagUndNacht() throws Exception {
		ErdeActivity a = (ErdeActivity) oeffne(tab(start(2026, 12, 10, 20, 0), "Mix"), R.id.erdeactivity);
		assertEquals("Tag und Nacht", a.getTitle().toString());
		// Karte 720x360 wie raw weltkarte: x = 356 + 706/350 Laenge, y = 194 - 351/170 Breite
		Bitmap bmp = Bitmap.createBitmap(720, 360, Bitmap.Config.ARGB_8888);
		((ErdeView) a.findViewById(R.id.erdeview)).DrawNachtschatten(new Canvas(bmp));
		// Hamburg at longitude 10, latitude 53.5 maps to x = 356 + 20 and y = 194 - 110 (706/350 *
		// 10 ≈ 20.2, 351/170 * 53.5 ≈ 110.5). Night pixels carry alpha, while day pixels stay
		// fully transparent.
		assertTrue("Hamburg 19 Uhr UT: Nacht", Color.alpha(bmp.getPixel(356 + 20, 194 - 110)) > 0);
		// The offsets -202 and 41 correspond to about longitude -100 and latitude 20.
		assertEquals("Mexiko 13 Uhr Ortszeit: Tag", 0, Color.alpha(bmp.getPixel(356 - 202, 194 - 41)));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void gezeiten() throws Exception {
		Activity g = oeffne(tab(start(2026, 12, 10, 20, 0), "Mix"), R.id.gezeitenactivity);
		// The spinners are filled through posted work, so the looper must idle before the defaults
		// are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Deutschland", ((Spinner) g.findViewById(R.id.landspinner)).getSelectedItem());
		assertEquals("Cuxhaven", ((Spinner) g.findViewById(R.id.ortspinner)).getSelectedItem());
		// @neaps/tide-predictor, Cuxhaven 10.12.2026 MEZ: Hochwasser 01:33, 13:55, Niedrigwasser 08:16, 20:29
		String s = text(g, R.id.gezeiten);
		assertTrue(s, s.startsWith("Hochwasser:    ") && s.endsWith("halbtaegig"));
		// Each line holds one event. minuten reads the first hh:mm after the label on that line,
		// with the same 20-minute margin as the tide unit tests.
		String[] z = s.split("\n");
		assertEquals(1 * 60 + 33, minuten(z[0], "Hochwasser:", 0), 20);
		assertEquals(8 * 60 + 16, minuten(z[1], "Niedrigwasser:", 0), 20);
		assertEquals(13 * 60 + 55, minuten(z[2], "Hochwasser:", 0), 20);
		assertEquals(20 * 60 + 29, minuten(z[3], "Niedrigwasser:", 0), 20);

		// Fremantle am 24.06.2026: kein Hochwasser, ein Niedrigwasser; die fehlenden stehen vorn
		g = oeffne(tab(start(2026, 6, 24, 20, 0), "Mix"), R.id.gezeitenactivity);
		Spinner land = (Spinner) g.findViewById(R.id.landspinner), ort = (Spinner) g.findViewById(R.id.ortspinner);
		// The looper idles after each selection so the place spinner reflects the chosen country
		// before Fremantle is looked up in its adapter.
		land.setSelection(((ArrayAdapter<String>) land.getAdapter()).getPosition("Australien"));
		shadowOf(Looper.getMainLooper()).idle();
		ort.setSelection(((ArrayAdapter<String>) ort.getAdapter()).getPosition("Fremantle"));
		shadowOf(Looper.getMainLooper()).idle();
		s = text(g, R.id.gezeiten);
		assertTrue(s, s.split("\n")[3].matches("Niedrigwasser: \\d\\d:\\d\\d") && s.endsWith("eintaegig"));
	}

	@Test
	public void hilfe() throws Exception {
		Activity h = oeffne(tab(start(2026, 12, 10, 20, 0), "Mix"), R.id.hilfeactivity);
		String s = text(h, R.id.hilfetext);
		assertTrue(s, s.startsWith("Astrophone - Hilfe") && s.contains("Gezeiten"));
	}
}
