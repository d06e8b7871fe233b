/*
 * Settings screen that edits static fields of AstrophoneActivity: place name, coordinates, time
 * zone, daylight-saving mode and display density. OK writes the parsed fields back, Save does the
 * same and also calls setupDatenSpeichern, and Cancel leaves without writing. GPS updates are
 * registered in onResume and removed in onPause and onDestroy. Fixes only fill the coordinate
 * fields after the GPS button sets m_bScanGPS. A list of stored places in SQLZugriff can be
 * stepped through, added to and deleted from; each write is followed by closing and reloading the
 * helper's cursor so that it shows the change.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import java.util.Calendar;

public class SetupActivity extends Activity implements LocationListener, View.OnClickListener
{
	EditText ortText;
	EditText latitudeText;
	EditText longitudeText;
	EditText zeitzoneText;
	CheckBox sommerzeitCheckBox;
	CheckBox autoSommerzeitCheckBox;
	CheckBox autodensityCheckBox;
	EditText densityText;
	Button okButton;
	Button abbruchButton;
	Button gpsButton;
	Button speichernButton;
	Button ortspeichernButton;
	Button ortladenButton;
	Button ortloeschenButton;
	Button ortneuButton;
	
	LocationManager m_locationManager;
	LocationProvider m_locationProvider;
	SQLZugriff m_sqlZugriff;
	/**
	 * True from a GPS button press until OK, Cancel or Save; onLocationChanged writes coordinates
	 * only while it is set.
	 */
	Boolean m_bScanGPS = false;
	
	/**
	 * Written into both coordinate fields as a placeholder; OK, Save and place-save test for it so
	 * that it is never parsed or stored.
	 */
	final static String GPS_TEXT = "Suche GPS-Signal....";

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setuplayout);
		setTitle("Setup");
		
		ortText = (EditText)findViewById(R.id.setuport);
		// Fields start from the current static values in AstrophoneActivity.
		ortText.setText(AstrophoneActivity.m_strOrt);
		latitudeText = (EditText)findViewById(R.id.setuplatitude);
		latitudeText.setText(""+AstrophoneActivity.m_dGeoBreite);
		longitudeText = (EditText)findViewById(R.id.setuplongitude);
		longitudeText.setText(""+AstrophoneActivity.m_dGeoLaenge);
		zeitzoneText = (EditText)findViewById(R.id.setupzeitzone);
		zeitzoneText.setText(""+AstrophoneActivity.m_iZeitzone);
		densityText = (EditText)findViewById(R.id.setupdensity);
		densityText.setText(""+AstrophoneActivity.m_dDensity);
		okButton = (Button)findViewById(R.id.setupok);
		okButton.setOnClickListener(this);
		gpsButton = (Button)findViewById(R.id.setupgps);
		gpsButton.setOnClickListener(this);
		abbruchButton = (Button)findViewById(R.id.setupabbruch);
		abbruchButton.setOnClickListener(this);
		speichernButton = (Button)findViewById(R.id.setupspeichern);
		speichernButton.setOnClickListener(this);
		ortspeichernButton = (Button)findViewById(R.id.saveort);
		ortspeichernButton.setOnClickListener(this);
		ortladenButton = (Button)findViewById(R.id.loadort);
		ortladenButton.setOnClickListener(this);
		ortloeschenButton = (Button)findViewById(R.id.deleteort);
		ortloeschenButton.setOnClickListener(this);
		ortneuButton = (Button)findViewById(R.id.editort);
		ortneuButton.setOnClickListener(this);
		sommerzeitCheckBox = (CheckBox)findViewById(R.id.setupsommerzeit);
		
		autoSommerzeitCheckBox = (CheckBox)findViewById(R.id.setupautosommerzeit);
		autoSommerzeitCheckBox.setOnClickListener(this);
		autoSommerzeitCheckBox.setChecked(AstrophoneActivity.m_bAutoSommerzeit);
		// While automatic daylight saving is on, the manual box is greyed out.
		if (AstrophoneActivity.m_bAutoSommerzeit) sommerzeitCheckBox.setEnabled(false);
		else sommerzeitCheckBox.setEnabled(true);
		if (AstrophoneActivity.m_iSommerzeit == 1) sommerzeitCheckBox.setChecked(true);
		else sommerzeitCheckBox.setChecked(false);
		
		autodensityCheckBox = (CheckBox)findViewById(R.id.setupautodensity);	
		autodensityCheckBox.setOnClickListener(this);
		autodensityCheckBox.setChecked(AstrophoneActivity.m_bAutoDensity);
		if (AstrophoneActivity.m_bAutoDensity) densityText.setEnabled(false);
		else densityText.setEnabled(true);
		
		m_locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
		// Null when the device has no "gps" provider; onResume then registers nothing.
		m_locationProvider = m_locationManager.getProvider("gps");
		
		m_sqlZugriff = new SQLZugriff(this, "geoorte.db", null, 1);
		// An empty table is seeded with four named places; the cursor was opened before those
		// inserts, so it is closed and reloaded to include them.
		if (m_sqlZugriff.m_Cursor.getCount() == 0)
		{
			m_sqlZugriff.addDatensatz("Hamburg", "10.016", "53.586", "1");
			m_sqlZugriff.addDatensatz("Berlin", "13.367", "52.550", "1");
			m_sqlZugriff.addDatensatz("Muenchen", "11.583", "48.150", "1");
			m_sqlZugriff.addDatensatz("Frankfurt", "8.6833", "50.117", "1");
			m_sqlZugriff.m_Cursor.close();
			m_sqlZugriff.loadCursor();
		}
		
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == okButton)
		{
			AstrophoneActivity.m_strOrt = ortText.getText().toString();
			// Unparsable text falls back to 1.5.
			try { AstrophoneActivity.m_dDensity = Float.parseFloat(densityText.getText().toString()); }
			catch (Exception e) { AstrophoneActivity.m_dDensity = 1.5f; }
			// While the field still shows the placeholder, the previous static value is kept.
			if (!latitudeText.getText().toString().equals(GPS_TEXT))
			{
				try { AstrophoneActivity.m_dGeoBreite = Double.parseDouble(latitudeText.getText().toString()); }
				catch (Exception e) { AstrophoneActivity.m_dGeoBreite = 53.5859; }
			}
			if (!longitudeText.getText().toString().equals(GPS_TEXT))
			{
				try { AstrophoneActivity.m_dGeoLaenge = Double.parseDouble(longitudeText.getText().toString()); }
				catch (Exception e) { AstrophoneActivity.m_dGeoLaenge = 10.0162; }
			}
			// Parsed as float and truncated toward zero: "1.5" gives 1 and "-2.5" gives -2.
			try { AstrophoneActivity.m_iZeitzone = (int)Float.parseFloat(zeitzoneText.getText().toString()); }
			catch (Exception e) { AstrophoneActivity.m_iZeitzone = 1; }
			AstrophoneActivity.m_bAutoSommerzeit = autoSommerzeitCheckBox.isChecked();
			// DST_OFFSET is in milliseconds, so dividing by 3600000 gives whole hours: 3600000
			// gives 1 and 0 gives 0.
			if (AstrophoneActivity.m_bAutoSommerzeit) AstrophoneActivity.m_iSommerzeit = AstrophoneActivity.m_time.get(Calendar.DST_OFFSET) / (3600*1000);
			else if (sommerzeitCheckBox.isChecked()) AstrophoneActivity.m_iSommerzeit = 1;
			else AstrophoneActivity.m_iSommerzeit = 0;
			AstrophoneActivity.m_bAutoDensity = autodensityCheckBox.isChecked();
			m_bScanGPS = false;
			finish();
		}
		else if (v == gpsButton)
		{
			// The placeholder stays until onLocationChanged brings the next fix.
			latitudeText.setText(GPS_TEXT);
			longitudeText.setText(GPS_TEXT);
			m_bScanGPS = true;
		}
		else if (v == abbruchButton)
		{
			m_bScanGPS = false;
			finish();
		}
		else if (v == speichernButton)
		{
			// Same parsing and fallbacks as the OK branch.
			AstrophoneActivity.m_strOrt = ortText.getText().toString();
			try { AstrophoneActivity.m_dDensity = Float.parseFloat(densityText.getText().toString()); }
			catch (Exception e) { AstrophoneActivity.m_dDensity = 1.5f; }
			if (!latitudeText.getText().toString().equals(GPS_TEXT))
			{
				try { AstrophoneActivity.m_dGeoBreite = Double.parseDouble(latitudeText.getText().toString()); }
				catch (Exception e) { AstrophoneActivity.m_dGeoBreite = 53.5859; }
			}
			if (!longitudeText.getText().toString().equals(GPS_TEXT))
			{
				try { AstrophoneActivity.m_dGeoLaenge = Double.parseDouble(longitudeText.getText().toString()); }
				catch (Exception e) { AstrophoneActivity.m_dGeoLaenge = 10.0162; }
			}
			try { AstrophoneActivity.m_iZeitzone = (int)Float.parseFloat(zeitzoneText.getText().toString()); }
			catch (Exception e) { AstrophoneActivity.m_iZeitzone = 1; }
			AstrophoneActivity.m_bAutoSommerzeit = autoSommerzeitCheckBox.isChecked();
			if (AstrophoneActivity.m_bAutoSommerzeit) AstrophoneActivity.m_iSommerzeit = AstrophoneActivity.m_time.get(Calendar.DST_OFFSET) / (3600*1000);
			else if (sommerzeitCheckBox.isChecked()) AstrophoneActivity.m_iSommerzeit = 1;
			else AstrophoneActivity.m_iSommerzeit = 0;
			AstrophoneActivity.m_bAutoDensity = autodensityCheckBox.isChecked();
			// Runs after every static field has been set, so it sees the values just entered.
			AstrophoneActivity.setupDatenSpeichern();
			m_bScanGPS = false;
			finish();
		}
		else if (v == autodensityCheckBox)
		{
			if (autodensityCheckBox.isChecked())
			{
				densityText.setEnabled(false);
				// Takes the screen's scale factor, for example 2.0, and shows it in the disabled
				// field.
				AstrophoneActivity.m_dDensity = getResources().getDisplayMetrics().density;
				densityText.setText(""+AstrophoneActivity.m_dDensity);
			}
			else { densityText.setEnabled(true); }
			AstrophoneActivity.m_bAutoDensity = autodensityCheckBox.isChecked();
		}
		else if (v == autoSommerzeitCheckBox)
		{
			if (autoSommerzeitCheckBox.isChecked())
			{
				sommerzeitCheckBox.setEnabled(false);
				// Updates the static value right away, before OK is pressed.
				AstrophoneActivity.m_iSommerzeit = AstrophoneActivity.m_time.get(Calendar.DST_OFFSET) / (3600*1000);
			}
			else { sommerzeitCheckBox.setEnabled(true); }
		}
		else if (v == ortspeichernButton && !latitudeText.getText().toString().equals(GPS_TEXT)
				&& !longitudeText.getText().toString().equals(GPS_TEXT))
		{
			// Only reached when neither coordinate field holds the placeholder; otherwise the
			// click matches no branch and nothing happens. The texts are stored unparsed.
			m_sqlZugriff.addDatensatz(ortText.getText().toString(), longitudeText.getText().toString(),
					latitudeText.getText().toString(), zeitzoneText.getText().toString());
			m_sqlZugriff.m_Cursor.close();
			m_sqlZugriff.loadCursor();
		}
		else if (v == ortladenButton)
		{
			// A freshly loaded cursor sits before the first row, so the first click shows the
			// first place by name; after the last row it wraps to the first.
			if (!m_sqlZugriff.m_Cursor.moveToNext()) m_sqlZugriff.m_Cursor.moveToFirst();
			// Indices follow the table's column order: 1 name, 2 longitude, 3 latitude, 4 time
			// zone.
			ortText.setText(m_sqlZugriff.m_Cursor.getString(1));
			longitudeText.setText(m_sqlZugriff.m_Cursor.getString(2));
			latitudeText.setText(m_sqlZugriff.m_Cursor.getString(3));
			zeitzoneText.setText(m_sqlZugriff.m_Cursor.getString(4));
		}
		else if (v == ortloeschenButton)
		{
			try
			{
				// With one row left, nothing is deleted, so the list never becomes empty.
				if (m_sqlZugriff.m_Cursor.getCount() > 1)
				{
					// Deletes the row the cursor is on; if no place has been shown since the last
					// reload, the cursor is on no row, getLong throws, and the catch shows the
					// toast.
					m_sqlZugriff.loescheDatensatz(m_sqlZugriff.m_Cursor.getLong(0));
					m_sqlZugriff.m_Cursor.close();
					m_sqlZugriff.loadCursor();
					// The reloaded cursor starts before the first row, so this shows the first
					// remaining place by name.
					if (!m_sqlZugriff.m_Cursor.moveToNext()) m_sqlZugriff.m_Cursor.moveToFirst();
					ortText.setText(m_sqlZugriff.m_Cursor.getString(1));
					longitudeText.setText(m_sqlZugriff.m_Cursor.getString(2));
					latitudeText.setText(m_sqlZugriff.m_Cursor.getString(3));
					zeitzoneText.setText(m_sqlZugriff.m_Cursor.getString(4));
				}
			}
			catch (Exception e)
			{
				Toast toast = Toast.makeText(v.getContext(),
						"Der aktuelle Standort kann nicht geloescht werden. Standort vorher aendern.",
						Toast.LENGTH_SHORT);
				toast.show();
			}
		}
		else if (v == ortneuButton)
		{
			// Clears the form for a new place; nothing is stored until the place-save button is
			// pressed.
			ortText.setText("");
			longitudeText.setText("");
			latitudeText.setText("");
			zeitzoneText.setText("");
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_locationManager.removeUpdates(this);
		// Also closes the shared cursor.
		m_sqlZugriff.close();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Stops location updates while the screen is not in front; onResume registers them again.
		m_locationManager.removeUpdates(this);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// A minimum time and distance of 0 ask for every fix the provider delivers.
		if (m_locationProvider != null)
			m_locationManager.requestLocationUpdates(m_locationProvider.getName(), 0, 0, this);
	}
	
	@Override
	public void onLocationChanged(Location loc)
	{
		// Fixes arrive whenever updates are registered but are ignored unless a GPS scan was
		// started.
		if (m_bScanGPS)
		{
			latitudeText.setText(""+loc.getLatitude());
			longitudeText.setText(""+loc.getLongitude());
		}
	}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
}
