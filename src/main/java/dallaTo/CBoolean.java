/*
 * Mutable box around one boolean, read and written directly through its field.
 */
package dallaTo;

public class CBoolean {
	public boolean m_b;

	public CBoolean(boolean b) {
		m_b = b;
	}
}
