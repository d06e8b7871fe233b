/*
 * Edits the tracked object's name, right ascension and declination. onCreate fills three text
 * fields from static fields of AstrophoneActivity. Tapping OK writes the edited values back, calls
 * AstrophoneActivity.setupObjectSpeichern and closes the activity.
 */
package de.calnetec.astrophone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class ObjectActivity extends Activity implements View.OnClickListener 
{
   EditText objectNameText;
   EditText objectRAText;
   EditText objectDecText;
   Button   okButton;
   
       @Override
          protected void onCreate(Bundle savedInstanceState) 
          {
             super.onCreate(savedInstanceState);
                
             setContentView(R.layout.objectlayout);
             setTitle("Object");
          
             objectNameText = (EditText)findViewById(R.id.objectName);
             objectNameText.setText(AstrophoneActivity.m_strObjectName);
     
             objectRAText = (EditText)findViewById(R.id.objectRA);
             // Numbers are shown with Java's default double-to-string form, e.g. 0.0.
             objectRAText.setText(AstrophoneActivity.m_dObjectRA+"");

             objectDecText = (EditText)findViewById(R.id.objectDec);
             objectDecText.setText(AstrophoneActivity.m_dObjectDec+""); 
             
            okButton = (Button)findViewById(R.id.objectOk); 
            okButton.setOnClickListener(this);
          }

          public void onClick(View v) 
          {
         	 // Only the OK button is handled; any other view sent here does nothing.
         	 if(v==okButton)
         	 {
         		 AstrophoneActivity.m_strObjectName = objectNameText.getText().toString();
         		 // Each number is parsed on its own: empty or malformed text stores 0.0 for that
         		 // field only, while the other keeps its parsed value.
         		 try 
         		 {
					AstrophoneActivity.m_dObjectRA = Double.parseDouble(objectRAText.getText().toString());
				 } 
         		 catch (Exception e) 
         		 {
         			AstrophoneActivity.m_dObjectRA = 0.0;
				 }
         		 try 
         		 {
         			AstrophoneActivity.m_dObjectDec = Double.parseDouble(objectDecText.getText().toString());
				 } 
         		 catch (Exception e) 
         		 {
         			AstrophoneActivity.m_dObjectDec = 0.0;
				 }
         		 
         		 // Runs after all three fields are written, so it sees the new values.
         		 AstrophoneActivity.setupObjectSpeichern();
         		 
         	     finish();
         	 }
          }
};
