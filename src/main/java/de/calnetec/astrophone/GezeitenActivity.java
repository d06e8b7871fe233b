/*
 * Shows the next tide times for a chosen gauge station using two spinners, country and place.
 * Choosing a country refills the place list, and position 0 lists every station. Choosing a place
 * looks up the station by name, initialises the shared TideBerechnung and shows two high and two
 * low waters, ordered by StrComparator, followed by the tide form. Both choices are written to
 * AstrophoneActivity statics so the next visit restores them.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import dallaTo.GezeitenPegel;
import dallaTo.TideBerechnung;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

public class GezeitenActivity extends Activity implements AdapterView.OnItemSelectedListener
{
    Spinner m_landspinner,m_ortspinner;
    ArrayAdapter<String> m_LandAdapter,m_OrtAdapter;
    TextView m_t;
    /**
     * Ordered by StrComparator, which never returns 0, so identical lines are all kept.
     */
    TreeSet<String> Tree = new TreeSet<String>(new StrComparator());
    String m_str;
    List<String> m_landlist,m_ortlist;
    /**
     * Static, so every instance of this activity shares one calculator and its last init state.
     */
    private static TideBerechnung tideBerechnung = new TideBerechnung();
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gezeitenlayout);
        
        setTitle("Gezeiten");
        
    	m_t = (TextView) findViewById(R.id.gezeiten);
    	
        m_landspinner = (Spinner) findViewById(R.id.landspinner);
        m_ortspinner = (Spinner) findViewById(R.id.ortspinner);
         
        m_landlist = new ArrayList<String>();
        m_ortlist = new ArrayList<String>();
        for(int n=0;n<42;n++) {
        	m_landlist.add(tideBerechnung.gzp.land[n]);
        }
        m_LandAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, m_landlist); 
        m_LandAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        m_OrtAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, m_ortlist); 
        m_OrtAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        
		m_landspinner.setAdapter(m_LandAdapter);
		m_landspinner.setOnItemSelectedListener(this);
        // Restoring the saved country fires onItemSelected, which fills the place list.
        m_landspinner.setSelection(AstrophoneActivity.m_iGezeitenLand);
        
        m_ortspinner.setOnItemSelectedListener(this);
   }    
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
      	// One listener serves both spinners; the view that raised the event tells them apart.
      	if (view==m_landspinner.getSelectedView()) {
      		m_ortlist.clear();
      		for(int nr=0;nr<GezeitenPegel.ANZAHL;nr++) {
            	if(tideBerechnung.gzp.getLandIdxOrt(nr) == position || position == 0) { 
            		m_ortlist.add(tideBerechnung.gzp.getOrt(nr));
            	}
            }	  
      		m_ortspinner.setAdapter(m_OrtAdapter);
      		// The saved place index is a position in the filtered list, so it is reused only if
      		// the country is unchanged.
      		if (AstrophoneActivity.m_iGezeitenLand==position) {
      			m_ortspinner.setSelection(AstrophoneActivity.m_iGezeitenOrt);
      		} else {
      			m_ortspinner.setSelection(0);
      		}
      		AstrophoneActivity.m_iGezeitenLand=position;
      	} else {
      		if (view==m_ortspinner.getSelectedView()) {
      			// position von ort in alter Liste suchen!!!
      		        int nr = tideBerechnung.gzp.getOrtIndex(parent.getItemAtPosition(position).toString());
      		        // Stores the position in the filtered list, not the station number nr,
      		        // matching its use in setSelection.
      		        AstrophoneActivity.m_iGezeitenOrt=position;
      		        // If init fails, the text view keeps its previous content.
      		        if (tideBerechnung.init(nr) == true) { 
      		        	tideBerechnung.BerechneMinMaxWasser(tideBerechnung.getDezTime(AstrophoneActivity.m_time));
      		        	m_str="";
      		        	Tree.clear();
      	    			Tree.add("Hochwasser:    "+tideBerechnung.m_strMaxWasser_1);
       					Tree.add("Niedrigwasser: "+tideBerechnung.m_strMinWasser_1);
      	    			Tree.add("Hochwasser:    "+tideBerechnung.m_strMaxWasser_2);
       					Tree.add("Niedrigwasser: "+tideBerechnung.m_strMinWasser_2);
      	    			Iterator<String> it = Tree.iterator();
      	    			while(it.hasNext()) {
      	    				String t = it.next();
       						m_str=m_str+t+"\n";
      	    			}
      	    			m_str=m_str+"\n"+tideBerechnung.Gezeitenform();
      		        	m_t.setText(m_str);
      		        }
      		}
      	}
    }
    
    public void onNothingSelected(AdapterView<?> parent) {
    
    }
     
    class StrComparator implements Comparator<String>
    {
    	public int compare(String s0, String s1)
    	{ 
    		// Both prefixes are 15 characters long, so characters 15 and 16 are the first two of
    		// the time text; each string must therefore be at least 17 characters.
    		String c0 = s0.substring(15,17);
    		String c1 = s1.substring(15,17);
       	
        	// A "--" value always sorts first. Otherwise a "--" on the other side, or an equal or
        	// larger number, sorts after: "08" against "14" returns -1.
        	if (c0.substring(0,2).compareTo("--")!=0) {
        		if (c1.compareTo("--")==0 || Integer.parseInt(c0)>=Integer.parseInt(c1)) return 1;
        	}
        	return -1;
    	}
    }
}
