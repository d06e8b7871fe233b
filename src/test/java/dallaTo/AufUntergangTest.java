/*
 * Checks rise and set times from Astro.FindEvents against fixed reference hours for a mid-latitude
 * site, and polar day and night at a high-latitude site. Each test calls events, which converts
 * degrees to radians and writes into the shared holder fields, then reads rises, sets and above.
 */
package dallaTo;

import static org.junit.Assert.*;
import org.junit.Test;

/* Auf- und Untergang (Astro.FindEvents); Sollwerte aus PyEphem
   (Oberrand, Horizont -34', ohne Refraktionsmodell), Stunden UT ab 0h */
public class AufUntergangTest {

	/**
	 * The unit is hours, the same as rise.m_d and set.m_d.
	 */
	static final double TOL = 2.0 / 60;   /* 2 Minuten */
	CDouble rise = new CDouble(0), set = new CDouble(0);
	CBoolean rises = new CBoolean(false), sets = new CBoolean(false), above = new CBoolean(false);

	void events(int event, double mjd0h, double lon, double lat) {
		Astro.FindEvents(event, mjd0h, Math.toRadians(lon), Math.toRadians(lat), rise, set, rises, sets, above);
	}

	@Test
	public void sonneHamburg() {
		events(1, Time.Mjd(2024, 3, 20, 0, 0, 0), 10, 53.5);
		assertTrue(rises.m_b && sets.m_b);
		assertEquals(5.359907927806489, rise.m_d, TOL);
		assertEquals(17.568708138365764, set.m_d, TOL);
	}

	@Test
	public void mondHamburg() {
		events(0, Time.Mjd(2024, 3, 20, 0, 0, 0), 10, 53.5);   /* Untergang vor Aufgang */
		assertTrue(rises.m_b && sets.m_b);
		assertEquals(11.929041409632191, rise.m_d, TOL);
		assertEquals(4.443737840862013, set.m_d, TOL);
	}

	@Test
	public void polartagUndPolarnachtSpitzbergen() {
		events(1, Time.Mjd(2024, 6, 21, 0, 0, 0), 15.65, 78.22);
		// With neither event found, above alone tells polar day (true) from polar night (false).
		assertFalse(rises.m_b || sets.m_b);
		assertTrue(above.m_b);
		events(1, Time.Mjd(2024, 12, 21, 0, 0, 0), 15.65, 78.22);
		assertFalse(rises.m_b || sets.m_b);
		assertFalse(above.m_b);
	}
}
