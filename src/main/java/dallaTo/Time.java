package dallaTo;

/* Zeitrechnung: MJD, Kalenderdatum, Sternzeit, ET-UT (Montenbruck/Pfleger) */
public class Time {

	/* Modifiziertes julianisches Datum; Tag 0 bzw. Monat 0 bezeichnen
	   den Vortag bzw. den Dezember des Vorjahres */
	public static double Mjd(int Year, int Month, int Day, int Hour, int Min, double Sec) {
		long b;
		// January and February count as months 13 and 14 of the previous year, so the leap day
		// falls at the end of the counted year. Month 0 becomes 12 of the previous year, which is
		// December.
		if (Month <= 2) { Month += 12; --Year; }
		if ((10000L * Year + 100L * Month + Day) <= 15821004L)
			b = -2 + ((Year + 4716) / 4) - 1179;                 /* julianischer Kalender */
		else
			b = (Year / 400) - (Year / 100) + (Year / 4);          /* gregorianischer Kalender */
		// The factor 30.6001 instead of 30.6 keeps exact products such as 30.6*5 = 153 from
		// truncating to 152. Example 2000-01-01 12h: Year 1999, Month 13, b = 484, 729635 - 679004
		// + 484 + 428 + 1 = 51544, plus 0.5 gives 51544.5.
		long MjdMidnight = 365L * Year - 679004L + b + (int)(30.6001 * (Month + 1)) + Day;
		return MjdMidnight + (Hour + Min / 60.0 + Sec / 3600.0) / 24.0;
	}

	/* Kalenderdatum und Uhrzeit (Stunden) zum MJD */
	public static void CalDat(double Mjd, CInteger Year, CInteger Month, CInteger Day, CDouble Hour) {
		// Mjd + 2400001 equals JD + 0.5, so a is the day number of the civil day. Values below
		// 2299161 (1582-10-15) use the Julian calendar, matching the switch in Mjd.
		long a = (long)Math.floor(Mjd + 2400001.0), b, c;
		if (a < 2299161) { b = 0; c = a + 1524; }                  /* julianischer Kalender */
		else { b = (long)((a - 1867216.25) / 36524.25); c = a + b - (b / 4) + 1525; }
		long d = (long)((c - 122.1) / 365.25);
		long e = 365 * d + d / 4;
		long f = (long)((c - e) / 30.6001);
		Day.m_i = (int)(c - e - (long)(30.6001 * f));
		Month.m_i = (int)(f - 1 - 12 * (f / 14));
		// (7 + Month) / 10 is 1 for March to December and 0 for January and February, which undoes
		// the year shift.
		Year.m_i = (int)(d - 4715 - ((7 + Month.m_i) / 10));
		Hour.m_d = 24.0 * (Mjd - Math.floor(Mjd));
	}

	/* Kalenderdatum zum julianischen Datum */
	public static void JD2CalDat(double JD, CInteger Year, CInteger Month, CInteger Day, CDouble Hour) {
		CalDat(JD - 2400000.5, Year, Month, Day, Hour);
	}

	/* Mittlere Sternzeit Greenwich in rad */
	public static double GMST(double Mjd) {
		double Mjd_0 = Math.floor(Mjd);
		double UT = 86400.0 * (Mjd - Mjd_0);
		double T_0 = (Mjd_0 - 51544.5) / 36525.0;
		double T = (Mjd - 51544.5) / 36525.0;
		double gmst = 24110.54841 + 8640184.812866 * T_0 + 1.0027379093 * UT
		            + (0.093104 - 6.2e-6 * T) * T * T;                 /* Sekunden */
		return 2 * Math.PI * MyMath.Modulo(gmst / 86400.0, 1.0);
	}

	/* Delta T = ET-UT in Sekunden, Stuetzwerte 1900, 1905, ... 2030 */
	static final double[] DT = { -2.72, 3.86, 10.46, 17.20, 21.16, 23.62, 24.02, 23.93,
		24.33, 26.77, 29.15, 31.07, 33.15, 35.73, 40.18, 45.48, 50.54, 54.34, 56.86,
		60.78, 63.83, 64.69, 66.07, 67.64, 69.4, 71.2, 75.8 };

	/* T (jul. Jahrhunderte, UT) in Ephemeridenzeit */
	static double ET(double T) {
		CDouble dT = new CDouble(0);
		ETminUT(T, dT, new CBoolean(false));
		// One Julian century has 36525 * 86400 = 3155760000 seconds.
		return T + dT.m_d / 3155760000.0;
	}

	/* ET-UT in Sekunden; valid = false ausserhalb 1900..2030 (Extrapolation) */
	public static void ETminUT(double T, CDouble DTsec, CBoolean valid) {
		// i = (year - 1900) / 5, with year = 2000 + 100 T. For T = 0, i = 20 and DT[20] = 63.83.
		double i = (2000.0 + 100.0 * T - 1900.0) / 5.0;
		valid.m_b = (i >= 0 && i <= DT.length - 1);
		if (valid.m_b) {
			// The clamp lets i = 26 (exactly 2030) use the last segment with k + 1 still in range,
			// which gives DT[26].
			int k = Math.min((int)i, DT.length - 2);
			DTsec.m_d = DT[k] + (i - k) * (DT[k + 1] - DT[k]);
		} else {
			/* Parabel nach Morrison/Stephenson, stetig an die Tabelle angeschlossen */
			double u = 1.8 + T, ue = (i < 0) ? 0.8 : 2.1;
			// u equals ue at 1900 (T = -1, u = 0.8) and at 2030 (T = 0.3, u = 2.1), so the
			// parabola joins the table with no jump.
			DTsec.m_d = 32.0 * (u * u - ue * ue) + DT[(i < 0) ? 0 : DT.length - 1];
		}
	}
}
