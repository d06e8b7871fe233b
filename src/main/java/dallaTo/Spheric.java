package dallaTo;

import static dallaTo.MyMath.Rad;

/* Sphaerische Astronomie: Koordinatentransformationen (Montenbruck/Pfleger) */
public class Spheric {

	/* Aequatoriale (Dec, Stundenwinkel tau) in horizontale Koordinaten
	   (Hoehe h, Azimut Az von Sueden ueber Westen gezaehlt); alle Winkel in rad */
	public static void Equ2Hor(double Dec, double tau, double lat, CDouble h, CDouble Az) {
		double x = Math.cos(Dec) * Math.cos(tau);
		double y = Math.cos(Dec) * Math.sin(tau);
		double z = Math.sin(Dec);
		/* Drehung um die y-Achse um 90 Grad - Breite */
		double xh = Math.sin(lat) * x - Math.cos(lat) * z;
		double zh = Math.cos(lat) * x + Math.sin(lat) * z;

		// atan2 against the horizontal length keeps h within [-pi/2, pi/2].
		h.m_d = Math.atan2(zh, Math.sqrt(xh * xh + y * y));
		// At zenith or nadir both components are 0 and the azimuth is undefined, so 0 is used.
		Az.m_d = (xh == 0 && y == 0) ? 0 : MyMath.Modulo(Math.atan2(y, xh), 2 * Math.PI);
	}

	/* Transformationsmatrix Ekliptik des Datums -> (wahrer) Aequator des Datums,
	   mit den Haupttermen der Nutation; T: julianische Jahrhunderte seit J2000 */
	public static Mat3D Ecl2EquMatrix(double T) {
		double Om = Rad * (125.04452 - 1934.136261 * T);      /* Knotenlaenge des Mondes */
		double L2 = Rad * 2 * (280.4665 + 36000.7698 * T);    /* 2 x mittl. Laenge Sonne */
		double M2 = Rad * 2 * (218.3165 + 481267.8813 * T);   /* 2 x mittl. Laenge Mond */
		// Nutation in longitude from four terms in arcseconds, turned into radians by Rad / 3600.
		double dPsi = Rad / 3600 * (-17.20 * Math.sin(Om) - 1.32 * Math.sin(L2) - 0.23 * Math.sin(M2) + 0.21 * Math.sin(2 * Om));
		// Mean obliquity plus nutation in obliquity; both parts are in arcseconds before the
		// division by 3600.
		double eps = Rad * (23.43929111 - (46.8150 + (0.00059 - 0.001813 * T) * T) * T / 3600.0
		           + (9.20 * Math.cos(Om) + 0.57 * Math.cos(L2) + 0.10 * Math.cos(M2) - 0.09 * Math.cos(2 * Om)) / 3600.0);
		double C = Math.cos(eps), S = Math.sin(eps), CP = Math.cos(dPsi), SP = Math.sin(dPsi);
		Mat3D U = new Mat3D();   /* R_x(-eps) * R_z(-dPsi) */
		U.m_Mat[0][0] = CP;      U.m_Mat[0][1] = -SP;
		U.m_Mat[1][0] = C * SP;  U.m_Mat[1][1] = C * CP;  U.m_Mat[1][2] = -S;
		U.m_Mat[2][0] = S * SP;  U.m_Mat[2][1] = S * CP;  U.m_Mat[2][2] = C;
		return U;
	}
}
