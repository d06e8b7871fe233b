package dallaTo;

import static dallaTo.MyMath.Rad;

/* Sonnenkoordinaten (Montenbruck/Pfleger, Meeus) */
public class Sun {

	/* weitere Stoerterme der Laenge (Venus, Mars, Jupiter), per Ausgleichsrechnung
	   gegen VSOP87 (1950-2050) bestimmt: Amplitude ["], Phase [Grad] bei J2000,
	   Frequenz [Grad/Jh.] */
	static final double[] P = { 0.62, 63.6, 67555.35,  2.75, 131.9, 65928.92,  2.61, 204.9, 3034.59,
		2.04, 32.3, 33718.14,  1.72, 291.7, 2281.23,  2.45, 152.5, 9038.17,  1.58, 158.9, 29928.91,
		1.43, 317.4, -31622.54 };

	/* Geometrische ekliptikale Koordinaten der Sonne (Ekliptik und Aequinoktium
	   des Datums, Entfernung in AE); T: jul. Jahrhunderte seit J2000 (ET) */
	public static Vec3D SunPos(double T) {
		// M is in radians, while C below is in degrees.
		double M = Rad * (357.52911 + (35999.05029 - 0.0001537 * T) * T);   /* mittl. Anomalie */
		double C = (1.914602 - (0.004817 + 0.000014 * T) * T) * Math.sin(M)   /* Mittelpunktsgl. */
		         + (0.019993 - 0.000101 * T) * Math.sin(2 * M) + 0.000289 * Math.sin(3 * M);
		// L stays in degrees until the return value, which folds it into [0, 2pi).
		double L = 280.46646 + (36000.76983 + 0.0003032 * T) * T + C;         /* wahre Laenge */
		// C is converted to radians here because nu feeds Math.cos.
		double nu = M + Rad * C;                                               /* wahre Anomalie */
		double e = 0.016708634 - (0.000042037 + 0.0000001267 * T) * T;
		// Ellipse radius a(1 - e^2) / (1 + e cos nu), with a = 1.000001018 AU.
		double R = 1.000001018 * (1 - e * e) / (1 + e * Math.cos(nu));
		/* Stoerungen durch Venus, Jupiter und Mond */
		double A = Rad * (351.98 + 22518.7541 * T), B = Rad * (254.08 + 45037.5082 * T);
		double Cj = Rad * (157.05 + 32964.3577 * T), D = Rad * (297.85 + 445267.1142 * T);
		double E = Rad * (251.39 + 20.20 * T), H = Rad * (42.12 + 65928.7155 * T);
		L += 0.00134 * Math.cos(A) + 0.00154 * Math.cos(B) + 0.00200 * Math.cos(Cj) + 0.00179 * Math.sin(D)
		   + 0.00178 * Math.sin(E) - (1.79 + 3.95 * T) / 3600;
		// Dividing by 3600 turns the arcsecond amplitude into degrees, matching L.
		for (int i = 0; i < P.length; i += 3)
			L += P[i] / 3600 * Math.sin(Rad * (P[i + 1] + P[i + 2] * T));
		R += 5.43e-6 * Math.sin(A) + 1.575e-5 * Math.sin(B) + 1.627e-5 * Math.sin(Cj) + 3.076e-5 * Math.cos(D)
		   + 9.27e-6 * Math.sin(H);
		// The ecliptic latitude is always 0.
		return new Vec3D(new Polar(MyMath.Modulo(Rad * L, 2 * Math.PI), 0.0, R));
	}

	/* Aequatoriale Koordinaten der Sonne (wahrer Aequator des Datums, AE);
	   T: jul. Jahrhunderte seit J2000 in Weltzeit, ET-UT wird hier addiert */
	public static Vec3D SunEqu(double T) {
		// T becomes ET before both the matrix and the position are built.
		T = Time.ET(T);
		return new Mat3D().MatrixXVector(Spheric.Ecl2EquMatrix(T), SunPos(T));
	}

	/* Sonnenkoordinaten niedriger Genauigkeit (ca. 1'): RA, Dec in rad */
	public static void MiniSun(double T, CDouble RA, CDouble Dec) {
		final double eps = 23.43929111 * Rad;
		double M = 2 * Math.PI * MyMath.Modulo(0.993133 + 99.997361 * T, 1.0);
		// L is in revolutions; the arcsecond terms are divided by 1296.0e3, the number of
		// arcseconds in one revolution.
		double L = 2 * Math.PI * MyMath.Modulo(0.7859453 + M / (2 * Math.PI)
		         + (6893.0 * Math.sin(M) + 72.0 * Math.sin(2 * M) + 6191.2 * T) / 1296.0e3, 1.0);
		// Ecliptic to equator with latitude 0, fixed obliquity and no nutation.
		Vec3D e = new Vec3D(Math.cos(L), Math.sin(L) * Math.cos(eps), Math.sin(L) * Math.sin(eps));
		RA.m_d = e.VectorPolKomponente(0);
		Dec.m_d = e.VectorPolKomponente(1);
	}
}
