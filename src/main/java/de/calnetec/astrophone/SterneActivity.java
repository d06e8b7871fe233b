/*
 * Shows the star view with a text line and four buttons, and wires touch, buttons and the options
 * menu to it. Display flags and the viewing direction are kept in static fields. The display flags
 * are read from AstrophoneActivity.m_strOptionen in onCreate and written back to it in onPause. In
 * pointer mode, drags move a pointer on the view and show the name, RA and Dec of a star under it.
 * In time-lapse mode, a Handler rewrites the date and time in the text line every 10 ms.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dallaTo.Astro;
import dallaTo.CDouble;

import java.util.Calendar;
import java.util.Locale;

public class SterneActivity extends Activity implements View.OnTouchListener
{
	Button buttonLinks15;
	Button buttonLinks90;
	Button buttonRechts15;
	Button buttonRechts90;
	TextView m_textView;
	
	/**
	 * Static, so the direction is shared by every instance of this activity in the process; a long
	 * click on either 90° button resets it to 180.
	 */
	static double m_rBlickrichtungGrad=180; // Kompass-Richtung (N=0°, O=90°, S=180°, W=270°)
	static boolean m_bNachtlicht = false;
	static boolean m_bSternbilder = true;
	static boolean m_bShowBildName = false;
	static boolean m_bGitterHorizont = true;
	static boolean m_bShowPlanetName = false;
	static boolean m_bShowEcliptic = true;
	static boolean m_bShowGalactic = true;
	static boolean m_bShowDeepsky = true;
	static boolean m_bShowMyObject = true;
	
	/**
	 * Output holders filled by Astro.PlanGitterToKugel with the pointer's altitude and azimuth
	 * offset in radians.
	 */
	CDouble m_rH = new CDouble(0);
	CDouble m_rA = new CDouble(0);
	double m_rZeigerH = 0;
	double m_rZeigerAz = 0;
	String zeigerText;	

	/**
	 * -1 means there is no reference touch yet: the first DOWN or MOVE in pointer mode centres the
	 * pointer instead of moving it.
	 */
	int m_iTouchX = -1;
	int m_iTouchY = -1;
	
	/**
	 * Set on ACTION_UP. The next DOWN or MOVE then only restores the location text and takes a new
	 * reference point, so a new drag does not jump by the distance between the two fingers'
	 * positions.
	 */
	boolean m_bTouchUp = false;
	
	SterneHandler sterneHandler;

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		int aktion = event.getAction();
		int n;
		SterneView view = (SterneView)findViewById(R.id.horizont);
		
		// Touches are handled only in pointer mode; otherwise false is returned and the event is
		// not consumed.
		if(view.m_bZeiger)
		{
			if((aktion == MotionEvent.ACTION_DOWN) || (aktion == MotionEvent.ACTION_MOVE))
			{
				if(m_iTouchX == -1)
				{
					m_iTouchX = (int) event.getX();
					m_iTouchY = (int) event.getY();
					view.m_iZeigerX = view.m_iMaxFensterX/2;
					view.m_iZeigerY = view.m_iMaxFensterY/2;
					view.invalidate();
				}
				else
				{
					if(!m_bTouchUp)
					{
						// The pointer moves by the finger's delta since the last event, e.g.
						// reference (100,200) and touch (110,195) move it by +10,-5.
						view.m_iZeigerX += (int) event.getX()-m_iTouchX;
						view.m_iZeigerY += (int) event.getY()-m_iTouchY;

						// Stern unter dem Zeiger suchen (Toleranz 1 Pixel)
						for(n=0;n<SterneView.MAXSTERNE;n++)
						{
							// A 3×3 pixel box around each star; the first matching index wins
							// because of the break.
							if((view.m_iZeigerX >= view.m_Point[n].m_ix-1) && (view.m_iZeigerX <= view.m_Point[n].m_ix+1))
								if((view.m_iZeigerY >= view.m_Point[n].m_iy-1) && (view.m_iZeigerY <= view.m_Point[n].m_iy+1))
								{
									// 57.29577951308232 converts radians to degrees; portrait puts
									// the coordinates on a second line, landscape keeps one line.
									if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
										m_textView.setText(view.m_SternDat[n].m_StrName+"\n"+"RA="+Astro.FormatHHMM(view.m_SternDat[n].m_rRA*57.29577951308232)+" Dec="+String.format(Locale.ENGLISH,"%.2f",view.m_SternDat[n].m_rDec*57.29577951308232)+"\u00b0");
									else
										m_textView.setText(view.m_SternDat[n].m_StrName+" "+"RA="+Astro.FormatHHMM(view.m_SternDat[n].m_rRA*57.29577951308232)+" Dec="+String.format(Locale.ENGLISH,"%.2f",view.m_SternDat[n].m_rDec*57.29577951308232)+"\u00b0");
									break;
								}
						}
					}
					else
					{
						m_bTouchUp = false;
						m_textView.setText(AstrophoneActivity.m_strOrt);
					}
						
					// The reference is updated after every event, so each delta covers only one
					// event.
					m_iTouchX = (int) event.getX();
					m_iTouchY = (int) event.getY();
					view.invalidate();
				}
				// Returning true for DOWN is what makes Android deliver the following MOVE events
				// of the gesture.
				return true;
			}
			if(aktion == MotionEvent.ACTION_UP)
			{
				m_bTouchUp = true;
			}
		}
		
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sternelayout);
		
		SterneView view = (SterneView)findViewById(R.id.horizont);
		
		view.setOnTouchListener(this);
		
		buttonLinks15 = (Button)findViewById(R.id.skiplinks15);
		buttonLinks90 = (Button)findViewById(R.id.skiplinks90);
		buttonRechts15 = (Button)findViewById(R.id.skiprechts15);
		buttonRechts90 = (Button)findViewById(R.id.skiprechts90);

		buttonLinks15.setOnClickListener(clickSterne);
		buttonLinks90.setOnClickListener(clickSterne);
		buttonLinks90.setOnLongClickListener(longClickSterne);
		buttonRechts15.setOnClickListener(clickSterne);
		buttonRechts90.setOnClickListener(clickSterne);
		buttonRechts90.setOnLongClickListener(longClickSterne);

		m_textView = (TextView)findViewById(R.id.sternetext);
		m_textView.setText(AstrophoneActivity.m_strOrt);
		
    	// Optionen
		m_bNachtlicht = AstrophoneActivity.m_strOptionen.charAt(0)=='1';
		// Each character of m_strOptionen is one flag, '1' meaning on, at the positions 0 to 7
		// that onPause writes; the string needs at least eight characters or charAt throws.
		m_bSternbilder = AstrophoneActivity.m_strOptionen.charAt(1)=='1';
		m_bShowBildName = AstrophoneActivity.m_strOptionen.charAt(2)=='1';
		m_bGitterHorizont = AstrophoneActivity.m_strOptionen.charAt(3)=='1';
		m_bShowPlanetName = AstrophoneActivity.m_strOptionen.charAt(4)=='1';
		m_bShowEcliptic = AstrophoneActivity.m_strOptionen.charAt(5)=='1';
		m_bShowGalactic = AstrophoneActivity.m_strOptionen.charAt(6)=='1';
		m_bShowDeepsky = AstrophoneActivity.m_strOptionen.charAt(7)=='1';
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.optionenmenu, menu);
		
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// True for every item handled here; unknown items go to the superclass.
		boolean result = true;
	    
		SterneView view = (SterneView)findViewById(R.id.horizont);
		switch (item.getItemId())
	    {
	    case R.id.zeiger:
	       	// Pointer mode and m_bLaufend flip together.
	       	view.m_bZeiger = !view.m_bZeiger;
	       	view.m_bLaufend = !view.m_bLaufend;
	       	
	       	// While time-lapse runs, turning the pointer on stops the handler from writing the
	       	// date text, and turning it off lets it write again.
	       	if(view.m_bZeiger && view.m_bZeitlauf)
	       		sterneHandler.bStop = true;
	       	else if(!view.m_bZeiger && view.m_bZeitlauf)
	       		sterneHandler.bStop = false;

	       	if(!view.m_bZeiger)
				m_textView.setText(AstrophoneActivity.m_strOrt);

	       	view.invalidate();
	       	break;
	    case R.id.sternbilder:
	       	m_bSternbilder = !m_bSternbilder;
	       	view.invalidate();
	       	break;
	    case R.id.sternbildnamen:
	       	m_bShowBildName = !m_bShowBildName;
	       	view.invalidate();
	       	break;
	    case R.id.planetennamen:
	       	m_bShowPlanetName = !m_bShowPlanetName;
	       	view.invalidate();
	       	break;
	    case R.id.zoom:
	       	view.m_bZoom = !view.m_bZoom;
	       	if(view.m_bZoom)
	       	{
	       		// Relabelling the buttons and leaving pointer mode happen only on the first
	       		// zoom-in; zooming out sets m_bFirstZoom back to true.
	       		if(view.m_bFirstZoom)
	       		{
	           		buttonLinks15.setText(getString(R.string.auf));
	           		buttonLinks90.setText(getString(R.string.ab));
	           		buttonRechts15.setText(getString(R.string.links));
	           		buttonRechts90.setText(getString(R.string.rechts));
	           		
	           		if(view.m_bZeiger)
	           		{
	           			view.m_bZeiger = false;
	           			view.m_bHorizontImageOK = false;
	           		}
	           		
	           		view.m_bFirstZoom = false;
	       		}
	       		// The pointer's pixel offset from the origin m_iX0/m_iY0, divided by the scales
	       		// m_rVx/m_rVy, is turned into altitude and azimuth offset; the offset is
	       		// subtracted from the viewing direction to get the compass azimuth.
	       		Astro.PlanGitterToKugel(view.m_rBlickWinkel,(view.m_iZeigerX-view.m_iX0)/view.m_rVx,(view.m_iZeigerY-view.m_iY0)/view.m_rVy,m_rH,m_rA);
	       		m_rZeigerH = m_rH.m_d*57.29577951308232;
	       		m_rZeigerAz = m_rBlickrichtungGrad-m_rA.m_d*57.29577951308232;
	       		
	       		// A 30° altitude window centred on the pointer, shifted into 0..90: altitude 8
	       		// gives -7..23, moved to 0..30; altitude 80 gives 65..95, moved to 60..90.
	       		view.m_rHoeheMin = m_rZeigerH-15;
	       		view.m_rHoeheMax = m_rZeigerH+15;
				if(view.m_rHoeheMin < 0)
				{
					view.m_rHoeheMin = 0;
					view.m_rHoeheMax = 30;
				}
				if(view.m_rHoeheMax > 90)
				{
					view.m_rHoeheMin = 60;
					view.m_rHoeheMax = 90;
				}

				// Zoom shows ±10° of azimuth with m_rStepAz 5 and turns the viewing direction to
				// the pointer's azimuth.
				view.m_rAzimutMin = -10;
				view.m_rAzimutMax = 10;
				view.m_rStepAz = 5;
				m_rBlickrichtungGrad = m_rZeigerAz;
	       	}
	       	else
	       	{
	       		view.m_rHoeheMin = 0;
				view.m_rHoeheMax = 90;
				
	       		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	       		{
				    view.m_rAzimutMin = -50;
				    view.m_rAzimutMax = 50;
	       		}
	       		else
	       		{
	       			view.m_rAzimutMin = -30;
	       			view.m_rAzimutMax = 30;
	       		}
	       		
			    view.m_rStepAz = 15;
			    
			    // Rounds up to a multiple of 15, e.g. 187.3/15 = 12.49, ceil 13, giving 195.
			    m_rBlickrichtungGrad = 15*Math.ceil(m_rBlickrichtungGrad/15);
			    view.m_bFirstZoom = true;

	       		buttonLinks15.setText("+15\u00b0");
	       		buttonLinks90.setText("+90\u00b0");
	       		buttonRechts15.setText("-15\u00b0");
	       		buttonRechts90.setText("-90\u00b0");
	       	}
	        view.invalidate();
	       	break;
	    case R.id.nachtlicht:
	       	m_bNachtlicht = !m_bNachtlicht;
	       	view.invalidate();
	       	break;
	    case R.id.zeitlauf:
	       	view.m_bZeitlauf = !view.m_bZeitlauf;
	       	if(view.m_bZeitlauf)
	       	{
	       		System.gc();
	       		
	       		// Assignment shares the Calendar object, so truncating it to the full hour also
	       		// changes AstrophoneActivity.m_time.
	       		view.m_ZeitlaufTime = AstrophoneActivity.m_time;
	       		view.m_ZeitlaufTime.set(Calendar.MINUTE, 0);
	       		view.m_ZeitlaufTime.set(Calendar.SECOND, 0);
	       		view.m_ZeitlaufTime.set(Calendar.MILLISECOND, 0);
	       		AstrophoneActivity.m_bLaufend = false;
	       		view.setZeitgeber(1);
		    	
	       		// A new handler for each start; the first message starts its self-rescheduling
	       		// loop.
	       		sterneHandler = new SterneHandler();
	       		sterneHandler.sendMessage(new Message());
	       	}
	       	else
	       	{
           		AstrophoneActivity.m_bLaufend = true;
	       		view.setZeitgeber(10);
	       		// bStop keeps a message already queued from overwriting the location text set
	       		// below. Clearing sterneHandler ends the loop, because the handler reschedules
	       		// only while it is the current one.
	       		sterneHandler.bStop = true;
	       		sterneHandler = null;
	       		m_textView.setText(AstrophoneActivity.m_strOrt);
	       	}
	       	view.invalidate();
	       	break;
	    case R.id.netzhorizont:
	       	m_bGitterHorizont = !m_bGitterHorizont;
	       	view.invalidate();
	       	break;
	    case R.id.ecliptic:
	       	m_bShowEcliptic = !m_bShowEcliptic;
	       	view.invalidate();
	       	break;
	    case R.id.galactic:
	       	m_bShowGalactic = !m_bShowGalactic;
	       	view.invalidate();
	       	break;
	    case R.id.deepsky:
	       	m_bShowDeepsky = !m_bShowDeepsky;
	       	view.invalidate();
	       	break;
	    case R.id.object:
	       	m_bShowMyObject = !m_bShowMyObject;
	       	view.invalidate();
	       	break;
	    default:
	       	result = super.onOptionsItemSelected(item);
	    }
	    return result;
	}

	// Zeigt im Zeitlauf Datum und Uhrzeit an
	class SterneHandler extends Handler
	{
		/**
		 * Suppresses only the text update; the loop keeps running while this handler is current.
		 */
		boolean bStop = false;
		/**
		 * Initialised at construction, so the handler must be created after setContentView.
		 */
		SterneView view = (SterneView)findViewById(R.id.horizont);
		
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			// Calendar.MONTH counts from 0, hence +1.
			if(!bStop)
				m_textView.setText(Astro.DateFormat(view.m_ZeitlaufTime.get(Calendar.DATE),view.m_ZeitlaufTime.get(Calendar.MONTH)+1,view.m_ZeitlaufTime.get(Calendar.YEAR))+" "+Astro.TimeFormat(view.m_ZeitlaufTime.get(Calendar.HOUR_OF_DAY),view.m_ZeitlaufTime.get(Calendar.MINUTE)));

			// Stops rescheduling once this handler is replaced or cleared, or once the activity is
			// destroyed.
			if(sterneHandler == this && !isDestroyed())
				sendMessageDelayed(new Message(), 10);
		}
	};


	@Override
	protected void onResume()
	{
		super.onResume();
	    // In landscape the tab bar of AstrophoneActivity's TabHost is hidden; nothing here shows
	    // it again.
	    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	AstrophoneActivity.m_tabHost.getTabWidget().setVisibility(View.GONE);
	    }
	}

	@Override
	protected void onPause()
	{
		// Optionen
		AstrophoneActivity.m_strOptionen = "";
		
		// The string is rebuilt from empty, one '0' or '1' per flag, in the order onCreate reads
		// them, with m_bShowMyObject as the ninth character.
		if(m_bNachtlicht)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";
		
		if(m_bSternbilder)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";

		if(m_bShowBildName)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";

		if(m_bGitterHorizont)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";

		if(m_bShowPlanetName)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";

		if(m_bShowEcliptic)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";

		if(m_bShowGalactic)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";

		if(m_bShowDeepsky)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";

		if(m_bShowMyObject)
			AstrophoneActivity.m_strOptionen += "1";
		else
			AstrophoneActivity.m_strOptionen += "0";

		// Called only after all nine characters are appended, and before super.onPause.
		AstrophoneActivity.setupOptionenSpeichern();
		
		super.onPause();
	}
	
	private View.OnClickListener clickSterne = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			SterneView view = (SterneView)findViewById(R.id.horizont);
			
			// In zoom mode the buttons are relabelled: Links15 raises the altitude, Links90 lowers
			// it, and Rechts90 turns by +15.
			if(v == buttonLinks15)
			{
				if(!view.m_bZoom)
					view.SkipHorizont(+15);
				else
					view.SkipHoeheUp();
			}
			else if(v == buttonLinks90)
			{
				if(!view.m_bZoom)
					view.SkipHorizont(+90);
				else
					view.SkipHoeheDown();
			}
			else if(v == buttonRechts15)
			{
				// Turns by -15 in both modes.
				view.SkipHorizont(-15);
			}
			else if(v == buttonRechts90)
			{
				if(!view.m_bZoom)
					view.SkipHorizont(-90);
				else
					view.SkipHorizont(15);
			}
		}
	};
	
	private View.OnLongClickListener longClickSterne = new View.OnLongClickListener()
	{
		@Override
		public boolean onLongClick(View v)
		{
			// Only the two 90° buttons have this listener; returning true consumes the long click,
			// so no click follows it.
			if(v == buttonRechts90 || v == buttonLinks90)
			{
				SterneView view = (SterneView)findViewById(R.id.horizont);
				m_rBlickrichtungGrad = 180;
				view.invalidate();
			}
			return true;
		}
	};
}
