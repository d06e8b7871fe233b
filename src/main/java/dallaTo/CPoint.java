/*
 * Mutable integer x/y pair that starts at the origin and changes through Set.
 */
package dallaTo;

public class CPoint {
	public int m_ix, m_iy;

	public CPoint() {
		m_ix = 0;
		m_iy = 0;
	}

	public void Set(int ix, int iy) {
		m_ix = ix;
		m_iy = iy;
	}
}
