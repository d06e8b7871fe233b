/*
 * Draws a top-down diagram of nine planets around a central Sun disc on rings of equal spacing, so
 * ring k marks planet k's order, not its distance. Each onDraw derives the ring step from the view
 * size, converts AstrophoneActivity.m_time to a T2000 value, and places planet k on ring k at the
 * angle from PlanetPos.PertPosition. setZeitgeber starts a timer that, while m_bZeitlauf is true,
 * moves m_ZeitlaufTime and the shared m_time forward five days per tick and requests a redraw. In
 * that mode the date is printed in the lower left corner.
 */
package de.calnetec.astrophone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import dallaTo.Astro;
import dallaTo.PlanetPos;
import dallaTo.Vec3D;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class PlanetenView extends View
{
   public PlanetenView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      m_activityContext = context;
      m_PinselTxt = new Paint(Paint.ANTI_ALIAS_FLAG);
      m_PinselTxt.setTypeface(Typeface.SANS_SERIF);
      m_PinselTxt.setStyle(Paint.Style.FILL);
      m_PinselTxt.setColor(Color.rgb(130,130,130));
      m_PinselTxt.setTextSize(15.0f*AstrophoneActivity.m_dDensity );
      
      m_Format = new SimpleDateFormat("dd-MM-yyyy");
      m_Timer= new Timer();
      
      // 10 density-independent pixels square, converted with the density held in
      // AstrophoneActivity.
      m_widderBitmap = ScaleBitmap(R.drawable.widder1,(int)(10 * AstrophoneActivity.m_dDensity), (int)(10 * AstrophoneActivity.m_dDensity));
   }
   
   Context       m_activityContext;
   Bitmap        m_widderBitmap;
   RectF         m_rect             = new RectF();
   int           m_iDSun, m_iDPlanet;
   int           m_iMaxFensterX, m_iMaxFensterY;
   int           m_iStep;
   double        m_rT, m_rRA;
   Vec3D         m_PlanetPolar      = new Vec3D();
   Paint         m_pinsel           = new Paint(Paint.ANTI_ALIAS_FLAG);
   boolean       m_bZeitlauf        =false;
   Paint         m_PinselTxt;
   String        m_str;
   SimpleDateFormat   m_Format;
   Calendar      m_ZeitlaufTime;
   Timer         m_Timer;
   
   Bitmap   ScaleBitmap(int resDrawable, int width, int height)
   {
      Bitmap decodedBitmap = BitmapFactory.decodeResource(getResources(), resDrawable, null);
      return Bitmap.createScaledBitmap(decodedBitmap, width, height, true ); 
   }
   
   void setZeitgeber()
   {
      // Fires immediately, then every 500 ms on the Timer's own thread; at five days per tick the
      // display advances ten days per second.
      m_Timer.schedule(new PlanetenZeitgeber(), 0, 500);
   }
   
   class PlanetenZeitgeber extends TimerTask
   {

      public PlanetenZeitgeber()
      {
      }

      public void run()
      {
         // m_ZeitlaufTime must be non-null whenever m_bZeitlauf is true, because it is cloned
         // here.
         if(m_bZeitlauf==true)
         {
            Calendar time = (Calendar)m_ZeitlaufTime.clone();   // onDraw liest nur fertige Zeiten
            time.add(Calendar.DAY_OF_YEAR, 5);
            m_ZeitlaufTime = time;
            // Publishing to AstrophoneActivity.m_time makes every view reading the shared time
            // show the same date.
            AstrophoneActivity.m_time=m_ZeitlaufTime;
            // postInvalidate is used because this runs off the UI thread.
            postInvalidate();
         }
      }
    
   }   
   
   @Override
   protected void onDraw(Canvas canvas)
   {
     super.onDraw(canvas);

     m_iMaxFensterX=getWidth();
     m_iMaxFensterY=getHeight();
     
     // A twentieth of the shorter side. At 1080 by 1920 the step is 54, the Sun 54 px, each planet
     // 27 px and the outer ring radius 486, leaving a margin on the short side.
     if(m_iMaxFensterX>m_iMaxFensterY)
        m_iStep = m_iMaxFensterY / 20;
     else
        m_iStep = m_iMaxFensterX / 20;
     
     m_iDSun = m_iStep;
     m_iDPlanet = m_iStep / 2;

     // The Julian date is shifted back by the time-zone hours divided by 24 before conversion.
     m_rT = Astro.T2000 (Astro.JD (AstrophoneActivity.m_time) - (AstrophoneActivity.m_iZeitzone/24.0));
     
     m_pinsel.setStyle(Paint.Style.STROKE);
     m_pinsel.setStrokeWidth(1.0f);
     m_pinsel.setColor(Color.rgb(100,100,100));
     
     for(int n=1; n<=9; n++)
     { 
        // A square of side 2·n·step centred on the view, so the oval is a circle of radius n·step.
        m_rect.set(m_iMaxFensterX / 2 - m_iStep*n, m_iMaxFensterY / 2 - m_iStep*n, m_iMaxFensterX / 2 - m_iStep*n + 2*n*m_iStep, m_iMaxFensterY / 2-m_iStep*n + 2*n*m_iStep);
        canvas.drawOval(m_rect, m_pinsel);
     }

     canvas.drawLine(m_iMaxFensterX / 2, m_iMaxFensterY / 2, m_iMaxFensterX / 2 + 9*m_iStep, m_iMaxFensterY / 2, m_pinsel);
     canvas.drawLine(m_iMaxFensterX / 2, m_iMaxFensterY / 2, m_iMaxFensterX / 2 -9*m_iStep, m_iMaxFensterY / 2, m_pinsel);
     canvas.drawLine(m_iMaxFensterX / 2, m_iMaxFensterY / 2, m_iMaxFensterX / 2, m_iMaxFensterY / 2+9*m_iStep, m_pinsel);
     canvas.drawLine(m_iMaxFensterX / 2, m_iMaxFensterY / 2, m_iMaxFensterX / 2, m_iMaxFensterY / 2-9*m_iStep, m_pinsel);


     // Placed two bitmap widths beyond the left end of the outer ring, centred vertically on the
     // horizontal axis.
     canvas.drawBitmap(m_widderBitmap, m_iMaxFensterX / 2 - 9*m_iStep-m_widderBitmap.getWidth()*2, m_iMaxFensterY / 2-m_widderBitmap.getHeight()/2, null);


     
     m_pinsel.setStyle(Paint.Style.FILL);
     m_pinsel.setColor(Color.rgb(255,255,100));

     m_rect.set(m_iMaxFensterX / 2 - m_iDSun/2, m_iMaxFensterY / 2 - m_iDSun/2, m_iMaxFensterX / 2 - m_iDSun/2 + m_iDSun, m_iMaxFensterY / 2-m_iDSun/2 + m_iDSun);
     canvas.drawOval(m_rect, m_pinsel);
     // From here the origin is the view centre minus half a planet diameter. A planet rect
     // starting at (k·step·cos, k·step·sin) is therefore centred on ring k, and everything after
     // uses these shifted coordinates.
     canvas.translate(m_iMaxFensterX / 2-m_iDPlanet/2, m_iMaxFensterY / 2-m_iDPlanet/2);
     
     // Planets 1 to 9 each repeat the same steps with their own ring multiple and colour.
     m_PlanetPolar = PlanetPos.PertPosition(1, m_rT);
     // Used as an angle in radians and negated because screen y grows downward; without it,
     // growing angles would turn clockwise on screen.
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(255,150,0));
     m_rect.set( (int)(m_iStep*Math.cos(m_rRA)), (int)(m_iStep*Math.sin(m_rRA)), (int)(m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);
     m_PlanetPolar = PlanetPos.PertPosition(2, m_rT);
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(255,0,255));
     m_rect.set((int)(2*m_iStep*Math.cos(m_rRA)), (int)(2*m_iStep*Math.sin(m_rRA)), (int)(2*m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(2*m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);
     m_PlanetPolar = PlanetPos.PertPosition(3, m_rT);
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(76,181,232));
     m_rect.set( (int)(3*m_iStep*Math.cos(m_rRA)), (int)(3*m_iStep*Math.sin(m_rRA)), (int)(3*m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(3*m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);
     m_PlanetPolar = PlanetPos.PertPosition(4, m_rT);
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(255,0,0));
     m_rect.set( (int)(4*m_iStep*Math.cos(m_rRA)), (int)(4*m_iStep*Math.sin(m_rRA)), (int)(4*m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(4*m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);
     m_PlanetPolar = PlanetPos.PertPosition(5, m_rT);
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(0,255,0));
     m_rect.set( (int)(5*m_iStep*Math.cos(m_rRA)), (int)(5*m_iStep*Math.sin(m_rRA)), (int)(5*m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(5*m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);
     m_PlanetPolar = PlanetPos.PertPosition(6, m_rT);
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(180,80,0));
     m_rect.set((int)(6*m_iStep*Math.cos(m_rRA)), (int)(6*m_iStep*Math.sin(m_rRA)), (int)(6*m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(6*m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);
     m_PlanetPolar = PlanetPos.PertPosition(7, m_rT);
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(178,0,75));
     m_rect.set( (int)(7*m_iStep*Math.cos(m_rRA)), (int)(7*m_iStep*Math.sin(m_rRA)), (int)(7*m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(7*m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);

     m_PlanetPolar = PlanetPos.PertPosition(8, m_rT);
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(0,135,64));
     m_rect.set( (int)(8*m_iStep*Math.cos(m_rRA)), (int)(8*m_iStep*Math.sin(m_rRA)), (int)(8*m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(8*m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);
     m_PlanetPolar = PlanetPos.PertPosition(9, m_rT);
     m_rRA=-m_PlanetPolar.VectorPolKomponente (0);
     m_pinsel.setColor(Color.rgb(120,120,120));
     m_rect.set( (int)(9*m_iStep*Math.cos(m_rRA)), (int)(9*m_iStep*Math.sin(m_rRA)), (int)(9*m_iStep*Math.cos(m_rRA))+m_iDPlanet, (int)(9*m_iStep*Math.sin(m_rRA))+m_iDPlanet);
     canvas.drawOval(m_rect, m_pinsel);
     
     if(m_bZeitlauf)
     {
        m_str= m_Format.format(m_ZeitlaufTime.getTime());
        // The origin now sits near the centre, so -width/2 and height/2, inset by half the text
        // size, put the date near the bottom-left corner.
        canvas.drawText(m_str, -m_iMaxFensterX/2+m_PinselTxt.getTextSize()/2f, m_iMaxFensterY/2 - m_PinselTxt.getTextSize()/2f, m_PinselTxt);
     }
   }
}
