/*
 * Computes the sun's current position and the day's rise, set, length and twilight times, and
 * shows them as one HTML text in the sonnetext TextView. The inputs are the location, time and
 * zone offset held in static AstrophoneActivity fields. onCreate loads the layout and calls
 * berechneSonneDaten. onResume asks the SonneView to redraw and calls berechneSonneDaten again, so
 * returning to the screen shows results for whatever those shared fields hold then. The CDouble
 * and CBoolean holders are passed into the Astro calls, which fill them, and the filled values are
 * then formatted.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import dallaTo.Astro;
import dallaTo.CBoolean;
import dallaTo.CDouble;
import dallaTo.MyMath;
import dallaTo.Time;

import java.util.Calendar;
import java.util.Locale;

public class SonneActivity extends Activity {
	SonneView m_sonneView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sonnelayout);
		// m_sonneView must be set here, because onResume runs after onCreate and calls invalidate
		// on it.
		m_sonneView = (SonneView) findViewById(R.id.sonneview);
		berechneSonneDaten();
	}

	// Neuberechnung beim Fortsetzen der App
	@Override
	protected void onResume() {
		super.onResume();
		m_sonneView.invalidate();
		berechneSonneDaten();
	}

	/**
	 * Builds the result string in a fixed order: horizontal position, equatorial position, rise,
	 * set, length, difference, then the two twilight ranges. The text is set on the view once, at
	 * the end.
	 */
	public void berechneSonneDaten() {
		double Dauer=0,RiseTag, SetTag, VortagsDauer, Diff;
		CDouble rPhase=new CDouble(0.0);
		CDouble rH=new CDouble(0.0),rAZ=new CDouble(0.0);
		CDouble rRise=new CDouble(0.0),rSet=new CDouble(0.0);
        CDouble rRA=new CDouble(0.0),rDec=new CDouble(0.0),rSommerRise=new CDouble(0.0),rSommerSet=new CDouble(0.0),rWinterRise=new CDouble(0.0),rWinterSet=new CDouble(0.0);
        CDouble rRise0=new CDouble(0.0),rSet0=new CDouble(0.0);
        CBoolean RiseOK =new CBoolean(false),SetOK=new CBoolean(false);
        CBoolean Above=new CBoolean(false);
        double WinterMjd0,SommerMjd0,Mjd0h;
        TextView textview;
        String ergebnisStr,str,str1;
		
	Astro.SunHorizont(AstrophoneActivity.m_time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit, rH, rAZ, rPhase);
	// 57.29577951308232 is 180/π and turns the radian outputs into degrees; &ordm; becomes a sign
	// once Html.fromHtml parses the string.
	str ="Azimut: "+String.format(Locale.ENGLISH,"%.1f",Astro.NauticAzimut(rAZ.m_d*57.29577951308232))+"&ordm; "+Astro.Kompass(Astro.NauticAzimut(rAZ.m_d*57.29577951308232));
	str+="<br>Hoehe: "+String.format(Locale.ENGLISH,"%.1f",rH.m_d*57.29577951308232)+"&ordm;";
        ergebnisStr="<b>Horizontale Koordinaten:</b><br>"+str+"<br><br>";
    Astro.SunEquator(AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit, rRA,  rDec);
        str="RA: "+Astro.FormatHHMM(rRA.m_d*57.29577951308232)+"<br>Dec: "+String.format(Locale.ENGLISH,"%.2f",rDec.m_d*57.29577951308232)+"&ordm;";
        ergebnisStr+="<b>Aequatoriale Koordinaten:</b><br>"+str+"<br><br>";
        // Calendar.MONTH counts from 0, hence the +1. The zone plus summer-time offset in hours is
        // subtracted as a fraction of a day: an offset of 2 takes off 2/24 ≈ 0.083.
        Mjd0h=Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR),AstrophoneActivity.m_time.get(Calendar.MONTH)+1,AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH), 0,0, 0.0)-(AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit)/24.0;
        // June 21 and December 21 of the same year, shifted the same way, serve as reference days
        // for the difference below.
        SommerMjd0=Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR),6,21, 0,0, 0.0)-(AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit)/24.0;
        WinterMjd0=Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR),12,21, 0,0, 0.0)-(AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit)/24.0;
        Astro.FindEvents(1,SommerMjd0,AstrophoneActivity.m_dGeoLaenge*MyMath.Rad,AstrophoneActivity.m_dGeoBreite*MyMath.Rad,rSommerRise,rSommerSet,RiseOK,SetOK,Above);
        Astro.FindEvents(1,WinterMjd0,AstrophoneActivity.m_dGeoLaenge*MyMath.Rad,AstrophoneActivity.m_dGeoBreite*MyMath.Rad,rWinterRise,rWinterSet,RiseOK,SetOK,Above);
        // Yesterday's events are found only to tell whether the day length is growing or
        // shrinking. All four calls share RiseOK, SetOK and Above, so after the next call these
        // hold today's flags only.
        Astro.FindEvents(1,Mjd0h-1.0,AstrophoneActivity.m_dGeoLaenge*MyMath.Rad,AstrophoneActivity.m_dGeoBreite*MyMath.Rad,rRise0,rSet0,RiseOK,SetOK,Above);
        Astro.FindEvents(1,Mjd0h,AstrophoneActivity.m_dGeoLaenge*MyMath.Rad,AstrophoneActivity.m_dGeoBreite*MyMath.Rad,rRise,rSet,RiseOK,SetOK,Above);
        // Only today's flags are tested here; the summer, winter and yesterday results are used as
        // they come.
        if(RiseOK.m_b&&SetOK.m_b){
        	RiseTag=rRise0.m_d;
        	SetTag=rSet0.m_d;
        	VortagsDauer=(SetTag-RiseTag);
        	Dauer=(rSet.m_d-rRise.m_d);
        	RiseTag=rSommerRise.m_d;
        	SetTag=rSommerSet.m_d;
        	// From here on, SommerMjd0 and WinterMjd0 hold the day lengths of the reference days
        	// rather than dates.
        	SommerMjd0=(SetTag-RiseTag);
        	RiseTag=rWinterRise.m_d;
        	SetTag=rWinterSet.m_d;
        	WinterMjd0=(SetTag-RiseTag);
        	// A set time earlier than the rise time gives a negative length, which is wrapped by a
        	// day: rise 22.0 and set 2.0 give -20.0 + 24 = 4.0.
        	if(Dauer<0.0)Dauer += 24.0;
        	if(VortagsDauer<0.0)VortagsDauer += 24.0;
        	// A shorter yesterday means the days are lengthening, so today is compared with the
        	// winter length; otherwise it is compared with the summer length. Example: yesterday
        	// 9.9, today 10.0 and winter 8.0 give Diff 2.0.
        	if(VortagsDauer<Dauer)Diff=Dauer-WinterMjd0;
        	else Diff=Dauer-SommerMjd0;
        	str1=""+Astro.ExTimeFormat(Diff);
        }
        else str1="-----";
        // Today's rise and set are kept in RiseTag and SetTag because the next FindEvents call
        // overwrites rRise and rSet. The twilight ranges below start or end at these saved times.
        RiseTag=rRise.m_d;
        SetTag=rSet.m_d;
        if(RiseOK.m_b)str =""+Astro.ExTimeFormat(rRise.m_d);
        else str="-----";
        ergebnisStr+="<b>Sonnenaufgang:</b><br>"+str+"<br><br>";
        if(SetOK.m_b)str =""+Astro.ExTimeFormat(rSet.m_d);
        else str="-----";
        ergebnisStr+="<b>Sonnenuntergang:</b><br>"+str+"<br><br>";
        // Dauer stays 0 when today's rise or set was not found, so the length row then shows
        // ExTimeFormat(0).
        str =""+Astro.ExTimeFormat(Dauer);
        ergebnisStr+="<b>Dauer:</b><br>"+str+"<br><br>";
        ergebnisStr+="<b>Differenz:</b><br>"+str1+"<br><br>";
        Mjd0h=Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR),AstrophoneActivity.m_time.get(Calendar.MONTH)+1,AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH), 0,0, 0.0)-(AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit)/24.0;
        // Reuses the same holders with 4 as the first argument. From here, rRise, rSet and the
        // three flags describe the times used for the twilight rows.
        Astro.FindEvents(4,Mjd0h,AstrophoneActivity.m_dGeoLaenge*MyMath.Rad,AstrophoneActivity.m_dGeoBreite*MyMath.Rad,rRise,rSet,RiseOK,SetOK,Above);
        // When neither event is found, Above picks the same text for both rows.
        if(!RiseOK.m_b&&!SetOK.m_b){
            if(Above.m_b){
            	str="immer hell";
            	str1="immer hell";
            }
            else {
            	str="immer dunkel";
            	str1="immer dunkel";
            }
        }
        else {
        	// The morning range runs from this call's rise time to the saved rise time. The
        	// evening range runs from the saved set time to this call's set time.
        	if(RiseOK.m_b) str=Astro.ExTimeFormat(rRise.m_d)+"-"+Astro.ExTimeFormat(RiseTag);
        	else str="-----";
        	if(SetOK.m_b)str1 =""+Astro.ExTimeFormat(SetTag)+"-"+Astro.ExTimeFormat(rSet.m_d);
        	else str1="-----";
        }
        ergebnisStr+="<b>Morgendaemmerung:</b><br>"+str+"<br><br>";
        ergebnisStr+="<b>Abenddaemmerung:</b><br>"+str1+"<br><br>";
        textview = (TextView) findViewById(R.id.sonnetext);
        // The string is parsed as HTML, so <b> and <br> become bold text and line breaks.
        textview.setText(Html.fromHtml(ergebnisStr));
	}
}
