/*
 * Mutable double holder; MiniMoon, MiniSun and Quad return results through it.
 */
package dallaTo;

public class CDouble {
	public double m_d;

	public CDouble(double d) {
		m_d = d;
	}
}
