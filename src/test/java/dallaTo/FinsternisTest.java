/*
 * Checks lunar phase times and the eclipse search of Astro.Eclipse over four years, plus one point
 * of a central shadow line from Astro.Schattenlinie. t0 supplies the start in Julian centuries
 * from MJD 51544.5. datum turns an MJD back into a sortable yyyy-mm-dd string through Time.CalDat.
 */
package dallaTo;

import static org.junit.Assert.*;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/* Mondphasen und Finsternisse (Astro.Eclipse, Astro.Schattenlinie);
   Sollwerte aus PyEphem bzw. den bekannten Finsternissen 2024 bis 2027 */
public class FinsternisTest {

	/**
	 * Starts at the first of December of the year before, which is why the expected phases in
	 * phasenAufFuenfMinuten lie before the named year.
	 */
	static CDouble t0(int jahr) {
		return new CDouble((Time.Mjd(jahr - 1, 12, 1, 0, 0, 0) - 51544.5) / 36525.0);
	}

	static String datum(double mjd) {
		CInteger y = new CInteger(0), m = new CInteger(0), d = new CInteger(0);
		Time.CalDat(mjd, y, m, d, new CDouble(0));
		return String.format("%d-%02d-%02d", y.m_i, m.m_i, d.m_i);
	}

	@Test
	public void phasenAufFuenfMinuten() {
		CDouble nm = new CDouble(0), fm = new CDouble(0), fq = new CDouble(0), lq = new CDouble(0);
		Astro.Eclipse(t0(2024), nm, fm, fq, lq, new CInteger(0), new CInteger(0));
		// Five minutes expressed in days, the unit of the returned MJDs.
		double tol = 5.0 / 1440;
		assertEquals(60290.980555512135, nm.m_d, tol);
		assertEquals(60297.7772154834, fq.m_d, tol);
		assertEquals(60305.02303632252, fm.m_d, tol);
		assertEquals(60313.14612018303, lq.m_d, tol);
	}

	@Test
	public void finsternisse2024bis2027() {
		CDouble T0 = t0(2024), nm = new CDouble(0), fm = new CDouble(0), q = new CDouble(0);
		CInteger sol = new CInteger(0), lun = new CInteger(0);
		List<String> sonne = new ArrayList<String>(), mond = new ArrayList<String>();
		// Runs 50 passes. The same T0 holder is handed in each time, so successive dates can only
		// come from Eclipse moving it forward. Both quarter outputs go to the throwaway q.
		for (int i = 0; i <= 4 * 12 + 1; i++) {
			Astro.Eclipse(T0, nm, fm, q, q, sol, lun);
			String ds = datum(nm.m_d), dm = datum(fm.m_d);
			// String comparison keeps 2024 to 2027: "2024-04-08" sorts after "2024" as the longer
			// string with the same prefix, while every "2028-..." sorts after "2028" and is
			// dropped.
			if (Math.abs(sol.m_i) > 10 && ds.compareTo("2024") > 0 && ds.compareTo("2028") < 0) sonne.add(ds);
			if (lun.m_i > 0 && dm.compareTo("2024") > 0 && dm.compareTo("2028") < 0) mond.add(dm);
		}
		assertEquals(Arrays.asList("2024-04-08", "2024-10-02", "2025-03-29", "2025-09-21",
			"2026-02-17", "2026-08-12", "2027-02-06", "2027-08-02"), sonne);
		assertEquals(Arrays.asList("2024-03-25", "2024-09-18", "2025-03-14", "2025-09-07",
			"2026-03-03", "2026-08-28", "2027-02-20", "2027-07-18", "2027-08-17"), mond);
	}

	@Test
	public void zentralLinie8April2024() {
		Astro.CEnum total = new Astro.CEnum(Astro.enPhaseTyp.total);
		// Starts at 99, so if no point falls inside the time window the assertion fails and
		// reports that distance.
		double best = 99;
		// The distance is in degrees: the latitude offset, and the longitude offset scaled by cos
		// 25.3° (about 0.904) to turn it into an arc along that latitude circle.
		for (Astro.CSchattenDaten p : Astro.Schattenlinie(60408.76445042825, total))   /* Neumond (PyEphem) */
			if (Math.abs(p.m_rMjd - 60408.76180555556) <= 3.0 / 1440)                        /* 18:17 UT */
				best = Math.min(best, Math.hypot(Math.toDegrees(p.m_rGeoBreite) - 25.3,
					(Math.toDegrees(p.m_rGeoLaenge) + 104.1) * Math.cos(Math.toRadians(25.3))));
		assertTrue("Abstand " + best, best < 1.0);
	}
}
