/*
 * Mutable int holder; Quad reports its count of roots through it.
 */
package dallaTo;

public class CInteger {
	public int m_i;

	public CInteger(int i) {
		m_i = i;
	}
}
