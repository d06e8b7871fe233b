package dallaTo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import static dallaTo.MyMath.Rad;

public class Astro {


	public static double JD(Calendar time)
	{
		// Calendar.MONTH counts from 0. MJD plus 2400000.5 gives the Julian Date.
		return Time.Mjd(time.get(Calendar.YEAR),time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DATE),time.get(Calendar.HOUR_OF_DAY),time.get(Calendar.MINUTE),
                time.get(Calendar.SECOND)) + 2400000.5;
	}


	public static double T2000(double JD)
	{
		// Julian centuries since JD 2451545. Example: JD 2488070 gives 1.0.
		return (JD - 2451545) / 36525;
	}


    public static void MondPhase(Calendar Time, 
                                 double TimeZone, 
                                 CDouble Phase) 
    {
        CDouble Elong = new CDouble(0);
        CDouble Phi   = new CDouble(0);
        CDouble K     = new CDouble(0);

        Vec3D PosEarth;
        Vec3D PosMoon;
        Vec3D PosSun;

        // TimeZone is in hours and is subtracted as a fraction of a day to get from local time to
        // UT.
        double T = T2000(JD(Time) - TimeZone / 24);

        // The negated position of the Sun, seen from the Earth, gives the Earth's position seen
        // from the Sun.
        PosEarth = Vec3D.VectorNegation(Sun.SunPos(T));
        PosMoon  = Moon.MoonPos(T);
        PosSun   = Sun.SunPos(T);

        /* Ortsvektor des Mondes von der Sonne aus (Entfernung km -> AE) */
        Vec3D PosMoon1 = new Vec3D(new Polar(PosMoon.VectorPolKomponente(0),PosMoon.VectorPolKomponente(1),PosMoon.VectorPolKomponente(2)/
                                             1.4959787E08
                                   ));
               
        // The Moon's distance in km is converted to the Sun vector's unit before the Sun vector is
        // subtracted.
        PosMoon1.VectorMinusGleich(PosSun);

        Phys.Illum(PosMoon1,PosEarth,Elong,Phi,K);

        // Phase receives K scaled by 100.
        Phase.m_d = K.m_d * 100.0;


    }


  public static void MoonHorizont(Calendar time, 
          double GeoLaenge, 
          double GeoBreite, 
          double TimeZone, 
          CDouble h,
          CDouble Az,
          CDouble Radius) {
	   double RadLaenge = GeoLaenge * Rad;
       double RadBreite = GeoBreite * Rad;
       double T  = T2000(JD(time) - TimeZone / 24);   /* T zur lokalen Zeit */
       double mjd = Time.Mjd(time.get(Calendar.YEAR),time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DATE),time.get(Calendar.HOUR_OF_DAY),time.get(Calendar.MINUTE),
                time.get(Calendar.SECOND));
       mjd -= TimeZone / 24;  /* reduzierte Zeit zur Berechnung der
                             Sternzeit aus der GST */
   double RA,Dec;    
   Vec3D PosMoon = Moon.MoonEqu(T);
   RA = PosMoon.VectorPolKomponente(0);
   Dec = PosMoon.VectorPolKomponente(1);
   Radius.m_d = PosMoon.VectorPolKomponente(2);

   double StdWinkel = Time.GMST(mjd) + RadLaenge - RA;
   Spheric.Equ2Hor(Dec,StdWinkel,RadBreite,h,Az);
}

public static void MoonEquator(Calendar time,
                     double TimeZone,
                     CDouble RA,
                     CDouble Dec) 
{
    double T  = T2000(JD(time) - TimeZone / 24); /* T zur lokalen Zeit */
    Vec3D PosMoon = Moon.MoonEqu(T);
    RA.m_d = PosMoon.VectorPolKomponente(0);
    Dec.m_d = PosMoon.VectorPolKomponente(1);
}

 
public static double NauticAzimut(double Az) {
   double Winkel;

   Winkel = Az + 180.0;
   // Example: 200 gives 20, and 90 gives 270.
   if (Winkel >= 360) Winkel = Winkel - 360.0;
   return Winkel; 
}



	public static void PlanetRise(int Planet, int Event, Calendar time, double lambda, double phi, double Zone, CDouble LT, CInteger State)
	{
		/* Parameter:
		   Planet       I  Planetenindex: 0=Mond
		   Event        I  Ereignis: 2=Aufgang,3=Meridiandurchgang,4=Untergang
		   time         I  Datum (lokale Zeit)
		   lambda       I  geogr. Laenge
		   phi          I  geogr. Breite
		   Zone         I  Zeitzone
		   LT           O  lokale Zeit des Ereignisses
		   State        O 1 = alles OK
	                      5 = Objekt bleibt ueber dem Horizont
	                      6 = Objekt bleibt unter dem Hor.    */
		CDouble RA = new CDouble(0);
		CDouble RA_0h = new CDouble(0);
		CDouble RA_24h = new CDouble(0);
		CDouble Dec = new CDouble(0);
		CDouble Dec_0h = new CDouble(0);
		CDouble Dec_24h = new CDouble(0);
		int cnt; /* Zaehlvariable fuer Iteration */
	   double Dtau = 0;
	   double Sphi, Cphi; /* Sinus und Cosinus der Breite */
	   double D_LT;      /* daraus resultierende Korrektur von LT (s. Text) */
	   double LST_0h;    /* Sternzeit um 0 Uhr (Moment) */
	   double LST;       /* Sternzeit aktuell */
	   double SDA; /* Cos des Stundenwinkels eines Sterns beim Rise/Set */
	   double Date;

        double Sin_h0;

	   phi *= Rad;

	   Date = Time.Mjd(time.get(Calendar.YEAR),time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DATE),0,0,0.0);


	   // Date is local midnight shifted by the zone hours into UT.
	   Date -= Zone / 24;
	   Cphi  = Math.cos(phi);
	   Sphi  = Math.sin(phi);
	   LST_0h= Time.GMST(Date) + lambda * Rad;


	   /* Ephemeriden fuer Intervall 0h - 24h bestimmen */
	   double T  = (Date - 51544.5) / 36525;

	 if (Planet == 0)
	 {
		   Moon.MiniMoon(T,RA_0h,Dec_0h);
		   // 1.0 / 36525 century is one day, which gives the positions at 0h and 24h for linear
		   // interpolation.
		   Moon.MiniMoon(T + 1.0 / 36525,RA_24h,Dec_24h);
	 }
	 else
	 {
		   GeocPosition(Planet,T,RA_0h,Dec_0h);
		   GeocPosition(Planet,T + 1.0 / 36525,RA_24h,Dec_24h);
	 }
	/* Spruenge um 2pi vermeiden */
	   if (RA_0h.m_d - RA_24h.m_d > Math.PI) RA_24h.m_d += 2 * Math.PI;
	   if (RA_0h.m_d - RA_24h.m_d < -Math.PI) RA_0h.m_d += 2 * Math.PI;

	/* Naeherung fuer Auf- bzw. Untergangszeit   */
	   State.m_i = 1;
	   LT.m_d = 12.0;

	/* folgendes in Iterationsschleife */
	   cnt = 0;
	   do
	   {
	      RA.m_d  = RA_0h.m_d + (LT.m_d / 24) * (RA_24h.m_d - RA_0h.m_d);
	      Dec.m_d = Dec_0h.m_d + (LT.m_d / 24) * (Dec_24h.m_d - Dec_0h.m_d);

	      if (Planet == 0)
	         Sin_h0 = - 0.0145439; /* = sin(-0.8333 Grad) */
	      else
	         Sin_h0 = - 0.009890038;


	      // SDA is the cosine of the hour angle at which the altitude equals h0. If |SDA| >= 1
	      // there is no crossing that day, and the method returns with LT left at its last
	      // estimate.
	      SDA = (Sin_h0 - Math.sin(Dec.m_d) * Sphi) / (Math.cos(Dec.m_d) * Cphi);
	      if (Math.abs(SDA) < 1)
	      {
	    	 SDA = Math.acos(SDA);
	         State.m_i = 1; /* OK */
	      }
	      else
	      {
	        // Declination and latitude on the same side of the equator means the object stays
	        // above the horizon.
	        if (Dec.m_d * phi >= 0)
	           State.m_i = 5; /* Objekt geht nicht unter */
	        else
	           State.m_i = 6; /* Objekt geht nicht auf */
	        return;
	      }

	      LST = LST_0h + LT.m_d / 3.809289274446653;
	      /* Winkelabstand zum Meridian */
	      switch (Event)
	      { case 3 : /* Meridiandurchgang */
	                 Dtau = LST - RA.m_d;
	                 break;
	        case 2 : /* Aufgang */
	                 Dtau = LST - RA.m_d + SDA;
	                 break;
	        case 4 : /* Untergang */
	                 Dtau = LST - RA.m_d - SDA;
	                 break;
		  }
		  // The angle error is wrapped to [-π, π) before scaling, so the correction always moves
		  // to the nearest event. The loop ends when it drops below 0.008 h (about 0.5 min) or
		  // after 11 passes.
		  D_LT = 3.809289274446653 * (MyMath.Modulo(Math.PI + Dtau,2 * Math.PI) - Math.PI);
		  LT.m_d = LT.m_d - D_LT;
		  cnt++;
	   }
	  while (Math.abs(D_LT) > 0.008 && cnt <= 10); /* Genauigkeit 0.5 Minute */
}


public static double SinAlt(int Event, double MJD0, double Hour, double lambda, double Cphi, double Sphi) 
{
	
    CDouble RA = new CDouble(0);
    CDouble Dec = new CDouble(0);

    double MJD = MJD0 + Hour / 24;       /* Zu untersuchende Zeit */
    double T = (MJD - 51544.5) / 36525;    /* Julianische Jahrhunderte seit J2000 */

    /* Ephemeriden */
    if (Event == 0) {
        Moon.MiniMoon(T, RA, Dec);
    } else {
        Sun.MiniSun(T, RA, Dec);
    }

    double tau = Time.GMST(MJD) + lambda - RA.m_d;

    return (Math.sin(Dec.m_d) * Sphi + Math.cos(Dec.m_d) * Cphi * Math.cos(tau));
}


public static double SinAltSun(double mjdGMT, double lambda, double phi) 
{
	    CDouble RA = new CDouble(0);
	    CDouble Dec = new CDouble(0);
	    double T = (mjdGMT - 51544.5) / 36525;
	    Sun.MiniSun(T, RA, Dec);
	    double tau = Time.GMST(mjdGMT) + lambda - RA.m_d;
	    return (Math.sin(phi) * Math.sin(Dec.m_d) + Math.cos(phi) * Math.cos(Dec.m_d) * Math.cos(tau));
}


public static void FindEvents(int Event, double MJD0h, double lambda, double phi, CDouble LT_Rise, CDouble LT_Set, CBoolean rises, CBoolean sets, CBoolean above) 
{
	

    double[] sinh0 = new double[5];  /* Sinus of h0 */
    CDouble xe = new CDouble(0);
    CDouble ye = new CDouble(0);
    CDouble root1 = new CDouble(0);
    CDouble root2 = new CDouble(0);
    CInteger nRoot = new CInteger(0);

    double Sphi = Math.sin(phi);
    double Cphi = Math.cos(phi);
    
    // Set sinh0-Values
    sinh0[0] = Math.sin(8.0 / 60.0 * Rad);      /* Moon */
    sinh0[1] = Math.sin(-50.0 / 60.0 * Rad);    /* Sun */
    sinh0[2] = Math.sin(-6.0 * Rad);            /* Civil Twilight */
    sinh0[3] = Math.sin(-12.0 * Rad);           /* Nautic Twilight */
    sinh0[4] = Math.sin(-18.0 * Rad);           /* Astron Twilight */

    // Start with local time Midnight 0:00

    double hour = 1.0;

    // Each window spans hour-1..hour+1 and hour advances by 2, so the windows are centred on 1, 3,
    // …, 23 and cover 0h to 24h. Event indexes sinh0, so it must be 0..4. SinAlt uses the Moon
    // only for Event 0; the twilight events 2..4 use the Sun.
    double y_minus = SinAlt(Event, MJD0h, hour - 1, lambda, Cphi, Sphi) - sinh0[Event];

    above.m_b = (y_minus > 0);

    rises.m_b = false;
    sets.m_b = false;
    do {
        // calculate y_0
        double y_0 = SinAlt(Event, MJD0h, hour, lambda, Cphi, Sphi) - sinh0[Event];


        // calculate y_plus
        double y_plus = SinAlt(Event, MJD0h, hour + 1, lambda, Cphi, Sphi) - sinh0[Event];

        // find parabola throug the three y_Points and get roots and extrema
        MyMath.Quad(y_minus, y_0, y_plus, xe, ye, root1, root2, nRoot);


        // one horizon crossing: rise or set

        if (nRoot.m_i == 1) {
            // With one root, the sign at the window start tells which way the object crossed:
            // below before means it rose.
            if (y_minus < 0) {
                LT_Rise.m_d = root1.m_d + hour;
                rises.m_b = true;
            } else {
                LT_Set.m_d = root1.m_d + hour;
                sets.m_b = true;
            }  // if y_minus
        }   //  if nRoot.m_i ==1


        // two horizon crossings: rise and set

        if (nRoot.m_i == 2) {
            // With two roots, the sign of the extremum decides the order. A negative extremum is a
            // minimum below the horizon, so the object sets at root1 and rises at root2.
            if (ye.m_d < 0) {
                LT_Rise.m_d = root2.m_d + hour;
                LT_Set.m_d = root1.m_d + hour;

            } else {
                LT_Rise.m_d = root1.m_d + hour;
                LT_Set.m_d = root2.m_d + hour;

            }   // if (ye.m_d<0)

            rises.m_b = true;
            sets.m_b = true;

        }
        // Consecutive windows share an endpoint, so y_plus is reused and SinAlt is not called
        // again.
        y_minus = y_plus;
        // The comparison with 25 is exact because 1.0 plus whole multiples of 2.0 has no rounding
        // error. If no crossing is found, rises and sets stay false and LT_Rise/LT_Set keep their
        // old values.
        hour += 2.0;
    } while (hour != 25 && !(rises.m_b && sets.m_b));

    return;
}



public static void SunHorizont(Calendar time, double GeoLaenge, double GeoBreite, double TimeZone, CDouble h, CDouble Az, CDouble Radius) {


    double RadLaenge = GeoLaenge * Rad;
    double RadBreite = GeoBreite * Rad;
    double T = T2000(JD(time) - TimeZone / 24);   /* T zur lokalen Zeit */
    double mjd = Time.Mjd(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1,
            time.get(Calendar.DATE), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
            time.get(Calendar.SECOND));
    mjd -= TimeZone / 24;  /* reduzierte Zeit zur Berechnung der Sternzeit aus der GST */
    double RA, Dec;

    Vec3D PosSun = Sun.SunEqu(T);
    RA = PosSun.VectorPolKomponente(0);
    Dec = PosSun.VectorPolKomponente(1);
    Radius.m_d = PosSun.VectorPolKomponente(2) * 1.4959787E08;


    double StdWinkel = Time.GMST(mjd) + RadLaenge - RA;
    Spheric.Equ2Hor(Dec, StdWinkel, RadBreite, h, Az);


}


public static void SunEquator(Calendar time, double TimeZone, CDouble RA, CDouble Dec) {

    double T = T2000(JD(time) - TimeZone / 24);   /* T zur lokalen Zeit */

    Vec3D PosSun = Sun.SunEqu(T);
    RA.m_d = PosSun.VectorPolKomponente(0);
    Dec.m_d = PosSun.VectorPolKomponente(1);

}


public static void GeocPosition(int Planet, double T, CDouble RA, CDouble Dec) {

	Mat3D Mat = new Mat3D();
	// The position of body 3 is subtracted, then the vector is rotated with Ecl2EquMatrix(T)
	// before RA and Dec are read.
	Vec3D r_Planet = Vec3D.VectorMinusVector(PlanetPos.PertPosition(Planet,T),PlanetPos.PertPosition(3,T));
	Vec3D r_plan = Mat.MatrixXVector(Spheric.Ecl2EquMatrix(T),r_Planet);
    RA.m_d = r_plan.VectorPolKomponente(0);
    Dec.m_d = r_plan.VectorPolKomponente(1);

}


public static void PlanetHorizont(int Planet, Calendar time, double GeoLaenge, double GeoBreite,
                           double TimeZone, CDouble h, CDouble Az) {

    CDouble RA = new CDouble(0);
    CDouble Dec = new CDouble(0);

    double RadLaenge = GeoLaenge * Rad;
    double RadBreite = GeoBreite * Rad;
    double T = T2000(JD(time) - TimeZone / 24);   /* T zur lokalen Zeit */
    double mjd = Time.Mjd(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1,
            time.get(Calendar.DATE), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
            time.get(Calendar.SECOND));
    mjd -= TimeZone / 24;  /* reduzierte Zeit zur Berechnung der
                                  Sternzeit aus der GST */

    GeocPosition(Planet,T,RA,Dec);

    double StdWinkel = Time.GMST(mjd) + RadLaenge - RA.m_d;
    Spheric.Equ2Hor(Dec.m_d, StdWinkel, RadBreite, h, Az);

}



public static void PlanetEquator(int Planet, Calendar Time, double TimeZone,
                          CDouble RA, CDouble Dec)
{

    double T = T2000(JD(Time) - TimeZone / 24);   /* T zur lokalen Zeit */

    GeocPosition(Planet,T,RA,Dec);



}  // PlanetEquator



public static void PlanGitterToKugel(double h0, double x, double y, CDouble h, CDouble a) {
    /* Umrechnen der Koordinaten im Planetarium auf Kugelkoordinaten
    

       h0: Koordinaten des Fernrohrstandpunktes (Grad)
       x,y: Koordinaten im Planetarium Dimensionslos.
             Projektionsebene liegt im Abstand 1 vom Beobachter,
             in der Ebene senkrecht zum Fernrohr durch den Fernrohrstandpunkt.
        h,a: Hoehe und Azimut des Ziels. */

    double  h0r;
	h0r = h0 * Rad;

	// atan keeps the azimuth within (-π/2, π/2). h0 is in degrees and the results are in radians.
	a.m_d = Math.atan(-x / (Math.cos(h0r) - Math.sin(h0r) * y));

	h.m_d = Math.asin((Math.sin(h0r) + Math.cos(h0r) * y) / Math.sqrt(1 + x*x + y*y));

}  // PlanGitterToKugel



public static void KugelToPlanGitter(double h0, double h, double a, CDouble x, CDouble y) {
    /* Umrechnen von Kugelkoordinaten auf das Planetariumsgitter
   h0: Koordinaten des Fernrohrstandpunktes
    h,a: Hoehe und Azimut des Sterns
     x,y: berechnete Gitterkoordinaten  */

    double  h0r, hr, ar, Cx, Cy;

    h0r = h0 * Rad;

	hr = h * Rad;
	ar = a * Rad;
	// The denominator is zero when the target lies 90° from the viewing direction, where the
	// projection plane is never reached.
	Cy= (Math.sin(hr) * Math.cos(h0r) - Math.cos(hr) * Math.cos(ar) * Math.sin(h0r)) /
        (Math.sin(hr) * Math.sin(h0r) + Math.cos(hr) * Math.cos(ar) * Math.cos(h0r));

	Cx= Math.tan(ar) * (Math.sin(h0r) * Cy - Math.cos(h0r));

    x.m_d = Cx;
    y.m_d = Cy;

}  // KugelToPlanGitter



public static void SternHorizont(Calendar time, double GeoLaenge, double GeoBreite,
                          double TimeZone, double RA, double Dec,
                          CDouble h, CDouble Az) {

    double RadLaenge = GeoLaenge * Rad;
    double RadBreite = GeoBreite * Rad;
    double mjd = Time.Mjd(time.get(Calendar.YEAR), time.get(Calendar.MONTH) + 1,
            time.get(Calendar.DATE), time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE),
            time.get(Calendar.SECOND));
    // RA and Dec are used as radians here; only the longitude and latitude are converted from
    // degrees.
    double StdWinkel = Time.GMST(mjd - TimeZone / 24) + RadLaenge - RA;
    Spheric.Equ2Hor(Dec, StdWinkel, RadBreite, h, Az);

}  // SternHorizont



public static String Kompass(double r)
{
	String ostr;
	double rd = 10;

	// Any value of 10 or less, including negatives, and any value of 350 or more gives "(N)". Only
	// NaN reaches "--".
	if ( (r <= rd)  || (r >= 360 - rd) )
	  ostr = "(N)";
	else
	  if ((r >= rd) && (r < (90 - rd) ))
		 ostr = "(NO)";
	  else
		if ((r >= 90 - rd) && (r < (90 + rd) ))
		   ostr = "(O)";
		else
		  if ((r >= 90 + rd) && (r < (180 - rd)))
			  ostr = "(SO)";
		  else
			 if ((r >= 180 - rd) && (r < (180 + rd)))
			   ostr = "(S)";
			else
			  if ((r >= 180 + rd ) && (r < (270 - rd)))
				ostr = "(SW)";
			  else
				if ((r >= 270 - rd) && (r < (270 + rd)))
				  ostr = "(W)";
				else
				  if ((r >= 270 + rd) && (r < (360 - rd) ))
					ostr = "(NW)";
				  else
					ostr = "--";

	return ostr;
}   //  Kompass

public static  String iKompass(int r)
{
	String ostr;

	// Only exact multiples of 90 get a single letter. Values outside 0..360 give "--".
	if ((r == 0) || (r == 360))
	   ostr = "N";
	else
	   if ((r > 0) && (r < 90))
		   ostr = "NO";
	   else
	     if (r == 90)
		   ostr = "O";
		 else
		   if ((r > 90) && (r < 180))
			 ostr = "SO";
		   else
			 if (r == 180)
			   ostr = "S";
			 else
			   if ((r > 180) && (r < 270))
				 ostr = "SW";
			   else
				  if (r == 270)
					ostr = "W";
				  else
					if ((r > 270) && (r < 360))
					  ostr = "NW";
					else
					  ostr = "--";

	return ostr;
}  //  iKompass


    /**
     * PhasesFunc reads this, so it must be set before PhasesFunc or MyPegasus is called. It is one
     * static value shared by every caller.
     */
    static int m_enPhase;              // Phase fuer MoonPhase


    public static double PhasesFunc(double T) {

        double LongMoon = Moon.MoonPos(T).VectorPolKomponente(0);
        // The Sun is taken 8.32 minutes earlier, converted to centuries by dividing by 1440 *
        // 36525.
        double LongSun = Sun.SunPos(T - 8.32 / (1440.0 * 36525.0)).VectorPolKomponente(0);
        double LongDiff = LongMoon - LongSun;


        // This subtracts m_enPhase quarter turns from the Moon-Sun longitude difference and wraps
        // the result to [-π, π). It is zero at phase 0 (new), 1 (first quarter), 2 (full) or 3
        // (last quarter), matching the assignments in Eclipse.
        return (MyMath.Modulo(LongDiff - m_enPhase * Math.PI / 2 + Math.PI, 2 * Math.PI) - Math.PI);
    }



public static void  MyPegasus(double LowerBound, double UpperBound, double Accuracy,
                              CDouble Root, CBoolean Success) {

    double x1, x2, x3, f1, f2, f3;
    int Iterat;
    /* Initialisieren */
    x1 = LowerBound;
    f1 = PhasesFunc(x1);     /* Startwert 1 */
    x2 = UpperBound;
    f2 = PhasesFunc(x2);     /* Startwert 2 */
    Iterat = 0;              /* Iterationszaehler auf 0 setzen */
    Success.m_b = false;
    Root.m_d = x1;

    // Without a sign change between the bounds, nothing is iterated. Success stays false and Root
    // stays LowerBound.
    if (f1 * f2<0) {              /* Nullstelle im Intervall */
        do {
            x3 = x2 - f2 / ((f2 - f1) / (x2 - x1));      /* Linear-interpolation */
            f3 = PhasesFunc(x3);                        /*Funktionsaufruf*/

            if ((f3 * f2) <= 0) {
                x1 = x2; f1 = f2; x2 = x3; f2 = f3;
            } else {                    /* Korrektur 1. Art */
                // If f3 has the same sign as f2, the old end is kept but f1 is scaled by
                // f2/(f2+f3). This stops one end from staying fixed while the bracket shrinks only
                // from the other side.
                f1 = f1 * f2 / (f2 + f3); x2 = x3; f2 = f3;
            }  /* if */


            if (Math.abs(f1)<Math.abs(f2)) {       /* Naeherung */
                Root.m_d = x1;
            } else {
                Root.m_d = x2;  /* mit niedrigeren Funktionswert */
            }


            // Accuracy bounds the bracket width, not the function value. The loop stops after at
            // most 30 passes.
            Success.m_b = Math.abs(x2 - x1) <= Accuracy;    /* Genauigkeit erreicht ? */
            Iterat++;
        } while (!((Success.m_b) || (Iterat >= 30)));  /* bis Genauigkeit erreicht ist */
    }  /* if */

}  /* MyPegasus */


public static int SolarEclipseFlag(double beta) 
{
	    double b = Math.abs(beta);
	    int s = beta < 0 ? -1 : 1;  /* Vorzeichen */

	    // 10 means outside every band. The bands 11..14 carry the sign of beta.
	    return b > 0.027586 ? 10
	             : b < 0.015223 ? s * 11
	             : b < 0.018209 ? s * 12
	             : b < 0.024594 ? s * 13
	             : s * 14;
}  


public static int LunarEclipseFlag(double beta) 
{
	    double b = Math.abs(beta);

	    /* b ist Betrag der Mond-Breite (Bogenmass) */

	    return b > 0.028134 ? 0
	             : b < 0.006351 ? 1
	             : b < 0.009376 ? 2
	             : b < 0.015533 ? 3
	             : b < 0.018568 ? 4
	             : b < 0.025089 ? 5
	             : 6;
}  
   



public static void Eclipse(CDouble T0, CDouble MjdNewMoon, CDouble MjdFullMoon, CDouble MjdFirstQuarter, CDouble MjdLastQuarter,
        CInteger SolarEclipse, CInteger LunarEclipse) 
{
// T0 enthaelt die Startzeit in julianischen Jahrhunderten seit J2000
// (Ephemeridenzeit) und danach die Zeit der zuletzt gefundenen Phase

// MjdNewMoon, MjdFullMoon, MjdFirstQuarter, MjdLastQuarter enthalten den
// MJD (UT) der jeweils naechsten Phase nach T0

// SolarEclipse  Finsternis-Kennung beim Neumond (SolarEclipseFlag)

// LunarEclipse  Finsternis-Kennung beim Vollmond (LunarEclipseFlag)
        
	   CDouble TPhase = new CDouble(0);
	   CDouble ET_UT = new CDouble(0);
	   double T1, D0, D1;
	   double MjdUT;
	   CBoolean Success = new CBoolean(false);
	   CBoolean valid = new CBoolean(false);
	   int iPhase;

	   // erste Schaetzung (7 Tage)

	   T1 = T0.m_d + 7.0 / 36525.0;

	   // vier Phasen

	   TPhase.m_d = T0.m_d;
	   for(iPhase = 0; iPhase <= 3;iPhase++) {
	      m_enPhase = iPhase;
	      D0 = PhasesFunc(T0.m_d);
	      D1 = PhasesFunc(T1);

	      // Suche neues Zeitfenster

	      while ((D0 * D1 > 0) || (D1 < D0) ) {
	         T0.m_d = T1;
	         D0 = D1;
	         T1 += 7.0 / 36525.0;
	         D1 = PhasesFunc(T1);
	      }

	      MyPegasus(T0.m_d, T1, 0.5 / (1440.0 * 36525.0),TPhase,Success);
	      Time.ETminUT(TPhase.m_d,ET_UT,valid);
	      /* MjdUT = MJD in UT */
	      MjdUT = TPhase.m_d * 36525 + 51544.5 - ET_UT.m_d / 86400;
	      /* MJD der Phase in UT, TPhase in julianischen Jahrhunderten Ephemeris Time */

	      if(iPhase == 0) MjdNewMoon.m_d = MjdUT;
	      if(iPhase == 2) MjdFullMoon.m_d = MjdUT;
	      if(iPhase == 1) MjdFirstQuarter.m_d = MjdUT;
	      if(iPhase == 3) MjdLastQuarter.m_d = MjdUT;

	      // Finsternis-Untersuchungen

	      /* Berechnung der Mond-Breite beta */

	      double beta = Moon.MoonPos(TPhase.m_d).VectorPolKomponente(1);

	      if (iPhase == 0) SolarEclipse.m_i = SolarEclipseFlag(beta);
	      if (iPhase == 2)LunarEclipse.m_i = LunarEclipseFlag(beta);

	      // Each phase search starts from the previous one found, so phases come out in order 0,
	      // 1, 2, 3 after the starting T0.
	      T0.m_d = TPhase.m_d;
	      T1 = T0.m_d + 7.0 / 36525.0;

	    }   //   for

	}  //  end Eclipse


public static String TimeFormat(int stunde, int minute) {

    String str = "";

    if (stunde < 10)
 	   str += ("0" + stunde);
    else
	   str += stunde;

    if (minute < 10)
	   str  +=  (":" + "0" + minute);
    else
	   str  += (":"   + minute);

    return str;

    }  //  end TimeFormat



public static String ExTimeFormat(double t) {

    String str = "";
    int stunde;
    int minute;
    boolean minus = false;

    // negative times considered
    if(t<0) {
       t = -t;
       minus = true;
    }

    stunde = (int)Math.floor(t);
    // Minutes are truncated: 1.999 gives "01:59", and -0.5 gives "-00:30".
    minute = (int)((t - Math.floor(t))*60);

    if (stunde < 10)
       if (minus)
    	  str = ("-0" + stunde);
       else str = ("0" + stunde);
    else str   += (minus ? "-" : "") + stunde;

    if (minute < 10)
       str += (":" + "0" + minute);
    else
       str += (":" + minute);

    return str;

     }  //  end ExTimeFormat

public static String Format(int vorDec, int nachDec, double x) {

	  // returns String with x with vorDec digits before and nachDec
       // digits after comma

      String str1;

      String str0 = String.valueOf(x);

      // cut off everything but the relevant digits
      int i = str0.indexOf(".");
      if (i < 0) { i = str0.length(); str0 += "."; }

      // fill up missing digits with zeros
      while (str0.length() < i+nachDec+1) str0 += "0";

      str1 = str0.substring(i,i+nachDec+1);

      str0 = str0.substring(0,i);

      // add leading blanks

      while(str0.length() < vorDec)  {
    	 str0 = " "+str0;
      }

      return str0+str1;
}


public static String FormatHHMM(double x) {

	  // returns String x in the hhmm format

	// show angles quickly in time format
   double d = x / 15.0;

   // hours
   int h = (int)d;

   // minutes
   double m = Math.abs((d-h)*60);

   String str1,str0;

   // h is truncated toward zero, so values between -15° and 0° lose their sign and need the
   // explicit minus. Example: -7.5 gives "-0h30.00m"; 37.5 gives "2h30.00m".
   str0 = (x < 0 && h == 0 ? "-" : "")+h+"h";

   // Locale.ENGLISH keeps the decimal point independent of the default locale.
   str1 = String.format(Locale.ENGLISH,"%.2f",m)+"m";
       
   return str0 + str1;

}  // Format HHMM


public static String FormatMMSS(double x) {

	  // returns String x in the mmss format

	// show time differences in mmss format

   String str0;

   boolean neg = false;
   if(x<0) neg = true;

   x = Math.abs(x);
   int m = (int)x;
   // Seconds round up, so 2.999 minutes gives 60 s, which the next line carries into "+3m0s".
   int s = (int)Math.ceil((x-m)*60);
   if(s == 60) { m++; s = 0; }   // carry to the next minute

   if(neg) {
      str0 = "-"+m+"m"+s+"s";
   }
   else {
	  str0 = "+"+m+"m"+s+"s";
   }

   return str0;

}  // Format MMSS



public static String DateFormat(int T, int M, int J) {

    String str = "";

    if (T < 10)
	   str += ("0" + T + ".");
    else str  += (T + ".");

    if (M < 10)  // Monat
	   str  += ( "0" + M + ".");
    else
	   str  += (M + ".");

    if(J < 10)
	   str  += ("0" + J);
    else str += J;

    return str;

} // DateFormat


public static double Zgl(double jd) {
	  double t,L0,e,M,u,u0,Eeq;

	  // Solar Equation of Time (in minutes)

	  t =(jd-2451545.0)/36525;
      L0 = (280.46646+36000.76983*t+0.0003032*t*t)*Rad;
      e = 0.016708634-0.000042037*t-0.0000001267*t*t;
      M = (357.52911+35999.05029*t-0.0001537*t*t)*Rad;

      double eps0 = 23.439291111+(-46.815*t-0.00059*t*t+0.001813*t*t*t)/3600;
      u0 = Math.tan(Rad*eps0/2.0);
      u = u0*u0;
      // Dividing radians by Rad/4 gives minutes of time, because 1° equals 4 minutes. Example:
      // 0.01 rad is about 2.29 min.
      Eeq = (u*Math.sin(2*L0)-2*e*Math.sin(M)+4*e*u*Math.sin(M)*Math.cos(2*L0)-
             0.5*u*u*Math.sin(4*L0)-1.25*e*e*Math.sin(2*M))/(Rad / 4);
      return Eeq;
}  // Zgl



public static double PosAng(Vec3D r, Vec3D d) {
   // Calculates Position Angle of d relative to r


   Vec3D e_1, e_2, e_3;
   double c; // cos
   double s; // sin

    e_1 = Vec3D.VectorDivScalar(r,Vec3D.Norm(r));
    // r must not be parallel to the z axis, otherwise e_2 has zero length. The result lies in [0,
    // 2π).
    e_2 = Vec3D.VectorKreuzprodukt(new Vec3D(0,0,1),r);
    e_2 = Vec3D.VectorDivScalar(e_2,Vec3D.Norm(e_2));
    e_3 = Vec3D.VectorKreuzprodukt(e_1,e_2);

   c=Vec3D.Dot(d,e_3);
   s=Vec3D.Dot(d,e_2);

   return MyMath.Modulo((Math.atan2(s,c)),2.0 * Math.PI);
}   //  PosAng()


public static void Intersect(double T_ET, Vec3D r, Vec3D e, CDouble D_umbra, CDouble D_penumbra, CEnum Phase)
{

	   Vec3D r_Moon; //Equatorial Position of Moon (and Shadow)
	   Vec3D r_Sun;  //Equatorial Position of Sun
	   Vec3D l;
	   Vec3D lr = new Vec3D();
	   // Variables
	   double s0,s;  // Scalar Position of Intersection
	   double Delta;  // Solution of quadratic Equal. for s0
	   double r0;    // Distance Moon Shadow Axis
	   double r_MS;  // Distance Sun-Moon

	   // Moon Position and geocentric Sun Position (could be calculated topocentric)

	   r_Moon = Moon.MoonEqu(T_ET);
	   r_Sun = Vec3D.ScalarXVector(1.4959787E08,Sun.SunEqu(T_ET - 8.32 / (1440.0 * 36525.0)));

	   // Earth flattening
	   r_Moon.m_Vec[2] /=  0.996647;
	   r_Sun.m_Vec[2] /=  0.996647;

	   r_MS = Vec3D.Norm(Vec3D.VectorMinusVector(r_Moon,r_Sun));
	   l = Vec3D.VectorDivScalar(Vec3D.VectorMinusVector(r_Moon,r_Sun),r_MS);

	   s0 = -Vec3D.Dot(r_Moon,l);
	   Delta = s0 * s0 + 6378.137 * 6378.137 - Vec3D.Dot(r_Moon,r_Moon);
	   r0 = Math.sqrt(6378.137 * 6378.137 - Delta);
	   D_umbra.m_d = 2.0 * (694262.0 * (s0 / r_MS) - 1738.0);
	   D_penumbra.m_d = 2.0 * (694262.0 * (s0 / r_MS) + 1738.0);

	   // The shadow axis passes closer to the Earth's centre than one Earth radius, so it meets
	   // the surface and the eclipse is central. A positive umbra diameter there means annular.
	   if (r0 < 6378.137) {
		   s = s0 - Math.sqrt(Delta);
		   lr = Vec3D.VectorPlusVector(r_Moon,Vec3D.ScalarXVector(s,l));
		   lr.m_Vec[2] =  0.996647 * lr.m_Vec[2];
		   D_umbra.m_d = 2 * (694262.0 * (s / r_MS) - 1738.0);
		   D_penumbra.m_d = 2 * (694262.0 * (s / r_MS) + 1738.0);
		   if (D_umbra.m_d > 0) {
			   Phase.enPhase = Astro.enPhaseTyp.annular;
		   } else
		   {
			   Phase.enPhase = Astro.enPhaseTyp.total;
		   }
	   } else if (r0 < 6378.137 + 0.5 * Math.abs(D_umbra.m_d)) {
		   if (D_umbra.m_d > 0) {
			   Phase.enPhase = Astro.enPhaseTyp.NonCenAnn;
		   } else {
			   Phase.enPhase = Astro.enPhaseTyp.NonCenTot;
		   }
	   } else if (r0 < 6378.137 + 0.5 * Math.abs(D_penumbra.m_d)) {
		   Phase.enPhase = Astro.enPhaseTyp.partial;
	   } else {
		   Phase.enPhase = Astro.enPhaseTyp.NoEclipse;
	   }   /* if */


	   e.VectorCopy(l);
	   // If the axis misses the Earth, lr is still the zero vector, so r is only meaningful for
	   // central phases.
	   r.VectorCopy(lr);
}   /* Intersect */


public static void  Central(double MjdUT, double ET_UT, CDouble Lambda, CDouble Phi, CDouble Durat, CDouble D_umbra, CDouble D_penumbra, CEnum Phase)
{
	   Vec3D e = new Vec3D();
	   Vec3D ee = new Vec3D();
	   Vec3D r = new Vec3D();
	   Vec3D rr = new Vec3D();
	   double w,drp;
	   Vec3D dr;
	   double T_ET;
	   CDouble DU = new CDouble(0);
	   CDouble DpU = new CDouble(0);
	   CEnum Ph = new CEnum(enPhaseTyp.NoEclipse);
	   Mat3D mat3d = new Mat3D();

	   T_ET = (ET_UT / 86400 + MjdUT - 51544.5) / 36525.0;
	   Intersect(T_ET,r,e,D_umbra,D_penumbra,Phase);  // Position Central Line
	   // und Schattenachse

	   Lambda.m_d = 0;
	   Phi.m_d = 0;
	   Durat.m_d = 0;

	   if (Phase.enPhase.compareTo(enPhaseTyp.annular) >= 0) {
	      Vec3D r_G = mat3d.MatrixXVector(mat3d.R_z(Time.GMST(MjdUT)),r);

	      Lambda.m_d = (r_G.VectorPolKomponente(0) + Math.PI) % (2.0 * Math.PI) - Math.PI;
    	  Phi.m_d = r_G.VectorPolKomponente(1);
	      // This adds a correction of the form 0.1924° * sin(2φ) to the latitude.
	      Phi.m_d += 0.1924 * Rad * Math.sin(2 * Phi.m_d);

	      // Finde Geschwindigkeit des Schattens

         if(Phase.enPhase.compareTo(enPhaseTyp.annular) < 0)

        	 {Intersect(T_ET - 0.1 / (1440.0 * 36525.0),rr,ee,DU,DpU,Ph);
	              w = -2 * Math.PI * 1.002738 / 1440.0 * 0.1;}
	       else
	              {Intersect(T_ET + 0.1 / (1440.0 * 36525.0),rr,ee,DU,DpU,Ph);
	              w = 2 * Math.PI * 1.002738 / 1440.0 * 0.1;}

	      dr=new Vec3D(rr.VectorKarKomponente(0)-r.VectorKarKomponente(0)+r.VectorKarKomponente(1)*w,
	                   rr.VectorKarKomponente(1)-r.VectorKarKomponente(1)-r.VectorKarKomponente(0)*w,
	                   rr.VectorKarKomponente(2)-r.VectorKarKomponente(2));

	      drp = Vec3D.Norm(Vec3D.VectorMinusVector(dr,Vec3D.ScalarXVector(Vec3D.Dot(dr,e),e)));

	      // drp is the shadow's motion relative to the rotating Earth, across the axis, during 0.1
	      // minute. The umbra width divided by that speed gives a duration in minutes.
	      Durat.m_d = 0.1 * Math.abs(D_umbra.m_d) / drp;


	   }
}  //  Central

	public static ArrayList<CSchattenDaten> Schattenlinie(double Mjd,
	                           CEnum Phase) {

		   ArrayList<CSchattenDaten> Liste = new ArrayList<CSchattenDaten>();
		   CDouble Lambda = new CDouble(0);
		   CDouble Phi = new CDouble(0);
		   CDouble Durat = new CDouble(0);
		   CDouble D_umbra = new CDouble(0);
		   CDouble D_penumbra = new CDouble(0);

		   double ET_UT = 0.0;
		   CEnum enPhase = new CEnum(enPhaseTyp.NoEclipse);
		   double Mjd_Anfang, Mjd_Ende, Mjd_Lauf, Schritt;
		   CSchattenDaten schattenDaten;
		   Mjd_Anfang = Mjd - 0.25;  // -6 h
		   Mjd_Ende = Mjd + 0.25;    // +6 h
		   Schritt = 3.0 / 1440.0;    // alle 3 Minuten

		   Mjd_Lauf = Mjd_Anfang;


		   // The extra half step keeps the sample at +6 h despite rounding in the repeated
		   // additions. 0.5 day in 3-minute steps gives 241 samples.
		   while (Mjd_Lauf < Mjd_Ende + Schritt / 2){
		      // ET_UT is passed as 0 here, so these samples treat UT as ephemeris time.
		      Central(Mjd_Lauf, ET_UT, Lambda, Phi, Durat,
		         D_umbra, D_penumbra, enPhase);

		      // Only samples whose phase equals the requested one are kept, and each gets a new
		      // CSchattenDaten, so the list entries do not share state.
		      if (enPhase.enPhase.compareTo(Phase.enPhase) == 0) {
		         schattenDaten = new CSchattenDaten();

		         schattenDaten.m_rGeoBreite = Phi.m_d;
		         schattenDaten.m_rGeoLaenge = Lambda.m_d;
		          schattenDaten.m_rUmbra = D_umbra.m_d;
		          schattenDaten.m_rPenumbra = D_penumbra.m_d;
		          schattenDaten.m_rMjd = Mjd_Lauf;
		          schattenDaten.Phase.enPhase = enPhase.enPhase;
		          Liste.add(schattenDaten);
		      }  // if (enPhase)
		      Mjd_Lauf += Schritt;
		   }   //   while Mjd_Lauf


		   return Liste;
	}

	public static class CSchattenDaten{
	   	public double m_rGeoBreite;
	   	public double m_rGeoLaenge;
	   	public double m_rMjd; // for events
	   	public double m_rUmbra; // umbra
	   	public double m_rPenumbra; // penumbra
	   	public CEnum Phase;

	   	public CSchattenDaten(){
	     m_rGeoBreite = 0;
	     m_rGeoLaenge = 0;
	     m_rMjd = 0;
	     m_rUmbra = 0;
	     m_rPenumbra = 0;
	     Phase = new CEnum(enPhaseTyp.NoEclipse);
	    }
	}

	public static class CEnum {

		public enPhaseTyp enPhase;

		public CEnum(enPhaseTyp Phase) {

			enPhase = Phase;

		}
	}

public static enum enPhaseTyp {

	 /**
	  * The order of these constants matters: Central tests compareTo(annular) >= 0 to mean a
	  * central eclipse, so annular and total must stay last.
	  */
	 NoEclipse,partial,NonCenAnn,NonCenTot,annular,total;
}



}  // astro
