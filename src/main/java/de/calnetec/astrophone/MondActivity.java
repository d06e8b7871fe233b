/*
 * Builds an HTML text about the Moon for the date, time and observer position kept in static
 * fields of AstrophoneActivity, and shows it in the mondtext view. onCreate and onResume both call
 * berechneMondDaten. That method queries the dallaTo Astro and Time routines for phase, horizontal
 * and equatorial position, rise, set, culmination, Moon age and the quarter dates of two lunar
 * months, appending each result to m_ErgebnisStr. These routines return values through mutable
 * CDouble, CInteger and CBoolean holder fields, which are reused from call to call. Mondzunahme
 * decides whether the phase is growing and also sets the static m_bMondzunahme flag.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import dallaTo.Astro;
import dallaTo.CBoolean;
import dallaTo.CDouble;
import dallaTo.CInteger;
import dallaTo.MyMath;
import dallaTo.Time;

import java.util.Calendar;
import java.util.Locale;

public class MondActivity extends Activity {
    private MondView m_mondView;
    /**
     * Public and static so other classes can read it; it is set in onCreate only, and onResume
     * does not refresh it.
     */
    public static boolean m_bMondzunahme = false;
    TextView m_textview;
    double m_Mjd0h, m_Mjd_NeuMond, m_Mjd_jetzt;

    /**
     * Scratch string reused for each section before that section is appended to m_ErgebnisStr.
     */
    String m_str = "";
    /**
     * Holds the whole HTML result. berechneMondDaten resets it with its first plain assignment, so
     * recomputing does not append to an earlier result.
     */
    String m_ErgebnisStr = "";

    /**
     * Output holders: each Astro or Time call writes its results into the m_d, m_i or m_b field of
     * the holder passed in, and later calls overwrite them.
     */
    CDouble m_rRA = new CDouble(0.0);
    CDouble m_rDec = new CDouble(0.0);
    CDouble m_rPhase = new CDouble(0.0);
    CDouble m_rH = new CDouble(0.0);
    CDouble m_rAz = new CDouble(0.0);
    CDouble m_rRise = new CDouble(0.0);
    CDouble m_rSet = new CDouble(0.0);
    CDouble m_rT0 = new CDouble(0.0);
    CDouble m_rS = new CDouble(0.0);
    CDouble m_rMJDNeuMond = new CDouble(0.0);
    CDouble m_rMJDVollMond = new CDouble(0.0);
    CDouble m_rMJDFirstQuarter = new CDouble(0.0);
    CDouble m_rMJDLastQuarter = new CDouble(0.0);
    CDouble m_rLT = new CDouble(0.0);
    CInteger m_iState = new CInteger(0);
    CInteger m_iJ = new CInteger(0);
    CInteger m_iM = new CInteger(0);
    CInteger m_iT = new CInteger(0);
    CInteger m_iSolarEclipse = new CInteger(0);
    CInteger m_iLunarEclipse = new CInteger(0);

    CBoolean m_RiseOK = new CBoolean(false);
    CBoolean m_SetOK = new CBoolean(false);
    CBoolean m_Above = new CBoolean(false);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mondlayout);
        m_mondView = (MondView) findViewById(R.id.mondview);
        m_bMondzunahme = Mondzunahme();
        berechneMondDaten();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both the view and the text are refreshed here, so changes to the shared time or place
        // made while this screen was in the background show up.
        m_mondView.invalidate();
        berechneMondDaten();
    }




    /**
     * Computes the phase twice for the same calendar time in m_time, once with the zone offset
     * raised by one hour, which moves the evaluated instant by one hour. It returns true when the
     * phase with the normal offset is the larger of the two.
     */
    public boolean Mondzunahme() {

        CDouble phaseLater = new CDouble(0.0);
        CDouble phaseNow = new CDouble(0.0);
        Astro.MondPhase(AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit + 1, phaseLater);
        Astro.MondPhase(AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit ,phaseNow);
        return (phaseNow.m_d > phaseLater.m_d);


    }

    public void berechneMondDaten() {





        // Phase as a percentage printed with two decimals; for example, 47.318 becomes " 47.32%
        // (zunehmend)" when the phase is growing.
        Astro.MondPhase(AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rPhase);
        if (Mondzunahme() == true)
            m_str = "(zunehmend)";
        else
            m_str = "(abnehmend)";

        m_ErgebnisStr = "<br><b>Mondphase:</b>" + String.format(Locale.ENGLISH, " %.2f", m_rPhase.m_d) + "% " + m_str + "<br><br>";



        // This call overwrites m_rPhase again, but the phase text was already built, so the new
        // value is not shown. Height and azimuth come back in radians.
        Astro.MoonHorizont(AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rH, m_rAz, m_rPhase);

        // 57.2957795… is 180/π, which turns radians into degrees; for example, an azimuth of
        // 1.5708 rad gives 90.0. The degree azimuth passes through NauticAzimut both for the
        // printed number and for the compass label.
        m_str = "Azimut: " + String.format(Locale.ENGLISH, "%.1f", Astro.NauticAzimut(m_rAz.m_d * 57.2957795130823208768)) + "&ordm; " + Astro.Kompass(Astro.NauticAzimut(m_rAz.m_d * 57.2957795130823208768)) + "<br>Hoehe: " + String.format(Locale.ENGLISH, "%.1f", m_rH.m_d * 57.2957795130823208768) + "&ordm;";
        m_ErgebnisStr = m_ErgebnisStr + "<b>Horizontale Koordinaten:</b><br>" + m_str + "<br><br>";
        // Aequatoriale Koordinaten


        Astro.MoonEquator(AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);

        // RA is converted to degrees before FormatHHMM formats it; Dec is printed in degrees with
        // two decimals.
        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.2957795130823208768) + "<br>" + "Dec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.2957795130823208768) + "&ordm;";
        m_ErgebnisStr = m_ErgebnisStr + "<b>Aequatoriale Koordinaten:</b><br>" + m_str + "<br><br>";
        // Mondaufgang am heutigen Tag ermitteln
        m_Mjd0h = Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH) + 1, AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH), 0, 0, 0.0) - (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;
        // Rise and set are searched from that midnight. m_RiseOK and m_SetOK tell whether each
        // event was found; when one was not, its line shows dashes.
        Astro.FindEvents(0, m_Mjd0h, AstrophoneActivity.m_dGeoLaenge * MyMath.Rad, AstrophoneActivity.m_dGeoBreite * MyMath.Rad, m_rRise, m_rSet, m_RiseOK, m_SetOK, m_Above);
        // Zunaechst Mondaufgang und Monduntergangszeit testen

        if (m_RiseOK.m_b == true)
            m_str = "" + Astro.ExTimeFormat(m_rRise.m_d);
        else
            m_str = "-----";
        m_ErgebnisStr = m_ErgebnisStr + "<b>Mondaufgang:</b><br>" + m_str + "<br><br>";
        if (m_SetOK.m_b == true)
            m_str = "" + Astro.ExTimeFormat(m_rSet.m_d);
        else
            m_str = "-----";
        m_ErgebnisStr = m_ErgebnisStr + "<b>Monduntergang:</b><br>" + m_str + "<br><br>";

        // The culmination time comes back in m_rLT and a state in m_iState; states 5 and 6 replace
        // the time with "Circumpolar" or dashes.
        Astro.PlanetRise(0, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rLT, m_iState);
        //--------------------------------
        // Test auf zirkumpolares Objekt
        //--------------------------------
        if (m_iState.m_i == 5)
            m_str = "Circumpolar";
        else if (m_iState.m_i == 6)
            m_str = "-------";
        else
            m_str = "" + Astro.ExTimeFormat(m_rLT.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Kulmination:</b><br>" + m_str + "<br><br>";

        // Converts an MJD to Julian centuries since the J2000 epoch, which is MJD 51544.5, at
        // 36525 days per century; for example, MJD 62502.0 gives 0.30. Here the raw zero-based
        // Calendar month is passed, one lower than at the next call, and the new moon this call
        // yields is kept in m_Mjd_NeuMond.
        m_rT0.m_d = (Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH), 0, 0, 0, 0.0) - 51544.5) / 36525.0;
        Astro.Eclipse(m_rT0, m_rMJDNeuMond, m_rMJDVollMond, m_rMJDFirstQuarter, m_rMJDLastQuarter, m_iSolarEclipse, m_iLunarEclipse);

        // Saved because the next Eclipse call overwrites m_rMJDNeuMond.
        m_Mjd_NeuMond = m_rMJDNeuMond.m_d;
        m_rT0.m_d = (Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH) + 1, 0, 0, 0, 0.0) - 51544.5) / 36525.0;
        Astro.Eclipse(m_rT0, m_rMJDNeuMond, m_rMJDVollMond, m_rMJDFirstQuarter, m_rMJDLastQuarter, m_iSolarEclipse, m_iLunarEclipse);

        // Neue Neumondzeit die im Folgemonat ist
        //Mondalter = jetztige Zeit - Zeit des vorherigen Neumondes
        m_Mjd_jetzt = Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH) + 1, AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH), AstrophoneActivity.m_time.get(Calendar.HOUR_OF_DAY), AstrophoneActivity.m_time.get(Calendar.MINUTE), 0.0) - (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;
        // Moon age counts from the later new moon once now has passed it, and otherwise from the
        // earlier one saved in m_Mjd_NeuMond. For example, now 60030.0 with new moons at 60005.5
        // and 60035.0 gives 60030.0 − 60005.5 = 24.50 Tage.
        if (m_Mjd_jetzt < m_rMJDNeuMond.m_d)
            m_ErgebnisStr = m_ErgebnisStr + "<b>Mondalter:</b><br>" + String.format(Locale.ENGLISH, "%.2f", (m_Mjd_jetzt - m_Mjd_NeuMond)) + " Tage<br><br>";
        else
            m_ErgebnisStr = m_ErgebnisStr + "<b>Mondalter:</b><br>" + String.format(Locale.ENGLISH, "%.2f", (m_Mjd_jetzt - m_rMJDNeuMond.m_d)) + " Tage<br><br>";

        // Same argument as the call before the age step, so the four dates below come from that
        // same month's results.
        m_rT0.m_d = (Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH) + 1, 0, 0, 0, 0.0) - 51544.5) / 36525.0;
        Astro.Eclipse(m_rT0, m_rMJDNeuMond, m_rMJDVollMond, m_rMJDFirstQuarter, m_rMJDLastQuarter, m_iSolarEclipse, m_iLunarEclipse);
        // Eclipse results are in UT; adding the offset as a fraction of a day turns them into
        // local time before CalDat splits them. For example, +2/24 moves 23:00 UT to 01:00 of the
        // next day.
        m_rMJDNeuMond.m_d = m_rMJDNeuMond.m_d + (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;
        m_rMJDVollMond.m_d = m_rMJDVollMond.m_d + (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;
        m_rMJDFirstQuarter.m_d = m_rMJDFirstQuarter.m_d + (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;
        m_rMJDLastQuarter.m_d = m_rMJDLastQuarter.m_d + (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;

        // CalDat splits the MJD into year, month and day holders plus the remainder in m_rS, which
        // ExTimeFormat prints after the date.
        Time.CalDat(m_rMJDNeuMond.m_d, m_iJ, m_iM, m_iT, m_rS);
        m_str = Astro.DateFormat(m_iT.m_i, m_iM.m_i, m_iJ.m_i) + "  " + Astro.ExTimeFormat(m_rS.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Neumond:</b>" + "<br>" + m_str + "<br><br>";

        Time.CalDat(m_rMJDFirstQuarter.m_d, m_iJ, m_iM, m_iT, m_rS);
        m_str = Astro.DateFormat(m_iT.m_i, m_iM.m_i, m_iJ.m_i) + "  " + Astro.ExTimeFormat(m_rS.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Erstes Viertel:</b>" + "<br>" + m_str + "<br><br>";

        Time.CalDat(m_rMJDVollMond.m_d, m_iJ, m_iM, m_iT, m_rS);
        m_str = Astro.DateFormat(m_iT.m_i, m_iM.m_i, m_iJ.m_i) + "  " + Astro.ExTimeFormat(m_rS.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Vollmond:</b>" + "<br>" + m_str + "<br><br>";

        Time.CalDat(m_rMJDLastQuarter.m_d, m_iJ, m_iM, m_iT, m_rS);
        m_str = Astro.DateFormat(m_iT.m_i, m_iM.m_i, m_iJ.m_i) + "  " + Astro.ExTimeFormat(m_rS.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Letztes Viertel:</b>" + "<br>" + m_str + "<br><br>";


        // Im Folgemonat die Daten analog ermitteln
        m_rT0.m_d = (Time.Mjd(AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH) + 2, 0, 0, 0, 0.0) - 51544.5) / 36525.0;
        Astro.Eclipse(m_rT0, m_rMJDNeuMond, m_rMJDVollMond, m_rMJDFirstQuarter, m_rMJDLastQuarter, m_iSolarEclipse, m_iLunarEclipse);
        m_rMJDNeuMond.m_d = m_rMJDNeuMond.m_d + (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;
        m_rMJDVollMond.m_d = m_rMJDVollMond.m_d + (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;
        m_rMJDFirstQuarter.m_d = m_rMJDFirstQuarter.m_d + (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;
        m_rMJDLastQuarter.m_d = m_rMJDLastQuarter.m_d + (AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit) / 24.0;

        Time.CalDat(m_rMJDNeuMond.m_d, m_iJ, m_iM, m_iT, m_rS);
        m_str = Astro.DateFormat(m_iT.m_i, m_iM.m_i, m_iJ.m_i) + "  " + Astro.ExTimeFormat(m_rS.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Neumond:</b>" + "<br>" + m_str + "<br><br>";

        Time.CalDat(m_rMJDFirstQuarter.m_d, m_iJ, m_iM, m_iT, m_rS);
        m_str = Astro.DateFormat(m_iT.m_i, m_iM.m_i, m_iJ.m_i) + "  " + Astro.ExTimeFormat(m_rS.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Erstes Viertel:</b>" + "<br>" + m_str + "<br><br>";

        Time.CalDat(m_rMJDVollMond.m_d, m_iJ, m_iM, m_iT, m_rS);
        m_str = Astro.DateFormat(m_iT.m_i, m_iM.m_i, m_iJ.m_i) + "  " + Astro.ExTimeFormat(m_rS.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Vollmond:</b>" + "<br>" + m_str + "<br><br>";

        Time.CalDat(m_rMJDLastQuarter.m_d, m_iJ, m_iM, m_iT, m_rS);
        m_str = Astro.DateFormat(m_iT.m_i, m_iM.m_i, m_iJ.m_i) + "  " + Astro.ExTimeFormat(m_rS.m_d);
        m_ErgebnisStr = m_ErgebnisStr + "<b>Letztes Viertel:</b>" + "<br>" + m_str + "<br><br>";


        // The view is looked up on every call. Html.fromHtml renders the <b> and <br> tags and the
        // &ordm; entities built above.
        m_textview = (TextView) findViewById(R.id.mondtext);
        m_textview.setText(Html.fromHtml(m_ErgebnisStr));


    }
}
