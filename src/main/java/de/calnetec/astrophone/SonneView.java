/*
 * Draws an azimuth–height diagram of the sun: a frame with a horizon line and compass marks, and
 * the sun's path as dots. Paths are drawn for the date in AstrophoneActivity.m_time and for June
 * 21 and December 21 of that year, with a filled dot at the current position. onDraw sets the
 * window bounds from the view size minus a margin and calls Scale to derive a linear map from
 * degrees to pixels. Every point is then placed at X0 + Vx·azimuth and Y0 + Vy·height. Each onDraw
 * overwrites the mapping fields and the CDouble holders.
 */
package de.calnetec.astrophone;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import dallaTo.Astro;
import dallaTo.CDouble;

import java.util.Calendar;

public class SonneView extends View {
	Paint m_pinsel = new Paint();
	Paint m_PinselTxt = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Holders filled by Astro.SunHorizont on each call; m_rRadius takes the third output, which
	 * this view does not read.
	 */
	CDouble m_rRadius = new CDouble(0.0);
	CDouble m_rH = new CDouble(0.0);
	CDouble m_rAZ = new CDouble(0.0);
	/**
	 * World range: azimuth 0..360 on x and height -90..90 on y, as set in the constructor.
	 */
	float m_rXMax;
	float m_rXMin;
	float m_rYMax;
	float m_rYMin;
	/**
	 * Screen position of world coordinate 0 and pixels per degree, all computed by Scale.
	 */
	float m_rX0;
	float m_rY0;
	float m_rVx;
	float m_rVy;
	int m_iMaxFensterX;
	int m_iMaxFensterY;
	int m_iMinFensterX;
	int m_iMinFensterY;
	/**
	 * Margin in pixels between the view edge and the plot frame.
	 */
	int m_iRand;
	
	//Konstruktor
	public SonneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	    // Text size scales with the screen density read from AstrophoneActivity.
	    m_PinselTxt.setTextSize(11.0f*AstrophoneActivity.m_dDensity);
	    m_PinselTxt.setTypeface(Typeface.SANS_SERIF);
	    m_PinselTxt.setColor(Color.GRAY);
	    m_PinselTxt.setStyle(Paint.Style.FILL);
	    m_rXMax=360.0f;
		m_rXMin=0.0f;
		m_rYMax=90.0f;
		m_rYMin=-90.0f;
		m_iRand=20;
	}
    
	// Umrechnung von Weltkoordinaten in Bildschirmkoordinaten
	public void Scale(){
		// Min and max screen Y are swapped first, so the top of the world range maps to the
		// smaller screen y, since screen y grows downwards. They are swapped back at the end so
		// the frame drawing still sees Min < Max. Example for a 400 by 200 view with margin 20: Vx
		// = 360/360 = 1 and X0 = 20. The swapped Y gives Vy = (20-180)/180 ≈ -0.89 and Y0 =
		// (180·90+20·90)/180 = 100. So height 0 lands at y 100 and height 90 at y 20.
		int i;
		i=m_iMaxFensterY;
		m_iMaxFensterY=m_iMinFensterY;
		m_iMinFensterY=i;
		m_rVx=(m_iMaxFensterX-m_iMinFensterX)/(m_rXMax-m_rXMin);
		m_rVy=(m_iMaxFensterY-m_iMinFensterY)/(m_rYMax-m_rYMin);
		m_rX0=(m_iMinFensterX*m_rXMax-m_iMaxFensterX*m_rXMin)/(m_rXMax-m_rXMin);
		m_rY0=(m_iMinFensterY*m_rYMax-m_iMaxFensterY*m_rYMin)/(m_rYMax-m_rYMin);
		i=m_iMaxFensterY;
		m_iMaxFensterY=m_iMinFensterY;
		m_iMinFensterY=i;
	}
	
	//  Zeichnen des Diagramms
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	    int n;
	    // A separate Calendar is stepped through each day, so AstrophoneActivity.m_time is left
	    // unchanged.
	    Calendar time=Calendar.getInstance();
	    // Bounds are recomputed on every draw, so a change in view size is picked up here.
	    m_iMaxFensterX=getWidth()-m_iRand;
	    m_iMaxFensterY=getHeight()-m_iRand;
		m_iMinFensterX=m_iRand;
		m_iMinFensterY=m_iRand;
		Scale();
		m_pinsel.setColor(Color.GRAY);
	    m_pinsel.setStyle(Paint.Style.STROKE);
	    m_pinsel.setStrokeWidth((float) (2.0 / 3.0 * AstrophoneActivity.m_dDensity));
		canvas.drawRect(m_iMinFensterX,m_iMinFensterY,m_iMaxFensterX,m_iMaxFensterY,m_pinsel);
		// The horizon line at height 0 spans the full width. The verticals at 90, 180 and 270 span
		// the full height, while the one at 360 runs only from the horizon up.
		canvas.drawLine(m_rX0+m_rVx*0,m_rY0+m_rVy*0,m_rX0+m_rVx*360,m_rY0+m_rVy*0,m_pinsel);
		canvas.drawLine(m_rX0+m_rVx*90,m_rY0+m_rVy*(-90),m_rX0+m_rVx*90,m_rY0+m_rVy*90,m_pinsel);
		canvas.drawLine(m_rX0+m_rVx*180,m_rY0+m_rVy*(-90),m_rX0+m_rVx*180,m_rY0+m_rVy*90,m_pinsel);
		canvas.drawLine(m_rX0+m_rVx*270,m_rY0+m_rVy*(-90),m_rX0+m_rVx*270,m_rY0+m_rVy*90,m_pinsel);
		canvas.drawLine(m_rX0+m_rVx*360,m_rY0+m_rVy*0,m_rX0+m_rVx*360,m_rY0+m_rVy*90,m_pinsel);
		m_PinselTxt.setTextAlign(Paint.Align.CENTER);
		// Labels sit at azimuth 0, 90, 180, 270 and 360 with their baseline on the view's bottom
		// edge, inside the margin.
		canvas.drawText("N", m_rX0+m_rVx*0, getHeight(), m_PinselTxt);
		canvas.drawText("O", m_rX0+m_rVx*90, getHeight(), m_PinselTxt);
		canvas.drawText("S", m_rX0+m_rVx*180, getHeight(), m_PinselTxt);
		canvas.drawText("W", m_rX0+m_rVx*270, getHeight(), m_PinselTxt);
		canvas.drawText("N", m_rX0+m_rVx*360, getHeight(), m_PinselTxt);
		m_pinsel.setStrokeWidth((float) (2.0 / 3.0 * AstrophoneActivity.m_dDensity));
		m_pinsel.setStyle(Paint.Style.STROKE);
		time.set(Calendar.YEAR,AstrophoneActivity.m_time.get(Calendar.YEAR));
	    time.set(Calendar.MONTH,AstrophoneActivity.m_time.get(Calendar.MONTH));
	    time.set(Calendar.DAY_OF_MONTH,AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH));
	    time.set(Calendar.HOUR_OF_DAY,0);
	    time.set(Calendar.MINUTE,0);
		time.set(Calendar.SECOND,0);
	    //Sonnenbahn heute
		m_pinsel.setColor(Color.YELLOW);
		// 96 steps of 15 minutes cover 24 hours, from 00:15 to the next midnight, with one dot per
		// step.
		for(n=0;n<96;n++){
			time.add(Calendar.MINUTE,15);
			Astro.SunHorizont(time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit, m_rH, m_rAZ, m_rRadius);
			canvas.drawPoint((float) (m_rX0+m_rVx*Astro.NauticAzimut(m_rAZ.m_d*57.29577951308232)),(float) (m_rY0+m_rVy*(m_rH.m_d*57.29577951308232)),m_pinsel);
		}
		time.set(Calendar.YEAR,AstrophoneActivity.m_time.get(Calendar.YEAR));
	    // Calendar.MONTH counts from 0, so 11 is December and the 5 below is June.
	    time.set(Calendar.MONTH,11);
	    time.set(Calendar.DAY_OF_MONTH,21);
	    time.set(Calendar.HOUR_OF_DAY,0);
        time.set(Calendar.MINUTE,0);
		time.set(Calendar.SECOND,0);
		//Sonnenbahn Winter
		m_pinsel.setColor(Color.CYAN);
		for(n=0;n<96;n++){
			time.add(Calendar.MINUTE,15);
			Astro.SunHorizont(time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit, m_rH, m_rAZ, m_rRadius);
			canvas.drawPoint((float) (m_rX0+m_rVx*Astro.NauticAzimut(m_rAZ.m_d*57.29577951308232)),(float) (m_rY0+m_rVy*(m_rH.m_d*57.29577951308232)),m_pinsel);
		}
		time.set(Calendar.YEAR,AstrophoneActivity.m_time.get(Calendar.YEAR));
	    time.set(Calendar.MONTH,5);
	    time.set(Calendar.DAY_OF_MONTH,21);
	    time.set(Calendar.HOUR_OF_DAY,0);
        time.set(Calendar.MINUTE,0);
		time.set(Calendar.SECOND,0);
		//Sonnenbahn Sommer
		m_pinsel.setColor(Color.RED);
		for(n=0;n<96;n++){
			time.add(Calendar.MINUTE,15);
			Astro.SunHorizont(time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit, m_rH, m_rAZ, m_rRadius);
			canvas.drawPoint((float) (m_rX0+m_rVx*Astro.NauticAzimut(m_rAZ.m_d*57.29577951308232)),(float) (m_rY0+m_rVy*(m_rH.m_d*57.29577951308232)),m_pinsel);
		}
		//Sonnenstand aktuell
		m_pinsel.setStyle(Paint.Style.FILL);
		m_pinsel.setColor(Color.YELLOW);
		// The current position uses m_time itself and is drawn last, as a filled circle of radius
		// 4 density units over the paths.
		Astro.SunHorizont(AstrophoneActivity.m_time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,AstrophoneActivity.m_iZeitzone+AstrophoneActivity.m_iSommerzeit, m_rH, m_rAZ, m_rRadius);
		canvas.drawCircle((float) (m_rX0+m_rVx*Astro.NauticAzimut(m_rAZ.m_d*57.29577951308232)),(float) (m_rY0+m_rVy*(m_rH.m_d*57.29577951308232)),4*AstrophoneActivity.m_dDensity,m_pinsel);
	}
}
