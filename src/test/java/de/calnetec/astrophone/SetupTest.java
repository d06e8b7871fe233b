/*
 * Drives the setup screen the way a user reaches it: each test starts the app at a fixed evening
 * time, opens the Mix tab and taps its setup entry, then fills fields and presses buttons. Results
 * are read back from AstrophoneActivity's static fields and from the "Setupdaten" preferences, so
 * the checks show which buttons only change the running values and which also persist them. One
 * test feeds a simulated GPS fix and one walks through the stored list of places.
 */
package de.calnetec.astrophone;

import static de.calnetec.astrophone.AstrophoneTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setup, aus der Mix-Seite geoeffnet wie ein Benutzer es tut. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

	/**
	 * Each call goes through start, the Mix tab and MixTest.oeffne again; the cast throws
	 * ClassCastException if the opened activity is not a SetupActivity.
	 */
	static SetupActivity setup() throws Exception {
		return (SetupActivity) MixTest.oeffne(tab(start(2026, 12, 10, 20, 0), "Mix"), R.id.setupactivity);
	}

	static void setze(Activity a, int id, String wert) {
		((EditText) a.findViewById(id)).setText(wert);
	}

	/**
	 * Mode 0 is Context.MODE_PRIVATE; the name must match the one the app writes, otherwise the
	 * reads below fall back to their default arguments.
	 */
	static SharedPreferences daten() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Setupdaten", 0);
	}

	@Test
	public void okAbbruchSpeichern() throws Exception {
		SetupActivity s = setup();
		setze(s, R.id.setuport, "Kiel");
		setze(s, R.id.setuplatitude, "54.32");
		setze(s, R.id.setuplongitude, "10.13");
		// Cancel must finish the screen and leave the running place at "Hamburg", although three
		// fields were edited.
		s.findViewById(R.id.setupabbruch).performClick();
		assertTrue(s.isFinishing());
		assertEquals("Hamburg", AstrophoneActivity.m_strOrt);

		s = setup();
		setze(s, R.id.setuport, "Kiel");
		setze(s, R.id.setuplatitude, "54.32");
		setze(s, R.id.setuplongitude, "zehn");  // falsche Zahl: Vorgabe 10.0162
		setze(s, R.id.setupzeitzone, "2");
		// OK applies the entries to the static fields, with the unparsable longitude falling back
		// to 10.0162, but the preferences still hold "Hamburg", so OK does not persist.
		s.findViewById(R.id.setupok).performClick();
		assertEquals("Kiel", AstrophoneActivity.m_strOrt);
		assertEquals(54.32, AstrophoneActivity.m_dGeoBreite, 1e-9);
		assertEquals(10.0162, AstrophoneActivity.m_dGeoLaenge, 1e-9);
		assertEquals(2, AstrophoneActivity.m_iZeitzone);
		assertEquals("Hamburg", daten().getString("strOrt", null));

		s = setup();
		setze(s, R.id.setuport, "Kiel");
		// An empty latitude is treated like an unparsable one and falls back to 53.5859, as
		// asserted below.
		setze(s, R.id.setuplatitude, "");
		s.findViewById(R.id.setupautosommerzeit).performClick();  // Sommerzeit von Hand
		// Turning off the automatic choice must enable the manual switch; one click on that switch
		// then gives m_iSommerzeit 1.
		assertTrue(s.findViewById(R.id.setupsommerzeit).isEnabled());
		s.findViewById(R.id.setupsommerzeit).performClick();
		s.findViewById(R.id.setupautodensity).performClick();  // Density von Hand
		assertTrue(s.findViewById(R.id.setupdensity).isEnabled());
		setze(s, R.id.setupdensity, "2.0");
		// Save both applies and persists: the name, the auto flag false, summer time 1 and density
		// 2.0 are all read back from the preferences.
		s.findViewById(R.id.setupspeichern).performClick();
		assertEquals(53.5859, AstrophoneActivity.m_dGeoBreite, 1e-9);
		assertEquals(1, AstrophoneActivity.m_iSommerzeit);
		assertEquals(2.0f, AstrophoneActivity.m_dDensity, 0);
		assertEquals("Kiel", daten().getString("strOrt", null));
		assertFalse(daten().getBoolean("bAutoSommerzeit", true));
		assertEquals(1, daten().getInt("iSommerzeit", 0));
		assertEquals(2.0f, daten().getFloat("dDensity", 0), 0);
	}

	@Test
	public void gps() throws Exception {
		SetupActivity s = setup();
		// Until a fix arrives, the latitude field shows the GPS_TEXT placeholder.
		s.findViewById(R.id.setupgps).performClick();
		assertEquals(SetupActivity.GPS_TEXT, text(s, R.id.setuplatitude));
		Location fix = new Location("gps");
		fix.setLatitude(48.1374);
		fix.setLongitude(11.5755);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		// The location callback is delivered through the main looper; idling it lets the callback
		// run before the fields are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("48.1374", text(s, R.id.setuplatitude));
		assertEquals("11.5755", text(s, R.id.setuplongitude));

		// With the provider gone, a new setup screen must still open and leave m_locationProvider
		// null instead of failing.
		shadowOf((LocationManager) s.getSystemService(Context.LOCATION_SERVICE)).removeProvider("gps");
		assertNull("Geraet ohne GPS: Setup geht trotzdem auf", setup().m_locationProvider);
	}

	@Test
	public void ortsliste() throws Exception {
		SetupActivity s = setup();
		// Each loadort click steps to the next stored place in this order, and a fifth click wraps
		// back to the first.
		String[] vorgabe = {"Berlin", "Frankfurt", "Hamburg", "Muenchen"};
		for (String ort : vorgabe) {
			s.findViewById(R.id.loadort).performClick();
			assertEquals(ort, text(s, R.id.setuport));
		}
		assertEquals("48.150", text(s, R.id.setuplatitude));  // Muenchen liegt auf 48.15 N
		s.findViewById(R.id.loadort).performClick();
		assertEquals("Berlin", text(s, R.id.setuport));

		// editort clears the name field so that a new place can be typed in.
		s.findViewById(R.id.editort).performClick();
		assertEquals("", text(s, R.id.setuport));
		setze(s, R.id.setuport, "Kiel");
		setze(s, R.id.setuplongitude, "10.13");
		setze(s, R.id.setuplatitude, "54.32");
		setze(s, R.id.setupzeitzone, "1");
		// saveort adds a row, so the place cursor grows from four to five entries.
		s.findViewById(R.id.saveort).performClick();
		assertEquals(5, s.m_sqlZugriff.m_Cursor.getCount());
		// Four further loads from the current position land on the new entry, which deleteort then
		// removes.
		for (int i = 0; i < 4; i++) s.findViewById(R.id.loadort).performClick();
		assertEquals("Kiel", text(s, R.id.setuport));
		s.findViewById(R.id.deleteort).performClick();
		assertEquals(4, s.m_sqlZugriff.m_Cursor.getCount());
		// Five more deletes on four rows still leave one row, so the last entry is never removed.
		for (int i = 0; i < 5; i++) s.findViewById(R.id.deleteort).performClick();
		assertEquals(1, s.m_sqlZugriff.m_Cursor.getCount());
	}
}
