/*
 * Lets the user pick a range of years, computes the solar and lunar eclipses in it on a worker
 * thread, and lists them with date, time and kind. onClick clears the list and starts both the
 * worker (Eclipse) and an EreignisseHandler that polls every 10 ms. The handler attaches the
 * adapter only once the worker sets m_bEreignisseOK, so the list never reads groupData while it is
 * being filled. Tapping a solar entry hands its time and MJD to AstrophoneActivity and opens
 * ErdeActivity. The static ExEclipse runs the same search to find the next eclipse after
 * AstrophoneActivity.m_time and stores it in AstrophoneActivity.m_strEreignis.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import dallaTo.Astro;
import dallaTo.CDouble;
import dallaTo.CInteger;
import dallaTo.Time;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EreignisseActivity extends Activity implements View.OnClickListener {

	ListView m_listView;
	ProgressBar m_progressBar;
	Button m_buttonEclipse;
	EreignisseHandler ereignisseHandler;
	EditText m_jahr1Text, m_jahr2Text;
	int m_iJahr1, m_iJahr2;
	/**
	 * Set true by the worker thread only after its last list entry is added; the handler reads it
	 * and resets it to false.
	 */
	boolean m_bEreignisseOK=false;
	
	/**
	 * Holders passed into Astro.Eclipse and Time.CalDat; the code reads their m_i/m_d after each
	 * call, so the calls fill them in.
	 */
	CInteger m_iJ = new CInteger(0);
	CInteger m_iT = new CInteger(0);
	CInteger m_iM = new CInteger(0);
	CInteger m_iSolarEclipse = new CInteger(0);
	CInteger m_iLunarEclipse = new CInteger(0);
	CDouble m_rMJDNeuMond = new CDouble(0.0);
	CDouble m_rMJDVollMond = new CDouble(0.0);
	CDouble m_rMJDFirstQuarter = new CDouble(0.0);
	CDouble m_rMJDLastQuarter = new CDouble(0.0);
	/**
	 * Start time in Julian centuries from MJD 51544.5. The loop never assigns it again, so each
	 * Astro.Eclipse call starts from whatever value the previous call left.
	 */
	CDouble m_rT0 = new CDouble(0.0);
	CDouble m_rS = new CDouble(0.0);
	SimpleAdapter listAdapter=null;
	/**
	 * Backing list of listAdapter. Each map has KEY_TIME and KEY_TEXT, which are shown, plus
	 * KEY_MJD and KEY_TYP, which only the click handler reads.
	 */
	List<Map<String, String>> groupData = new ArrayList<Map<String,String>>();
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ereignisselayout);
		
		m_listView = (ListView) findViewById(R.id.listview);
		m_progressBar = (ProgressBar) findViewById(R.id.progressbar);
		m_buttonEclipse = (Button) findViewById(R.id.eclipsebutton);
		m_buttonEclipse.setOnClickListener(this);
		m_jahr1Text = (EditText)findViewById(R.id.ereignissejahr1);
		// Default range is the year before to the year after the current year of
		// AstrophoneActivity.m_time; year Y gives Y-1 and Y+1.
		m_jahr1Text.setText(""+(AstrophoneActivity.m_time.get(Calendar.YEAR)-1));
		m_jahr2Text = (EditText)findViewById(R.id.ereignissejahr2);
		m_jahr2Text.setText(""+(AstrophoneActivity.m_time.get(Calendar.YEAR)+1));

		setTitle("Ereignisse");
    // Built once and not attached here; EreignisseHandler sets it on the list after a calculation
    // finishes.
    listAdapter = new SimpleAdapter(
    	    this,
    	    groupData,
    	    android.R.layout.simple_list_item_2,
    	    new String[] {"KEY_TIME", "KEY_TEXT"},
    	    new int[]{android.R.id.text1, android.R.id.text2});

	    m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    	
	    	@Override
	        public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
	        	  // KEY_MJD was stored as a string, so it is parsed back to a double here.
	        	  HashMap<String, String> group = (HashMap<String, String>) m_listView.getItemAtPosition(pos);
	              AstrophoneActivity.m_strEclipseTime=group.get("KEY_TIME");
	              AstrophoneActivity.m_dEclipseMjd=Double.parseDouble(group.get("KEY_MJD"));
	              // Lunar entries only show a toast and reset m_strEclipseTime to "Erde"; only
	              // solar entries set m_bEclipse and open the map view.
	              if (group.get("KEY_TYP").contentEquals("Mond")) {
            		  Toast.makeText(m_listView.getContext(), "Keine Sonnenfinsternis!", Toast.LENGTH_LONG).show();
            		  AstrophoneActivity.m_strEclipseTime="Erde";
            	  } else {
            		  AstrophoneActivity.m_bEclipse=true;
		      	      Intent intent = new Intent(m_listView.getContext(), ErdeActivity.class);
		      	      startActivity(intent);	  
		      	  }
	        }		  
	    });  
	}

	public void onClick(View v) {
		if (v == m_buttonEclipse) {

			// get text from edittext and parse to int
			try {
				m_iJahr1=Integer.parseInt(m_jahr1Text.getText().toString());
				m_iJahr2=Integer.parseInt(m_jahr2Text.getText().toString());
			} catch (NumberFormatException e) {
				Toast.makeText(this, "Bitte zwei Jahre eingeben!", Toast.LENGTH_LONG).show();
				return;
			}
			// Reversed input is swapped, so "2025" and "2023" give the range 2023 to 2025.
			if (m_iJahr1>m_iJahr2) {
				int temp=m_iJahr1;
				m_iJahr1=m_iJahr2;
				m_iJahr2=temp;
			}
			
			if (listAdapter != null) {
				m_listView.setAdapter(null);  // die Liste liest die Daten erst wieder, wenn die Rechnung fertig ist
				// Cleared on the UI thread before the worker starts adding to the same list.
				groupData.clear();
				listAdapter.notifyDataSetChanged();
				m_listView.invalidateViews();
			}
			
			// The first message is sent at once; handleMessage then keeps re-posting itself until
			// the result is ready.
			ereignisseHandler = new EreignisseHandler();
			Message m = new Message();
			ereignisseHandler.sendMessage(m);
			
			Thread thread = new Thread() {
				public void run() {
					Eclipse();
				} // end of run
			};
			thread.start();
		}
	}

	
	
	
	public void Eclipse() {
	    int iMax, iLoop=0;    // Fortschrittszaehler
	    // Each year contributes 12 lunations plus one extra. The loop runs iRange+1 times, so 2023
	    // to 2025 gives 37 and 38 calls of Astro.Eclipse.
	    int iRange = (m_iJahr2-m_iJahr1+1)*12+1; // Anzahl delta Neumond
	    String strText="", strTime;
	    Map<String, String> groupItem;
		// auf Jahr und Monat festgelegtes Datum
	    m_rT0.m_d = (Time.Mjd (m_iJahr1-1, 12, 1, 0, 0, 0) - 51544.5)/36525.0;
 		m_progressBar.setMax(iRange);
 		m_bEreignisseOK=false;

		for (iMax=0;iMax<=iRange;iMax ++) {
	        Astro.Eclipse(m_rT0, m_rMJDNeuMond, m_rMJDVollMond, m_rMJDFirstQuarter, m_rMJDLastQuarter, m_iSolarEclipse, m_iLunarEclipse);

	       	// Solar codes have absolute value 11 to 14 when there is an eclipse. The sign gives
	       	// the hemisphere: +12 is a possible central eclipse in the north, and -12 is the same
	       	// in the south.
	       	if (Math.abs (m_iSolarEclipse.m_i)>10) {
	       		 if (Math.abs (m_iSolarEclipse.m_i)==11) strText="Zentrale Sonnenfinsternis sicher";
	       		 if (Math.abs (m_iSolarEclipse.m_i)==12) strText="Zentrale Sonnenfinsternis moeglich";
	       		 if (Math.abs (m_iSolarEclipse.m_i)==13) strText="Partielle Sonnenfinsternis sicher";
	       		 if (Math.abs (m_iSolarEclipse.m_i)==14) strText="Partielle Sonnenfinsternis moeglich";
	       		 if (m_iSolarEclipse.m_i>0) strText += " (Nordhalbkugel)";
	       		 else strText += " (Suedhalbkugel)";
	       		 // Splits the MJD into year, month, day and the time of day in m_rS, which
	       		 // ExEclipse uses as hours. Unlike ExEclipse, no time zone offset is added here.
	       		 Time.CalDat (m_rMJDNeuMond.m_d, m_iJ, m_iM, m_iT, m_rS);
		            
	       		 strTime=Astro.DateFormat(m_iT.m_i,m_iM.m_i,m_iJ.m_i)+" "+Astro.ExTimeFormat(m_rS.m_d);
            	 groupItem = new HashMap<String, String>();
            	 groupItem.put("KEY_TIME",strTime);
            	 groupItem.put("KEY_TEXT",strText);
            	 groupItem.put("KEY_MJD",""+m_rMJDNeuMond.m_d);
            	 groupItem.put("KEY_TYP","Sonne");
            	 groupData.add(groupItem);
	        }
	        // Lunar codes 1 to 6 give total, partial and penumbral, each as certain (odd) or
	        // possible (even).
	        if (Math.abs (m_iLunarEclipse.m_i)>0) {
	         if (m_iLunarEclipse.m_i==1) strText="Totale Mondfinsternis sicher";
	         if (m_iLunarEclipse.m_i==2) strText="Totale Mondfinsternis moeglich";
	         if (m_iLunarEclipse.m_i==3) strText="Partielle Mondfinsternis sicher";
	         if (m_iLunarEclipse.m_i==4) strText="Partielle Mondfinsternis moeglich";
	         if (m_iLunarEclipse.m_i==5) strText="Halbschatten Mondfinsternis sicher";
	         if (m_iLunarEclipse.m_i==6) strText="Halbschatten Mondfinsternis moeglich";
	                       
	       Time.CalDat (m_rMJDVollMond.m_d, m_iJ, m_iM, m_iT, m_rS);
	       strTime=Astro.DateFormat(m_iT.m_i,m_iM.m_i,m_iJ.m_i)+" "+Astro.ExTimeFormat(m_rS.m_d);
	       groupItem = new HashMap<String, String>();
	       groupItem.put("KEY_TIME",strTime);
	       groupItem.put("KEY_TEXT",strText);
	       groupItem.put("KEY_MJD",""+m_rMJDVollMond.m_d);
	       groupItem.put("KEY_TYP","Mond");
	       groupData.add(groupItem);
	          }
	        
			iLoop++;
			m_progressBar.setProgress(iLoop);
	    }
	  m_progressBar.setProgress(0);
	  // Set last, so the handler attaches the list only after every entry is in groupData.
	  m_bEreignisseOK=true;
	  } // end of Eclipse
	
	/**
	 * Static variant with local holders, so it needs no activity. It keeps only the first solar
	 * and the first lunar eclipse later than AstrophoneActivity.m_time.
	 */
	public static void ExEclipse(int iJahr1, int iJahr2) {

	    int iLoop;
	    int iRange = (iJahr2-iJahr1+1)*12+1; // Anzahl delta Neumond
	    String strText="", strSonne="", strMond="", strTime;
	    Calendar eclTimeSonne = Calendar.getInstance(); 
	    Calendar eclTimeMond = Calendar.getInstance(); 
	    boolean bEreignisSonne=false,bEreignisMond=false;

	    CInteger m_iJ = new CInteger(0);
	    CInteger m_iT = new CInteger(0);
	    CInteger m_iM = new CInteger(0);
	    CInteger m_iSolarEclipse = new CInteger(0);
	    CInteger m_iLunarEclipse = new CInteger(0);
	    CDouble m_rMJDNeuMond = new CDouble(0.0);
	    CDouble m_rMJDVollMond = new CDouble(0.0);
	    CDouble m_rMJDFirstQuarter = new CDouble(0.0);
	    CDouble m_rMJDLastQuarter = new CDouble(0.0);
	    CDouble m_rT0 = new CDouble(0.0);
	    CDouble m_rS = new CDouble(0.0);

		// auf Jahr und Monat festgelegtes Datum
	    m_rT0.m_d = (Time.Mjd (iJahr1-1, 12, 1, 0, 0, 0) - 51544.5)/36525.0;

		for (iLoop=0;iLoop<=iRange;iLoop ++) {
	        Astro.Eclipse(m_rT0, m_rMJDNeuMond, m_rMJDVollMond, m_rMJDFirstQuarter, m_rMJDLastQuarter, m_iSolarEclipse, m_iLunarEclipse);
	        
	        // Shifts the MJD by the time zone in days; zone 2 adds 2/24, about 0.0833, which is
	        // two hours.
	        m_rMJDNeuMond.m_d=m_rMJDNeuMond.m_d+AstrophoneActivity.m_iZeitzone/24.0;

	    
	       	if (Math.abs (m_iSolarEclipse.m_i)>10) {
	       		 if (Math.abs (m_iSolarEclipse.m_i)==11) strText="Zentrale Sonnenfinsternis sicher";
	       		 if (Math.abs (m_iSolarEclipse.m_i)==12) strText="Zentrale Sonnenfinsternis moeglich";
	       		 if (Math.abs (m_iSolarEclipse.m_i)==13) strText="Partielle Sonnenfinsternis sicher";
	       		 if (Math.abs (m_iSolarEclipse.m_i)==14) strText="Partielle Sonnenfinsternis moeglich";
	       		 if (m_iSolarEclipse.m_i>0) strText += " (Nordhalbkugel)";
	       		 else strText += " (Suedhalbkugel)";
	       		 Time.CalDat (m_rMJDNeuMond.m_d, m_iJ, m_iM, m_iT, m_rS);
	       		 strTime=Astro.DateFormat(m_iT.m_i,m_iM.m_i,m_iJ.m_i)+" "+Astro.ExTimeFormat(m_rS.m_d);
	       		 if (bEreignisSonne==false) {		 
	       			 eclTimeSonne.set(Calendar.YEAR, m_iJ.m_i);
	       			 eclTimeSonne.set(Calendar.MONTH, m_iM.m_i-1);
	       			 eclTimeSonne.set(Calendar.DATE, m_iT.m_i);
	       			 // Only year, month, day and whole hour are set; the fractional part of m_rS
	       			 // is dropped.
	       			 eclTimeSonne.set(Calendar.HOUR_OF_DAY, (int)m_rS.m_d);
	       			      			 
	       			 // Calendar.compareTo returns -1 when m_time is before the eclipse, so only
	       			 // future eclipses are accepted. After one is found, the bEreignisSonne check
	       			 // stops any later overwrite.
	       			 if (AstrophoneActivity.m_time.compareTo(eclTimeSonne)==-1) {
		       			 strSonne=strTime+"<br>"+strText;
		       			 bEreignisSonne=true;
	       			 }
	       		 }
	        }
	        m_rMJDVollMond.m_d=m_rMJDVollMond.m_d+AstrophoneActivity.m_iZeitzone/24.0;
	        if (Math.abs (m_iLunarEclipse.m_i)>0) {
	         if (m_iLunarEclipse.m_i==1) strText="Totale Mondfinsternis sicher";
	         if (m_iLunarEclipse.m_i==2) strText="Totale Mondfinsternis moeglich";
	         if (m_iLunarEclipse.m_i==3) strText="Partielle Mondfinsternis sicher";
	         if (m_iLunarEclipse.m_i==4) strText="Partielle Mondfinsternis moeglich";
	         if (m_iLunarEclipse.m_i==5) strText="Halbschatten Mondfinsternis sicher";
	         if (m_iLunarEclipse.m_i==6) strText="Halbschatten Mondfinsternis moeglich";
	                       
	       Time.CalDat (m_rMJDVollMond.m_d, m_iJ, m_iM, m_iT, m_rS);
	       strTime=Astro.DateFormat(m_iT.m_i,m_iM.m_i,m_iJ.m_i)+" "+Astro.ExTimeFormat(m_rS.m_d);
	       if (bEreignisMond==false) {
    			 eclTimeMond.set(Calendar.YEAR, m_iJ.m_i);
       			 eclTimeMond.set(Calendar.MONTH, m_iM.m_i-1);
       			 eclTimeMond.set(Calendar.DATE, m_iT.m_i);
       			 eclTimeMond.set(Calendar.HOUR_OF_DAY, (int)m_rS.m_d);
	    			 
       	       	 if (AstrophoneActivity.m_time.compareTo(eclTimeMond)==-1) {
	       			 strMond=strTime+"<br>"+strText;
       	       		 bEreignisMond=true;		
       	       	 }
           }
	       } 
	  }
	   // The lunar text wins if no solar eclipse was found, or if both were found and the solar
	   // one is later. Otherwise strSonne is used, which is still empty when neither was found.
	   if (bEreignisSonne==false || (bEreignisMond==true && eclTimeSonne.compareTo(eclTimeMond)==1)) { // Eclipse-Datum Sonne
		   AstrophoneActivity.m_strEreignis=strMond;
	   } else {
		   AstrophoneActivity.m_strEreignis=strSonne;
	   }
	  // Called only after m_strEreignis holds the chosen text.
	  AstrophoneActivity.setupEreignisSpeichern();
	  } // end of Eclipse
	
	/**
	 * Created in onClick, so it runs on the UI thread and may touch the list view.
	 */
	class EreignisseHandler extends Handler {

		/**
		 * Per handler instance; once true, this handler stops re-posting.
		 */
		boolean bStop = false;

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (bStop == false && m_bEreignisseOK==true) {
				bStop=true;
				m_bEreignisseOK=false;
				m_listView.setAdapter(listAdapter);
			}
			// Re-polls every 10 ms until the result is attached or the activity is destroyed.
			if (bStop == false && !isDestroyed()) {
				Message m = new Message();
				sendMessageDelayed(m, 10);
			}
	
		} // end of handleMessage
	}
}
