/*
 * Checks the conversions in Time: MJD with day or month zero, calendar date back from MJD and JD,
 * Greenwich sidereal time, and ET minus UT. Also checks one case of Astro.Format padding.
 */
package dallaTo;

import static org.junit.Assert.*;
import org.junit.Test;

/* Zeitskalen; Sollwerte aus PyEphem (python3-ephem 4.1) */
public class ZeitTest {

	@Test
	public void mjdAuchMitTagNullUndMonatNull() {
		assertEquals(51544.5, Time.Mjd(2000, 1, 1, 12, 0, 0), 1e-9);
		assertEquals(60369.0, Time.Mjd(2024, 3, 0, 0, 0, 0), 1e-9);    /* = 29.02.2024 */
		assertEquals(60293.0, Time.Mjd(2024, 0, 15, 0, 0, 0), 1e-9);   /* = 15.12.2023 */
		// Sixty seconds roll over: (5 + 59/60 + 60/3600) / 24 = 6/24 = 0.25 day.
		assertEquals(60293.25, Time.Mjd(2023, 12, 15, 5, 59, 60), 1e-9);
	}

	@Test
	public void calDatUndJD2CalDat() {
		CInteger y = new CInteger(0), m = new CInteger(0), d = new CInteger(0);
		CDouble h = new CDouble(0);
		Time.CalDat(60369.75, y, m, d, h);
		assertArrayEquals(new int[] { 2024, 2, 29 }, new int[] { y.m_i, m.m_i, d.m_i });
		// The MJD fraction 0.75 becomes 24 * 0.75 = 18 hours.
		assertEquals(18.0, h.m_d, 1e-6);
		// JD2CalDat subtracts 2400000.5, so this JD is MJD 51544.0, at midnight.
		Time.JD2CalDat(2451544.5, y, m, d, h);
		assertArrayEquals(new int[] { 2000, 1, 1 }, new int[] { y.m_i, m.m_i, d.m_i });
		assertEquals(0.0, h.m_d, 1e-6);
	}

	@Test
	public void formatFuelltFehlendeNachkommastellenAuf() {
		assertEquals("  1.50", Astro.Format(3, 2, 1.5));
	}

	@Test
	public void gmstAufEineSekunde() {
		/* 1 s Sternzeit = 2 pi / 86400 rad; Daten mit kleiner Nutation in Laenge */
		double tol = 2 * Math.PI / 86400;
		assertEquals(4.747461165770538, Time.GMST(Time.Mjd(2006, 6, 24, 0, 0, 0)), tol);
		assertEquals(0.44587991000800997, Time.GMST(Time.Mjd(2006, 7, 10, 6, 30, 0)), tol);
	}

	@Test
	public void etMinUtAufZweiSekunden() {
		CDouble dt = new CDouble(0);
		CBoolean valid = new CBoolean(false);
		double[][] soll = { { 1950, 29.15 }, { 1975, 45.48 }, { 2000, 63.83 }, { 2020, 69.8 }, { 2030, 77.57 } };
		for (double[] s : soll) {
			// Converts each year start to Julian centuries from MJD 51544.5, the T that ETminUT
			// expects. valid must stay true for every listed year, since all lie inside the table
			// range.
			Time.ETminUT((Time.Mjd((int)s[0], 1, 1, 0, 0, 0) - 51544.5) / 36525, dt, valid);
			assertTrue(valid.m_b);
			assertEquals("Jahr " + s[0], s[1], dt.m_d, 2.0);
		}
	}
}
