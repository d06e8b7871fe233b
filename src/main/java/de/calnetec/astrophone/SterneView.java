/*
 * Renders a horizon-centred star chart into an off-screen bitmap and shows it in this view. The
 * constructor loads the star catalogue and the constellation table and starts a timer whose task
 * posts a redraw on every tick and, in time-lapse mode, moves the shared clock forward. Each full
 * redraw runs ScaleHorizont first, then projects catalogue entries through Astro into the screen
 * positions held in m_Point, and draws the grid, compass labels, moon, sun, planets, ecliptic,
 * galactic plane, constellation lines and stars in that order. The viewing direction, time,
 * location and display switches are static fields of SterneActivity and AstrophoneActivity that
 * this view reads and in part writes.
 */
package de.calnetec.astrophone;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import dallaTo.Astro;
import dallaTo.CDouble;
import dallaTo.CInteger;
import dallaTo.CPoint;
import dallaTo.CSternDat;
import dallaTo.MyMath;

import java.io.InputStream;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SterneView extends View
{
  static final int     HIMMEL_SCHWARZ = Color.rgb(0,0,0);     // Hintergrundfarbe
  static final int     HIMMEL_BLAU    = Color.rgb(0,0,50);    // Hintergrundfarbe
  /**
   * Grid spacing in degrees. STEPGITTERBREITEN spaces the altitude circles, so with 20 they fall
   * at 20, 40, 60 and 80. STEPGITTERLAENGEN spaces the vertical azimuth lines and also the
   * altitude labels.
   */
  static final int     STEPGITTERLAENGEN = 20;
  static final int     STEPGITTERBREITEN = 20;
  /**
   * Number of catalogue records read from the raw resource, and the length of m_SternDat and
   * m_Point. Slot 0 holds the moon, 1 the sun, 2 to 9 the planets and 10 onward the fixed stars.
   * The last slot is overwritten with the user object on every recalculation.
   */
  static final int     MAXSTERNE      = 2303;
  /**
   * Capacity of the constellation table. Entries that LoadBildDatHorizont does not set stay 0,
   * which reads as a chain terminator.
   */
  static final int     MAXBILDDATEN   = 337;
  /**
   * Time-lapse clock. The timer task clones it on every tick while m_bZeitlauf is true, so it must
   * be assigned before that flag is set.
   */
  Calendar             m_ZeitlaufTime;
  /**
   * Constellation table: runs of indices into m_Point, each run ended by 0. Because 0 ends a run,
   * the moon slot can only appear as the first entry of a run.
   */
  int[]                m_iBildDaten;
  /**
   * Catalogue records, indexed the same way as m_Point. Name, magnitude, right ascension and
   * declination come from the file; slots 0 to 9 and the last slot are refreshed during drawing.
   */
  CSternDat[]          m_SternDat;
  /**
   * Screen position of each catalogue entry from the latest redraw. Entries below the horizon hold
   * -10000, which fails every visibility test.
   */
  CPoint[]             m_Point;
  Paint                m_Pinsel        = new Paint(Paint.ANTI_ALIAS_FLAG);
  Paint                m_PinselTxt;
  RectF                m_RectF         = new RectF();
  /**
   * Static, so every instance shares one off-screen image. onSizeChanged replaces it with one
   * matching the new view size, and onDraw paints into it and copies it to the screen.
   */
  static Bitmap        m_HorizontBitmap= null;
  static Bitmap        m_ZeigerBitmap  = null;
  /**
   * One canvas object that onDraw rebinds to the current bitmap before each full render.
   */
  static Canvas        m_BitmapCanvas;
  /**
   * Cached grid path built by GitterHorizont; it is rebuilt only on the first call or while
   * m_bZoom is set.
   */
  Path                 m_GitterPath    = new Path();
  /**
   * Screen position of the projection plane's origin, set by ScaleHorizont. A plane point maps to
   * the screen as x*m_rVx + m_iX0 and y*m_rVy + m_iY0.
   */
  double               m_iX0,m_iY0;                           // GerätGraphikZoomen Window Parameter
  /**
   * Window bounds in pixels. The maxima come from getWidth and getHeight in onDraw and the minima
   * stay 0. Every visibility test is strict, so pixels on the border count as outside.
   */
  int                  m_iMaxFensterX,m_iMaxFensterY;
  int                  m_iMinFensterX=0,m_iMinFensterY=0;
  /**
   * Centre of the pointer overlay; a full redraw resets it to the middle of the view.
   */
  int                  m_iZeigerX=100,m_iZeigerY=100;
  /**
   * First argument of every KugelToPlanGitter call in this view.
   */
  double               m_rBlickWinkel = 45.0;
  double               m_rStepAz      = 15.0;
  /**
   * Pixels per plane unit, set by ScaleHorizont. m_rVy comes out negative so that plane y grows
   * toward the top of the screen.
   */
  double               m_rVx,m_rVy;                           // Plan-Bildschirm Transformationsfaktoren v=dx/drx=dh/drh
  /**
   * Plane-coordinate extent of the visible window, found by projecting the window's azimuth and
   * altitude limits.
   */
  double               m_rXMin,m_rXMax;
  double               m_rYMin,m_rYMax;
  /**
   * Visible azimuth range in degrees relative to the viewing direction. onSizeChanged sets it to
   * ±30 in portrait and ±50 in landscape.
   */
  double               m_rAzimutMin = -30.0;
  double               m_rAzimutMax =  30.0;
  /**
   * Visible altitude range in degrees. SkipHoeheUp and SkipHoeheDown shift both limits together by
   * 5.
   */
  double               m_rHoeheMin  = 0.0;
  double               m_rHoeheMax  = 90.0;
  /**
   * Timer ticks do nothing while this is false, so neither a redraw nor a time-lapse step happens.
   */
  boolean              m_bLaufend   = true;
  /**
   * While true, every full redraw recomputes moon, sun and planet positions and copies the user
   * object into the last catalogue slot.
   */
  boolean              m_bNeuBerechnen = true;
  /**
   * Selects time-lapse mode, in which each timer tick advances m_ZeitlaufTime by 15 minutes.
   */
  boolean              m_bZeitlauf  = false;      //Zeitlauf
  /**
   * While true, onDraw skips recalculation and draws the pointer bitmap over the last rendered
   * image.
   */
  boolean              m_bZeiger    = false;
  /**
   * While set, GitterHorizont rebuilds the grid path on every call instead of reusing the cached
   * one.
   */
  boolean              m_bZoom      = false;
  boolean              m_bFirstZoom = true;
  boolean              m_bHorizontImageOK = false;
  /**
   * Cleared after the first grid build outside zoom mode, so later frames redraw the cached path.
   */
  boolean              m_bFirstGitter = true;
  Timer                m_Timer;
  Context              activityContext;
  /**
   * Scratch string for the constellation label being drawn.
   */
  String               m_BildNameStr = "";

  /**
   * Creates empty records and points first, because the loaders and the drawing code write into
   * their fields rather than replacing the objects. It then starts the redraw timer and loads the
   * catalogue and the constellation table.
   */
  public SterneView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    activityContext = context;
    m_iBildDaten= new int[MAXBILDDATEN];
    m_Point     = new CPoint[MAXSTERNE];
    m_SternDat  = new CSternDat[MAXSTERNE];
    for (int i=0;i<MAXSTERNE;i++)
    {
      m_SternDat[i] = new CSternDat();
      m_Point[i] = new CPoint();
    }
    m_Pinsel = new Paint(Paint.ANTI_ALIAS_FLAG);
    m_PinselTxt = new Paint(Paint.ANTI_ALIAS_FLAG);
    m_PinselTxt.setTypeface(Typeface.SANS_SERIF);
    m_PinselTxt.setStyle(Paint.Style.FILL);
    m_Timer = new Timer();
    // The first tick runs at once and then every 10 s. The task runs on the Timer's own thread,
    // which is why it calls postInvalidate rather than invalidate.
    m_Timer.schedule(new SterneZeitgeber(), 0, 10000);  //Timerintervall 10000ms
    m_BitmapCanvas     = new Canvas();
    // Pointer image used by onDraw in pointer mode; it is decoded once per view.
    m_ZeigerBitmap= BitmapFactory.decodeResource(getResources(),R.drawable.zeiger);
    LoadSternDatHorizont();
    LoadBildDatHorizont();
  }
  
  /**
   * Replaces the shared bitmap with one sized to the new view and picks the azimuth width for the
   * orientation. The old bitmap is recycled before the new one is allocated. RGB_565 has no alpha,
   * which is enough because onDraw fills the whole background before rendering.
   */
  protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    if (m_HorizontBitmap!=null)
    {
      m_HorizontBitmap.recycle();
      m_HorizontBitmap = null;
    }
    m_HorizontBitmap = Bitmap.createBitmap(w,h,Bitmap.Config.RGB_565);  // Bitmap erzeugen
    // Any orientation other than landscape or portrait keeps the previous azimuth range.
    if (activityContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE)
      {m_rAzimutMin = -50.0; m_rAzimutMax =  50.0; }
    if (activityContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT)
      {m_rAzimutMin = -30.0; m_rAzimutMax =  30.0; }
  }
  
  /**
   * Restarts the redraw timer with a new period. A cancelled java.util.Timer cannot take new
   * tasks, so a fresh Timer is created. The period is sekunden*1000 ms and must be positive, or
   * schedule throws IllegalArgumentException.
   */
  void setZeitgeber(int sekunden) 
  {
    m_Timer.cancel();          // der alte Takt endet
    m_Timer = new Timer();
    m_Timer.schedule(new SterneZeitgeber(), 0, sekunden*1000);
  }
  
  /**
   * Rotates the shared viewing direction and wraps it once into the range above 0 up to 360. For
   * example 350+15 gives 365, stored as 5, and 10-15 gives -5, stored as 355. A result of exactly
   * 0 becomes 360. With a single wrap, a step must stay below 360 in magnitude.
   */
  void SkipHorizont(double rStepAz)
  {
    SterneActivity.m_rBlickrichtungGrad += rStepAz;
    if (SterneActivity.m_rBlickrichtungGrad >= 360.0)  SterneActivity.m_rBlickrichtungGrad -= 360.0; 
    if (SterneActivity.m_rBlickrichtungGrad <= 0.0) SterneActivity.m_rBlickrichtungGrad += 360.0;
    invalidate();
  }
  
  /**
   * Moves the altitude window up 5 degrees, keeping its span, only while its top is below 85. From
   * a top of 80 one call reaches 85 and the next reaches 90, after which the guard blocks further
   * moves.
   */
  void SkipHoeheUp()
  {
    if (m_rHoeheMax < 85.0)
    {
      m_rHoeheMax += 5.0;
      m_rHoeheMin += 5.0;
    }
    invalidate();
  }
  
  /**
   * Moves the altitude window down 5 degrees only while its bottom is above 5. A bottom of 10
   * reaches 5 and then stops; a bottom of 5 or less never moves.
   */
  void SkipHoeheDown()
  {
    if (m_rHoeheMin > 5.0)
    {
      m_rHoeheMin -= 5.0;
      m_rHoeheMax -= 5.0;
    }
    invalidate();
  }
  
  /**
   * Draws the horizon grid and its degree labels onto g; it uses the scale from ScaleHorizont, so
   * that must run first. Altitude circles are traced in 1-degree azimuth steps outward from
   * azimuth 0 in both directions. Vertical azimuth lines are traced in 1-degree altitude steps
   * down from 80. Each trace stops at the first point that leaves the window. The finished path is
   * cached in m_GitterPath and stroked on every call.
   */
  void GitterHorizont(Canvas g)
  {
    CDouble rX = new CDouble(0.0);
    CDouble rY = new CDouble(0.0);
    CDouble rs = new CDouble(0.0);
    int ix,iy,ix0,iy0,ia,ih,iz;
    
    ih = STEPGITTERBREITEN;
    m_Pinsel.setStyle(Paint.Style.STROKE);
    m_Pinsel.setAntiAlias(true);
    // Stroke width scales with screen density: 20*2/75 is about 0.53 px per density unit.
    m_Pinsel.setStrokeWidth((float) (1.0 * STEPGITTERBREITEN * 2 / 75.0 * AstrophoneActivity.m_dDensity));
    m_Pinsel.setColor(Color.rgb(100,100,100));    // Gitter
    m_PinselTxt.setColor(Color.rgb(130,130,130)); // Text
    m_PinselTxt.setStyle(Paint.Style.FILL);
    m_PinselTxt.setTextSize(10.0F * AstrophoneActivity.m_dDensity);
    m_PinselTxt.setTextAlign(Paint.Align.LEFT);
    
    // A zoom changes the scale, so a cached path would no longer match it. In zoom mode the flag
    // is forced so the path is rebuilt each frame. Outside zoom mode it is cleared after one
    // build, and the path keeps the scale it was built with.
    if (m_bZoom) m_bFirstGitter = true; 
    if (m_bFirstGitter)
    {
      if (m_bZoom == false) m_bFirstGitter = false;
      m_GitterPath.reset();
      // Altitude circles at 20, 40, 60 and 80 degrees; 90 is excluded by the strict test.
      while (ih < 90)
      {                         // Gitterlinien Deklination
        ia = 0;                 // Initialisierungsazimut
        Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);        // Hilfslinie
        ix0 = (int) (rX.m_d*m_rVx + m_iX0);       // Alte Koordinaten sichern
        iy0 = (int) (rY.m_d*m_rVy + m_iY0);
        ix  = ix0;
        iy  = iy0;
        // Continues while the previous point lies strictly inside the window. The segment that
        // crosses the border is still added, so the line reaches the edge. If the circle's
        // starting point is already outside, nothing is added for that direction.
        while (ix < m_iMaxFensterX && ix > m_iMinFensterX && iy < m_iMaxFensterY && iy > m_iMinFensterY)
        {
          ia++;                 // Azimut erhoehen
          Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);
          ix = (int) (rX.m_d*m_rVx + m_iX0);       // Koordinaten in Droid-Koordinaten umwandeln mit x0,y0 zentriert, nach unten verschoben
          iy = (int) (rY.m_d*m_rVy + m_iY0);
          // Each segment gets its own moveTo, so the path consists of separate segments that need
          // no continuity between traces.
          m_GitterPath.moveTo(ix0, iy0);
          m_GitterPath.lineTo(ix, iy);
          ix0 = ix;
          iy0 = iy;
        }
        // Second trace of the same circle, this time with decreasing azimuth from the same
        // starting point.
        ia = 0;                       // Initialisierungsazimut
        Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);        // Hilfslinie
        ix0 = (int) (rX.m_d*m_rVx + m_iX0);       // Alte Koordinaten sichern
        iy0 = (int) (rY.m_d*m_rVy + m_iY0);
        ix  = ix0;
        iy  = iy0;
        while (ix < m_iMaxFensterX && ix > m_iMinFensterX && iy < m_iMaxFensterY && iy > m_iMinFensterY)     
        {
          ia--;                       // Azimut verkleinern
          Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);
          ix = (int) (rX.m_d*m_rVx + m_iX0);       // Koordinaten in Droid-Koordinaten umwandeln mit x0,y0 zentriert, nach unten verschoben
          iy = (int) (rY.m_d*m_rVy + m_iY0);
          m_GitterPath.moveTo(ix0, iy0);
          m_GitterPath.lineTo(ix, iy);
          ix0 = ix;
          iy0 = iy;
        }
        ih += STEPGITTERBREITEN;                       // Deklination vergroessern 
      }
    
      // Vertical lines every 20 degrees of relative azimuth from -180 to 180 inclusive, 19 in all,
      // each starting at altitude 80.
      ia = -180;
      iz = 0;
      while (ia <= 180)
      {                         // Gitterlinien Rektaszension
        ih = 80;                // Initialisierungsdeklination
        Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY); 
        ix0 = (int) (rX.m_d*m_rVx + m_iX0);       // Alte Koordinaten sichern
        iy0 = (int) (rY.m_d*m_rVy + m_iY0);
        ix  = ix0;
        iy  = iy0;
        // A line is traced only if its altitude-80 point is visible. The bottom limit here is one
        // pixel tighter than elsewhere.
        if (ix < m_iMaxFensterX && ix > m_iMinFensterX && iy < m_iMaxFensterY-1 && iy > m_iMinFensterY)     //Linie ist sichtbar
        {
          while (ix < m_iMaxFensterX && ix > m_iMinFensterX && iy < m_iMaxFensterY-1 && iy > m_iMinFensterY)     //Linie ist sichtbar
          {
            ih--;               // Deklination verkleinern
            Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);
            ix = (int) (rX.m_d*m_rVx + m_iX0);       // Koordinaten in Droid-Koordinaten umwandeln mit x0,y0 zentriert, nach unten verschoben
            iy = (int) (rY.m_d*m_rVy + m_iY0);
            m_GitterPath.moveTo(ix0, iy0);
            m_GitterPath.lineTo(ix, iy);
            ix0 = ix;
            iy0 = iy;
          }
          // After the loop, ih is the first altitude whose point left the window. If it dropped to
          // 0 or below it is clamped to 0, the horizon; otherwise it steps back one degree. For
          // example, leaving at -1 gives 0, and leaving at 34 gives 35. One more segment runs from
          // the last computed point to that altitude.
          if (ih <= 0) ih = 0; else ih++;                // Deklination auf letzten Punkt der Grenzebene (xmin,xmax) einstellen
          Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);
          ix = (int) (rX.m_d*m_rVx + m_iX0);       // Koordinaten in Droid-Koordinaten umwandeln mit x0,y0 zentriert, nach unten verschoben
          iy = (int) (rY.m_d*m_rVy + m_iY0);
          m_GitterPath.moveTo(ix0, iy0);
          m_GitterPath.lineTo(ix, iy);
          iz++;
        }
        ia += STEPGITTERLAENGEN;
      }
    }
    g.drawPath(m_GitterPath, m_Pinsel);
    // Gitter Hoehenwerte schreiben
    ih = STEPGITTERLAENGEN;
    ia = 0;
    while (ih <= 80)                    // Deklinationslinien Langengrad
    {
      Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);        // Hilfslinie
      ix = (int) (rX.m_d*m_rVx + m_iX0);
      iy = (int) (rY.m_d*m_rVy + m_iY0);
      g.drawText(ih+"\u00B0", ix+2, iy+1, m_PinselTxt); // Hoehentext um 2 Pixel nach rechts verschieben
      ih += STEPGITTERLAENGEN;
    }
    // Azimuth labels at relative azimuths 40 and 80, then -40 and -80. ih starts at 70 and toggles
    // before each use, so the labels sit at altitudes 50, 70, 50 and 70, keeping neighbours apart.
    ia = 40;
    ih=70;
    while (ia <= 80)                    // Az Linien BreitenGrad
    {
      if (ih==70) ih=50; else ih=70;    // Hoehennummern abwechselnd Gitterlinienhoehe
      rs.m_d = ia;
      // Turns the relative azimuth into an absolute bearing, view minus ia, then wraps it once.
      // With the view at 10 and ia at 40 this gives -30, stored as 330. A result of exactly 360 is
      // printed as 360.
      KorrRichtungHorizont(rs);         //Achsenbeschriftung Korrektur
      if (rs.m_d<0.0)   rs.m_d += 360.0;
      if (rs.m_d>360.0) rs.m_d -= 360.0; 
      Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);        // BreitenGradlinie
      ix = (int) (rX.m_d*m_rVx + m_iX0);
      iy = (int) (rY.m_d*m_rVy + m_iY0);
      g.drawText(((int) rs.m_d)+"\u00B0", ix, iy, m_PinselTxt);
      ia += 40;
    }

    ia = -40;
    while (ia >= -80)                    // Az Linien BreitenGrad
    {
      if (ih==70) ih=50; else ih=70;    // Hoehennummern abwechselnd Gitterlinienhoehe
      rs.m_d = ia;
      KorrRichtungHorizont(rs);         //Achsenbeschriftung Korrektur
      if (rs.m_d<0.0)   rs.m_d += 360.0;
      if (rs.m_d>360.0) rs.m_d -= 360.0; 
      Astro.KugelToPlanGitter(m_rBlickWinkel,ih,ia,rX,rY);        // BreitenGradlinie
      ix = (int) (rX.m_d*m_rVx + m_iX0);
      iy = (int) (rY.m_d*m_rVy + m_iY0);
      g.drawText(((int) rs.m_d)+"\u00B0", ix, iy, m_PinselTxt);
      ia -= 40;
    }
  }

  /**
   * Derives the linear map from plane coordinates to pixels for the current azimuth and altitude
   * window. Every later projection reads m_rVx, m_rVy, m_iX0 and m_iY0, so this must run before
   * any drawing in a frame. The projected extents must differ, since they are divisors.
   */
  void ScaleHorizont()
  {
    CDouble rX = new CDouble(0.0);
    CDouble rY = new CDouble(0.0);
    int s;

// Die Zoomwerte, nicht die Bildschirmwerte sind entscheidend
// Streckungsfaktoren berechnen
// Gesucht sind Transformationsfaktoren des Zoombereichs auf das Bildschirmfenster du=vx*du
    Astro.KugelToPlanGitter(m_rBlickWinkel,0.0,m_rAzimutMax,rX,rY);     // Xmin
    // m_rXMin is taken at the largest relative azimuth and m_rXMax at the smallest, both on the
    // horizon. The Y extents are taken at relative azimuth 0 for the altitude limits.
    m_rXMin = rX.m_d;
    Astro.KugelToPlanGitter(m_rBlickWinkel,0.0,m_rAzimutMin,rX,rY);     // Xmax
    m_rXMax = rX.m_d;
    Astro.KugelToPlanGitter(m_rBlickWinkel,m_rHoeheMin,0.0,rX,rY);      // Ymin
    m_rYMin = rY.m_d;
    Astro.KugelToPlanGitter(m_rBlickWinkel,m_rHoeheMax,0.0,rX,rY);      // Ymax
    m_rYMax = rY.m_d;

    // Swaps the Y bounds so the map sends larger plane y toward smaller screen y. Example: with
    // height 800, YMin 0 and YMax 1, m_rVy = (0-800)/1 = -800 and m_iY0 = 800, so plane y 0 lands
    // on row 800 and plane y 1 on row 0.
    s = m_iMaxFensterY;   //Spiegelung Y y-Achseorientierung verdrehen
    m_iMaxFensterY=m_iMinFensterY;
    m_iMinFensterY=s;

    m_rVx = (m_iMaxFensterX - m_iMinFensterX) / (m_rXMax - m_rXMin);
    m_rVy = (m_iMaxFensterY - m_iMinFensterY) / (m_rYMax - m_rYMin); 

    // Origin offsets that send XMin to the left edge and XMax to the right edge. With the left
    // edge at 0 this reduces to -width*XMin/(XMax-XMin).
    m_iX0 = (int) ((m_iMinFensterX*m_rXMax - m_iMaxFensterX*m_rXMin) / (m_rXMax - m_rXMin));
    m_iY0 = (int) ((m_iMinFensterY*m_rYMax - m_iMaxFensterY*m_rYMin) / (m_rYMax - m_rYMin));
    
    // Restores the swapped bounds; all visibility tests elsewhere assume min is below max.
    s = m_iMaxFensterY;  // Spiegelung Y
    m_iMaxFensterY=m_iMinFensterY;
    m_iMinFensterY=s;
  }

  /**
   * Writes three compass labels on the bottom edge: the viewing direction centred, the left window
   * limit left-aligned and the right limit right-aligned. Limits are wrapped once into 0 to 360
   * before lookup. For example, a view of 10 with a minimum of -30 gives -20, looked up as 340,
   * and a view of 350 with a maximum of 30 gives 380, looked up as 20.
   */
  void DrawRichtungenHorizont(Canvas g)
  {
    String str1,str2,str3;

    m_PinselTxt.setColor(Color.rgb(130,130,130));  // Text
    m_PinselTxt.setStyle(Paint.Style.FILL);
    m_PinselTxt.setTextSize(15.0F * AstrophoneActivity.m_dDensity);
    str1 = Astro.iKompass((int) SterneActivity.m_rBlickrichtungGrad);
    m_PinselTxt.setTextAlign(Paint.Align.CENTER);
    g.drawText(str1, m_iMaxFensterX/2, m_iMaxFensterY, m_PinselTxt);

    if ((int) (SterneActivity.m_rBlickrichtungGrad + m_rAzimutMin) < 0)
      str2 = Astro.iKompass((int) (360.0 + SterneActivity.m_rBlickrichtungGrad + m_rAzimutMin));           // Azimut im 360 Grad Bereich
    else
      str2 = Astro.iKompass((int) (SterneActivity.m_rBlickrichtungGrad + m_rAzimutMin)); 
    m_PinselTxt.setTextAlign(Paint.Align.LEFT);
    g.drawText(str2, m_iMinFensterX, m_iMaxFensterY, m_PinselTxt);
    
    if ((int) (SterneActivity.m_rBlickrichtungGrad + m_rAzimutMax) > 360)   
      str3 = Astro.iKompass((int) (SterneActivity.m_rBlickrichtungGrad + m_rAzimutMax) - 360); // Azimut im 360 Grad Bereich
    else
      str3 = Astro.iKompass((int) (SterneActivity.m_rBlickrichtungGrad + m_rAzimutMax)); 
    m_PinselTxt.setTextAlign(Paint.Align.RIGHT);
    g.drawText(str3, m_iMaxFensterX, m_iMaxFensterY, m_PinselTxt);
  }

  /**
   * Projects an azimuth ra and altitude rh, both in radians, to screen coordinates written into ix
   * and iy. Points below the horizon get -10000, which lies outside every window test, so they are
   * never drawn. Visible points are turned into an azimuth relative to the view and projected with
   * the scale from ScaleHorizont.
   */
  void XYObjektHorizont(double ra, double rh, CInteger ix, CInteger iy)
  {
    CDouble rX = new CDouble(0.0);
    CDouble rY = new CDouble(0.0);
    CDouble rA = new CDouble(ra);
    
    if (rh < 0.0)
    {
      iy.m_i = -10000;
      ix.m_i = -10000;
    }
    else
    {
      rA.m_d = Astro.NauticAzimut(rA.m_d*57.29577951308232);        // Bogenmass in Grad, Azimut nach Norden bezogen
      KorrRichtungHorizont(rA);                // Richtungs-Korrektur fuer Achsen Neigung
      Astro.KugelToPlanGitter(m_rBlickWinkel,rh*57.29577951308232,rA.m_d,rX,rY);
      ix.m_i = (int) (rX.m_d*m_rVx + m_iX0);  //Koordinaten in Bildschirmkoordinaten
      iy.m_i = (int) (rY.m_d*m_rVy + m_iY0);
    }
  }  
  
  /**
   * Draws one marker when the point lies strictly inside the window. id 1 draws one pixel, 2 a
   * five-pixel plus, 3 a 3x3 block, 4 and 5 a coloured cross of radius 2, and 8 a filled circle of
   * radius 4/1.5 density units. Other ids draw nothing.
   */
  void DrawObjektHorizont(Canvas g,int ix,int iy,int id)
  {
    int iOldColor;

    // Style and width are reset on entry, so the FILL left behind by an id 8 call does not carry
    // into the next marker.
    m_Pinsel.setStyle(Paint.Style.STROKE);
    m_Pinsel.setAntiAlias(false);
    m_Pinsel.setStrokeWidth((float) (2.0 / 3.0 * AstrophoneActivity.m_dDensity));
    
    if (ix < m_iMaxFensterX && ix > m_iMinFensterX && iy < m_iMaxFensterY && iy > m_iMinFensterY)     //Stern ist sichtbar
    {
      if (id==1) 
        g.drawPoint(ix,iy,m_Pinsel);  //Stern faint
      else if (id==2)
      {
        g.drawPoint(ix,iy,m_Pinsel);  //Stern medium
        g.drawPoint(ix+1,iy,m_Pinsel);
        g.drawPoint(ix,iy+1,m_Pinsel);
        g.drawPoint(ix-1,iy,m_Pinsel);
        g.drawPoint(ix,iy-1,m_Pinsel);
      }
      else if (id==3)
      {
        g.drawPoint(ix,iy,m_Pinsel);  //Stern bright
        g.drawPoint(ix+1,iy,m_Pinsel);
        g.drawPoint(ix,iy+1,m_Pinsel);
        g.drawPoint(ix-1,iy,m_Pinsel);
        g.drawPoint(ix,iy-1,m_Pinsel);
        g.drawPoint(ix+1,iy+1,m_Pinsel);
        g.drawPoint(ix+1,iy-1,m_Pinsel);
        g.drawPoint(ix-1,iy-1,m_Pinsel);
        g.drawPoint(ix-1,iy+1,m_Pinsel);
      }
      else if (id==4 && SterneActivity.m_bShowDeepsky)
      {
        iOldColor = m_Pinsel.getColor();  
        m_Pinsel.setColor(Color.rgb(155,0,155));  // draw DEEPSKY object
        g.drawPoint(ix+1,iy,m_Pinsel);
        g.drawPoint(ix+2,iy,m_Pinsel);
        g.drawPoint(ix,iy+1,m_Pinsel);
        g.drawPoint(ix,iy+2,m_Pinsel);
        g.drawPoint(ix-1,iy,m_Pinsel);
        g.drawPoint(ix-2,iy,m_Pinsel);
        g.drawPoint(ix,iy-1,m_Pinsel);
        g.drawPoint(ix,iy-2,m_Pinsel);
        m_Pinsel.setColor(iOldColor);  
      }
      else if (id==5 && SterneActivity.m_bShowMyObject) 
      {
        iOldColor = m_Pinsel.getColor();  
        m_Pinsel.setColor(Color.rgb(0,255,255));  // draw MYOWN object
        g.drawPoint(ix+1,iy,m_Pinsel);
        g.drawPoint(ix+2,iy,m_Pinsel);
        g.drawPoint(ix,iy+1,m_Pinsel);
        g.drawPoint(ix,iy+2,m_Pinsel);
        g.drawPoint(ix-1,iy,m_Pinsel);
        g.drawPoint(ix-2,iy,m_Pinsel);
        g.drawPoint(ix,iy-1,m_Pinsel);
        g.drawPoint(ix,iy-2,m_Pinsel);
        m_Pinsel.setColor(iOldColor);  
      }
      else if (id==8) 
      {
         m_Pinsel.setStyle(Paint.Style.FILL);
         g.drawCircle(ix,iy,(float) (4.0/1.5 * AstrophoneActivity.m_dDensity), m_Pinsel);  //Stern Objekt, Mond, Sonne
       }
    }  //if ix<MaxX
  }
  
  /**
   * Draws one polyline from the index chain that starts at offset n in m_iBildDaten and ends at
   * the first 0. A segment is drawn only when both ends are visible, so chains crossing the border
   * show gaps rather than clipped lines. m_Point must already hold this frame's positions.
   */
  void DrawSternBild(Canvas g, int n, boolean bShowOK)
  {
    int ix0,iX,iy0,iY,m;
    
    m          = 0;
    ix0        = m_Point[m_iBildDaten[n+m]].m_ix;
    iy0        = m_Point[m_iBildDaten[n+m]].m_iy;
    m          = 1;
    while (m_iBildDaten[n+m] != 0)
    {
      iX        = m_Point[m_iBildDaten[n+m]].m_ix;
      iY        = m_Point[m_iBildDaten[n+m]].m_iy;
      if (ix0 < m_iMaxFensterX && ix0 > m_iMinFensterX && iy0 < m_iMaxFensterY && iy0 > m_iMinFensterY &&
          iX  < m_iMaxFensterX && iX  > m_iMinFensterX && iY  < m_iMaxFensterY && iY  > m_iMinFensterY)     //Stern ist sichtbar
        g.drawLine(ix0,iy0,iX,iY,m_Pinsel);  // x,y
      ix0        = iX;
      iy0        = iY;
      m++;
    }

    // The label is placed at the chain's last point, only if that point is visible and bShowOK
    // allows it; continuation chains pass false to avoid a second label.
    if (SterneActivity.m_bShowBildName && bShowOK && ix0 < m_iMaxFensterX && ix0 > m_iMinFensterX && iy0 < m_iMaxFensterY && iy0 > m_iMinFensterY)     //Stern ist sichtbar
    {
      m_BildNameStr = m_SternDat[m_iBildDaten[n]].m_StrName;
      // Keeps the text after the first ")" and drops the last character. For example "(1)ABC*"
      // becomes "ABC"; with no ")" indexOf is -1, so the text starts at position 0.
      m_BildNameStr = m_BildNameStr.substring(m_BildNameStr.indexOf(")") + 1, m_BildNameStr.length() - 1);
      g.drawText(m_BildNameStr,ix0,iy0,m_PinselTxt);  // Namen
    }
  }
  
  /**
   * Renders the full sky into g: scale, grid, compass labels, then solar-system bodies, every star
   * position, optional ecliptic and galactic plane, constellations, star markers and planet names.
   * Star positions are computed before any lines are drawn because constellation chains read
   * m_Point at arbitrary indices. Synchronized on the view.
   */
  synchronized void DoGraphicsHorizont(Canvas g)
  {
    CDouble rRA = new CDouble(0.0);
    CDouble rDec = new CDouble(0.0);
    CDouble rA = new CDouble(0.0);
    CDouble rH = new CDouble(0.0);
    CInteger iX = new CInteger(0);
    CInteger iY = new CInteger(0);
    int n,id;
    int sx,sy;
    boolean bFirstPoint;

    ScaleHorizont();   // Ermittlung der Bildschirmskalierung
    
    if (SterneActivity.m_bGitterHorizont) GitterHorizont(g);
    DrawRichtungenHorizont(g);
    
// ----- Berechnung Richtungsvektoren Sternort als Funktion der Zeit ------------------------
// ----- Planeten, Mond, Sonne ------------------------
    if (m_bNeuBerechnen)
    {
      //------------------------Mond
      Astro.MoonEquator(AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[0].m_rRA = rRA.m_d;
      m_SternDat[0].m_rDec = rDec.m_d;
      //-----------------------Sonne
      Astro.SunEquator(AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[1].m_rRA = rRA.m_d;
      m_SternDat[1].m_rDec = rDec.m_d;
      //-----------------------Merkur
      Astro.PlanetEquator(1,AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[2].m_rRA = rRA.m_d;
      m_SternDat[2].m_rDec = rDec.m_d;
      //-----------------------Venus
      Astro.PlanetEquator(2,AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[3].m_rRA = rRA.m_d;
      m_SternDat[3].m_rDec = rDec.m_d;
      //-----------------------Mars
      Astro.PlanetEquator(4,AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[4].m_rRA = rRA.m_d;
      m_SternDat[4].m_rDec = rDec.m_d;
      //-----------------------Jupiter
      Astro.PlanetEquator(5,AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[5].m_rRA = rRA.m_d;
      m_SternDat[5].m_rDec = rDec.m_d;
      //-----------------------Saturn
      Astro.PlanetEquator(6,AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[6].m_rRA = rRA.m_d;
      m_SternDat[6].m_rDec = rDec.m_d;
      //-----------------------Uranus
      Astro.PlanetEquator(7,AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[7].m_rRA = rRA.m_d;
      m_SternDat[7].m_rDec = rDec.m_d;
      //-----------------------Neptun
      Astro.PlanetEquator(8,AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[8].m_rRA = rRA.m_d;
      m_SternDat[8].m_rDec = rDec.m_d;
      //-----------------------Pluto
      Astro.PlanetEquator(9,AstrophoneActivity.m_time,AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,rRA,rDec);
      m_SternDat[9].m_rRA = rRA.m_d;
      m_SternDat[9].m_rDec = rDec.m_d;
      // ------------------Objekt eintragen (Grad in Bogenmass)
      m_SternDat[MAXSTERNE-1].m_rRA = AstrophoneActivity.m_dObjectRA * MyMath.Rad;
      m_SternDat[MAXSTERNE-1].m_rDec = AstrophoneActivity.m_dObjectDec * MyMath.Rad;
      m_SternDat[MAXSTERNE-1].m_StrName = AstrophoneActivity.m_strObjectName;
    }

// ----- Darstellung der Planeten, Mond, Sonne, Objekt ------------------------
    if (SterneActivity.m_bNachtlicht) m_Pinsel.setColor(Color.rgb(255,0,0));
    else                              m_Pinsel.setColor(Color.rgb(255,255,255));
    // ---------------------Mond
    Astro.SternHorizont( AstrophoneActivity.m_time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,
                         AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,
                         m_SternDat[0].m_rRA,m_SternDat[0].m_rDec,rH,rA );
    XYObjektHorizont(rA.m_d,rH.m_d,iX,iY);
    m_Point[0].Set(iX.m_i,iY.m_i);  //Punktkoordinaten sichern
    DrawObjektHorizont(g,iX.m_i,iY.m_i,8);    //Stern Objekt, Mond, Sonne
    // ---------------------Sonne
    m_Pinsel.setColor(Color.rgb(255,255,0));  //Sonne
    Astro.SternHorizont( AstrophoneActivity.m_time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,
                         AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,
                         m_SternDat[1].m_rRA,m_SternDat[1].m_rDec,rH,rA );
    XYObjektHorizont(rA.m_d,rH.m_d,iX,iY);
    m_Point[1].Set(iX.m_i,iY.m_i);  //Punktkoordinaten sichern
    DrawObjektHorizont(g,iX.m_i,iY.m_i,8);    //Sonne
    // ---------------------Planeten
    n=2;
    id=2;
    if (SterneActivity.m_bNachtlicht) m_Pinsel.setColor(Color.rgb(235,130,0));  //Planeten
    else                              m_Pinsel.setColor(Color.rgb(255,0,0));  
    while (n<=9)
    {
      Astro.SternHorizont( AstrophoneActivity.m_time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,
         AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,
         m_SternDat[n].m_rRA,m_SternDat[n].m_rDec,rH,rA);
      XYObjektHorizont(rA.m_d,rH.m_d,iX,iY);
      m_Point[n].Set(iX.m_i,iY.m_i);  //Punktkoordinaten sichern
      if (m_SternDat[n].m_rMagnitude <= 1.0) id=3;
      if (m_SternDat[n].m_rMagnitude >  1.0 && m_SternDat[n].m_rMagnitude <=3.0) id=2;                 
      if (m_SternDat[n].m_rMagnitude >  3.0) id=1;                 
      DrawObjektHorizont(g,iX.m_i,iY.m_i,id);
      n++;
    }
    //---------------------------------------- Sternpunkte ------------------------------
    n=10;
    while (n < MAXSTERNE)  //Fixsterne
    { 
      //Sternpunkte immer erzeugen
        Astro.SternHorizont( AstrophoneActivity.m_time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,
              AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,
              m_SternDat[n].m_rRA,m_SternDat[n].m_rDec,rH,rA);   // Ermittle Horizontkoordinaten
        XYObjektHorizont(rA.m_d,rH.m_d,iX,iY);
        m_Point[n].Set(iX.m_i,iY.m_i);  //Punktkoordinaten sichern
        n++;
    }
    // ------------------------ Ekliptik malen ----------
    if (SterneActivity.m_bShowEcliptic)
    {
      bFirstPoint = true;
      sx          = 0;
      sy          = 0;
      m_Pinsel.setStyle(Paint.Style.STROKE);
      m_Pinsel.setAntiAlias(true);
      m_Pinsel.setStrokeWidth((float) (2.0 / 3.0 * AstrophoneActivity.m_dDensity));
      if(SterneActivity.m_bNachtlicht == false) m_Pinsel.setColor(Color.rgb(0,155,0));
      else m_Pinsel.setColor(Color.rgb(0,100,0));  //Ekliptik
      // Ecliptic approximated as declination = 23.5° times sin(right ascension), sampled in 400
      // steps of 0.9°. Consecutive visible samples are joined, and any sample outside the window
      // starts a new run.
      for (double rra=0.0; rra<2 * Math.PI; rra += 2 * Math.PI / 400)  // ein Umlauf in 400 Schritten
      {
        double rdec=23.5 * MyMath.Rad * Math.sin(rra);  // Schiefe der Ekliptik
        Astro.SternHorizont( AstrophoneActivity.m_time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,
            AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,
            rra,rdec,rH,rA);   // Ermittle Horizontkoordinaten
        XYObjektHorizont(rA.m_d,rH.m_d,iX,iY);
        if (iX.m_i < m_iMaxFensterX && iX.m_i > m_iMinFensterX && iY.m_i < m_iMaxFensterY && iY.m_i > m_iMinFensterY)  //Stern ist sichtbar
        {
          if (bFirstPoint)
          {
            sx = iX.m_i;
            sy = iY.m_i;
            bFirstPoint = false;
          }
          else
          {
            g.drawLine(sx, sy, iX.m_i, iY.m_i, m_Pinsel);
            sx = iX.m_i;
            sy = iY.m_i;
          }
        }
        else
          bFirstPoint = true; 
      }
      
    }
    // ------------------------ Galaktikebene malen ----------
    if (SterneActivity.m_bShowGalactic)
    {
      bFirstPoint = true;
      sx          = 0;
      sy          = 0;
      m_Pinsel.setStyle(Paint.Style.STROKE);
      m_Pinsel.setAntiAlias(true);
      m_Pinsel.setStrokeWidth((float) (2.0 / 3.0 * AstrophoneActivity.m_dDensity));
      if(SterneActivity.m_bNachtlicht == false) m_Pinsel.setColor(Color.rgb(155,0,155));
      else m_Pinsel.setColor(Color.rgb(100,0,100));  //Galaktische Ebene
      for (double rra=0.0; rra<2 * Math.PI; rra += 2 * Math.PI / 400)  // ein Umlauf in 400 Schritten
      {
        // Galactic plane drawn with the same sampling and run-breaking, using declination = 62.9°
        // times sin(right ascension - 292.85°).
        double rdec=62.9 * MyMath.Rad * Math.sin(rra - 292.85 * MyMath.Rad);
        Astro.SternHorizont( AstrophoneActivity.m_time,AstrophoneActivity.m_dGeoLaenge,AstrophoneActivity.m_dGeoBreite,
            AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit,
            rra,rdec,rH,rA);   // Ermittle Horizontkoordinaten
        XYObjektHorizont(rA.m_d,rH.m_d,iX,iY);
        if (iX.m_i < m_iMaxFensterX && iX.m_i > m_iMinFensterX && iY.m_i < m_iMaxFensterY && iY.m_i > m_iMinFensterY)  //Stern ist sichtbar
        {
          if (bFirstPoint)
          {
            sx = iX.m_i;
            sy = iY.m_i;
            bFirstPoint = false;
          }
          else
          {
            g.drawLine(sx, sy, iX.m_i, iY.m_i, m_Pinsel);
            sx = iX.m_i;
            sy = iY.m_i;
          }
        }
        else
          bFirstPoint = true; 
      }
      
    }
    
    // ----------------------------------------------------------------- Darstellung der Sternbilder ------------------------------
    if (SterneActivity.m_bSternbilder)
    {
    m_Pinsel.setStyle(Paint.Style.STROKE);
    m_Pinsel.setAntiAlias(true);
    m_Pinsel.setStrokeWidth((float) (2.0 / 3.0 * AstrophoneActivity.m_dDensity));
    if(SterneActivity.m_bNachtlicht == false) {m_Pinsel.setColor(Color.rgb(120,120,0));m_PinselTxt.setColor(Color.rgb(220,220,0));}
    else {m_Pinsel.setColor(Color.rgb(120,0,0));m_PinselTxt.setColor(Color.rgb(120,0,0));}
    m_PinselTxt.setStyle(Paint.Style.FILL);
    m_PinselTxt.setTextSize(12.0F * AstrophoneActivity.m_dDensity);
    // Each call passes an offset where a chain begins in m_iBildDaten; these offsets must match
    // the layout built by LoadBildDatHorizont. The boolean decides whether that chain may print a
    // label.
    DrawSternBild(g, 303, true);
    DrawSternBild(g, 308, false); 
    DrawSternBild(g, 85, true);
    DrawSternBild(g, 134, true);
    DrawSternBild(g, 141, false);
    DrawSternBild(g, 144, false);
    DrawSternBild(g, 177, true);
    DrawSternBild(g, 117, true); 
    DrawSternBild(g, 128, false);
    DrawSternBild(g, 131, false);
    DrawSternBild(g, 148, true);
    DrawSternBild(g, 159, false);
    DrawSternBild(g, 162, false);
    DrawSternBild(g, 173, false);
    DrawSternBild(g, 95, true);
    DrawSternBild(g, 287, true);
    DrawSternBild(g, 182, true);
    DrawSternBild(g, 311, true);
    DrawSternBild(g, 299, true);
    DrawSternBild(g, 193, true);
    DrawSternBild(g, 0, true);
    DrawSternBild(g, 9, true);
    DrawSternBild(g, 15, true);
    DrawSternBild(g, 26, true);
    DrawSternBild(g, 34, true);
    DrawSternBild(g, 41, true);
    DrawSternBild(g, 44, false);
    DrawSternBild(g, 47, true);
    DrawSternBild(g, 51, false);
    DrawSternBild(g, 56, true);
    DrawSternBild(g, 60, false);
    DrawSternBild(g, 197, true);
    DrawSternBild(g, 73, true);
    DrawSternBild(g, 82, true);
    DrawSternBild(g, 103, true);
    DrawSternBild(g, 108, true);
    DrawSternBild(g, 114, false);
    DrawSternBild(g, 206, true);
    DrawSternBild(g, 216, false);
    DrawSternBild(g, 65, true);
    DrawSternBild(g, 219, false);
    DrawSternBild(g, 222, true);
    DrawSternBild(g, 229, true);
    DrawSternBild(g, 236, false);
    DrawSternBild(g, 245, false);
    DrawSternBild(g, 248, false);
    DrawSternBild(g, 251, true);
    DrawSternBild(g, 260, true);
    DrawSternBild(g, 266, true);
    DrawSternBild(g, 271, true);
    DrawSternBild(g, 324, true);
    DrawSternBild(g, 333, true);
    }
    // ----------------------------------------------------------------- Darstellung aller Sterne ------------------------------
    if (SterneActivity.m_bNachtlicht) m_Pinsel.setColor(Color.rgb(255,0,0));  //Starfield with magnitude
    else                              m_Pinsel.setColor(Color.rgb(255,255,255));
    
    n=10;
    while (n < MAXSTERNE)  //Fixsterne
    {
      // Fixed stars are classed by truncated magnitude. For example 1.9 truncates to 1 and gives
      // id 3, 3.5 truncates to 3 and gives id 2, 150 gives deep sky (4), and 2000 or more gives
      // the user-object marker (5). Negative magnitudes fall into the brightest class.
      if ((int) m_SternDat[n].m_rMagnitude <= 1) id=3;
      if ((int) m_SternDat[n].m_rMagnitude >  1 && (int) m_SternDat[n].m_rMagnitude <= 3) id=2;                 
      if ((int) m_SternDat[n].m_rMagnitude >  3 && (int) m_SternDat[n].m_rMagnitude < 100) id=1;
      if ((int) m_SternDat[n].m_rMagnitude >= 100 && (int) m_SternDat[n].m_rMagnitude < 2000) id=4; // DEEPSKY
      if ((int) m_SternDat[n].m_rMagnitude >= 2000)                                           id=5; // MYOBJECT
      DrawObjektHorizont(g,m_Point[n].m_ix,m_Point[n].m_iy,id);
      n++;
    }  //while
    //------------------------------------- Namen sonst verdeckt

    if (SterneActivity.m_bShowPlanetName)
    {
      m_PinselTxt.setStyle(Paint.Style.FILL);
      m_PinselTxt.setTextSize(12.0F * AstrophoneActivity.m_dDensity);
      m_PinselTxt.setTextAlign(Paint.Align.LEFT);
      if(SterneActivity.m_bNachtlicht == false) m_PinselTxt.setColor(Color.rgb(200,0,0));
      else m_PinselTxt.setColor(Color.rgb(235,130,0));  
      n=2;//Planetennamen
      while (n<=9)
        {
          if (m_Point[n].m_ix < m_iMaxFensterX && m_Point[n].m_ix > m_iMinFensterX && m_Point[n].m_iy < m_iMaxFensterY && m_Point[n].m_iy > m_iMinFensterY) // Stern ist sichtbar
            g.drawText(m_SternDat[n].m_StrName.substring(0,3),m_Point[n].m_ix+2,m_Point[n].m_iy+2,m_PinselTxt);
          n++;
        }
    }
  }  //Ende Grafik DoGraphicsHorizont

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    // Full path: read the view size, centre the pointer, fill the background, render into the
    // bitmap and copy it to the screen. In pointer mode the last bitmap is reused and the pointer
    // is centred on m_iZeigerX and m_iZeigerY.
    if (m_bZeiger == false)
    {
      m_iMaxFensterX = getWidth();  // Bitmapbildschirmparater
      m_iMaxFensterY = getHeight();
      m_iZeigerX = m_iMaxFensterX/2;
      m_iZeigerY = m_iMaxFensterY/2;
      m_Pinsel.setStyle(Paint.Style.FILL);
      m_RectF.set(0, 0, m_iMaxFensterX, m_iMaxFensterY);
      if (SterneActivity.m_bNachtlicht) m_Pinsel.setColor(HIMMEL_SCHWARZ);
      else m_Pinsel.setColor(HIMMEL_BLAU); 
      m_BitmapCanvas.setBitmap(m_HorizontBitmap);
      m_BitmapCanvas.drawRect(m_RectF, m_Pinsel);
      DoGraphicsHorizont(m_BitmapCanvas);
      canvas.drawBitmap(m_HorizontBitmap,0,0,null);
    }
    else
    { 
      canvas.drawBitmap(m_HorizontBitmap,0,0,null);
      canvas.drawBitmap(m_ZeigerBitmap,m_iZeigerX-m_ZeigerBitmap.getWidth()/2,m_iZeigerY-m_ZeigerBitmap.getHeight()/2,null);  //Hinweiszeiger
    }
  }
  
  //=========================================================================
  // Korrigiere Richtung fuer Nautische Regel nach Norden mit Uhrzeigersinn
  //=========================================================================
  void KorrRichtungHorizont(CDouble Azimut)    // Korrektur der Blickrichtung nach Norden
  {
    // Returns view minus azimuth, unwrapped. With the view at 90, an azimuth of 30 gives 60 and
    // 120 gives -30, so callers wrap when they need 0 to 360.
    Azimut.m_d = -Azimut.m_d + SterneActivity.m_rBlickrichtungGrad;
  }
  
  //################################################
  void LoadSternDatHorizont()
  {
    // Reads MAXSTERNE records from the raw resource, each four newline-terminated lines: name,
    // magnitude, right ascension in degrees and declination in degrees. The angles are stored in
    // radians. Each byte is cast to a char, so only single-byte characters come through as
    // intended. Any exception ends loading and is printed, leaving the remaining records at their
    // defaults.
    int ci,n;
    // One buffer is reused for every field and emptied after each one.
    StringBuffer sb = new StringBuffer();
    
    try
    {   
        InputStream  is = activityContext.getResources().openRawResource(R.raw.astrodaten);
        for (n=0;n<MAXSTERNE;n++)
        {
          ci = is.read();
          while (ci != '\n')
          {
            sb.append((char) ci);
            ci = is.read();
          }
          m_SternDat[n].m_StrName = sb.toString();
          sb.delete(0, sb.length());

          ci = is.read();
          while (ci != '\n')
          {
            sb.append((char) ci);
            ci = is.read();
          }
          // Double.valueOf throws on text that is not a number; the catch below then stops the
          // whole load.
          m_SternDat[n].m_rMagnitude = Double.valueOf(sb.toString());
          sb.delete(0, sb.length());
          
          ci = is.read();
          while (ci != '\n')
          {
            sb.append((char) ci);
            ci = is.read();
          }
          m_SternDat[n].m_rRA = Double.valueOf(sb.toString())*MyMath.Rad;  // Grad in Bogenmass
          sb.delete(0, sb.length());

          ci = is.read();
          while (ci != '\n')
          {
            sb.append((char) ci);
            ci = is.read();
          }
          m_SternDat[n].m_rDec = Double.valueOf(sb.toString())*MyMath.Rad;  // Grad in Bogenmass
          sb.delete(0, sb.length());
        }
        is.close();
    } catch (Exception e) {System.out.println("***astrodaten= "+e);}
  }
  
  /**
   * Fills the constellation table. Each chain is a run of indices into m_Point ended by 0, and i
   * advances by pre-increment so chains sit back to back. The first chain fills offsets 0 to 8, so
   * the next begins at 9, then 15, then 26, matching the offsets passed to DrawSternBild.
   */
  void  LoadBildDatHorizont()   //Sternbilder
  {
    int i;
    m_iBildDaten[i=0] = 37;
    m_iBildDaten[++i] = 36;
    m_iBildDaten[++i] = 35;
    m_iBildDaten[++i] = 34;
    m_iBildDaten[++i] = 33;
    m_iBildDaten[++i] = 32;
    m_iBildDaten[++i] = 31;
    m_iBildDaten[++i] = 34;
    m_iBildDaten[++i] = 0;
    
    m_iBildDaten[++i] = 44;
    m_iBildDaten[++i] = 45;
    m_iBildDaten[++i] = 46;
    m_iBildDaten[++i] = 47;
    m_iBildDaten[++i] = 48;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 41;
    m_iBildDaten[++i] = 19;
    m_iBildDaten[++i] = 38;
    m_iBildDaten[++i] = 39;
    m_iBildDaten[++i] = 40;
    m_iBildDaten[++i] = 17;
    m_iBildDaten[++i] = 43;
    m_iBildDaten[++i] = 41;
    m_iBildDaten[++i] = 42;
    m_iBildDaten[++i] = 40;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 14;
    m_iBildDaten[++i] = 56;
    m_iBildDaten[++i] = 59;
    m_iBildDaten[++i] = 55;
    m_iBildDaten[++i] = 58;
    m_iBildDaten[++i] = 14;
    m_iBildDaten[++i] = 57;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 50;
    m_iBildDaten[++i] = 51;
    m_iBildDaten[++i] = 52;
    m_iBildDaten[++i] = 49;
    m_iBildDaten[++i] = 50;
    m_iBildDaten[++i] = 10;
    m_iBildDaten[++i] = 0;
    
    m_iBildDaten[++i] = 53;
    m_iBildDaten[++i] = 23;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 29;
    m_iBildDaten[++i] = 54;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 30;
    m_iBildDaten[++i] = 71;
    m_iBildDaten[++i] = 70;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 74;
    m_iBildDaten[++i] = 73;
    m_iBildDaten[++i] = 71;
    m_iBildDaten[++i] = 72;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 68;
    m_iBildDaten[++i] = 66;
    m_iBildDaten[++i] = 67;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 22;
    m_iBildDaten[++i] = 65;
    m_iBildDaten[++i] = 66;
    m_iBildDaten[++i] = 69;
    m_iBildDaten[++i] = 0;
    
    m_iBildDaten[++i] = 172;
    m_iBildDaten[++i] = 173;
    m_iBildDaten[++i] = 174;
    m_iBildDaten[++i] = 175;
    m_iBildDaten[++i] = 176;
    m_iBildDaten[++i] = 0;
    m_iBildDaten[++i] = 0;           
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 80;
    m_iBildDaten[++i] = 76;    
    m_iBildDaten[++i] = 81;
    m_iBildDaten[++i] = 27;
    m_iBildDaten[++i] = 75;
    m_iBildDaten[++i] = 78;
    m_iBildDaten[++i] = 77;
    m_iBildDaten[++i] = 79;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 18;
    m_iBildDaten[++i] = 85;
    m_iBildDaten[++i] = 0;
    
    m_iBildDaten[++i] = 93;
    m_iBildDaten[++i] = 89;
    m_iBildDaten[++i] = 92;
    m_iBildDaten[++i] = 90;
    m_iBildDaten[++i] = 91;
    m_iBildDaten[++i] = 93;
    m_iBildDaten[++i] = 94;
    m_iBildDaten[++i] = 95;
    m_iBildDaten[++i] = 96;
    m_iBildDaten[++i] = 0;
  
    m_iBildDaten[++i] = 98;
    m_iBildDaten[++i] = 97;
    m_iBildDaten[++i] = 99;
    m_iBildDaten[++i] = 101;
    m_iBildDaten[++i] = 98;
    m_iBildDaten[++i] = 100;
    m_iBildDaten[++i] = 101;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 84;
    m_iBildDaten[++i] = 83;
    m_iBildDaten[++i] = 102;
    m_iBildDaten[++i] = 82;
    m_iBildDaten[++i] = 0;
  
    m_iBildDaten[++i] = 103;
    m_iBildDaten[++i] = 11;
    m_iBildDaten[++i] = 104;
    m_iBildDaten[++i] = 87;
    m_iBildDaten[++i] = 106;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 104;
    m_iBildDaten[++i] = 105;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 107;
    m_iBildDaten[++i] = 108;
    m_iBildDaten[++i] = 109;
    m_iBildDaten[++i] = 110;
    m_iBildDaten[++i] = 111;
    m_iBildDaten[++i] = 112;
    m_iBildDaten[++i] = 113;
    m_iBildDaten[++i] = 26;
    m_iBildDaten[++i] = 114;
    m_iBildDaten[++i] = 115;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 114;
    m_iBildDaten[++i] = 116;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 114;
    m_iBildDaten[++i] = 117;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 25;
    m_iBildDaten[++i] = 118;
    m_iBildDaten[++i] = 119;
    m_iBildDaten[++i] = 120;
    m_iBildDaten[++i] = 121;
    m_iBildDaten[++i] = 122;
    m_iBildDaten[++i] = 0;
  
    m_iBildDaten[++i] = 118;
    m_iBildDaten[++i] = 123;
    m_iBildDaten[++i] = 0;
    m_iBildDaten[++i] = 119;
    m_iBildDaten[++i] = 124;
    m_iBildDaten[++i] = 125;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 126;
    m_iBildDaten[++i] = 127;
    m_iBildDaten[++i] = 128;
    m_iBildDaten[++i] = 129;
    m_iBildDaten[++i] = 130;
    m_iBildDaten[++i] = 131;
    m_iBildDaten[++i] = 132;
    m_iBildDaten[++i] = 133;     
    m_iBildDaten[++i] = 134;
    m_iBildDaten[++i] = 135;
    m_iBildDaten[++i] = 0;
    
    m_iBildDaten[++i] = 134;
    m_iBildDaten[++i] = 136;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 127;
    m_iBildDaten[++i] = 137;
    m_iBildDaten[++i] = 138;
    m_iBildDaten[++i] = 139;
    m_iBildDaten[++i] = 140;
    m_iBildDaten[++i] = 141;
    m_iBildDaten[++i] = 142;
    m_iBildDaten[++i] = 143;
    m_iBildDaten[++i] = 144;
    m_iBildDaten[++i] = 130;
    m_iBildDaten[++i] = 0;
  
    m_iBildDaten[++i] = 138;
    m_iBildDaten[++i] = 145;
    m_iBildDaten[i] = 146;
    m_iBildDaten[++i] = 147;
    m_iBildDaten[++i] = 0;
    
    m_iBildDaten[++i] = 148;
    m_iBildDaten[++i] = 149;
    m_iBildDaten[++i] = 150;
    m_iBildDaten[++i] = 151;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 152;
    m_iBildDaten[++i] = 153;
    m_iBildDaten[++i] = 154;
    m_iBildDaten[++i] = 155;
    m_iBildDaten[++i] = 156;
    m_iBildDaten[++i] = 157;                
    m_iBildDaten[++i] = 158;                      
    m_iBildDaten[++i] = 159;                      
    m_iBildDaten[++i] = 160;                      
    m_iBildDaten[++i] = 161;                      
    m_iBildDaten[++i] = 0;                      
    
    m_iBildDaten[++i] = 162;
    m_iBildDaten[++i] = 24;
    m_iBildDaten[++i] = 163;         
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 16;
    m_iBildDaten[++i] = 60;
    m_iBildDaten[++i] = 63;
    m_iBildDaten[++i] = 162;
    m_iBildDaten[++i] = 64;
    m_iBildDaten[++i] = 62;
    m_iBildDaten[++i] = 61;
    m_iBildDaten[++i] = 16;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 164;
    m_iBildDaten[++i] = 165;
    m_iBildDaten[++i] = 82;
    m_iBildDaten[++i] = 166;
    m_iBildDaten[++i] = 164;
    m_iBildDaten[++i] = 167;
    m_iBildDaten[++i] = 168;
    m_iBildDaten[++i] = 169;
    m_iBildDaten[++i] = 170;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 165;
    m_iBildDaten[++i] = 171;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 175;
    m_iBildDaten[++i] = 177;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 178;
    m_iBildDaten[++i] = 179;
    m_iBildDaten[++i] = 180;
    m_iBildDaten[++i] = 181;
    m_iBildDaten[++i] = 182;
    m_iBildDaten[++i] = 183;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 184;
    m_iBildDaten[++i] = 185;         
    m_iBildDaten[++i] = 186;
    m_iBildDaten[++i] = 187;
    m_iBildDaten[++i] = 188;
    m_iBildDaten[++i] = 189;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 190;
    m_iBildDaten[++i] = 191;
    m_iBildDaten[++i] = 192;
    m_iBildDaten[++i] = 193;
    m_iBildDaten[++i] = 194;
    m_iBildDaten[++i] = 195;
    m_iBildDaten[++i] = 196;
    m_iBildDaten[++i] = 197;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 186;
    m_iBildDaten[++i] = 194;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 187;
    m_iBildDaten[++i] = 195;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 206;
    m_iBildDaten[++i] = 207;
    m_iBildDaten[++i] = 208;        
    m_iBildDaten[++i] = 209;
    m_iBildDaten[++i] = 210;        
    m_iBildDaten[++i] = 211;
    m_iBildDaten[++i] = 206;
    m_iBildDaten[++i] = 212;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 213;
    m_iBildDaten[++i] = 214;
    m_iBildDaten[++i] = 215;              
    m_iBildDaten[++i] = 216;
    m_iBildDaten[++i] = 213;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 218;
    m_iBildDaten[++i] = 220;          
    m_iBildDaten[++i] = 221;
    m_iBildDaten[++i] = 219;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 233;
    m_iBildDaten[++i] = 230;         
    m_iBildDaten[++i] = 231;
    m_iBildDaten[++i] = 232;
    m_iBildDaten[++i] = 233;
    m_iBildDaten[++i] = 234;
    m_iBildDaten[++i] = 235;
    m_iBildDaten[++i] = 236;
    m_iBildDaten[++i] = 237;
    m_iBildDaten[++i] = 238;
    m_iBildDaten[++i] = 239;
    m_iBildDaten[++i] = 240;
    m_iBildDaten[++i] = 241;
    m_iBildDaten[++i] = 242;
    m_iBildDaten[++i] = 243;
    
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 244;
    m_iBildDaten[++i] = 245;
    m_iBildDaten[++i] = 246;
    m_iBildDaten[++i] = 247;
    m_iBildDaten[++i] = 248;
    m_iBildDaten[++i] = 249;
    m_iBildDaten[++i] = 250;
    m_iBildDaten[++i] = 251;     
    m_iBildDaten[++i] = 252;            
    m_iBildDaten[++i] = 253;            
    m_iBildDaten[++i] = 245;            
    m_iBildDaten[++i] = 0;            

    m_iBildDaten[++i] = 254;
    m_iBildDaten[++i] = 255;            
    m_iBildDaten[++i] = 256;            
    m_iBildDaten[++i] = 0;                  

    m_iBildDaten[++i] = 257;
    m_iBildDaten[++i] = 258;
    m_iBildDaten[++i] = 259;
    m_iBildDaten[++i] = 260;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 258;
    m_iBildDaten[++i] = 261;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 262;
    m_iBildDaten[++i] = 263;
    m_iBildDaten[++i] = 264;
    m_iBildDaten[++i] = 265;
    m_iBildDaten[++i] = 266;
    m_iBildDaten[++i] = 267;
    m_iBildDaten[++i] = 268;
    m_iBildDaten[++i] = 269;
    m_iBildDaten[++i] = 270;
    m_iBildDaten[++i] = 271;
    m_iBildDaten[++i] = 272;
    m_iBildDaten[++i] = 273;
    m_iBildDaten[++i] = 0;

    m_iBildDaten[++i] = 13;
    m_iBildDaten[++i] = 1736;
    m_iBildDaten[++i] = 1662;
    m_iBildDaten[++i] = 1580;
    m_iBildDaten[++i] = 1625;
    m_iBildDaten[++i] = 1542;
    m_iBildDaten[++i] = 1499;
    m_iBildDaten[++i] = 1580;
    m_iBildDaten[++i] = 0;
  
    m_iBildDaten[++i] = 1447;
    m_iBildDaten[++i] = 2099;
    m_iBildDaten[++i] = 2016;
    m_iBildDaten[++i] = 0;
  }
  
  /**
   * Timer task run on the Timer's thread every period. When m_bLaufend is set, it optionally
   * advances the time-lapse clock by 15 minutes and requests a redraw through postInvalidate.
   */
  class SterneZeitgeber extends TimerTask
  {
    @Override
    public void run()
    {
      if (m_bLaufend)
      {
        if (m_bZeitlauf)
        {
          // The 15-minute step is applied to a private copy, and the shared references are
          // switched only after it is complete.
          Calendar time = (Calendar)m_ZeitlaufTime.clone();   // onDraw liest nur fertige Zeiten
          time.add(Calendar.MINUTE,15);   //Zeitinkrement
          m_ZeitlaufTime = time;
          AstrophoneActivity.m_time = m_ZeitlaufTime;
        }
        postInvalidate();
      }
    }
  }
  

}
