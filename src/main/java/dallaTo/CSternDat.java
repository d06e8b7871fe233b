/*
 * Record for one star's name, brightness and position, starting with an empty name and zero
 * values.
 */
package dallaTo;

public class CSternDat {
	public String m_StrName;
	public double m_rMagnitude;
	public double m_rRA;   // Bogenmass
	public double m_rDec;  // Bogenmass

	public CSternDat() {
		m_StrName = "";
		m_rMagnitude = 0;
		m_rRA = 0;
		m_rDec = 0;
	}
}
