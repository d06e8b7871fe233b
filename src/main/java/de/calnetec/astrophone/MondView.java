/*
 * Renders the Moon's current phase over a scaled photo of the Moon. Each onDraw first paints a
 * black-and-white phase silhouette into the static shadow bitmap. It then turns that silhouette by
 * an angle derived from the bright-limb position angle, and again by the parallactic angle. Next
 * it converts the silhouette into a mask in which black becomes translucent and every other pixel
 * becomes transparent. The photo is drawn centred and the mask is drawn on top. Time, time zone,
 * latitude, longitude and the waxing flag are read from static fields of AstrophoneActivity and
 * MondActivity. The bitmaps, their canvas and the side length m_iDMond are static, so every
 * instance shares them and each construction replaces them.
 */
package de.calnetec.astrophone;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import dallaTo.Astro;
import dallaTo.CDouble;
import dallaTo.Time;

import java.util.Calendar;

public class MondView extends View
{
    public MondView(Context context, AttributeSet attrs)
    {
       super(context, attrs);
       
       activityContext = context;
       
       // Both sides are 90 density-independent pixels converted to pixels, e.g. 180 at density 2;
       // the cast drops any fraction.
       m_MondBitmap = ScaleBitmap(R.drawable.mond1,(int)(90 * activityContext.getResources().getDisplayMetrics().density), (int)(90 * activityContext.getResources().getDisplayMetrics().density));
       // The shadow bitmap, both rotations and the alpha pass all work on a square of this side.
       m_iDMond = m_MondBitmap.getWidth();
       m_SchattenBitmap = Bitmap.createBitmap(m_iDMond, m_iDMond, Bitmap.Config.ARGB_8888);
       m_BitmapCanvas  = new Canvas();
       // m_BitmapCanvas draws into m_SchattenBitmap, so DrawMondphase writes straight into the
       // bitmap that onDraw later rotates and overlays.
       m_BitmapCanvas.setBitmap(m_SchattenBitmap);
    }

   Context activityContext;
   /**
    * Decodes the drawable at its own size and returns a filtered copy scaled to exactly width by
    * height, which can stretch it.
    */
   Bitmap   ScaleBitmap(int resDrawable, int width, int height)
   {
      Bitmap decodedBitmap = BitmapFactory.decodeResource(getResources(), resDrawable, null);
      return Bitmap.createScaledBitmap(decodedBitmap, width, height, true ); 
   }
   
    static Bitmap    m_MondBitmap;
    static Bitmap    m_SchattenBitmap;
    static Canvas    m_BitmapCanvas;
    
    static double    m_rSgn = 1.0;
    static  double   m_rBw;
    static int       m_iDMond;
    
    // drehe ein gegebenes Bitmap für Schatten des Mondes
    public static void rotateBitmap(Bitmap src, float angle) 
    {
        // Rotates src in place about its centre by angle degrees. Each destination pixel copies
        // the source pixel found by rotating its centred coordinates, using sine and cosine in 8.8
        // fixed point (scaled by 256, then shifted back by 8). Source coordinates outside the
        // bitmap are clamped, so corners repeat edge pixels. At 90 degrees isa is 256 and ica is
        // 0, so destination (mx, my) copies source (my, -mx).
        int     sw = src.getWidth();
        int     sh = src.getHeight();
        // A separate destination array is needed because rotating inside one buffer would read
        // pixels that were already overwritten.
        int   []srcData = new int[sw*sh];
        src.getPixels(srcData, 0, sw, 0, 0, sw, sh);
        int   [] dstData = new int[sw*sh];
        double rads = angle*Math.PI/180;
        float  sa = (float)Math.sin(rads), ca = (float)Math.cos(rads);
        int isa = (int)(sa*256), ica = (int)(ca*256);
        int mx, my;
        int srcx, srcy;
        int index, dstIndex;
        my = -(sh>>1);  // y,x - destination coordinates centered so origin is in the centre
        for (int y=0; y<sh; y++) 
        {
            mx = -(sw>>1);
            for (int x=0; x < sw; x++) 
            {
                srcx = ((mx*ica + my*isa)>>8); // source coordinates = rotated destination coordinates...
                srcy = ((-mx*isa + my*ica)>>8);
                srcx += (sw>>1); // now corrected to top-left origin as used by the bitmaps
                srcy += (sh>>1);
                if (srcx<0) {
                    srcx = 0;
                }
                if (srcy<0) {
                    srcy = 0;
                }
                if (srcx>(sw-1)) {
                    srcx = (sw-1);
                }
                if (srcy>(sh-1)) {
                    srcy=(sh-1);
                }
                index = srcx + srcy*sw;
                dstIndex = x + y*sw;
                dstData[dstIndex] = srcData[index];
                mx++;
            }
            my++;
        }
        // Writes back with m_iDMond as both stride and size, so src must be an m_iDMond square
        // such as m_SchattenBitmap.
        src.setPixels(dstData, 0, m_iDMond, 0, 0, m_iDMond, m_iDMond);
    }
    
/**
 * Returns the Moon's parallactic angle in degrees, between -180 and 180, as atan2(sin H,
 * tan(latitude)·cos(dec) − sin(dec)·cos(H)) with hour angle H.
 */
double ParallacticangelMond()
{
   double         mjd, h;
   CDouble        RA_Moon           = new CDouble(0.0);
   CDouble        Dec_Moon          = new CDouble(0.0);
   
   Astro.MoonEquator(AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, RA_Moon, Dec_Moon);
   // The calendar fields hold local clock time; subtracting (zone + summer time)/24 days turns the
   // modified Julian date into universal time before sidereal time is taken.
   mjd = Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH) + 1, AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH), 
                  AstrophoneActivity.m_time.get(Calendar.HOUR_OF_DAY), 
                  AstrophoneActivity.m_time.get(Calendar.MINUTE), 
                  AstrophoneActivity.m_time.get(Calendar.SECOND)) - (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit)/24.0;
   h = Time.GMST(mjd) * 180 / Math.PI;
   // Longitude and sidereal time are summed in degrees, the Moon's right ascension (radians) is
   // converted to match, and the result goes back to radians for the trigonometry.
   h = (AstrophoneActivity.m_dGeoLaenge + h - RA_Moon.m_d * 180/Math.PI)*(Math.PI/180.0); //  Stundenwinkel in Bogenmaß 
   return           Math.atan2(Math.sin(h), Math.tan(AstrophoneActivity.m_dGeoBreite*(Math.PI/180.0)) * Math.cos(Dec_Moon.m_d) - Math.sin(Dec_Moon.m_d) * Math.cos(h))*(180/Math.PI);
}

/**
 * Returns the position angle of the Moon's bright limb in degrees, from 0 up to but excluding 360.
 * Compared with the form that multiplies by the cosine of the Sun's declination, both atan2
 * arguments here are divided by it. That cosine is positive, so the angle is unchanged.
 */
double BeleuchtungswinkelMond()
{
    CDouble         RA_Sun            = new CDouble(0.0);  // in RAD!!!!
    CDouble         Dec_Sun           = new CDouble(0.0);
    CDouble         RA_Moon           = new CDouble(0.0);
    CDouble         Dec_Moon          = new CDouble(0.0);
    double          a, b, Theta;

    Astro.SunEquator(AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, RA_Sun, Dec_Sun);
    Astro.MoonEquator(AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, RA_Moon, Dec_Moon);

    a = Math.sin(RA_Sun.m_d - RA_Moon.m_d);
    b = Math.tan(Dec_Sun.m_d) * Math.cos(Dec_Moon.m_d) - Math.sin(Dec_Moon.m_d) * Math.cos(RA_Sun.m_d - RA_Moon.m_d);

    Theta = Math.atan2(a, b) * 180 / Math.PI;
    // atan2 yields -180 to 180, so negative results are moved into 180 to 360.
    if(Theta<0) Theta+=360;
    return Theta;
}

/**
 * Paints the phase silhouette into g as a D-by-D square at (x, y), black background with the lit
 * part white. The lit part is a half disc, widened or narrowed by half an ellipse of width
 * |2·phase − D|.
 */
void DrawMondphase(int x, int y, Canvas g)
{
   int               Radius = m_iDMond;
   CDouble           p=new CDouble(0.0);
   int               phase;
   Paint             pinsel=new Paint();

   pinsel.setStyle(Paint.Style.FILL_AND_STROKE);

   RectF rect=new RectF(x,y,m_iDMond+x,m_iDMond+y);
   Astro.MondPhase (AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, p);
    
   // The percentage is truncated to an int before scaling: with D 180 and 75.6 %, phase is
   // 180·75/100 = 135.
   phase = Radius*(int)p.m_d/100;

   pinsel.setColor(Color.BLACK);
   // The opaque square covers the whole bitmap, including the alpha makeAlpha set last frame, so
   // the reused bitmap starts black each time.
   g.drawRect(rect, pinsel);
   // Waxing puts the lit side on the right and waning on the left. Arcs start at 90 degrees
   // (bottom) and positive sweeps run clockwise, so +180 covers the left half and -180 the right
   // half.
   if(MondActivity.m_bMondzunahme)
   {
    
       if(p.m_d>=50.0)
       {
           // Mond zunehmend ist mehr als 50% beleuchtet
           RectF   rect1=new RectF(x,y,m_iDMond+x,m_iDMond+y);
           // The paint is still black, so this full disc leaves the black square unchanged.
           g.drawArc (rect1, 90.0f, +360.0f, true, pinsel);

           pinsel.setColor(Color.WHITE);
           // For phase 135 the ellipse spans x+45 to x+135; its white left half plus the white
           // right half disc give a shape lit on the right beyond half.
           RectF   rect2=new RectF(m_iDMond+x-phase,y,m_iDMond+x-phase+(2*phase-m_iDMond),m_iDMond+y);
           g.drawArc (rect2, 90.0f, +180.0f, true, pinsel);

           RectF   rect3=new RectF(x,y,m_iDMond+x,m_iDMond+y);
           g.drawArc (rect3, 90.0f, -180.0f, true, pinsel);
       }
       else
       {
           // Flipped so the black ellipse is wider than zero. For 25 % on 180, 45 becomes 135,
           // leaving a white crescent between the ellipse's right half and the disc's right edge.
           phase = m_iDMond - phase; // zum Bleuchten bezogen auf ganz Rechts

           pinsel.setColor(Color.WHITE);
              
           RectF   rect1=new RectF(x,y,m_iDMond+x,m_iDMond+y);
           g.drawArc (rect1, 90.0f, +360.0f, true, pinsel);
            
           pinsel.setColor(Color.BLACK);
           RectF   rect2=new RectF(m_iDMond+x-phase,y,m_iDMond+x-phase+(2*phase-m_iDMond),m_iDMond+y);
           g.drawArc (rect2, 90.0f, -180.0f, true, pinsel);

           RectF   rect3=new RectF(x,y,m_iDMond+x,m_iDMond+y);
           // The paint is still black, so this blacks out the whole left half.
           g.drawArc (rect3, 90.0f, 180.0f, true, pinsel);
       }
   }
   else
   {
       // Mirror image of the waxing branch: the sweep signs swap, so the lit side lands on the
       // left.
       if(p.m_d>=50.0)
       {
           // Mond abnehmend ist mehr als 50% beleuchtet
           RectF   rect1=new RectF(x,y,m_iDMond+x,m_iDMond+y);
           g.drawArc (rect1, 90.0f, +360.0f, true, pinsel);

           pinsel.setColor(Color.WHITE);
           RectF   rect2=new RectF(m_iDMond+x-phase,y,m_iDMond+x-phase+(2*phase-m_iDMond),m_iDMond+y);
           g.drawArc (rect2, 90.0f, -180.0f, true, pinsel);

           RectF   rect3=new RectF(x,y,m_iDMond+x,m_iDMond+y);
           g.drawArc (rect3, 90.0f, +180.0f, true, pinsel);
       }
       else
       {
           phase = m_iDMond - phase; // zum Bleuchten bezogen auf ganz Rechts

           pinsel.setColor(Color.WHITE);
              
           RectF   rect1=new RectF(x,y,m_iDMond+x,m_iDMond+y);
           g.drawArc (rect1, 90.0f, +360.0f, true, pinsel);
            
           pinsel.setColor(Color.BLACK);
           RectF   rect2=new RectF(m_iDMond+x-phase,y,m_iDMond+x-phase+(2*phase-m_iDMond),m_iDMond+y);
           g.drawArc (rect2, 90.0f, +180.0f, true, pinsel);

           RectF   rect3=new RectF(x,y,m_iDMond+x,m_iDMond+y);
           g.drawArc (rect3, 90.0f, -180.0f, true, pinsel);
       }
   }
}

/**
 * Turns the silhouette into an overlay mask. Exact opaque black 0xff000000 gets alpha 0xc7, a
 * partly see-through black. Every other pixel keeps its RGB but gets alpha 0, so lit areas show
 * the photo beneath unchanged.
 */
void makeAlpha(Bitmap bitmap)
{
    int[] pxls = new int[m_iDMond*m_iDMond];
    bitmap.getPixels(pxls, 0, m_iDMond, 0, 0, m_iDMond, m_iDMond);
    int len = pxls.length;
    int n;

    for(n=0; n < len; ++n)
        if(pxls[n] == 0xff000000)
            pxls[n] -= 0x38000000;
        else
        	/* Setze Alpha einer Farbe in ARGB auf 0 fuer durchsichtige Farbe */
        	/* Alpha entspricht dem 0xff000000 bekannten aus RGB */
        	pxls[n] &= 0xffffff;

    bitmap.setPixels(pxls, 0, m_iDMond, 0, 0, m_iDMond, m_iDMond);
}

   /**
    * Reused each frame; only its anti-alias flag is set, and it is used only for the photo.
    */
   Paint            m_pinsel = new Paint();
   
   @Override
   protected void onDraw(Canvas canvas)
   {
      super.onDraw(canvas);
      
      // Order matters: the silhouette is repainted before it is rotated, both rotations come
      // before makeAlpha, and the mask is drawn after the photo so it lies on top.
      DrawMondphase(0,0,m_BitmapCanvas);
      m_rBw = BeleuchtungswinkelMond();
      // Sign by quadrant of the bright-limb angle: +1 for 0–90 and 180–270, −1 for 90–180 and
      // 270–360; angles above 180 are then reduced by 180. For 250 the sign is +1, the angle 70
      // and the rotation +20; for 300 the sign is −1, the angle 120 and the rotation −30.
      if(m_rBw<90.0) m_rSgn=1.0;
      if((m_rBw>=90.0) && (m_rBw<180.0)) m_rSgn=-1.0;
      if((m_rBw>=180.0) && (m_rBw<270.0)) m_rSgn=1.0;
      if((m_rBw>=270.0) && (m_rBw<360.0)) m_rSgn=-1.0;
      if(m_rBw>180.0) m_rBw-=180.0;
      
      // The two passes each resample with clamping, so edge pixels can smear into the corners
      // twice.
      rotateBitmap(m_SchattenBitmap, (float)(m_rSgn*Math.abs(m_rBw-90.0)));
      rotateBitmap(m_SchattenBitmap, (float)(ParallacticangelMond()));
      
	   makeAlpha(m_SchattenBitmap);

	   m_pinsel.setAntiAlias(true);
     
	   // Photo and mask share this top-left so the m_iDMond square is centred in the view.
	   canvas.drawBitmap(m_MondBitmap, (getWidth()/2 - m_iDMond/2), (getHeight()/2 - m_iDMond/2), m_pinsel);

	   canvas.drawBitmap(m_SchattenBitmap, (getWidth()/2 - m_iDMond/2), (getHeight()/2 - m_iDMond/2), null);
   };
   
};
