/*
 * Shows a menu screen whose buttons either launch other screens of the app or edit the date and
 * time shared through static fields of AstrophoneActivity. onCreate looks up every button in the
 * mixlayout layout and registers this activity as their single click listener, so all clicks
 * arrive in onClick. onClick tells the buttons apart by comparing the clicked view with the stored
 * references. The date and time branches open picker dialogs whose callbacks write straight into
 * the shared Calendar AstrophoneActivity.m_time, while the system-time branch sets the shared
 * running flag back to true.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

/**
 * Acts as its own OnClickListener, so one onClick method serves all eleven buttons.
 */
public class MixActivity extends Activity implements
        android.view.View.OnClickListener {


        /**
         * Filled in onCreate; onClick compares the clicked view against these fields by identity,
         * so they must be set before any click can arrive.
         */
        Button m_buttonZeitSetzen;
        Button m_buttonDatumSetzen;
        Button m_buttonSystemDatumZeit;
        Button m_buttonEreignisse;
        Button m_buttonEnde;
        Button m_buttonZeit;
        Button m_buttonSetup;
        Button m_buttonHilfe;
        Button m_buttonErde;
        Button m_buttonGezeiten;
        Button m_buttonObject;




/**
 * Picks a branch by reference equality with the stored buttons; a view that matches none of them
 * falls through every branch and nothing happens. Each branch that opens another screen starts it
 * on top of this one, so going back returns to this menu.
 */
@Override
            public void onClick(View v) {

                if (v == m_buttonEnde) {
                    // Closes only this menu, so whatever activity lies below it in the back stack
                    // becomes visible again.
                    finish();
                }
                else if (v == m_buttonZeit) {
                    Intent dv = new Intent(this, ZeitActivity.class);
                    startActivity(dv);
                }


                else if (v == m_buttonSetup) {
                    Intent st = new Intent(this, SetupActivity.class);
                    startActivity(st);
                } else if (v == m_buttonDatumSetzen) {
                    // The flag is cleared before the dialog is shown, so it stays false even if
                    // the user cancels the picker. Only the system-time branch sets it back to
                    // true.
                    AstrophoneActivity.m_bLaufend = false;
                    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

                        // DatePicker reports the month zero-based, like Calendar.MONTH, so the
                        // values go straight into the shared Calendar. For example, picking March
                        // gives month 2, which is stored as Calendar.MONTH 2.
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            AstrophoneActivity.m_time.set(Calendar.YEAR, year);
                            AstrophoneActivity.m_time.set(Calendar.MONTH, month);
                            AstrophoneActivity.m_time.set(Calendar.DAY_OF_MONTH, day);
                        }
                    };
                    // neuen Datepickerr starten
                    DatePickerDialog dialog = new DatePickerDialog(this, listener, AstrophoneActivity.m_time.get(Calendar.YEAR), AstrophoneActivity.m_time.get(Calendar.MONTH), AstrophoneActivity.m_time.get(Calendar.DAY_OF_MONTH));

                    // The dialog was created with the year, month and day currently in m_time, so
                    // it opens on the date already in use.
                    dialog.setOwnerActivity(this); //ueber geratene Activity
                    dialog.show();
                } else if (v == m_buttonZeitSetzen) {
                    // As in the date branch, the flag is cleared first, whether or not a time is
                    // then chosen.
                    AstrophoneActivity.m_bLaufend = false;
                    TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {

                        // Only hour and minute are written; the seconds and the date in m_time
                        // stay unchanged. The dialog is created in 24-hour mode, since its last
                        // argument is true, so hour arrives as 0 to 23 for HOUR_OF_DAY.
                        public void onTimeSet(TimePicker view, int hour, int minute) {
                            AstrophoneActivity.m_time.set(Calendar.HOUR_OF_DAY, hour);
                            AstrophoneActivity.m_time.set(Calendar.MINUTE, minute);
                        }
                    };
                    // neuen Zeitpickerr starten
                    TimePickerDialog dialog = new TimePickerDialog(this, listener, AstrophoneActivity.m_time.get(Calendar.HOUR_OF_DAY), AstrophoneActivity.m_time.get(Calendar.MINUTE), true);

                    dialog.setOwnerActivity(this); //ueber geratene Activity
                    dialog.show();
                }
                // passt aktuelle Systemzeit an und laesst diese weiterlaufen
                else if (v == m_buttonSystemDatumZeit) {
                    // Only the flag is set and a toast shown; m_time itself is not touched in this
                    // branch.
                    AstrophoneActivity.m_bLaufend = true;
                    Toast toast = Toast.makeText(v.getContext(), "Aktuelle Systemzeit uebernommen.", Toast.LENGTH_SHORT);
                    toast.show();


                }
                else if (v == m_buttonEreignisse) {
                    Intent ev = new Intent(this, EreignisseActivity.class);
                    startActivity(ev);
                }
                //Hilfe anzeigen
                else if (v == m_buttonHilfe) {
                    Intent hv = new Intent(this, HilfeActivity.class);
                    startActivity(hv);
                } //Erde anzeigen
                else if (v == m_buttonErde) {
                    // Cleared before ErdeActivity starts, so that screen finds the flag false
                    // whenever it is opened from this menu.
                    AstrophoneActivity.m_bEclipse = false;
                    Intent ev = new Intent(this, ErdeActivity.class);
                    startActivity(ev);
                } //Gezeiten ermitteln
                else if (v == m_buttonGezeiten) {
                    Intent gv = new Intent(this, GezeitenActivity.class);
                    startActivity(gv);
                }

                else if (v == m_buttonObject) {
                    Intent oa = new Intent(this, ObjectActivity.class);
                    startActivity(oa);
                }
            }



    /**
     * Each findViewById result is used at once, so an id missing from mixlayout would fail with a
     * NullPointerException at its setOnClickListener call.
     */
    @Override
            public void onCreate(Bundle savedInstanceState) {

                super.onCreate(savedInstanceState);
                setContentView(R.layout.mixlayout);

                m_buttonEnde = (Button) findViewById(R.id.ende);
                m_buttonEnde.setOnClickListener(this);
                m_buttonZeit = (Button) findViewById(R.id.zeitactivity);
                m_buttonZeit.setOnClickListener(this);
                m_buttonSetup = (Button) findViewById(R.id.setupactivity);
                m_buttonSetup.setOnClickListener(this);
                m_buttonDatumSetzen = (Button) findViewById(R.id.datumsetzen);
                m_buttonDatumSetzen.setOnClickListener(this);
                m_buttonZeitSetzen = (Button) findViewById(R.id.zeitsetzen);
                m_buttonZeitSetzen.setOnClickListener(this);
                m_buttonSystemDatumZeit = (Button) findViewById(R.id.systemzeitdatum);
                m_buttonSystemDatumZeit.setOnClickListener(this);
                m_buttonEreignisse = (Button) findViewById(R.id.ereignisseactivity);
                m_buttonEreignisse.setOnClickListener(this);
                m_buttonHilfe = (Button) findViewById(R.id.hilfeactivity);
                m_buttonHilfe.setOnClickListener(this);
                m_buttonErde = (Button) findViewById(R.id.erdeactivity);
                m_buttonErde.setOnClickListener(this);
                m_buttonGezeiten = (Button) findViewById(R.id.gezeitenactivity);
                m_buttonGezeiten.setOnClickListener(this);
                m_buttonObject = (Button) findViewById(R.id.objectactivity);
                m_buttonObject.setOnClickListener(this);




    }

}
