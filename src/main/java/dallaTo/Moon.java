/*
 * Computes the Moon's position in three ways. MoonPos sums periodic series in longitude, distance
 * and latitude, driven by four fundamental angles. MoonEqu converts the time with Time.ET, then
 * rotates the ecliptic vector from MoonPos into equatorial coordinates with the nutation matrix
 * from Spheric.Ecl2EquMatrix. MiniMoon evaluates a short arcsecond series and returns right
 * ascension and declination through the caller's CDouble holders. The only shared data are the
 * static coefficient tables LR and B, which the loops only read.
 */
package dallaTo;

import static dallaTo.MyMath.Rad;

/* Mondkoordinaten: gekuerzte Reihe der Theorie ELP-2000/82 (nach Meeus)
   und Mondkoordinaten niedriger Genauigkeit (Montenbruck/Pfleger) */
public class Moon {

	/**
	 * Arcseconds per radian (648000/pi); dividing MiniMoon's arcsecond sums by it gives radians.
	 */
	static final double Arcs = 206264.80624709636;

	/* Laenge [1e-6 Grad] und Entfernung [m]: D, M, M', F, Sigma_l, Sigma_r */
	static final int[] LR = {
		0,0,1,0,6288774,-20905355,  2,0,-1,0,1274027,-3699111,  2,0,0,0,658314,-2955968,
		0,0,2,0,213618,-569925,  0,1,0,0,-185116,48888,  0,0,0,2,-114332,-3149,
		2,0,-2,0,58793,246158,  2,-1,-1,0,57066,-152138,  2,0,1,0,53322,-170733,
		2,-1,0,0,45758,-204586,  0,1,-1,0,-40923,-129620,  1,0,0,0,-34720,108743,
		0,1,1,0,-30383,104755,  2,0,0,-2,15327,10321,  0,0,1,2,-12528,0,
		0,0,1,-2,10980,79661,  4,0,-1,0,10675,-34782,  0,0,3,0,10034,-23210,
		4,0,-2,0,8548,-21636,  2,1,-1,0,-7888,24208,  2,1,0,0,-6766,30824,
		1,0,-1,0,-5163,-8379,  1,1,0,0,4987,-16675,  2,-1,1,0,4036,-12831,
		2,0,2,0,3994,-10445,  4,0,0,0,3861,-11650,  2,0,-3,0,3665,14403,
		0,1,-2,0,-2689,-7003,  2,0,-1,2,-2602,0,  2,-1,-2,0,2390,10056,
		1,0,1,0,-2348,6322,  2,-2,0,0,2236,-9884,  0,1,2,0,-2120,5751,
		0,2,0,0,-2069,0,  2,-2,-1,0,2048,-4950,  2,0,1,-2,-1773,4130,
		2,0,0,2,-1595,0,  4,-1,-1,0,1215,-3958,  0,0,2,2,-1110,0,
		3,0,-1,0,-892,3258,  2,1,1,0,-810,2616,  4,-1,-2,0,759,-1897,
		0,2,-1,0,-713,-2117,  2,2,-1,0,-700,2354,  2,1,-2,0,691,0,
		2,-1,0,-2,596,0,  4,0,1,0,549,-1423,  0,0,4,0,537,-1117,
		4,-1,0,0,520,-1571,  1,0,-2,0,-487,-1739,  2,1,0,-2,-399,0,
		0,0,2,-2,-381,-4421,  1,1,1,0,351,0,  3,0,-2,0,-340,0,
		4,0,-3,0,330,0,  2,-1,2,0,327,0,  0,2,1,0,-323,1165,
		1,1,-1,0,299,0,  2,0,3,0,294,0,  2,0,-1,-2,0,8752 };

	/* Breite [1e-6 Grad]: D, M, M', F, Sigma_b */
	static final int[] B = {
		0,0,0,1,5128122,  0,0,1,1,280602,  0,0,1,-1,277693,  2,0,0,-1,173237,
		2,0,-1,1,55413,  2,0,-1,-1,46271,  2,0,0,1,32573,  0,0,2,1,17198,
		2,0,1,-1,9266,  0,0,2,-1,8822,  2,-1,0,-1,8216,  2,0,-2,-1,4324,
		2,0,1,1,4200,  2,1,0,-1,-3359,  2,-1,-1,1,2463,  2,-1,0,1,2211,
		2,-1,-1,-1,2065,  0,1,-1,-1,-1870,  4,0,-1,-1,1828,  0,1,0,1,-1794,
		0,0,0,3,-1749,  0,1,-1,1,-1565,  1,0,0,1,-1491,  0,1,1,1,-1475,
		0,1,1,-1,-1410,  0,1,0,-1,-1344,  1,0,0,-1,-1335,  0,0,3,1,1107,
		4,0,0,-1,1021,  4,0,-1,1,833,  0,0,1,-3,777,  4,0,-2,1,671,
		2,0,0,-3,607,  2,0,2,-1,596,  2,-1,1,-1,491,  2,0,-2,1,-451,
		0,0,3,-1,439,  2,0,2,1,422,  2,0,-3,-1,421,  2,1,-1,1,-366,
		2,1,0,1,-351,  4,0,0,1,331,  2,-1,1,1,315,  2,-2,0,-1,302,
		0,0,1,3,-283,  2,1,1,-1,-229,  1,1,0,-1,223,  1,1,0,1,223,
		0,1,-2,-1,-220,  2,1,-1,-1,-220,  1,0,1,1,-185,  2,-1,-2,-1,181,
		0,1,2,1,-177,  4,0,-2,-1,176,  4,-1,-1,-1,166,  1,0,1,-1,-164,
		4,0,1,-1,132,  1,0,-1,-1,-119,  4,-1,0,-1,115,  2,-2,0,1,107 };

	/* Geozentrische ekliptikale Koordinaten des Mondes (Ekliptik und
	   Aequinoktium des Datums, Entfernung in km); T: jul. Jahrh. seit J2000 (ET) */
	public static Vec3D MoonPos(double T) {
		// Powers of T are computed once and reused by every polynomial below.
		double T2 = T * T, T3 = T2 * T, T4 = T3 * T;
		// Mean longitude in degrees, left unreduced; the final Modulo brings the sum into [0,
		// 2pi).
		double Lm = 218.3164477 + 481267.88123421 * T - 0.0015786 * T2 + T3 / 538841 - T4 / 65194000;
		// a[0..3] hold D, M, M' and F in radians, in the same order as the first four table
		// columns, which give each angle's integer multiplier.
		double[] a = {
			Rad * (297.8501921 + 445267.1114034 * T - 0.0018819 * T2 + T3 / 545868 - T4 / 113065000),  /* D  */
			Rad * (357.5291092 + 35999.0502909 * T - 0.0001536 * T2 + T3 / 24490000),                  /* M  */
			Rad * (134.9633964 + 477198.8675055 * T + 0.0087414 * T2 + T3 / 69699 - T4 / 14712000),   /* M' */
			Rad * (93.2720950 + 483202.0175233 * T - 0.0036539 * T2 - T3 / 3526000 + T4 / 863310000) }; /* F  */
		// Eccentricity factor; at T = 1 it gives 1 - 0.002516 - 0.0000074 = 0.9974766.
		double E = 1 - 0.002516 * T - 0.0000074 * T2;
		double A1 = Rad * (119.75 + 131.849 * T), A2 = Rad * (53.09 + 479264.290 * T);
		double A3 = Rad * (313.45 + 481266.484 * T), L = Rad * Lm;
		// These additive terms use the table's unit of 1e-6 degree; sr starts at zero because
		// distance has no additive terms.
		double sl = 3958 * Math.sin(A1) + 1962 * Math.sin(L - a[3]) + 318 * Math.sin(A2), sr = 0;
		double sb = -2235 * Math.sin(L) + 382 * Math.sin(A3) + 175 * Math.sin(A1 - a[3]) + 175 * Math.sin(A1 + a[3])
		          + 127 * Math.sin(L - a[2]) - 115 * Math.sin(L + a[2]);
		// Each LR row has six ints, so the loop steps by 6 and needs LR.length to be a multiple of
		// 6.
		for (int i = 0; i < LR.length; i += 6) {
			double arg = LR[i] * a[0] + LR[i + 1] * a[1] + LR[i + 2] * a[2] + LR[i + 3] * a[3];
			// Terms with the Sun's anomaly M are scaled by E when its multiplier is ±1 and by E
			// squared otherwise, e.g. row 2,-2,0,0 gets E*E.
			double f = (LR[i + 1] == 0) ? 1 : (Math.abs(LR[i + 1]) == 1) ? E : E * E;
			sl += f * LR[i + 4] * Math.sin(arg);
			// Distance terms use cosine and are in metres, e.g. the first row contributes
			// -20905355 m times cos(M').
			sr += f * LR[i + 5] * Math.cos(arg);
		}
		// B rows have five ints, so the stride is 5.
		for (int i = 0; i < B.length; i += 5) {
			double arg = B[i] * a[0] + B[i + 1] * a[1] + B[i + 2] * a[2] + B[i + 3] * a[3];
			double f = (B[i + 1] == 0) ? 1 : (Math.abs(B[i + 1]) == 1) ? E : E * E;
			sb += f * B[i + 4] * Math.sin(arg);
		}
		// Longitude becomes Lm + sl*1e-6 degrees in radians, and latitude becomes sb*1e-6 degrees.
		// For distance, sr*1e-3 converts metres to km, so -20905355 m becomes -20905.355 km added
		// to 385000.56 km.
		return new Vec3D(new Polar(MyMath.Modulo(Rad * (Lm + sl * 1e-6), 2 * Math.PI),
		                           Rad * sb * 1e-6, 385000.56 + sr * 1e-3));
	}

	/* Aequatoriale Koordinaten des Mondes (wahrer Aequator des Datums, km);
	   T: jul. Jahrhunderte seit J2000 in Weltzeit, ET-UT wird hier addiert */
	public static Vec3D MoonEqu(double T) {
		// T is converted once, so the nutation matrix and the series use the same time scale.
		T = Time.ET(T);
		// MatrixXVector reads only its arguments, so a fresh Mat3D serves only as the receiver.
		return new Mat3D().MatrixXVector(Spheric.Ecl2EquMatrix(T), MoonPos(T));
	}

	/* Mondkoordinaten niedriger Genauigkeit (einige Bogenminuten): RA, Dec in rad */
	public static void MiniMoon(double T, CDouble RA, CDouble Dec) {
		// Fixed mean obliquity, without nutation, unlike the matrix used in MoonEqu.
		final double eps = 23.43929111 * Rad, P2 = 2 * Math.PI;
		// L0 stays in revolutions; the angles below are scaled to radians by P2.
		double L0 = MyMath.Modulo(0.606433 + 1336.855225 * T, 1.0);   /* mittl. Laenge [Umlaeufe] */
		double l  = P2 * MyMath.Modulo(0.374897 + 1325.552410 * T, 1.0); /* mittl. Anomalie Mond */
		double ls = P2 * MyMath.Modulo(0.993133 + 99.997361 * T, 1.0);   /* mittl. Anomalie Sonne */
		double D  = P2 * MyMath.Modulo(0.827361 + 1236.853086 * T, 1.0); /* mittl. Elongation */
		double F  = P2 * MyMath.Modulo(0.259086 + 1342.227825 * T, 1.0); /* Knotenabstand */
		// dL is the longitude perturbation in arcseconds.
		double dL = 22640 * Math.sin(l) - 4586 * Math.sin(l - 2 * D) + 2370 * Math.sin(2 * D)
		          + 769 * Math.sin(2 * l) - 668 * Math.sin(ls) - 412 * Math.sin(2 * F)
		          - 212 * Math.sin(2 * l - 2 * D) - 206 * Math.sin(l + ls - 2 * D)
		          + 192 * Math.sin(l + 2 * D) - 165 * Math.sin(ls - 2 * D) - 125 * Math.sin(D)
		          - 110 * Math.sin(l + ls) + 148 * Math.sin(l - ls) - 55 * Math.sin(2 * F - 2 * D);
		// S is the argument of latitude in radians, with arcsecond corrections divided by Arcs.
		double S = F + (dL + 412 * Math.sin(2 * F) + 541 * Math.sin(ls)) / Arcs;
		double h = F - 2 * D;
		// N holds extra latitude terms in arcseconds, most of them built on h = F - 2D.
		double N = -526 * Math.sin(h) + 44 * Math.sin(l + h) - 31 * Math.sin(-l + h) - 23 * Math.sin(ls + h)
		         + 11 * Math.sin(-ls + h) - 25 * Math.sin(-2 * l + F) + 21 * Math.sin(-l + F);
		// Dividing by 1296000 arcseconds (one revolution) adds dL to L0 in revolutions before
		// scaling to radians.
		double lM = P2 * MyMath.Modulo(L0 + dL / 1296.0e3, 1.0);
		double bM = (18520.0 * Math.sin(S) + N) / Arcs;
		double cb = Math.cos(bM), sb = Math.sin(bM);
		// Unit ecliptic direction rotated about the x axis by eps into equatorial axes; distance
		// is not computed here.
		Vec3D e = new Vec3D(cb * Math.cos(lM), cb * Math.sin(lM) * Math.cos(eps) - sb * Math.sin(eps),
		                    cb * Math.sin(lM) * Math.sin(eps) + sb * Math.cos(eps));
		// Results go out through the caller's holders; components 0 and 1 are stored as RA and
		// Dec.
		RA.m_d = e.VectorPolKomponente(0);
		Dec.m_d = e.VectorPolKomponente(1);
	}
}
