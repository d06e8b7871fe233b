/*
 * Builds the start screen's HTML summary: place, coordinates, time zone, local date and time,
 * sidereal time, sun and moon rise and set times, moon illumination and an upcoming event from the
 * bundled event list. All inputs come from static fields of AstrophoneActivity. berechneStartDaten
 * may also write back the DST hour and the stored event string. It runs from both onCreate and
 * onResume, so the text is rebuilt whenever the screen comes back to the foreground.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import dallaTo.Astro;
import dallaTo.CBoolean;
import dallaTo.CDouble;
import dallaTo.MyMath;
import dallaTo.Time;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Locale;

public class StartActivity extends Activity {
	/**
	 * Reset at the first label line and filled label by label; passed to Html.fromHtml at the end.
	 */
	String m_ErgebnisStr = "";
	TextView m_textview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startlayout);
		final ImageView sternsImageA = (ImageView) findViewById(R.id.startImage); //Hintergrundgrafik
		sternsImageA.setImageResource(R.drawable.geozentrik);
		berechneStartDaten();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		berechneStartDaten();
	}
	
	public void berechneStartDaten() {
		// Mutable holders that FindEvents and MondPhase fill as output parameters; results are
		// read back through m_d and m_b.
		CDouble rRise = new CDouble(0);
		CDouble rSet = new CDouble(0);
		CDouble rPhase = new CDouble(0);
		CBoolean RiseOK = new CBoolean(false);
		CBoolean SetOK = new CBoolean(false);
		CBoolean Above = new CBoolean(false);
		PackageInfo pinfo = null;
		Calendar ereignisTime = Calendar.getInstance();
		Calendar nextEreignisTime = Calendar.getInstance();
		
		try {
			pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// DST_OFFSET is in milliseconds, so dividing by 3600000 gives whole hours, e.g. 3600000
		// becomes 1 and 0 stays 0.
		if(AstrophoneActivity.m_bAutoSommerzeit) //Sommerzeit automatisch setzen
			AstrophoneActivity.m_iSommerzeit = (AstrophoneActivity.m_time.get(Calendar.DST_OFFSET)/3600000);

		m_textview = (TextView)findViewById(R.id.startversiontext);
		m_textview.setText("Astrophone " + pinfo.versionName); //Version in Start-Textview
		
		// Each label plus its black dots totals ten characters ("Ort" plus 7, "Latitude" plus 2,
		// "Longitude" plus 1), so the colons line up.
		m_ErgebnisStr= "<b>Ort</b><FONT COLOR=#000000>.......</FONT>: " + AstrophoneActivity.m_strOrt + "<br>" ;
		// Locale.ENGLISH forces a dot as decimal separator whatever the device locale.
		m_ErgebnisStr+="<b>Latitude</b><FONT COLOR=#000000>..</FONT>: "	+ String.format(Locale.ENGLISH,"%.4f",AstrophoneActivity.m_dGeoBreite) + "&ordm;<br>";
		m_ErgebnisStr+="<b>Longitude</b><FONT COLOR=#000000>.</FONT>: "	+ String.format(Locale.ENGLISH,"%.4f",AstrophoneActivity.m_dGeoLaenge) + "&ordm;<br>";
		m_ErgebnisStr+="<b>Zeitzone</b><FONT COLOR=#000000>..</FONT>: "	+ AstrophoneActivity.m_iZeitzone + "<br>";
		String wort = "";
		if (AstrophoneActivity.m_iSommerzeit == 1) //ST anzeigen, wenn aktiv
			wort = " (DST)";	
		// Calendar.MONTH is zero-based, hence the +1 here and in the Mjd calls.
		m_ErgebnisStr+="<b>Zeit</b><FONT COLOR=#000000>......</FONT>: " + Astro.DateFormat(AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH), AstrophoneActivity.m_time.get(Calendar.MONTH)+1, AstrophoneActivity.m_time.get(Calendar.YEAR)) + " " + Astro.TimeFormat(AstrophoneActivity.m_time.get(Calendar.HOUR_OF_DAY), AstrophoneActivity.m_time.get(Calendar.MINUTE)) + wort +"<br>";
		
		//Sternzeit ermitteln
		double rX=Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH)+1, AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH), AstrophoneActivity.m_time.get(Calendar.HOUR_OF_DAY), AstrophoneActivity.m_time.get(Calendar.MINUTE), AstrophoneActivity.m_time.get(Calendar.SECOND));
		// Subtracts the local offset in days to turn local time into UT before GMST, e.g. zone 1
		// plus DST 1 gives 2/24 ≈ 0.0833 days.
		rX=Time.GMST(rX-(double)(AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit)/24);
		rX*=180.0/Math.PI; //rad in degree
		// GMST is in radians; after conversion to degrees, the east longitude in degrees is added
		// to give local sidereal time, which FormatHHMM shows as hours and minutes.
		rX+= AstrophoneActivity.m_dGeoLaenge;
		m_ErgebnisStr+="<b>Sternzeit</b><FONT COLOR=#000000>.</FONT>: " + Astro.FormatHHMM(rX) + "<br>";


		// MJD of local midnight, shifted to UT in the next line, so the rise and set search covers
		// the local calendar day.
		double Mjd0h=Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH)+1, AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH), 0, 0,0);
		Mjd0h-=(double)(AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit)/24;
		// Selector 1 is used for the sun line and 0 for the moon line. Coordinates are converted
		// to radians with MyMath.Rad.
		Astro.FindEvents(1, Mjd0h, AstrophoneActivity.m_dGeoLaenge*MyMath.Rad, AstrophoneActivity.m_dGeoBreite*MyMath.Rad, rRise, rSet, RiseOK, SetOK, Above);
		String str ="";

		// A missing rise or set is shown as "-----".
		if(RiseOK.m_b)	str = "" + Astro.ExTimeFormat(rRise.m_d); else str="-----";
		if(SetOK.m_b)  str +=  " - "+ Astro.ExTimeFormat(rSet.m_d);	else str+=" - -----";
		m_ErgebnisStr+="<b>Sonne</b><FONT COLOR=#000000>.....</FONT>: " + str + "<br>";

		// Reuses the holders from the sun search.
		Astro.FindEvents(0, Mjd0h, AstrophoneActivity.m_dGeoLaenge*MyMath.Rad, AstrophoneActivity.m_dGeoBreite*MyMath.Rad, rRise, rSet, RiseOK, SetOK, Above);
		str ="";
		if(RiseOK.m_b)	str = "" + Astro.ExTimeFormat(rRise.m_d); else str="-----";
		if(SetOK.m_b)  str += " - "+ Astro.ExTimeFormat(rSet.m_d); else str+=" - -----";
		Astro.MondPhase(AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit, rPhase);
		// Illumination is shown as a percentage with one decimal.
		str+= " (" + String.format(Locale.ENGLISH,"%.1f",rPhase.m_d) + "%)";
		m_ErgebnisStr+="<b>Mond</b><FONT COLOR=#000000>......</FONT>: " + str + "<br>";

		// The stored event string is parsed by position: day 0–2, month 3–5, year 6–10, hour
		// 11–13, minute 14–16. Its full text is what gets displayed.
		str=AstrophoneActivity.m_strEreignis;
		if(str.length()>0  &&  AstrophoneActivity.m_bLaufend) //Algortithmus für neuen Ereigniseintrag, wenn Unmittelbarkeit <= 1 Woche
		{
			ereignisTime.set(Integer.parseInt(str.substring(6,10)), Integer.parseInt(str.substring(3,5))-1, Integer.parseInt(str.substring(0,2)), Integer.parseInt(str.substring(11,13)), Integer.parseInt(str.substring(14,16)),0); //Eventzeit einsetzen
			// Only once the stored event lies in the past is the bundled list searched again.
			if(AstrophoneActivity.m_time.compareTo(ereignisTime) == 1) //wenn aktuelle Zeit größer als belegtes Ereignis, dann nächstes Ereignis holen 
			{	
		        try                   //Lesen des ersten Ereignisses
		        {
		                Resources res = getResources();
		                InputStream in_s = res.openRawResource(R.raw.eclipsedaten);
		                InputStreamReader isr = new InputStreamReader(in_s);
		                BufferedReader br = new BufferedReader(isr);
			            // Scans the list from its start and skips every entry earlier than m_time.
			            // If the list runs out, parsing the null line throws, the catch logs it
			            // and m_strEreignis is left unchanged.
			            str = br.readLine();  //1. Eintrag holen
						nextEreignisTime.set(Integer.parseInt(str.substring(6,10)), Integer.parseInt(str.substring(3,5))-1, Integer.parseInt(str.substring(0,2)), Integer.parseInt(str.substring(11,13)), Integer.parseInt(str.substring(14,16)),0); //Eventzeit einsetzen

						while(nextEreignisTime.getTimeInMillis() < AstrophoneActivity.m_time.getTimeInMillis() && str != null) //Ereignissuche, wo vergangene Ereignisse schon ignoriert werden
						{
							str = br.readLine(); //Nächstes Ereignis
							nextEreignisTime.set(Integer.parseInt(str.substring(6,10)), Integer.parseInt(str.substring(3,5))-1, Integer.parseInt(str.substring(0,2)), Integer.parseInt(str.substring(11,13)), Integer.parseInt(str.substring(14,16)),0); //Ereigniszeit einsetzen
						}

						// Persisting the found entry means later calls start from it instead of
						// rescanning immediately.
						AstrophoneActivity.m_strEreignis = str; //Speichern des Ereignisses nach der AusgabeZeichenkette für nächste Ereignisgenerierung
						AstrophoneActivity.setupEreignisSpeichern(); 
						isr.close();
					}
		            catch(Exception e_new){ System.out.println( "***eclipsedaten= " + e_new);}
				
			// The time of the last parsed entry becomes the one used for the one-week test.
			ereignisTime = (Calendar)nextEreignisTime.clone();
			}
	
			
			// 604800000 ms is 7 × 24 × 3600 × 1000, one week.
			if(ereignisTime.getTimeInMillis() - AstrophoneActivity.m_time.getTimeInMillis() < 604800000) //Vergleich, dass nur das kommende Ereignis innerhalb von einer Woche angezeigt wird
				m_ErgebnisStr+="<b>Ereignis</b><FONT COLOR=#000000>..</FONT>: " + "<FONT COLOR=#FF0000>" + str + "</FONT><br>"; //farbig wenn nächster Ereigniseintrag innerhalb von einer Woche
			else
				m_ErgebnisStr+="<b>Ereignis</b><FONT COLOR=#000000>..</FONT>: " + str + "<br>"; //farblos wenn nächster Ereigniseintrag nach einer Woche
		}
		
		m_textview = (TextView)findViewById(R.id.starttext);
		m_textview.setText(Html.fromHtml(m_ErgebnisStr));
	}

}
