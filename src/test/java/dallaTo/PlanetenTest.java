package dallaTo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Compares right ascension and declination from Astro.PlanetEquator with reference values for
 * eight planets at two instants. Also checks Astro.PlanetRise for one culmination time and for two
 * states where no rise or set occurs.
 */
public class PlanetenTest {

	/* Referenz PyEphem (g_ra, g_dec in Grad): Planet, RA, Dec;
	   Zeilen 0-7: 1975-03-15 06:00 UT, Zeilen 8-15: 2035-10-01 18:00 UT */
	static final double[][] REF = {
		{ 1, 331.088, -13.590 }, { 2, 22.632, 9.206 }, { 4, 311.793, -19.000 },
		{ 5, 359.660, -1.316 }, { 6, 102.959, 22.657 }, { 7, 209.901, -11.600 },
		{ 8, 250.505, -20.648 }, { 9, 194.510, 12.612 },
		{ 1, 177.640, 0.046 }, { 2, 201.304, -8.045 }, { 4, 351.687, -8.599 },
		{ 5, 47.833, 16.437 }, { 6, 138.844, 16.646 }, { 7, 106.223, 22.955 },
		{ 8, 22.499, 7.562 }, { 9, 322.889, -23.509 } };

	@Test
	public void planetEquatorWieEphem() {
		CDouble ra = new CDouble(0), dec = new CDouble(0);
		for (int i = 0; i < REF.length; i++) {
			double[] r = REF[i];
			/* zweites Datum als Ortszeit 20:00 in Zone +2 */
			if (i < 8) Astro.PlanetEquator((int) r[0], PositionTest.gmt(1975, 3, 15, 6, 0), 0, ra, dec);
			else Astro.PlanetEquator((int) r[0], PositionTest.gmt(2035, 10, 1, 20, 0), 2, ra, dec);
			// Planet 9 gets a looser 0.5° limit, every other planet 0.1°.
			double tol = (r[0] == 9) ? 0.5 : 0.1;
			// IEEEremainder wraps the RA difference into -180..180, so 359.9° against 0.1° counts
			// as -0.2° rather than 359.8°. Multiplying by cos(dec) turns it into an arc on the
			// sky, comparable with the Dec tolerance.
			double dRA = Math.IEEEremainder(Math.toDegrees(ra.m_d) - r[1], 360);
			assertEquals("RA " + i, 0, dRA * Math.cos(Math.toRadians(r[2])), tol);
			assertEquals("Dec " + i, r[2], Math.toDegrees(dec.m_d), tol);
		}
	}

	@Test
	public void kulminationJupiterHamburg() {
		CDouble lt = new CDouble(0);
		CInteger state = new CInteger(0);
		/* PyEphem: Transit 2024-03-10 14:48:22 UT = 15.806 h MEZ */
		Astro.PlanetRise(5, 3, PositionTest.gmt(2024, 3, 10, 12, 0), 10, 53.5, 1, lt, state);
		assertEquals(1, state.m_i);
		assertEquals(15.806, lt.m_d, 2.0 / 60);
	}

	@Test
	public void marsZirkumpolarOderUnsichtbar() {
		CDouble lt = new CDouble(0);
		CInteger state = new CInteger(0);
		/* Mars bei Dec +27 (1993-01-30) bzw. -27 Grad (2001-08-26), Breite 70 N */
		Astro.PlanetRise(4, 2, PositionTest.gmt(1993, 1, 30, 0, 0), 20, 70, 1, lt, state);
		assertEquals(5, state.m_i);
		Astro.PlanetRise(4, 2, PositionTest.gmt(2001, 8, 26, 0, 0), 20, 70, 1, lt, state);
		assertEquals(6, state.m_i);
	}
}
