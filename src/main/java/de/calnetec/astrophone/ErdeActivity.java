/*
 * Shows the world map view, titled with the eclipse time in eclipse mode and "Tag und Nacht"
 * otherwise. The drawing itself happens in ErdeView.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.os.Bundle;

import dallaTo.Astro;
import dallaTo.CDouble;
import dallaTo.CInteger;

import java.util.ArrayList;

public class ErdeActivity extends Activity {
	
	
    double Mjd, MjdStart, MjdEnd, Step, ET_UT;
    ArrayList<Astro.CSchattenDaten> Liste = new ArrayList<Astro.CSchattenDaten>();
    CDouble	Lambda = new CDouble(0.);
    CDouble	Phi = new CDouble(0.);
    CDouble	Durat= new CDouble(0.);
    Astro.CEnum	Phase = new Astro.CEnum(Astro.enPhaseTyp.NoEclipse);
    Astro.CSchattenDaten schattenDaten;
    CInteger j = new CInteger(0);
    CInteger m = new CInteger(0);
    CInteger t = new CInteger(0);
    CDouble  h = new CDouble(0.);
	
    private ErdeView m_erdeView;
	
	/** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.erdelayout);
 
	    	// The title follows the same m_bEclipse flag that ErdeView uses to pick between the
	    	// eclipse path and the night shadow.
	    	if (AstrophoneActivity.m_bEclipse==true)
	    		setTitle("Eclipse: " + AstrophoneActivity.m_strEclipseTime + " (GMT)");	    	
	    	else   		
	    		setTitle("Tag und Nacht");
        m_erdeView = (ErdeView) findViewById(R.id.erdeview);
    }
    
    @Override
    protected void onResume(){
	   super.onResume();
       // Forces ErdeView.onDraw again whenever the screen returns to the foreground.
       m_erdeView.invalidate();
    }

}
