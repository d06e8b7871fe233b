/*
 * Shows time values for the moment and place held in AstrophoneActivity's static fields m_time,
 * m_iZeitzone, m_iSommerzeit and m_dGeoLaenge: equation of time, sidereal time, Julian date,
 * Easter Sunday, GMT and the four season starts. berechneZeitDaten reads that shared state,
 * subtracts the zone plus summer-time offset to reach universal time, and writes each result into
 * a TextView of zeitlayout. It runs in onCreate after setContentView, because it finds its views
 * by id, and again in onResume so the screen follows the shared values.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import dallaTo.Astro;
import dallaTo.CDouble;
import dallaTo.CInteger;
import dallaTo.Time;

import java.util.Calendar;

import static de.calnetec.astrophone.AstrophoneActivity.m_dGeoLaenge;
import static de.calnetec.astrophone.AstrophoneActivity.m_iSommerzeit;
import static de.calnetec.astrophone.AstrophoneActivity.m_iZeitzone;
import static de.calnetec.astrophone.AstrophoneActivity.m_time;

public class ZeitActivity extends Activity implements View.OnClickListener {

    Button buttonOK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("Zeitdarstellungen");
        setContentView(R.layout.zeitlayout);

        buttonOK = (Button) findViewById(R.id.zeitok);
        buttonOK.setOnClickListener(this);

        berechneZeitDaten();
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is registered with this listener, so any other view is ignored.
        if (v == buttonOK) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        berechneZeitDaten();
    }

    /**
     * Mean instant of the March equinox as a Julian day, a polynomial in rY millennia from 2000;
     * the next three methods do the same for the June solstice, September equinox and December
     * solstice, and each result is refined by JDStart.
     */
    double JD0Fruehling(double rY) {
        return  2451623.80984 + 365242.37404 * rY + 0.05169 * rY * rY - 0.00411 * rY * rY * rY - 0.00057 * rY * rY * rY * rY;
    }
    double JD0Sommer(double rY) {
        return 2451716.56767 + 365241.62603 * rY + 0.00325 * rY * rY + 0.00888 * rY * rY * rY - 0.00030 * rY * rY * rY * rY;
    }
    double JD0Herbst(double rY) {
        return 2451810.21715 + 365242.01767 * rY - 0.11575 * rY * rY + 0.00337 * rY * rY * rY + 0.00078 * rY * rY * rY * rY;
    }
    double JD0Winter(double rY) {
        return 2451900.05952 + 365242.74049 * rY - 0.06223 * rY * rY - 0.00823 * rY * rY * rY + 0.00032 * rY * rY * rY * rY;
    }
    /**
     * Amplitude, phase in degrees and rate in degrees per Julian century of 24 periodic terms,
     * read index by index, so all three arrays must keep length 24.
     */
    double rA[] = {485.0,203.0,199.0,182.0,156.0,136.0,77.0,74.0,70.0,58.0,52.0,50.0,45.0,44.0,29.0,18.0,17.0,16.0,14.0,12.0,12.0,12.0,9.0,8.0};
    double rB[] = {324.96,337.23,342.08,27.85,73.14,171.52,222.54,296.72,243.58,119.81,297.17,21.02,247.54,325.15,60.93,155.12,288.79,198.04,199.76,95.39,287.11,320.81,227.73,15.45};
    double rC[] = {1934.136,32964.467,20.186,445267.112,45036.886,22518.443,65928.934,3034.906,9037.513,33718.147,150.678,2281.226,29929.562,31555.956,4443.417,67555.328,4562.452,62894.029,31436.921,14577.848,31931.756,34777.259,1222.114,16859.074};

    double SumPeriodicTerms(double rT) {
        double rS = 0.0;

        for (int n = 0; n < 24; n++) {
            // Each term is A·cos(B + C·T), with the angle converted from degrees to radians.
            rS += rA[n] * Math.cos(Math.PI / 180 * (rB[n] + rC[n] * rT));
        }
        return rS;
    }

    double JDStart(double rJD0) {
        // T counts Julian centuries of 36525 days from JD 2451545.0; rJD0 = 2451545.0 + 36525 ·
        // 0.24 gives T = 0.24.
        double rT = (rJD0 - 2451545.0) / 36525;
        double rW = 35999.373 * rT - 2.47;
        double rDeltaLambda = 1 + 0.0334 * Math.cos(Math.PI / 180 * rW) + 0.0007 * Math.cos(2 * Math.PI / 180 * rW);

        // The periodic sum is scaled by 0.00001 days and divided by rDeltaLambda, which stays
        // between about 0.966 and 1.034, so the correction shifts the mean instant only slightly.
        return (rJD0 + 0.00001 * SumPeriodicTerms(rT) / rDeltaLambda);
    }


    public void berechneZeitDaten() {

        // Out-parameters filled by each Time.JD2CalDat call below and read before the next call
        // overwrites them.
        CInteger iYear = new CInteger(0);
        CInteger iMonth = new CInteger(0);
        CInteger iDay = new CInteger(0);
        CDouble rHour = new CDouble(0.0);
        double rX;
        long lX;

        /**
         * Zeitgleichung
         */

        rX = Astro.Zgl(Astro.JD(m_time) - (m_iZeitzone + m_iSommerzeit) / 24.0);
        TextView textview = (TextView)this.findViewById(R.id.zeitgleichung);
        textview.setText("Zeitgleichung:\n" + Astro.FormatMMSS(rX) + "\n");

        /**
         * Sternzeit
         */

        rX = Time.GMST(Time.Mjd(m_time.get(Calendar.YEAR),
                m_time.get(Calendar.MONTH) + 1,
                m_time.get(Calendar.DATE),
                m_time.get(Calendar.HOUR_OF_DAY),
                m_time.get(Calendar.MINUTE),
                m_time.get(Calendar.SECOND)) - (m_iZeitzone + m_iSommerzeit) / 24.0	);
        // The factor 180/π turns the GMST result from radians into degrees so the longitude in
        // degrees can be added; Calendar.MONTH is zero-based, hence the +1 above.
        rX *= 180.0 / Math.PI;
        rX += m_dGeoLaenge;
        TextView textview1 = (TextView)this.findViewById(R.id.sternzeit);
        textview1.setText("Sternzeit:\n" + Astro.FormatHHMM(rX) + "\n");

        /**
         * Julianisches Datum
         */

        rX = Astro.JD(m_time) - (m_iZeitzone + m_iSommerzeit) / 24.0;
        // Truncates rather than rounds to four decimals: 2460000.123456 becomes 2460000.1234; the
        // zone offset was subtracted in days, e.g. (1 + 1) / 24.0 ≈ 0.0833.
        lX = (long)(rX * 10000.0);
        rX = lX / 10000.0;
        TextView textview2 = (TextView)this.findViewById(R.id.julia);
        textview2.setText("Julianisches Datum:\n" + rX + "\n");

        /**
         * Ostern
         */

        int iJahr = m_time.get(Calendar.YEAR);
        // x is a day count from March whose values above 31 spill into April; for 2024, a = 10, b
        // = 0, c = 1, d = 4, e = 5, so x = 31, giving 31 March.
        int a = iJahr % 19;
        int b = iJahr % 4;
        int c = iJahr % 7;
        int d = (19 * a + 24) % 30;
        int e = (2 * b + 4 * c + 6 * d + 5) % 7;
        int x = 22 + d + e;
        if (e == 6 && d >= 28) x -= 7;  // nicht 26. oder 25. April, sondern 19. oder 18. April
        String sOstern;

        if (x <= 31) {
            sOstern = Astro.DateFormat(x, 3, iJahr);
        } else {
            // For 2025, d = 23 and e = 6 give x = 51, which becomes 20 April.
            x -= 31;
            sOstern = Astro.DateFormat(x, 4, iJahr);
        }

        TextView textview3 = (TextView)this.findViewById(R.id.ostern);
        textview3.setText("Ostern:\n" + sOstern + "\n");

        /**
         * GMT
         */

        Calendar time = (Calendar) m_time.clone();

        // The clone is shifted so m_time keeps local time; a negative hour rolls into the previous
        // day under Calendar's default lenient mode, so hour 1 with offset 2 becomes 23.
        time.set(Calendar.HOUR_OF_DAY, m_time.get(Calendar.HOUR_OF_DAY) - m_iZeitzone - m_iSommerzeit);

        TextView textview4 = (TextView)this.findViewById(R.id.gmt);
        textview4.setText("GMT:\n" + Astro.TimeFormat(time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE)));

        /**
         * Jahreszeiten
         */

        TextView textview5 = (TextView)this.findViewById(R.id.fruehlinganfang);

        // Millennia from 2000 as the JD0 polynomials expect; 2024 gives 0.024.
        double rY = (m_time.get(Calendar.YEAR) - 2000) / 1000.0;

        // JDStart refines the mean instant before Time.JD2CalDat splits it into a date and a
        // fractional hour.
        Time.JD2CalDat(JDStart(JD0Fruehling(rY)), iYear, iMonth, iDay, rHour);
        textview5.setText("\nJahreszeiten (GMT):\n" + "\nFruehlingsanfang:\n" +
                Astro.DateFormat(iDay.m_i, iMonth.m_i, iYear.m_i) + " " +
                Astro.ExTimeFormat(rHour.m_d) + "\n");

        TextView textview6 = (TextView)this.findViewById(R.id.sommeranfang);

        Time.JD2CalDat(JDStart(JD0Sommer(rY)), iYear, iMonth, iDay, rHour);
        textview6.setText("Sommeranfang:\n" +
                Astro.DateFormat(iDay.m_i, iMonth.m_i, iYear.m_i) + " " +
                Astro.ExTimeFormat(rHour.m_d) + "\n");

        TextView textview7 = (TextView)this.findViewById(R.id.herbstanfang);

        Time.JD2CalDat(JDStart(JD0Herbst(rY)), iYear, iMonth, iDay, rHour);
        textview7.setText("Herbstanfang:\n" +
                Astro.DateFormat(iDay.m_i, iMonth.m_i, iYear.m_i) + " " +
                Astro.ExTimeFormat(rHour.m_d) + "\n");

        TextView textview8 = (TextView)this.findViewById(R.id.winteranfang);

        Time.JD2CalDat(JDStart(JD0Winter(rY)), iYear, iMonth, iDay, rHour);
        textview8.setText("Winteranfang:\n" +
                Astro.DateFormat(iDay.m_i, iMonth.m_i, iYear.m_i) + " " +
                Astro.ExTimeFormat(rHour.m_d) + "\n");
    }
}
