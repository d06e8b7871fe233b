package dallaTo;

/* Mathematische Hilfsfunktionen (Montenbruck/Pfleger) */
public class MyMath {

	/* Grad in Bogenmass */
	public static final double Rad = Math.PI / 180.0;

	/* x mod y, Ergebnis im Intervall [0,y) */
	public static double Modulo(double x, double y) {
		// For positive y the result is in [0, y): Modulo(-30, 360) = 330.
		return y * (x / y - Math.floor(x / y));
	}

	/* Parabel durch die drei Punkte (-1,y_minus), (0,y_0), (1,y_plus):
	   Extremum (xe,ye) und Nullstellen im Intervall [-1,1] */
	public static void Quad(double y_minus, double y_0, double y_plus,
	                        CDouble xe, CDouble ye, CDouble root1, CDouble root2, CInteger nRoot) {
		double a = 0.5 * (y_plus + y_minus) - y_0;
		double b = 0.5 * (y_plus - y_minus);
		double c = y_0;

		// Three collinear points give a = 0, which makes xe infinite or NaN.
		xe.m_d = -b / (2.0 * a);
		ye.m_d = (a * xe.m_d + b) * xe.m_d + c;
		double dis = b * b - 4.0 * a * c;   /* Diskriminante */

		nRoot.m_i = 0;
		if (dis >= 0) {
			double dx = 0.5 * Math.sqrt(dis) / Math.abs(a);
			root1.m_d = xe.m_d - dx;
			root2.m_d = xe.m_d + dx;
			if (Math.abs(root1.m_d) <= 1.0) nRoot.m_i++;
			if (Math.abs(root2.m_d) <= 1.0) nRoot.m_i++;
			// When only root2 lies in [-1, 1], it is copied into root1, so a single root is always
			// in root1.
			if (root1.m_d < -1.0) root1.m_d = root2.m_d;
		}
	}
}
