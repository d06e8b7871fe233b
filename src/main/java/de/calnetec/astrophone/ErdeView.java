/*
 * Draws a world map with a shadow overlay. In eclipse mode the overlay is the totality path from
 * Astro.Schattenlinie for m_dEclipseMjd, with thin penumbra edge lines. Otherwise it is the night
 * side at the shared current time. The overlay is rendered once in the constructor into a bitmap
 * the size of the map. FitBitmap then scales both bitmaps to the screen, and onDraw only stacks
 * them. The bitmaps are static, so each new view recycles the previous pair.
 */
package de.calnetec.astrophone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import dallaTo.Astro;
import dallaTo.MyMath;
import dallaTo.Time;

import java.util.ArrayList;
import java.util.Calendar;

public class ErdeView extends View {
    Context m_activityContext;
    static Bitmap  m_ErdeBitmap = null, m_SchattenBitmap = null;
	static Canvas  m_SchattenBitmapCanvas;
    static int     m_iXMaxErde, m_iYMaxErde;
    ArrayList<Astro.CSchattenDaten> m_Liste = new ArrayList<Astro.CSchattenDaten>();
    Paint m_pinsel = new Paint();
    Path  m_path = new Path();
    
	public ErdeView(Context context, AttributeSet attrs) {
		super(context,attrs);
		m_activityContext=context;

		// The previous instance's static bitmaps are recycled before new ones are allocated.
		if(m_SchattenBitmap != null)
				m_SchattenBitmap.recycle();  	        		
        if(m_ErdeBitmap != null)
        		m_ErdeBitmap.recycle();
        m_SchattenBitmapCanvas = null;
        m_ErdeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.weltkarte);
        m_iXMaxErde = m_ErdeBitmap.getWidth();
        m_iYMaxErde = m_ErdeBitmap.getHeight();
        // ARGB_8888 starts fully transparent, so only the drawn shadow covers the map later.
        m_SchattenBitmap = Bitmap.createBitmap(m_iXMaxErde,m_iYMaxErde,Bitmap.Config.ARGB_8888);
        m_SchattenBitmapCanvas = new Canvas();
        m_SchattenBitmapCanvas.setBitmap(m_SchattenBitmap);
        if (AstrophoneActivity.m_bEclipse==true)
        	DrawSchattenlinie(m_SchattenBitmapCanvas);
        else
           	DrawNachtschatten(m_SchattenBitmapCanvas);   // Zeichnet in m_SchattenBitmap
        // The shadow is drawn at map resolution first, so both bitmaps are scaled by the same rule
        // and stay aligned.
        m_ErdeBitmap =FitBitmap(m_ErdeBitmap);
        m_SchattenBitmap =FitBitmap(m_SchattenBitmap);
	}

	/************************************************************************/
	public Bitmap FitBitmap(Bitmap bitmap){
	      WindowManager wm = (WindowManager) m_activityContext.getSystemService(Context.WINDOW_SERVICE); 	
		  Display display = wm.getDefaultDisplay();                                                   
    	  int iWidth  = display.getWidth();                                                             
    		int iHeight = display.getHeight();
		    if(iHeight>iWidth)
          	     return Bitmap.createScaledBitmap(bitmap, iWidth,bitmap.getHeight()*iHeight/bitmap.getWidth(), true);                                                                                                                                                                       
		      else
		    	     return Bitmap.createScaledBitmap(bitmap, iWidth,(int)(iHeight*.84), true);                                                                                                                                                                       
	}
	
	
	public void DrawNachtschatten(Canvas g) {
	    double rXMin,rXMax,rYMin,rYMax,rVx,rVy;
	    int iY0,iX0,ix,iy;
	    int iXMin,iXMax,iYMin,iYMax;
	    double rMjdGMT;

		Paint pinsel = new Paint();
		pinsel.setStyle(Paint.Style.FILL);
		pinsel.setColor(Color.rgb(0,0, 0));
		pinsel.setStrokeWidth(5.00004F);
		pinsel.setAlpha(80);

		// Bildschirm in Landkartensegment umrechnen
        iYMin = (int)(.025 * g.getHeight());
        iXMin = g.getWidth();
        iYMax = g.getHeight();
        iXMax = (int)(.02 * g.getWidth());
        
        rYMax = 90.;
        rXMax = 180.;
        rYMin = -80.;
        rXMin = -170.0;

        rVx=(iXMin-iXMax)/(rXMax-rXMin);
        rVy=(iYMin-iYMax)/(rYMax-rYMin);
        iX0 = (int)((iXMax*rXMax-iXMin*rXMin)/(rXMax-rXMin));
        iY0 = (int)((iYMax*rYMax-iYMin*rYMin)/(rYMax-rYMin));
        // Local time becomes UT by subtracting (zone + DST)/24 of a day, e.g. 2/24 for zone 1 with
        // DST 1.
        rMjdGMT = Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR),
        		           (AstrophoneActivity.m_time.get(Calendar.MONTH)+1),
        		           AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH),
        		           AstrophoneActivity.m_time.get(Calendar.HOUR_OF_DAY),
        		           AstrophoneActivity.m_time.get(Calendar.MINUTE), 0.)
        		           - (double)(AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit)/ 24;

		// A 2-degree grid; each point where Astro.SinAltSun is at most 0 gets a translucent dark
		// dot, and the dots overlap into a shaded area.
		for (ix=(int)rXMin;ix<=(int)rXMax;ix+=2){
		  for (iy=(int)rYMin;iy<=(int)rYMax;iy+=2){
			  if(Astro.SinAltSun(rMjdGMT, ix*MyMath.Rad,iy*MyMath.Rad)<=0.) 
				  g.drawPoint((int)(ix*rVx+iX0),(int)(iy*rVy+iY0),pinsel);
          }
        }
	}

   /******************** Schattenlinie **********************************/
	public void DrawSchattenlinie(Canvas g) {
   Astro.CEnum	Phase = new Astro.CEnum(Astro.enPhaseTyp.NoEclipse);


	Paint pinsel = new Paint(Paint.ANTI_ALIAS_FLAG );  // Total
	pinsel.setStyle(Paint.Style.FILL_AND_STROKE);
	pinsel.setColor(Color.BLACK);
	pinsel.setStrokeWidth(5.F);
	pinsel.setAlpha(120);
    
	Paint pinsel1 = new Paint(Paint.ANTI_ALIAS_FLAG);  // Halbschatten
	pinsel1.setStyle(Paint.Style.FILL_AND_STROKE);
	pinsel1.setColor(Color.BLACK);
	pinsel1.setStrokeWidth(1);
	pinsel1.setAlpha(120);
	
      double rXMin,rXMax,rYMin,rYMax,rVx,rVy;
      int i,iY0,iX0;
      int iXMin,iXMax,iYMin,iYMax;

       // Bildschirm in Landkartensegment umrechnen
      iYMin = (int)(.025 * g.getHeight());
      iXMin = g.getWidth();
      iYMax = g.getHeight();
      iXMax = (int)(.02 * g.getWidth());
      
      rYMax = 90.;
      rXMax = 180.;
      rYMin = -80.;
      rXMin = -170.0;

      rVx=(iXMin-iXMax)/(rXMax-rXMin);
      rVy=(iYMin-iYMax)/(rYMax-rYMin);
      iX0 = (int)((iXMax*rXMax-iXMin*rXMin)/(rXMax-rXMin));
      iY0 = (int)((iYMax*rYMax-iYMin*rYMin)/(rYMax-rYMin));

      double Mjd = AstrophoneActivity.m_dEclipseMjd;
      // Requests the line for the total phase.
      Phase.enPhase=Astro.enPhaseTyp.total;
      m_Liste= Astro.Schattenlinie(Mjd,Phase);
      // 57.29577951308232 is 180/π and turns the radian coordinates into degrees for the mapping.
      for (i=0;i<m_Liste.size()-1;i++){
    	  // Sprung ueber die Datumsgrenze nicht verbinden
    	  if(Math.signum(m_Liste.get(i).m_rGeoLaenge)!=Math.signum(m_Liste.get(i+1).m_rGeoLaenge)){
    		  if(Math.abs(m_Liste.get(i).m_rGeoLaenge*57.29577951308232)>160.) {
    	  			i++;
    	  			if (i>=m_Liste.size()-1) return;  // kein Plot
    		  }
    	  }
          g.drawLine((int)(m_Liste.get(i).m_rGeoLaenge*57.29577951308232*rVx+iX0),(int)(m_Liste.get(i).m_rGeoBreite*57.29577951308232*rVy+iY0),
        		  	 (int)(m_Liste.get(i+1).m_rGeoLaenge*57.29577951308232*rVx+iX0),(int)(m_Liste.get(i+1).m_rGeoBreite*57.29577951308232*rVy+iY0),pinsel);
          // Halbschatten
          g.drawLine((int)(m_Liste.get(i).m_rGeoLaenge*57.29577951308232*rVx+iX0),(int)((m_Liste.get(i).m_rGeoBreite*57.29577951308232+m_Liste.get(i).m_rPenumbra*0.0045*.5)*rVy+iY0),
     		  	 (int)(m_Liste.get(i+1).m_rGeoLaenge*57.29577951308232*rVx+iX0),(int)((m_Liste.get(i+1).m_rGeoBreite*57.29577951308232+m_Liste.get(i).m_rPenumbra*0.0045*.5)*rVy+iY0),pinsel1);
          g.drawLine((int)(m_Liste.get(i).m_rGeoLaenge*57.29577951308232*rVx+iX0),(int)((m_Liste.get(i).m_rGeoBreite*57.29577951308232-m_Liste.get(i).m_rPenumbra*0.0045*.5)*rVy+iY0),
   		  	 (int)(m_Liste.get(i+1).m_rGeoLaenge*57.29577951308232*rVx+iX0),(int)((m_Liste.get(i+1).m_rGeoBreite*57.29577951308232-m_Liste.get(i).m_rPenumbra*0.0045*.5)*rVy+iY0),pinsel1);
      }
}

	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        // The shadow bitmap is drawn second, so it lies on top of the map.
        canvas.drawBitmap(m_ErdeBitmap, 0, 0, null);
        canvas.drawBitmap(m_SchattenBitmap, 0, 0, null);
	}
}
