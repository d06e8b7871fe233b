/*
 * Checks the apparent equatorial positions of Sun and Moon at three instants to 0.01°, the Sun's
 * altitude and azimuth at one site, and the Moon's illuminated percentage. Every instant is built
 * by gmt, which PlanetenTest reuses.
 */
package dallaTo;

import static org.junit.Assert.*;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;

/* Sonne und Mond; Sollwerte (scheinbare Orte des Datums, Grad) aus PyEphem */
public class PositionTest {

	/**
	 * clear() resets all fields, seconds and milliseconds included, before set. m - 1 adjusts for
	 * Calendar's zero-based months, so passing 3 means March.
	 */
	static Calendar gmt(int y, int m, int d, int h, int min) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		c.set(y, m - 1, d, h, min, 0);
		return c;
	}

	/* Zeit, RA und Dec der Sonne, RA und Dec des Mondes */
	static final double[][] SOLL = {
		{ 1962, 5, 20, 3, 0, 56.39086562024521, 19.856358998250847, 243.72629129910325, -16.550013744018624 },
		{ 2024, 6, 21, 12, 0, 90.65627512680884, 23.43684424822677, 262.9325096922264, -28.04166742633195 },
		{ 2049, 11, 3, 21, 45, 219.47821661120943, -15.405116707219062, 328.4468354472124, -7.193522041496429 } };

	@Test
	public void sonneAufEinHundertstelGrad() {
		CDouble ra = new CDouble(0), dec = new CDouble(0);
		for (double[] s : SOLL) {
			Astro.SunEquator(gmt((int)s[0], (int)s[1], (int)s[2], (int)s[3], (int)s[4]), 0, ra, dec);
			assertEquals(s[5], Math.toDegrees(ra.m_d), 0.01);
			assertEquals(s[6], Math.toDegrees(dec.m_d), 0.01);
		}
	}

	@Test
	public void mondAufEinHundertstelGrad() {
		CDouble ra = new CDouble(0), dec = new CDouble(0);
		for (double[] s : SOLL) {
			Astro.MoonEquator(gmt((int)s[0], (int)s[1], (int)s[2], (int)s[3], (int)s[4]), 0, ra, dec);
			assertEquals(s[7], Math.toDegrees(ra.m_d), 0.01);
			assertEquals(s[8], Math.toDegrees(dec.m_d), 0.01);
		}
	}

	@Test
	public void sonneHorizontHamburg() {
		/* Hoehe und Azimut (von Norden) ohne Refraktion */
		CDouble h = new CDouble(0), az = new CDouble(0), r = new CDouble(0);
		Astro.SunHorizont(gmt(1987, 12, 5, 14, 30), 10, 53.5, 0, h, az, r);
		assertEquals(2.7946739248614443, Math.toDegrees(h.m_d), 0.01);
		// Azimuth is compared after NauticAzimut with a 0.02° margin, twice the altitude margin.
		assertEquals(225.08168507838502, Astro.NauticAzimut(Math.toDegrees(az.m_d)), 0.02);
	}

	@Test
	public void mondPhaseInProzent() {
		/* 22:45 MEZ mit Zeitzone 1 = 21:45 UT */
		CDouble phase = new CDouble(0);
		Astro.MondPhase(gmt(2049, 11, 3, 22, 45), 1, phase);
		// The tolerance is half a percentage point of illumination.
		assertEquals(64.19652655670227, phase.m_d, 0.5);
	}
}
