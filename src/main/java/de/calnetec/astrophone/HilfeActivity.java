/*
 * Reads the raw resource hilfe byte by byte and shows it in the help text view. Each byte becomes
 * one char from 0 to 255, with no multi-byte decoding. On a read error the exception is printed
 * and whatever was read so far is shown.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import java.io.InputStream;

public class HilfeActivity extends Activity {

	TextView m_textview;
	StringBuffer m_sb = new StringBuffer();
	InputStream m_is = null;
	int m_ici, m_in;
	String m_hilfeStr;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hilfelayout);
		setTitle("Hilfe");
		
		try {
				m_is = this.getResources().openRawResource(R.raw.hilfe);
				m_ici = m_is.read();
				while (m_ici != -1) {
					m_sb.append((char)m_ici);
					m_ici=m_is.read();
				}
				m_is.close();
			} catch (Exception e) {
				System.out.println("***hilfedaten= "+e);
			}

			
		m_hilfeStr = m_sb.toString();
		m_textview=(TextView)findViewById(R.id.hilfetext);
		m_textview.setText(m_hilfeStr);
	}
}
