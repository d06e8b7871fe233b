package dallaTo;

import static dallaTo.MyMath.Rad;

public class PlanetPos {

	/* Mittlere Bahnelemente, bezogen auf Ekliptik und Aequinoktium des Datums
	   (Schlyter), linear in d = Tage seit 1999 Dez 31.0 UT (JD 2451543.5).
	   Je Planet: Omega, dOmega, i, di, omega, domega (Grad), a, da (AE),
	   e, de, M, dM (Grad). Zeile 3 = Erde (Sonnenbahn um 180 Grad gedreht). */
	private static final double[][] Elem = {
		{ 48.3313, 3.24587E-5, 7.0047, 5.00E-8, 29.1241, 1.01444E-5, 0.387098, 0, 0.205635, 5.59E-10, 168.6562, 4.0923344368 },
		{ 76.6799, 2.46590E-5, 3.3946, 2.75E-8, 54.8910, 1.38374E-5, 0.723330, 0, 0.006773, -1.302E-9, 48.0052, 1.6021302244 },
		{ 0, 0, 0, 0, 102.9404, 4.70935E-5, 1.000000, 0, 0.016709, -1.151E-9, 356.0470, 0.9856002585 },
		{ 49.5574, 2.11081E-5, 1.8497, -1.78E-8, 286.5016, 2.92961E-5, 1.523688, 0, 0.093405, 2.516E-9, 18.6021, 0.5240207766 },
		{ 100.4542, 2.76854E-5, 1.3030, -1.557E-7, 273.8777, 1.64505E-5, 5.20256, 0, 0.048498, 4.469E-9, 19.8950, 0.0830853001 },
		{ 113.6634, 2.38980E-5, 2.4886, -1.081E-7, 339.3939, 2.97661E-5, 9.55475, 0, 0.055546, -9.499E-9, 316.9670, 0.0334442282 },
		{ 74.0005, 1.3978E-5, 0.7733, 1.9E-8, 96.6612, 3.0565E-5, 19.18171, -1.55E-8, 0.047318, 7.45E-9, 142.5905, 0.011725806 },
		{ 131.7806, 3.0173E-5, 1.7700, -2.55E-7, 272.8461, -6.027E-6, 30.05826, 3.313E-8, 0.008606, 2.15E-9, 260.2471, 0.005995147 } };

	/**
	 * S and C take degrees; angles in this class stay in degrees until Pos.
	 */
	private static double S(double x) { return Math.sin(x * Rad); }  /* sin, cos in Grad */
	private static double C(double x) { return Math.cos(x * Rad); }

	/* Vektor aus Laenge, Breite (Grad) und Radius, Laenge in 0..2pi */
	private static Vec3D Pos(double l, double b, double r)
	{
		// Only l is folded, so -10 degrees becomes 350; b is converted unchanged.
		return new Vec3D(new Polar((l - 360 * Math.floor(l / 360)) * Rad, b * Rad, r));
	}


	/**
	 * d counts from JD 2451543.5, which is 1.5 days before J2000, so T = 0 gives d = 1.5. Valid
	 * planet numbers are 1 to 9.
	 */
	public static Vec3D PertPosition(int planet, double T)
	{
		/* Heliozentrische ekliptikale Position (AE), mittleres Aequinoktium
		   und Ekliptik des Datums, mit den Hauptstoerungen.
		   planet: 1=Merkur,2=Venus,3=Erde,4=Mars,5=Jupiter,6=Saturn,7=Uranus,
		           8=Neptun,9=Pluto; T: julianische Jahrhunderte seit J2000 */
		double d = T * 36525 + 1.5;
		double l, b, r;

		// Pluto does not use Elem; l and b come out in degrees and r in AU.
		if (planet == 9)
		{
			/* Pluto: Reihe in P (Pluto) und S (Saturn), gueltig ca. 1800-2100 */
			double P = 238.95 + 0.003968789 * d;
			// SP is the Saturn argument minus P, in degrees.
			double SP = 50.03 + 0.033459652 * d - P;
			l = 238.9508 + 0.00400703 * d
				- 19.799 * S(P) + 19.848 * C(P) + 0.897 * S(2*P) - 4.956 * C(2*P)
				+ 0.610 * S(3*P) + 1.211 * C(3*P) - 0.341 * S(4*P) - 0.190 * C(4*P)
				+ 0.128 * S(5*P) - 0.034 * C(5*P) - 0.038 * S(6*P) + 0.031 * C(6*P)
				+ 0.020 * S(SP) - 0.010 * C(SP);
			b = -3.9082 - 5.453 * S(P) - 14.975 * C(P) + 3.527 * S(2*P) + 1.673 * C(2*P)
				- 1.051 * S(3*P) + 0.328 * C(3*P) + 0.179 * S(4*P) - 0.292 * C(4*P)
				+ 0.019 * S(5*P) + 0.100 * C(5*P) - 0.031 * S(6*P) - 0.026 * C(6*P)
				+ 0.011 * C(SP);
			r = 40.72 + 6.68 * S(P) + 6.90 * C(P) - 1.18 * S(2*P) - 0.03 * C(2*P)
				+ 0.15 * S(3*P) - 0.14 * C(3*P);
			return Pos(l, b, r);
		}

		// Planets 1 to 8 map to rows 0 to 7; any other number except 9 throws
		// ArrayIndexOutOfBoundsException.
		double[] el = Elem[planet - 1];
		double Node = el[0] + el[1] * d;
		double Inc  = el[2] + el[3] * d;
		double a    = el[6] + el[7] * d;
		double e    = el[8] + el[9] * d;
		double M    = (el[10] + el[11] * d) * Rad;

		/* Keplergleichung (Newton) */
		double E = M + e * Math.sin(M);
		// Fixed five Newton steps with no convergence test; the largest eccentricity here is
		// Mercury's, about 0.2056.
		for (int k = 0; k < 5; k++)
			E -= (E - e * Math.sin(E) - M) / (1 - e * Math.cos(E));

		/* Bahnebene: Radius und Argument der Breite u = v + omega */
		double x = Math.cos(E) - e;
		// x and y are in units of a and measured from the Sun.
		double y = Math.sqrt(1 - e * e) * Math.sin(E);
		r = a * Math.sqrt(x * x + y * y);
		// True anomaly in degrees plus the argument of perihelion.
		double u = Math.atan2(y, x) / Rad + el[4] + el[5] * d;

		/* in die Ekliptik drehen */
		l = Node + Math.atan2(S(u) * C(Inc), C(u)) / Rad;
		b = Math.asin(S(u) * S(Inc)) / Rad;

		// The mean anomalies of rows 4 to 6 stay in degrees, as S and C expect.
		if (planet >= 5 && planet <= 7)
		{
			/* Stoerungen durch Jupiter, Saturn (Grosse Ungleichung) und auf Uranus */
			double Mj = Elem[4][10] + Elem[4][11] * d;
			double Ms = Elem[5][10] + Elem[5][11] * d;
			double Mu = Elem[6][10] + Elem[6][11] * d;
			if (planet == 5)
				l += -0.332 * S(2*Mj - 5*Ms - 67.6) - 0.056 * S(2*Mj - 2*Ms + 21)
					+ 0.042 * S(3*Mj - 5*Ms + 21) - 0.036 * S(Mj - 2*Ms)
					+ 0.022 * C(Mj - Ms) + 0.023 * S(2*Mj - 3*Ms + 52)
					- 0.016 * S(Mj - 5*Ms - 69);
			else if (planet == 6)
			{
				l += 0.812 * S(2*Mj - 5*Ms - 67.6) - 0.229 * C(2*Mj - 4*Ms - 2)
					+ 0.119 * S(Mj - 2*Ms - 3) + 0.046 * S(2*Mj - 6*Ms - 69)
					+ 0.014 * S(Mj - 3*Ms + 32);
				b += -0.020 * C(2*Mj - 4*Ms - 2) + 0.018 * S(2*Mj - 6*Ms - 49);
			}
			else
				l += 0.040 * S(Ms - 2*Mu + 6) + 0.035 * S(Ms - 3*Mu + 33)
					- 0.015 * S(Mj - Mu + 20);
		}

		return Pos(l, b, r);
	}
}
