package dallaTo;

import static dallaTo.MyMath.Rad;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/* Gezeitenvorhersage nach der harmonischen Methode:
 *   h(t) = Summe f * A * cos(w * t + V0 + u - g)
 * A, g: harmonische Konstanten des Pegels (Phase g auf Greenwich/UT bezogen),
 * V0: astronomisches Argument (Doodson-Zahlen), f, u: Knotenfaktoren nach Schureman. */
public class TideBerechnung {

	public GezeitenPegel gzp = new GezeitenPegel();

	/**
	 * "--:--" means no event; BerechneMinMaxWasser resets all four before each run.
	 */
	public String m_strMaxWasser_1 = "--:--";
	public String m_strMaxWasser_2 = "--:--";
	public String m_strMinWasser_1 = "--:--";
	public String m_strMinWasser_2 = "--:--";

	/* Partialtiden; Kennbuchstabe in den Pegeldaten: a..z, dann A..Y */
	static final String[] PARTIALTIDE = {
		"SA", "SSA", "MM", "MSF", "MF", "2Q1", "SIG1", "Q1", "RHO1", "O1",
		"P1", "S1", "K1", "J1", "OO1", "EPS2", "2N2", "MU2", "N2", "NU2",
		"M2", "LAM2", "L2", "T2", "S2", "R2", "K2", "2SM2", "M3", "MK3",
		"2MK3", "MN4", "M4", "MS4", "MK4", "S4", "N4", "2MN6", "M6", "2MS6",
		"M8", "MA2", "MB2", "MKS2", "3L2", "2MK5", "2MO5", "S3", "T3", "R3",
		"M1" };

	/* Doodson-Zahlen: tau, s, h, p, N', p1, Vielfaches von 90 Grad */
	static final int[][] DOODSON = {
		{0,0,1,0,0,0,0}, {0,0,2,0,0,0,0}, {0,1,0,-1,0,0,0}, {0,2,-2,0,0,0,0}, {0,2,0,0,0,0,0},
		{1,-3,0,2,0,0,1}, {1,-3,2,0,0,0,1}, {1,-2,0,1,0,0,1}, {1,-2,2,-1,0,0,1}, {1,-1,0,0,0,0,1},
		{1,1,-2,0,0,0,1}, {1,1,-1,0,0,0,0}, {1,1,0,0,0,0,-1}, {1,2,0,-1,0,0,-1}, {1,3,0,0,0,0,-1},
		{2,-3,2,1,0,0,0}, {2,-2,0,2,0,0,0}, {2,-2,2,0,0,0,0}, {2,-1,0,1,0,0,0}, {2,-1,2,-1,0,0,0},
		{2,0,0,0,0,0,0}, {2,1,-2,1,0,0,2}, {2,1,0,-1,0,0,2}, {2,2,-3,0,0,1,0}, {2,2,-2,0,0,0,0},
		{2,2,-1,0,0,-1,2}, {2,2,0,0,0,0,0}, {2,4,-4,0,0,0,0}, {3,0,0,0,0,0,2}, {3,1,0,0,0,0,-1},
		{3,-1,0,0,0,0,1}, {4,-1,0,1,0,0,0}, {4,0,0,0,0,0,0}, {4,2,-2,0,0,0,0}, {4,2,0,0,0,0,0},
		{4,4,-4,0,0,0,0}, {4,-2,0,2,0,0,0}, {6,-1,0,1,0,0,0}, {6,0,0,0,0,0,0}, {6,2,-2,0,0,0,0},
		{8,0,0,0,0,0,0}, {2,0,-1,0,0,0,0}, {2,0,1,0,0,0,0}, {2,0,2,0,0,0,0}, {2,1,0,0,0,0,0},
		{5,1,0,0,0,0,-1}, {5,-1,0,0,0,0,1}, {3,3,-3,0,0,0,2}, {3,3,-4,0,0,0,0}, {3,3,-2,0,0,0,-1},
		{1,0,0,1,0,0,-1} };

	/* Knotenfaktor als Produkt von Grundtiden: M=M2, m=1/M2 (u negativ), O=O1, K=K1, k=1/K1,
	 * Q=K2, A=Mm, F=Mf, J=J1, Z=OO1, L=L2, 1=M1, 3=M3 (M2 hoch 1,5); leer: keine Korrektur */
	static final String[] KNOTEN = {
		"", "", "A", "m", "F", "O", "O", "O", "O", "O",
		"", "", "K", "J", "Z", "M", "M", "M", "M", "M",
		"M", "M", "L", "", "", "", "Q", "m", "3", "MK",
		"MMk", "MM", "MM", "M", "MQ", "", "MM", "MMM", "MMM", "MM",
		"MMMM", "", "", "MQ", "L", "MMK", "MMO", "", "", "K",
		"1" };

	/* Geschwindigkeiten (Grad/Stunde) von tau, s, h, p, N', p1 */
	static final double[] RATE = { 14.4920521, 0.5490165, 0.0410686, 0.0046418, 0.0022064, 0.0000020 };

	/**
	 * The arrays hold one entry per constituent, so a station may list at most PARTIALTIDE.length
	 * entries. PARTIALTIDE, DOODSON and KNOTEN must stay index-aligned, with 51 entries each.
	 */
	private int        m_iAnzahl = 0;
	private int[]      m_iTide = new int[PARTIALTIDE.length];
	private double[]   m_dAmplitude = new double[PARTIALTIDE.length];   /* Meter */
	private double[]   m_dPhase = new double[PARTIALTIDE.length];       /* Grad, UT */
	private double     m_dZeitzone = 0.0;                              /* Stunden */
	private TimeZone   m_Zeitzone = null;

	/* Pegel nr laden; false, wenn es fuer ihn keine Daten gibt */
	public boolean init(int nr)
	{
		// Reset first, so a rejected station leaves no old data and later calls give only
		// placeholders.
		m_iAnzahl = 0;
		if (nr < 0 || nr >= GezeitenPegel.ANZAHL) return false;
		String daten = gzp.getDaten(nr);
		int i = 0;
		// Each entry is a letter, the amplitude in mm, a comma, then the phase in tenths of a
		// degree. For example, "u1234,2756" is M2 with 1.234 m and 275.6 degrees. The phase has no
		// sign, and the next entry starts at the first non-digit.
		while (i < daten.length()) {
			char c = daten.charAt(i++);
			// 'a' to 'z' give 0 to 25, and 'A' gives 26.
			int k = (c >= 'a') ? c - 'a' : c - 'A' + 26;
			// Without a comma, j is -1 and substring throws.
			int j = daten.indexOf(',', i);
			int e = j + 1;
			while (e < daten.length() && Character.isDigit(daten.charAt(e))) e++;
			m_iTide[m_iAnzahl] = k;
			m_dAmplitude[m_iAnzahl] = Integer.parseInt(daten.substring(i, j)) / 1000.0;
			m_dPhase[m_iAnzahl] = Integer.parseInt(daten.substring(j + 1, e)) / 10.0;
			m_iAnzahl++;
			i = e;
		}
		return m_iAnzahl > 0;
	}

	/* Modifiziertes Julianisches Datum in der Ortszeit des Kalenders;
	 * merkt sich dessen Zeitzone (inkl. Sommerzeit) fuer BerechneMinMaxWasser */
	public double getDezTime(Calendar time)
	{
		m_Zeitzone = time.getTimeZone();
		// The offsets are in milliseconds; the DST part is the one in force at this calendar's
		// instant.
		m_dZeitzone = (time.get(Calendar.ZONE_OFFSET) + time.get(Calendar.DST_OFFSET)) / 3600000.0;
		// 40587 is the MJD of 1970-01-01, so Unix ms / 86400000 + 40587 is the MJD in UT; adding
		// the zone shift makes it local.
		return time.getTimeInMillis() / 86400000.0 + 40587.0 + m_dZeitzone / 24.0;
	}

	/* Hoch- und Niedrigwasser des Kalendertages von dezTime (Ortszeit) */
	public void BerechneMinMaxWasser(double dezTime)
	{
		m_strMaxWasser_1 = m_strMaxWasser_2 = m_strMinWasser_1 = m_strMinWasser_2 = "--:--";
		if (m_iAnzahl == 0) return;

		double tag = Math.floor(dezTime);
		// Uses the single offset stored by getDezTime; event times are corrected one by one below.
		double mjd0 = tag - m_dZeitzone / 24.0;   /* etwa 0 Uhr Ortszeit, in UT */
		double[] amp = new double[m_iAnzahl];
		double[] w = new double[m_iAnzahl];
		double[] phi = new double[m_iAnzahl];
		// Speeds and phases are fixed once here; t below counts hours after mjd0.
		Argumente(mjd0, amp, w, phi);

		/* Extrema: Nullstellen der Ableitung, von -6 h bis 30 h in Schritten von 6 Minuten */
		double[] tEx = new double[40];
		double[] hEx = new double[40];
		boolean[] hoch = new boolean[40];
		int n = 0;
		// The window extends 6 h past each end, so events still fall inside the local day after
		// the zone shift.
		double t1 = -6.0;
		double d1 = Ableitung(t1, amp, w, phi);
		while (t1 < 30.0 && n < 40) {
			// Steps are 0.1 h; two extrema inside one step cancel out and are not seen.
			double t2 = t1 + 0.1;
			double d2 = Ableitung(t2, amp, w, phi);
			// A zero exactly at t2 counts once, because in the next step d1 is 0 and neither test
			// fires.
			if ((d1 > 0 && d2 <= 0) || (d1 < 0 && d2 >= 0)) {
				double a = t1, b = t2, da = d1;
				// 25 halvings shrink the 0.1 h step to about 3e-9 h.
				for (int it = 0; it < 25; it++) {
					double m = 0.5 * (a + b);
					double dm = Ableitung(m, amp, w, phi);
					if ((da > 0) == (dm > 0)) { a = m; da = dm; } else b = m;
				}
				tEx[n] = 0.5 * (a + b);
				hEx[n] = Hoehe(tEx[n], amp, w, phi);
				// A rising level before the extremum means high water.
				hoch[n] = d1 > 0;
				n++;
			}
			t1 = t2;
			d1 = d2;
		}

		/* kleine Nebenextrema (Hub unter 1 cm) paarweise entfernen */
		boolean weiter = true;
		// Each pass removes the adjacent pair with the smallest height difference below 0.01 m.
		// Dropping both members keeps highs and lows alternating. The loop stops once two or fewer
		// remain.
		while (weiter && n > 2) {
			int iMin = -1;
			double dMin = 0.01;
			for (int i = 0; i < n - 1; i++) {
				double d = Math.abs(hEx[i + 1] - hEx[i]);
				if (d < dMin) { dMin = d; iMin = i; }
			}
			weiter = iMin >= 0;
			if (weiter) {
				for (int i = iMin; i < n - 2; i++) {
					tEx[i] = tEx[i + 2];
					hEx[i] = hEx[i + 2];
					hoch[i] = hoch[i + 2];
				}
				n -= 2;
			}
		}

		/* in Ortszeit umrechnen (Sommerzeit zum Zeitpunkt des Ereignisses); je Tag hoechstens
		 * zwei Hoch- und zwei Niedrigwasser (die ausgepraegtesten) */
		int[] hw = new int[2];
		int[] nw = new int[2];
		int nHw = 0, nNw = 0;
		for (int i = 0; i < n; i++) {
			// Each event gets the zone offset at its own instant, so times after a DST change
			// shift with it.
			double ut = mjd0 + tEx[i] / 24.0;
			double lokal = ut + Zeitzone(ut) / 24.0;
			// From here on, tEx holds local hours since local midnight of tag.
			tEx[i] = (lokal - tag) * 24.0;
			if (tEx[i] < 0.0 || tEx[i] >= 24.0) continue;
			// i only grows, so both lists stay in time order.
			if (hoch[i]) nHw = Einsortieren(hw, nHw, i, hEx, 1.0);
			else nNw = Einsortieren(nw, nNw, i, hEx, -1.0);
		}
		if (nHw > 0) m_strMaxWasser_1 = Uhrzeit(tEx[hw[0]]);
		if (nHw > 1) m_strMaxWasser_2 = Uhrzeit(tEx[hw[1]]);
		if (nNw > 0) m_strMinWasser_1 = Uhrzeit(tEx[nw[0]]);
		if (nNw > 1) m_strMinWasser_2 = Uhrzeit(tEx[nw[1]]);
	}

	/* Gezeitenform aus der Formzahl F = (K1 + O1) / (M2 + S2) */
	public String Gezeitenform()
	{
		// With no station loaded, the result is an empty string.
		if (m_iAnzahl == 0) return "";
		double k1 = Amplitude("K1"), o1 = Amplitude("O1"), m2 = Amplitude("M2"), s2 = Amplitude("S2");
		// Without M2 and S2 the ratio is set to 99, which reads as diurnal.
		double f = (m2 + s2 > 0.0) ? (k1 + o1) / (m2 + s2) : 99.0;
		String form;
		if (f < 0.25) form = "halbtaegig";
		else if (f < 1.5) form = "gemischt ueberwiegend halbtaegig";
		else if (f <= 3.0) form = "gemischt ueberwiegend eintaegig";
		else form = "eintaegig";
		return "Gezeitenform: " + form;
	}

	private double Amplitude(String name)
	{
		for (int i = 0; i < m_iAnzahl; i++) {
			if (PARTIALTIDE[m_iTide[i]].equals(name)) return m_dAmplitude[i];
		}
		// A constituent the station lacks counts as 0.
		return 0.0;
	}

	/* Index i in chronologischer Liste (max. 2) aufnehmen; bei drei die am wenigsten
	 * ausgepraegte (vz = 1: niedrigste Hoehe, vz = -1: hoechste Hoehe) verwerfen */
	private int Einsortieren(int[] liste, int anz, int i, double[] h, double vz)
	{
		if (anz < 2) {
			liste[anz] = i;
			return anz + 1;
		}
		int schwach = 0;
		// Picks the kept entry with the less extreme height; on a tie, index 0 is picked.
		if (vz * h[liste[1]] < vz * h[liste[schwach]]) schwach = 1;
		// A weaker newcomer is dropped. Otherwise the survivor moves to slot 0 and i goes to slot
		// 1, which keeps time order.
		if (vz * h[i] > vz * h[liste[schwach]]) {
			if (schwach == 0) liste[0] = liste[1];
			liste[1] = i;
		}
		return anz;
	}

	/* Zeitzone in Stunden zur Zeit mjd (UT) */
	private double Zeitzone(double mjd)
	{
		// Before getDezTime has run there is no TimeZone, so the fixed offset is used.
		if (m_Zeitzone == null) return m_dZeitzone;
		// Converts MJD back to Unix milliseconds, the inverse of getDezTime.
		return m_Zeitzone.getOffset(Math.round((mjd - 40587.0) * 86400000.0)) / 3600000.0;
	}

	private String Uhrzeit(double t)
	{
		int min = (int) Math.round(t * 60.0);
		// A t just below 24 would round to 1440 minutes and print 24:00, so it is clamped to
		// 23:59.
		if (min > 1439) min = 1439;
		return String.format(Locale.GERMAN, "%02d:%02d", min / 60, min % 60);
	}

	private double Hoehe(double t, double[] amp, double[] w, double[] phi)
	{
		double h = 0.0;
		// There is no mean-level term, so heights are relative and are only compared with each
		// other.
		for (int i = 0; i < amp.length; i++) h += amp[i] * Math.cos(w[i] * t + phi[i]);
		return h;
	}

	private double Ableitung(double t, double[] amp, double[] w, double[] phi)
	{
		double d = 0.0;
		// Time derivative of Hoehe, in m per hour.
		for (int i = 0; i < amp.length; i++) d -= amp[i] * w[i] * Math.sin(w[i] * t + phi[i]);
		return d;
	}

	/* Amplituden (f * A), Winkelgeschwindigkeiten (rad/h) und Phasen (V0 + u - g, rad)
	 * fuer Zeiten t in Stunden ab mjd0 (UT); f und u zur Tagesmitte */
	private void Argumente(double mjd0, double[] amp, double[] w, double[] phi)
	{
		double[] arg = new double[7];
		AstroArgumente(mjd0, arg);
		double[] knoten = new double[2];
		double[] mitte = new double[7];
		// f and u change slowly, so they are taken once at mjd0 + 0.5.
		AstroArgumente(mjd0 + 0.5, mitte);
		for (int i = 0; i < m_iAnzahl; i++) {
			int[] d = DOODSON[m_iTide[i]];
			double v0 = 0.0, speed = 0.0;
			for (int j = 0; j < 6; j++) {
				v0 += d[j] * arg[j];
				speed += d[j] * RATE[j];
			}
			// The last Doodson number adds multiples of 90 degrees.
			v0 += d[6] * 90.0;
			Knotenfaktor(KNOTEN[m_iTide[i]], mitte, knoten);
			amp[i] = m_dAmplitude[i] * knoten[0];
			// The speed is in degrees per hour; M2 gives 2 * 14.4920521 = 28.9841042.
			w[i] = speed * Rad;
			// The Greenwich phase g is subtracted, and the sum is folded into [0, 360) before
			// conversion to radians.
			phi[i] = MyMath.Modulo(v0 + knoten[1] - m_dPhase[i], 360.0) * Rad;
		}
	}

	/* mittlere Laengen in Grad: arg[0..5] = tau, s, h, p, N' (= -N), p1; arg[6] = N */
	static void AstroArgumente(double mjd, double[] arg)
	{
		// Julian centuries from J2000, which is MJD 51544.5.
		double T = (mjd - 51544.5) / 36525.0;
		double s = 218.3164477 + 481267.88123421 * T - 0.0015786 * T * T;
		double h = 280.46646 + 36000.76983 * T + 0.0003032 * T * T;
		double p = 83.3532465 + 4069.0137287 * T - 0.0103200 * T * T;
		double N = 125.04452 - 1934.136261 * T + 0.0020708 * T * T;
		double p1 = 282.93735 + 1.71946 * T + 0.00046 * T * T;
		// 180 degrees at 0 h UT, growing by 15 degrees per hour; arg[0] then adds h - s.
		double stdWinkel = 360.0 * (mjd - Math.floor(mjd)) + 180.0;    /* T: Stundenwinkel der mittleren Sonne */
		arg[0] = MyMath.Modulo(stdWinkel + h - s, 360.0);
		arg[1] = MyMath.Modulo(s, 360.0);
		arg[2] = MyMath.Modulo(h, 360.0);
		arg[3] = MyMath.Modulo(p, 360.0);
		// N' is stored as -N; arg[6] keeps N for the node factors.
		arg[4] = MyMath.Modulo(-N, 360.0);
		arg[5] = MyMath.Modulo(p1, 360.0);
		arg[6] = MyMath.Modulo(N, 360.0);
	}

	/* Knotenfaktor f (erg[0]) und -winkel u in Grad (erg[1]) nach Schureman */
	static void Knotenfaktor(String typ, double[] arg, double[] erg)
	{
		erg[0] = 1.0;
		erg[1] = 0.0;
		// An empty code gives f = 1 and u = 0.
		if (typ.length() == 0) return;
		double omega = 23.452 * Rad, incl = 5.145 * Rad;
		double N = arg[6] * Rad;
		// N is moved into (-pi, pi], so N/2 stays in the range where tan and atan match.
		if (N > Math.PI) N -= 2.0 * Math.PI;
		double I = Math.acos(Math.cos(incl) * Math.cos(omega) - Math.sin(incl) * Math.sin(omega) * Math.cos(N));
		double a = Math.atan(Math.cos(0.5 * (omega - incl)) / Math.cos(0.5 * (omega + incl)) * Math.tan(0.5 * N));
		double b = Math.atan(Math.sin(0.5 * (omega - incl)) / Math.sin(0.5 * (omega + incl)) * Math.tan(0.5 * N));
		double nu = a - b;
		double xi = N - a - b;
		double sin2I = Math.sin(2.0 * I), sinI2 = Math.sin(I) * Math.sin(I);
		double nu1 = Math.atan2(sin2I * Math.sin(nu), sin2I * Math.cos(nu) + 0.3347);
		double nu2 = Math.atan2(sinI2 * Math.sin(2.0 * nu), sinI2 * Math.cos(2.0 * nu) + 0.0727);
		double cosI2 = Math.cos(0.5 * I);
		double fM2 = Math.pow(cosI2, 4) / 0.9154;
		double uM2 = 2.0 * xi - 2.0 * nu;
		double fK1 = Math.sqrt(0.8965 * sin2I * sin2I + 0.6001 * sin2I * Math.cos(nu) + 0.1006);
		// Letters combine: the f values multiply and the u values add, so "MK" gives fM2 * fK1 and
		// uM2 - nu1.
		for (int i = 0; i < typ.length(); i++) {
			double f = 1.0, u = 0.0;
			// An unknown letter leaves f = 1 and u = 0 for that factor.
			switch (typ.charAt(i)) {
				case 'M': f = fM2; u = uM2; break;
				case 'm': f = fM2; u = -uM2; break;
				case '3': f = Math.pow(fM2, 1.5); u = 1.5 * uM2; break;
				case 'K': f = fK1; u = -nu1; break;
				case 'k': f = fK1; u = nu1; break;
				case 'O': f = Math.sin(I) * cosI2 * cosI2 / 0.3800; u = 2.0 * xi - nu; break;
				case 'J': f = sin2I / 0.7214; u = -nu; break;
				case 'Z': f = Math.sin(I) * Math.pow(Math.sin(0.5 * I), 2) / 0.0164; u = -2.0 * xi - nu; break;
				case 'Q': f = Math.sqrt(19.0444 * sinI2 * sinI2 + 2.7702 * sinI2 * Math.cos(2.0 * nu) + 0.0981); u = -nu2; break;
				case 'A': f = (2.0 / 3.0 - sinI2) / 0.5021; break;
				case 'F': f = sinI2 / 0.1578; u = -2.0 * xi; break;
				case '1':
					double P1 = arg[3] * Rad - xi;
					f = Math.sin(I) * cosI2 * cosI2 / 0.3800 * Math.sqrt(2.310 + 1.435 * Math.cos(2.0 * P1));
					u = xi - nu + Math.atan2((5.0 * Math.cos(I) - 1.0) * Math.sin(P1), (7.0 * Math.cos(I) + 1.0) * Math.cos(P1));
					break;
				case 'L':
					double P = arg[3] * Rad - xi;
					double tan2 = Math.pow(Math.tan(0.5 * I), 2);
					double r = Math.sqrt(1.0 - 12.0 * tan2 * Math.cos(2.0 * P) + 36.0 * tan2 * tan2);
					f = fM2 * r;
					u = uM2 - Math.atan2(Math.sin(2.0 * P), 1.0 / (6.0 * tan2) - Math.cos(2.0 * P));
					break;
			}
			erg[0] *= f;
			// u is computed in radians and summed in degrees.
			erg[1] += u / Rad;
		}
	}
}
