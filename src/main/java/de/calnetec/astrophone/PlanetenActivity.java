/*
 * Shows right ascension, declination and rise, culmination and set times for each planet in text
 * views, and drives a time run in the PlanetenView from the options menu. All inputs (time,
 * location, zone offset) come from static fields of AstrophoneActivity, and Astro fills CDouble
 * and CInteger holders that this class then formats. berechnePlanetenDaten fills the labels and
 * keeps its rise results after the first run. The menu handler, onPause and onResume share the
 * flags m_bRotate and m_bRotateFirst: while a run is active the labels are blanked, and ending it
 * resets the shared time to now and refills them.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;

import dallaTo.Astro;
import dallaTo.CDouble;
import dallaTo.CInteger;

import java.util.Calendar;
import java.util.Locale;

public class PlanetenActivity extends Activity
{
    /**
     * Looked up once in onCreate and used by onResume for redraws; the menu handler and onPause
     * look the same view up again by id instead.
     */
    private PlanetenView m_planetenView;

    /**
     * Each planet has three holders, written by Astro.PlanetRise with selector 3, 2 and 4 in that
     * order and shown as Kulmination, Aufgang and Untergang; they keep the values from the first
     * berechnePlanetenDaten call.
     */
    CDouble m_rMercuryLT;
    CDouble m_rMercuryRise;
    CDouble m_rMercurySet;

    CDouble m_rVenusLT;
    CDouble m_rVenusRise;
    CDouble m_rVenusSet;

    CDouble m_rMarsLT;
    CDouble m_rMarsRise;
    CDouble m_rMarsSet;

    CDouble m_rJupiterLT;
    CDouble m_rJupiterRise;
    CDouble m_rJupiterSet;

    CDouble m_rSaturnLT;
    CDouble m_rSaturnRise;
    CDouble m_rSaturnSet;

    CDouble m_rUranusLT;
    CDouble m_rUranusRise;
    CDouble m_rUranusSet;

    CDouble m_rNeptuneLT;
    CDouble m_rNeptuneRise;
    CDouble m_rNeptuneSet;

    CDouble m_rPlutoLT;
    CDouble m_rPlutoRise;
    CDouble m_rPlutoSet;

    /**
     * Scratch output of Astro.PlanetEquator, overwritten for every planet just before that
     * planet's text is built, so it only ever holds the last planet computed.
     */
    CDouble m_rRA;
    CDouble m_rDec;

    /**
     * Written by all three PlanetRise calls of a planet, so the value left by the last call picks
     * the display branch; 5 and 6 replace the times with a fixed text.
     */
    CInteger m_iMercuryState;
    CInteger m_iVenusState;
    CInteger m_iMarsState;
    CInteger m_iJupiterState;
    CInteger m_iSaturnState;
    CInteger m_iUranusState;
    CInteger m_iNeptuneState;
    CInteger m_iPlutoState;

    /**
     * Set in onCreateOptionsMenu and used afterwards to enable and disable the time-run items; it
     * stays null until the menu has been created.
     */
    Menu  m_menu;

    /**
     * Scratch reference and text buffer reused for every label in berechnePlanetenDaten and
     * onResume.
     */
    TextView m_textview;
    String m_str;

    /**
     * m_bRotate is true while a time run is active and makes onResume blank the labels;
     * m_bRotateFirst stays true until the first start, so setZeitgeber is called on the view at
     * most once per activity.
     */
    boolean m_bRotate;
    boolean m_bRotateFirst;

    /**
     * True until berechnePlanetenDaten has run once; it gates the PlanetRise calls.
     */
    boolean m_bFirst;

    /**
     * All holders start at zero because Astro writes its results into them and the code reads m_d
     * and m_i back afterwards; they must exist before the first berechnePlanetenDaten call.
     */
    public PlanetenActivity()
    {
        super();
        m_rMercuryLT    = new CDouble(0);
        m_rMercuryRise  = new CDouble(0);
        m_rMercurySet   = new CDouble(0);

        m_rVenusLT   = new CDouble(0);
        m_rVenusRise = new CDouble(0);
        m_rVenusSet  = new CDouble(0);

        m_rMarsLT   = new CDouble(0);
        m_rMarsRise = new CDouble(0);
        m_rMarsSet  = new CDouble(0);

        m_rJupiterLT    = new CDouble(0);
        m_rJupiterRise  = new CDouble(0);
        m_rJupiterSet   = new CDouble(0);

        m_rSaturnLT     = new CDouble(0);
        m_rSaturnRise   = new CDouble(0);
        m_rSaturnSet    = new CDouble(0);

        m_rUranusLT     = new CDouble(0);
        m_rUranusRise   = new CDouble(0);
        m_rUranusSet    = new CDouble(0);

        m_rNeptuneLT     = new CDouble(0);
        m_rNeptuneRise   = new CDouble(0);
        m_rNeptuneSet    = new CDouble(0);

        m_rPlutoLT       = new CDouble(0);
        m_rPlutoRise     = new CDouble(0);
        m_rPlutoSet      = new CDouble(0);

        m_rRA         = new CDouble(0);
        m_rDec        = new CDouble(0);

        m_iMercuryState = new CInteger(0);
        m_iVenusState   = new CInteger(0);
        m_iMarsState    = new CInteger(0);
        m_iJupiterState = new CInteger(0);
        m_iSaturnState  = new CInteger(0);
        m_iUranusState  = new CInteger(0);
        m_iNeptuneState = new CInteger(0);
        m_iPlutoState   = new CInteger(0);
    }


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.planetenlayout);
        m_planetenView = (PlanetenView)findViewById(R.id.planetenview);
        m_planetenView.setBackgroundColor(Color.BLACK);

        // Flags are set before the first computation so rise times are calculated and no run is
        // active; onResume follows in the Android lifecycle and calls berechnePlanetenDaten again,
        // which then reuses the cached rise times.
        m_bFirst    = true;
        m_bRotate   = false;
        m_bRotateFirst = true;

        berechnePlanetenDaten();
    }


    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bResult = true;
        PlanetenView planetenview = (PlanetenView)findViewById(R.id.planetenview);

        switch(item.getItemId())
        {
            // Setting m_bRotate before calling onResume makes onResume take its blanking branch,
            // so every planet label is cleared as the run starts.
            case R.id.planetenlauf_start: {
                m_bRotate = true;
                onResume();
                // This assigns the reference, not a copy, so the view and AstrophoneActivity share
                // one Calendar and truncating it to the full hour below also changes
                // AstrophoneActivity.m_time; for example 14:37:12.500 becomes 14:00:00.000.
                planetenview.m_ZeitlaufTime = AstrophoneActivity.m_time;
                planetenview.m_ZeitlaufTime.set(Calendar.MINUTE, 0);
                planetenview.m_ZeitlaufTime.set(Calendar.SECOND, 0);
                planetenview.m_ZeitlaufTime.set(Calendar.MILLISECOND, 0);
                // Clears the shared running flag and turns on the view's own run; start is
                // disabled while stop and end are enabled.
                AstrophoneActivity.m_bLaufend = false;
                planetenview.m_bZeitlauf = true;
                m_menu.findItem(R.id.planetenlauf_start).setEnabled(false);
                // The timer is installed only on the first start; later starts reuse it and only
                // toggle m_bZeitlauf.
                if(m_bRotateFirst) {
                    planetenview.setZeitgeber();
                    m_bRotateFirst = false;
                }

            m_menu.findItem(R.id.planetenlauf_stop).setEnabled(true);
            m_menu.findItem(R.id.planetenlauf_ende).setEnabled(true);
            }
            break;
            // Stop halts the view's run but leaves the end item enabled and the labels blank;
            // because m_bRotate becomes false, the next onResume refills them from the shared time
            // where the run stopped.
            case R.id.planetenlauf_stop: {
                m_menu.findItem(R.id.planetenlauf_stop).setEnabled(false);
                m_menu.findItem(R.id.planetenlauf_start).setEnabled(true);
                AstrophoneActivity.m_bLaufend = false;
                planetenview.m_bZeitlauf = false;
                m_bRotate   = false;
            }
            break;
            // End restores the initial menu state where only start is enabled and sets m_bLaufend
            // back to true.
            case R.id.planetenlauf_ende: {
                m_menu.findItem(R.id.planetenlauf_start).setEnabled(true);
                m_menu.findItem(R.id.planetenlauf_ende).setEnabled(false);
                m_menu.findItem(R.id.planetenlauf_stop).setEnabled(false);
                AstrophoneActivity.m_bLaufend = true;
                planetenview.m_bZeitlauf = false;
                // The shared time is replaced with the current moment, so the onResume call below
                // recomputes positions for now; m_bRotate must be false first or onResume would
                // blank the labels again.
                AstrophoneActivity.m_time = Calendar.getInstance();
                m_bRotate = false;
                onResume();
            }
            break;
            default:
                // Items not handled here go to the framework, whose result is returned.
                bResult = super.onOptionsItemSelected(item);
                break;
        }
        return bResult;
    }


    public boolean onCreateOptionsMenu(android.view.Menu menu)
    {
        // The menu is kept for later enabling; at creation only the start item is enabled,
        // matching the state after an end.
        m_menu = menu;
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.planetenmenu,menu);
        m_menu.findItem(R.id.planetenlauf_ende).setEnabled(false);
        m_menu.findItem(R.id.planetenlauf_stop).setEnabled(false);

        // The framework's result decides whether the menu is shown.
        return super.onCreateOptionsMenu(menu);
    }


    protected void onPause()
    {
        // Only an active run, started at least once, is ended here, with the same menu reset as
        // the end item; after a stop m_bRotate is already false and nothing changes.
        if(!m_bRotateFirst && m_bRotate){
            m_menu.findItem(R.id.planetenlauf_start).setEnabled(true);
            m_menu.findItem(R.id.planetenlauf_ende).setEnabled(false);
            m_menu.findItem(R.id.planetenlauf_stop).setEnabled(false);
            AstrophoneActivity.m_bLaufend = true;
            PlanetenView planetenview = (PlanetenView)findViewById(R.id.planetenview);
            planetenview.m_bZeitlauf = false;
            // The shared time is reset to now, but onResume is not called here; the framework
            // calls it when the activity returns, and it then recomputes the labels because
            // m_bRotate is false.
            AstrophoneActivity.m_time = Calendar.getInstance();
            m_bRotate = false;
        }

        super.onPause();
    }


    protected void onResume()
    {
        super.onResume();
        // The planet view is redrawn on every resume, including the direct calls from the menu
        // handler.
        m_planetenView.invalidate();

        // Without a run the labels are refilled from AstrophoneActivity.m_time; during a run each
        // name and data label is set to the empty string instead.
        if(!m_bRotate){
            berechnePlanetenDaten();
        }else {
            //---Löschen---
            m_textview = (TextView) findViewById(R.id.mercur);
            m_textview.setText("");
            m_textview = (TextView) findViewById(R.id.mercurtext);
            m_textview.setText("");

            m_textview = (TextView) findViewById(R.id.venus);
            m_textview.setText("");
            m_textview = (TextView) findViewById(R.id.venustext);
            m_textview.setText("");

            // Earth has only a name label and no data label, so one view is cleared here.
            m_textview = (TextView) findViewById(R.id.erde);
            m_textview.setText("");

            m_textview = (TextView) findViewById(R.id.mars);
            m_textview.setText("");
            m_textview = (TextView) findViewById(R.id.marstext);
            m_textview.setText("");

            m_textview = (TextView) findViewById(R.id.jupiter);
            m_textview.setText("");
            m_textview = (TextView) findViewById(R.id.jupitertext);
            m_textview.setText("");

            m_textview = (TextView) findViewById(R.id.saturn);
            m_textview.setText("");
            m_textview = (TextView) findViewById(R.id.saturntext);
            m_textview.setText("");

            m_textview = (TextView) findViewById(R.id.uranus);
            m_textview.setText("");
            m_textview = (TextView) findViewById(R.id.uranustext);
            m_textview.setText("");


            m_textview = (TextView) findViewById(R.id.neptun);
            m_textview.setText("");
            m_textview = (TextView) findViewById(R.id.neptuntext);
            m_textview.setText("");

            m_textview = (TextView) findViewById(R.id.pluto);
            m_textview.setText("");
            m_textview = (TextView) findViewById(R.id.plutotext);
            m_textview.setText("");
        }

    }


    /**
     * Fills each planet's name and data labels in a fixed order; for every planet it computes RA
     * and Dec from the shared time and zone offset, adds the cached rise times or a fixed text,
     * and writes the result. The zone offset passed to Astro is the sum of m_iZeitzone and
     * m_iSommerzeit.
     */
    public void berechnePlanetenDaten()
    {
        // Rise times are only computed on the first call; RA/Dec come in radians
        Astro.PlanetEquator(1, AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);
        // All three calls share m_iMercuryState, so its value after the third call decides the
        // branch below.
        if(m_bFirst) {
            Astro.PlanetRise(1, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rMercuryLT, m_iMercuryState);
            Astro.PlanetRise(1, 2, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rMercuryRise, m_iMercuryState);
            Astro.PlanetRise(1, 4, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rMercurySet, m_iMercuryState);
        }

        // The radian value is multiplied by 180/π before FormatHHMM; for example 1.0 rad is passed
        // as about 57.2958 degrees.
        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.29577951308232);
        // Locale.ENGLISH fixes the decimal point regardless of device locale; a Dec of 0.5 rad
        // gives 28.6478… and is shown as "28.65°".
        m_str += "\nDec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.29577951308232) + "\u00B0";

        // State 5 shows "Circum." and state 6 shows dashes, and in both cases no rise or set line
        // is added; any other state shows all three formatted times.
        if(m_iMercuryState.m_i == 5 )
        {
            m_str += "\nKulmination: Circum.";
        }
        else if(m_iMercuryState.m_i == 6 )
        {
            m_str += "\nKulmination: -------";
        }
        else
        {
            m_str += "\nKulmination: " + Astro.ExTimeFormat(m_rMercuryLT.m_d);
            m_str += "\nAufgang: "     + Astro.ExTimeFormat(m_rMercuryRise.m_d);
            m_str += "\nUntergang: "    + Astro.ExTimeFormat(m_rMercurySet.m_d);
        }

        m_textview = (TextView)findViewById(R.id.mercur);
        m_textview.setText("Merkur:");

        m_textview = (TextView)findViewById(R.id.mercurtext);
        // The trailing newline adds a blank line after each planet's block.
        m_textview.setText(m_str + "\n");

        // Venus follows the same pattern with planet index 2 and its own holders.
        Astro.PlanetEquator(2, AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);
        if(m_bFirst) {
            Astro.PlanetRise(2, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rVenusLT, m_iVenusState);
            Astro.PlanetRise(2, 2, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rVenusRise, m_iVenusState);
            Astro.PlanetRise(2, 4, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rVenusSet, m_iVenusState);
        }


        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.29577951308232);
        m_str += "\nDec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.29577951308232) + "\u00B0";

        if(m_iVenusState.m_i == 5 )
        {
            m_str += "\nKulmination: Circum.";
        }
        else if(m_iVenusState.m_i == 6 )
        {
            m_str += "\nKulmination: -------";
        }
        else
        {
            m_str += "\nKulmination: " + Astro.ExTimeFormat(m_rVenusLT.m_d);
            m_str += "\nAufgang: "     + Astro.ExTimeFormat(m_rVenusRise.m_d);
            m_str += "\nUntergang: "    + Astro.ExTimeFormat(m_rVenusSet.m_d);
        }

        m_textview = (TextView)findViewById(R.id.venus);
        m_textview.setText("Venus:");

        m_textview = (TextView)findViewById(R.id.venustext);
        m_textview.setText(m_str + "\n");

        // Earth gets a fixed placeholder, and planet index 3 is never requested from Astro.
        m_textview = (TextView)findViewById(R.id.erde);
        m_textview.setText("Erde: -----\n");

        // Mars uses index 4; indices continue without a gap up to 9 for Pluto.
        Astro.PlanetEquator(4, AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);
        if(m_bFirst) {
            Astro.PlanetRise(4, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rMarsLT, m_iMarsState);
            Astro.PlanetRise(4, 2, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rMarsRise, m_iMarsState);
            Astro.PlanetRise(4, 4, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rMarsSet, m_iMarsState);
        }


        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.29577951308232);
        m_str += "\nDec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.29577951308232) + "\u00B0";

        if(m_iMarsState.m_i == 5 )
        {
            m_str += "\nKulmination: Circum.";
        }
        else if(m_iMarsState.m_i == 6 )
        {
            m_str += "\nKulmination: -------";
        }
        else
        {
            m_str += "\nKulmination: " + Astro.ExTimeFormat(m_rMarsLT.m_d);
            m_str += "\nAufgang: " + Astro.ExTimeFormat(m_rMarsRise.m_d);
            m_str += "\nUntergang: " + Astro.ExTimeFormat(m_rMarsSet.m_d);
        }


        m_textview = (TextView)findViewById(R.id.mars);
        m_textview.setText("Mars:");

        m_textview = (TextView)findViewById(R.id.marstext);
        m_textview.setText(m_str + "\n");

        // Jupiter, index 5, again reuses m_rRA and m_rDec, so earlier planets' positions are no
        // longer held anywhere but in their labels.
        Astro.PlanetEquator(5, AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);
         if(m_bFirst) {
             Astro.PlanetRise(5, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rJupiterLT, m_iJupiterState);
             Astro.PlanetRise(5, 2, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rJupiterRise, m_iJupiterState);
             Astro.PlanetRise(5, 4, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rJupiterSet, m_iJupiterState);
         }

        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.29577951308232);
        m_str += "\nDec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.29577951308232) + "\u00B0";

        if(m_iJupiterState.m_i == 5 )
        {
            m_str += "\nKulmination: Circum.";
        }
        else if(m_iJupiterState.m_i == 6 )
        {
            m_str += "\nKulmination: -------";
        }
        else
        {
            m_str += "\nKulmination: " + Astro.ExTimeFormat(m_rJupiterLT.m_d);
            m_str += "\nAufgang: " + Astro.ExTimeFormat(m_rJupiterRise.m_d);
            m_str += "\nUntergang: " + Astro.ExTimeFormat(m_rJupiterSet.m_d);
        }

        m_textview = (TextView)findViewById(R.id.jupiter);
        m_textview.setText("Jupiter:");

        m_textview = (TextView)findViewById(R.id.jupitertext);
        m_textview.setText(m_str + "\n");

        // Saturn, index 6, follows the same pattern.
        Astro.PlanetEquator(6, AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);
        if(m_bFirst) {
            Astro.PlanetRise(6, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rSaturnLT, m_iSaturnState);
            Astro.PlanetRise(6, 2, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rSaturnRise, m_iSaturnState);
            Astro.PlanetRise(6, 4, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rSaturnSet, m_iSaturnState);
        }

        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.29577951308232);
        m_str += "\nDec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.29577951308232) + "\u00B0";

        if(m_iSaturnState.m_i == 5 )
        {
            m_str += "\nKulmination: Circum.";
        }
        else if(m_iSaturnState.m_i == 6 )
        {
            m_str += "\nKulmination: -------";
        }
        else
        {
            m_str += "\nKulmination: " + Astro.ExTimeFormat(m_rSaturnLT.m_d);
            m_str += "\nAufgang: " + Astro.ExTimeFormat(m_rSaturnRise.m_d);
            m_str += "\nUntergang: " + Astro.ExTimeFormat(m_rSaturnSet.m_d);
        }

        m_textview = (TextView)findViewById(R.id.saturn);
        m_textview.setText("Saturn:");

        m_textview = (TextView)findViewById(R.id.saturntext);
        m_textview.setText(m_str + "\n");

        // Uranus, index 7, follows the same pattern.
        Astro.PlanetEquator(7, AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);
        if(m_bFirst) {
            Astro.PlanetRise(7, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rUranusLT, m_iUranusState);
            Astro.PlanetRise(7, 2, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rUranusRise, m_iUranusState);
            Astro.PlanetRise(7, 4, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rUranusSet, m_iUranusState);
        }


        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.29577951308232);
        m_str += "\nDec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.29577951308232) + "\u00B0";

        if(m_iUranusState.m_i == 5 )
        {
            m_str += "\nKulmination: Circum.";
        }
        else if( m_iUranusState.m_i == 6 )
        {
            m_str += "\nKulmination: -------";
        }
        else
        {
            m_str += "\nKulmination: " + Astro.ExTimeFormat(m_rUranusLT.m_d);
            m_str += "\nAufgang: " + Astro.ExTimeFormat(m_rUranusRise.m_d);
            m_str += "\nUntergang: " + Astro.ExTimeFormat(m_rUranusSet.m_d);
        }

        m_textview = (TextView)findViewById(R.id.uranus);
        m_textview.setText("Uranus:");

        m_textview = (TextView)findViewById(R.id.uranustext);
        m_textview.setText(m_str + "\n");

        // Neptune, index 8, follows the same pattern.
        Astro.PlanetEquator(8, AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);
        if(m_bFirst) {
            Astro.PlanetRise(8, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rNeptuneLT, m_iNeptuneState);
            Astro.PlanetRise(8, 2, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rNeptuneRise, m_iNeptuneState);
            Astro.PlanetRise(8, 4, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rNeptuneSet, m_iNeptuneState);
        }

        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.29577951308232);
        m_str += "\nDec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.29577951308232) + "\u00B0";

        if(m_iNeptuneState.m_i == 5 )
        {
            m_str += "\nKulmination: Circum.";
        }
        else if(m_iNeptuneState.m_i == 6 )
        {
            m_str += "\nKulmination: -------";
        }
        else
        {
            m_str += "\nKulmination: " + Astro.ExTimeFormat(m_rNeptuneLT.m_d);
            m_str += "\nAufgang: " + Astro.ExTimeFormat(m_rNeptuneRise.m_d);
            m_str += "\nUntergang: " + Astro.ExTimeFormat(m_rNeptuneSet.m_d);
        }

        m_textview = (TextView)findViewById(R.id.neptun);
        m_textview.setText("Neptun:");

        m_textview = (TextView)findViewById(R.id.neptuntext);
        m_textview.setText(m_str + "\n");

        // Pluto, index 9, is the last planet handled.
        Astro.PlanetEquator(9, AstrophoneActivity.m_time, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rRA, m_rDec);
        if(m_bFirst) {
            Astro.PlanetRise(9, 3, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rPlutoLT, m_iPlutoState);
            Astro.PlanetRise(9, 2, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rPlutoRise, m_iPlutoState);
            Astro.PlanetRise(9, 4, AstrophoneActivity.m_time, AstrophoneActivity.m_dGeoLaenge, AstrophoneActivity.m_dGeoBreite, AstrophoneActivity.m_iZeitzone + AstrophoneActivity.m_iSommerzeit, m_rPlutoSet, m_iPlutoState);
        }

        m_str = "RA: " + Astro.FormatHHMM(m_rRA.m_d * 57.29577951308232);
        m_str += "\nDec: " + String.format(Locale.ENGLISH, "%.2f", m_rDec.m_d * 57.29577951308232) + "\u00B0";

        if(m_iPlutoState.m_i == 5 )
        {
            m_str += "\nKulmination: Circum.";
        }
        else if(m_iPlutoState.m_i == 6)
        {
            m_str += "\nKulmination: -------";
        }
        else
        {
            m_str += "\nKulmination: " + Astro.ExTimeFormat(m_rPlutoLT.m_d);
            m_str += "\nAufgang: " + Astro.ExTimeFormat(m_rPlutoRise.m_d);
            m_str += "\nUntergang: " + Astro.ExTimeFormat(m_rPlutoSet.m_d);
        }

        m_textview = (TextView)findViewById(R.id.pluto);
        m_textview.setText("Pluto:");

        m_textview = (TextView)findViewById(R.id.plutotext);
        m_textview.setText(m_str + "\n");

        // Cleared only after every planet is done, so all eight PlanetRise groups run in the first
        // call and none in later calls, even after the shared time is reset to now.
        m_bFirst = false;
    }
}
