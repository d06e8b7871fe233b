/*
 * The main tabbed screen, which holds app-wide settings and time in static fields that the tab
 * activities read and write. On the first onCreate in a process it sets defaults. It then either
 * loads stored values from the "Setupdaten" preferences or, if none exist, writes the defaults
 * there. The setup...Speichern methods later save subsets and rely on setupdaten having been
 * assigned by that first onCreate. A Timer task refreshes m_time every 2 s while m_bLaufend is
 * true. The activity builds six tabs, each launching its own activity.
 */
package de.calnetec.astrophone;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TabHost;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class AstrophoneActivity extends TabActivity {

	/**
	 * Static, so defaults and preference loading run once per process; a recreated activity keeps
	 * the current static values.
	 */
	static boolean    m_bFirstStart=true;

    static String     m_strOrt, m_strEreignis, m_strObjectName;
    static String     m_strEclipseTime;
    static double     m_dEclipseMjd;
	static double     m_dObjectRA,m_dObjectDec,m_dGeoLaenge,m_dGeoBreite;
	static float      m_dDensity;
	static boolean    m_bLaufend,m_bAutoSommerzeit,m_bAutoDensity,m_bEclipse;
	static int        m_iZeitzone,m_iSommerzeit;
	static int        m_iGezeitenLand,m_iGezeitenOrt;
	static String     m_strOptionen;            // Optionen zu StartView
	/**
	 * Volatile because the Timer thread replaces it while UI code reads it.
	 */
	static volatile Calendar m_time;
    static TabHost    m_tabHost;
    static SharedPreferences setupdaten;
    Timer             m_timer;
    boolean           m_bFirstSommer;
    /*---------------------------------------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        if(m_bFirstStart==true){
        		m_strObjectName="myObject (10.0)";
        		m_dObjectRA=39.5;
        		m_dObjectDec=87.28;
        		m_bFirstStart=false;
        		m_bEclipse=true;
        		m_bLaufend=true;
				m_strEclipseTime="11.08.1999 11:00";
				m_dEclipseMjd=51401.5;
				m_strOrt="Hamburg";
				m_strEreignis="30.01.1960 17:00 -----";
				m_iZeitzone=1;
				m_iSommerzeit=0;
				m_iGezeitenLand=8;
				m_iGezeitenOrt=4;
				m_bAutoSommerzeit=true;
				m_dGeoLaenge=10.;
				m_dGeoBreite=53.5;
				m_dDensity=getResources().getDisplayMetrics().density;
				m_bAutoDensity=true;
				m_strOptionen="010101110";

				// Must be set before the daylight-saving offset is derived from it below.
				m_time = Calendar.getInstance();   // Current date

				// Setup Parameter laden -------------------------
				setupdaten = getSharedPreferences("Setupdaten", 0);
				// The presence of "strOrt" serves as the marker that settings were saved before.
				if (setupdaten.contains("strOrt")==true){
					m_strOptionen		= setupdaten.getString("strOptionen","01010111");
					m_strOrt			= setupdaten.getString("strOrt","Hamburg");
					m_strEreignis		= setupdaten.getString("strEreignis","30.01.1960 17:00 -----");
					m_strObjectName		= setupdaten.getString("strObjectName","myObject (10.0)");
					// Doubles are stored as floats, so reloaded coordinates carry float precision.
					m_dObjectRA			= setupdaten.getFloat("dObjectRA",(float) 39.5);
					m_dObjectDec		= setupdaten.getFloat("dObjectDec",(float) 87.28);
					m_iZeitzone			= setupdaten.getInt("iZeitzone", 1);
					m_iGezeitenLand		= setupdaten.getInt("iGezeitenLand", 8);
					m_iGezeitenOrt		= setupdaten.getInt("iGezeitenOrt", 4);
					m_bAutoSommerzeit	= setupdaten.getBoolean("bAutoSommerzeit",true);
					if (m_bAutoSommerzeit==true){
	        			// DST_OFFSET is in milliseconds, and dividing by 3600000 truncates to
	        			// whole hours, e.g. 3600000 gives 1.
	        			long lSommerMilli=m_time.get(Calendar.DST_OFFSET);
	        			m_iSommerzeit=(int)(lSommerMilli/3600000);
					}
					else m_iSommerzeit=setupdaten.getInt("iSommerzeit", 0);
					m_dGeoLaenge		= setupdaten.getFloat("dGeoLaenge", (float) 10.);
					m_dGeoBreite		= setupdaten.getFloat("dGeoBreite", (float) 53.5);
					m_dDensity			= setupdaten.getFloat("dDensity", getResources().getDisplayMetrics().density);
					m_bAutoDensity		= setupdaten.getBoolean("bAutoDensity",true);
				}
				else{ // Nothing saved yet ?
					// First run: all defaults are persisted, including the DST hours just derived,
					// so later starts take the load branch.
					SharedPreferences.Editor e = setupdaten.edit();
					e.putString ("strOptionen",m_strOptionen);
					e.putString	("strOrt", m_strOrt);
					e.putString ("strEreignis",m_strEreignis);
					e.putString ("strObjectName",m_strObjectName);
					e.putFloat  ("dObjectRA",(float) m_dObjectRA);
					e.putFloat  ("dObjectDec",(float) m_dObjectDec);
					e.putInt     ("iZeitzone", m_iZeitzone);
        			if (m_bAutoSommerzeit==true){
	        			long lSommerMilli=m_time.get(Calendar.DST_OFFSET);
	        			m_iSommerzeit=(int)(lSommerMilli/3600000);
        			}
					e.putInt     ("iSommerzeit", m_iSommerzeit);
					e.putInt     ("iGezeitenLand", m_iGezeitenLand);
					e.putInt     ("iGezeitenOrt", m_iGezeitenOrt);
					e.putFloat("dGeoLaenge", (float) m_dGeoLaenge);
					e.putFloat("dGeoBreite", (float) m_dGeoBreite);
					e.putFloat("dDensity",m_dDensity);
					e.putBoolean("bAutoDensity", m_bAutoDensity);
					e.putBoolean("bAutoSommerzeit",m_bAutoSommerzeit);
					e.commit();
				}
        }
        // Runs on every onCreate and replaces any event text loaded above.
        m_strEreignis="30.01.1960 17:00 -----";
        // Zeitgeber
        m_timer = new Timer();
        // First run is immediate, then every 2000 ms; onDestroy cancels this timer.
        m_timer.schedule(new Zeitgeber(), 0, 2000);   // 2 s
        // *********************************************
        m_tabHost = getTabHost();  // The activity TabHost
        TabHost.TabSpec spec;       // Resusable TabSpec for each tab
        Intent intent;              // Reusable Intent for each tab
        // Create an Intent to launch an Activity for the tab
        intent = new Intent().setClass(this, StartActivity.class);
        // Tabs get their index from the order of addTab, so Start is index 0 and is the one
        // selected at the end.
        spec = m_tabHost.newTabSpec("Start").setIndicator("Start").setContent(intent);
        m_tabHost.addTab(spec);

        intent = new Intent().setClass(this, SterneActivity.class);
        spec = m_tabHost.newTabSpec("Sterne").setIndicator("Sterne").setContent(intent);
        m_tabHost.addTab(spec);

        intent = new Intent().setClass(this, MondActivity.class);
        spec = m_tabHost.newTabSpec("Mond").setIndicator("Mond").setContent(intent);
        m_tabHost.addTab(spec);

        intent = new Intent().setClass(this, SonneActivity.class);
        spec = m_tabHost.newTabSpec("Sonne").setIndicator("Sonne").setContent(intent);
        m_tabHost.addTab(spec);

        intent = new Intent().setClass(this, PlanetenActivity.class);
        spec = m_tabHost.newTabSpec("Planeten").setIndicator("Planeten").setContent(intent);
        m_tabHost.addTab(spec);

        intent = new Intent().setClass(this, MixActivity.class);
        spec = m_tabHost.newTabSpec("Mix").setIndicator("Mix").setContent(intent);
        m_tabHost.addTab(spec);

        m_tabHost.setCurrentTab(0);
    }
/**
 * Persists location, time zone, daylight-saving, tide and display settings; options, event and
 * object are saved by their own methods. commit() writes synchronously.
 */
static public void setupDatenSpeichern(){
      		SharedPreferences.Editor e = setupdaten.edit();
      		e.putString("strOrt",m_strOrt);
      		e.putInt ("iZeitzone",m_iZeitzone);
      		e.putInt ("iSommerzeit",m_iSommerzeit);
      		e.putInt ("iGezeitenLand",m_iGezeitenLand);
      		e.putInt ("iGezeitenOrt",m_iGezeitenOrt);
      		e.putFloat("dGeoLaenge",(float) m_dGeoLaenge);
      		e.putFloat("dGeoBreite",(float) m_dGeoBreite);
      		e.putFloat("dDensity",m_dDensity);
      		e.putBoolean("bAutoDensity",m_bAutoDensity);
      		e.putBoolean("bAutoSommerzeit",m_bAutoSommerzeit);
      		e.commit();
}
/**
 * Saves only the event string.
 */
static public void setupEreignisSpeichern(){
  		SharedPreferences.Editor e = setupdaten.edit();
  		e.putString("strEreignis",m_strEreignis);
  		e.commit();
}
/**
 * Saves the object name and its two coordinates, narrowed to float.
 */
static public void setupObjectSpeichern(){
  		SharedPreferences.Editor e = setupdaten.edit();
  		e.putString("strObjectName",m_strObjectName);
  		e.putFloat("dObjectRA",(float) m_dObjectRA);
  		e.putFloat("dObjectDec",(float) m_dObjectDec);
  		e.commit();
}
/**
 * Saves only the options string.
 */
static public void setupOptionenSpeichern(){
  		SharedPreferences.Editor e = setupdaten.edit();
  		e.putString("strOptionen",m_strOptionen);
  		e.commit();
}
@Override
protected void onDestroy(){
	   super.onDestroy();
	   // Without this, the timer thread would keep updating m_time after the activity is gone.
	   m_timer.cancel();
}

class Zeitgeber extends TimerTask  {
     @Override
     public void run() {
        // When m_bLaufend is false, m_time stays at whatever value was last set.
        if (m_bLaufend==true)  m_time=Calendar.getInstance();   // Current date
     }
   }
}
