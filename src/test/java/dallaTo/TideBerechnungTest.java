/*
 * Checks TideBerechnung for one day at a station with two tides a day and at one with a single
 * tide, and checks that an unknown place name makes init fail. BerechneTag must run first: it
 * selects the station through init, then fills the high and low water strings and the tidal form
 * that each test reads.
 */
package dallaTo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;
import java.util.TimeZone;

import org.junit.Test;

/* Referenzzeiten: @neaps/tide-predictor 0.11.0 mit allen Partialtiden des Pegels
 * aus @neaps/tide-database 0.10; erlaubt sind 20 Minuten Abweichung. */
public class TideBerechnungTest {

	private TideBerechnung m_tb = new TideBerechnung();

	private void BerechneTag(String ort, String zone, int jahr, int monat, int tag)
	{
		assertTrue(m_tb.init(m_tb.gzp.getOrtIndex(ort)));
		Calendar time = Calendar.getInstance(TimeZone.getTimeZone(zone));
		time.clear();
		time.set(jahr, monat - 1, tag, 12, 0, 0);
		m_tb.BerechneMinMaxWasser(m_tb.getDezTime(time));
	}

	private static void assertZeit(String erwartet, String ist)
	{
		// The format check comes first and && skips Minuten when it fails. An event shown as
		// "--:--" therefore fails the assertion instead of throwing NumberFormatException from
		// parseInt.
		assertTrue(erwartet + " statt " + ist, ist.matches("\\d\\d:\\d\\d")
			&& Math.abs(Minuten(erwartet) - Minuten(ist)) <= 20);
	}

	private static int Minuten(String zeit)
	{
		// "14:33" gives 14 * 60 + 33 = 873. Times are not wrapped at midnight, so 23:55 against
		// 00:05 differ by 1430 minutes.
		return Integer.parseInt(zeit.substring(0, 2)) * 60 + Integer.parseInt(zeit.substring(3));
	}

	@Test
	public void cuxhavenZweiHochUndNiedrigwasser()
	{
		BerechneTag("Cuxhaven", "Europe/Berlin", 2026, 7, 15);
		assertZeit("02:15", m_tb.m_strMaxWasser_1);
		assertZeit("14:33", m_tb.m_strMaxWasser_2);
		assertZeit("08:56", m_tb.m_strMinWasser_1);
		assertZeit("21:26", m_tb.m_strMinWasser_2);
		assertEquals("Gezeitenform: halbtaegig", m_tb.Gezeitenform());
	}

	@Test
	public void pensacolaEinHochUndNiedrigwasser()
	{
		BerechneTag("Pensacola", "America/Chicago", 2026, 7, 12);
		assertZeit("09:35", m_tb.m_strMaxWasser_1);
		assertEquals("--:--", m_tb.m_strMaxWasser_2);
		assertZeit("21:19", m_tb.m_strMinWasser_1);
		assertEquals("--:--", m_tb.m_strMinWasser_2);
		assertEquals("Gezeitenform: eintaegig", m_tb.Gezeitenform());
	}

	@Test
	public void unbekannterOrtHatKeineDaten()
	{
		assertFalse(m_tb.init(m_tb.gzp.getOrtIndex("Atlantis")));
	}
}
