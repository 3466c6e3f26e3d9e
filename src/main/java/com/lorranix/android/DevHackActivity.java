/*
 * Shows a non-cancelable developer-settings dialog for editing the server URL, signature app id,
 * user id and crash-report switch, alongside read-only build details taken from string resources.
 * Fields are pre-filled from static values and preferences, and Save runs saveData, which writes
 * each filled field back to both the static value and preferences. When all three required fields
 * are filled the dialog closes and a LoginShim intent is sent; otherwise a validation dialog
 * appears whose Close button, like Cancel, finishes the activity.
 */
package com.lorranix.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorranix.android.data.DataProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.util.ProjectUtil;

public class DevHackActivity extends AppActivity {
	
	/**
	 * Views are looked up from the inflated devhack layout in onCreate and read again by saveData
	 * when Save is pressed.
	 */
	AlertDialog.Builder winAlert = null;
	EditText url = null;
	EditText sigId = null;
	EditText userId = null;
	ToggleButton enableCrashLog = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	        
	       winAlert = new AlertDialog.Builder(this).setCancelable(false);
	       View v = View.inflate(this, R.layout.devhack, null);
	       url = (EditText)v.findViewById(R.id.serverURL);
	       enableCrashLog = (ToggleButton)v.findViewById(R.id.enableCrashLoging);
	       
	       // Set base_url here
	       url.setText(DataProvider._baseUrl);
	       
	       sigId = (EditText)v.findViewById(R.id.sigId);
	       userId = (EditText) v.findViewById(R.id.loginID);
	       String uid = ProjectUtil.readPrefStringParam(getApplicationContext(), "sausernum");
           String guid = ProjectUtil.readPrefStringParam(getApplicationContext(), "guid");
        	// Shows the stored account number when it is non-empty, otherwise falls back to the
        	// stored guid.
        	userId.setText((uid!=null && uid.length()>0)?uid:guid);
	       sigId.setText(""+ProjectUtil.signatureAppId);
	       enableCrashLog.setChecked(ProjectUtil.readPrefBoolParam(getApplicationContext(), CrashReporter.LOG_EMAIL_ENABLED));
	       
	       TextView details = (TextView)v.findViewById(R.id.details);
	       details.setText(getAdditionalInfo());
	       
	       winAlert.setTitle("Developer Settings");
	       winAlert.setNeutralButton("Save", new DialogInterface.OnClickListener()
	        { 
	            public void onClick(DialogInterface dialog, int which) 
	            { 
	            	if (saveData()) {
	                    dialog.cancel();	            		
	            		ProjectUtil.sendIntentWithFilters(DevHackActivity.this, "LoginShim", null, true);
	                }
	            	else {
	            		// A separate local builder; the field of the same name still holds the
	            		// settings dialog.
	            		AlertDialog.Builder winAlert = new AlertDialog.Builder(DevHackActivity.this).setCancelable(false);
	    				winAlert.setIcon(R.drawable.icon);
	            		winAlert.setTitle( "Validation" );
	            		winAlert.setMessage("Validation check failed");
	            		winAlert.setNeutralButton("Close", new DialogInterface.OnClickListener()
	            	       { 
	            	           public void onClick(DialogInterface dialog, int which) 
	            	           { 
	            	               dialog.cancel(); 
	            	               finish();
	            	           } 
	            	       });
	            		winAlert.create().show();

	            	}
	            } 
	        });
	       winAlert.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
	        {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
					finish();
				} 
	        });
	       
	       winAlert.setView(v);
	       winAlert.show();
	}

    private CharSequence getAdditionalInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("Additional settings:");
        sb.append("\n\t DB Version: ").append(getString(R.string.db_version_number));
        sb.append("\n\t App Name: ").append(getString(R.string.app_name));
        sb.append("\n\t Flurry Key: ").append(getString(R.string.flurry_key));
        sb.append("\n\t Build: ").append(getString(R.string.build));
        sb.append("\n\t Has International Support: ").append(getString(R.string.is_international));
        return sb.toString();
    }

    /**
     * Stores each non-empty field independently, so a partial entry still updates whichever of
     * URL, signature id and user id were filled, and the crash switch is saved whatever the
     * outcome. Returns true only when URL, signature id and user id all held text.
     */
    private boolean saveData() {
    	boolean urlflag=false, sigflag=false, userflag = false;
    	if (this.url != null) {
	    	String baseUrl = ProjectUtil.textFromEntry(url);
	    	if( baseUrl!=null  && baseUrl.length()>0 ) {
	    		// The length check runs on the untrimmed text, while the trimmed value is what is
	    		// kept in memory and in the base_url preference.
	    		DataProvider._baseUrl = baseUrl.trim();
	    		ProjectUtil.updatePrefStringParam(this, "base_url", DataProvider._baseUrl);
	            urlflag = true;
	    	}
    	}
    	if (this.sigId != null) {
	    	String sigIdStr = ProjectUtil.textFromEntry(sigId);
	    	if( sigIdStr!=null && sigIdStr.length()>0 ) {
	    		// Text that is not an integer makes parseInt throw NumberFormatException, which is
	    		// not caught here.
	    		ProjectUtil.signatureAppId = Integer.parseInt(sigIdStr);
	    		ProjectUtil.updatePrefIntParam(this, "sig_appid", ProjectUtil.signatureAppId);
	            sigflag = true;
	    	}
    	}
    	if(this.enableCrashLog != null) {
    		ProjectUtil.updatePrefBoolParam(getApplicationContext(), CrashReporter.LOG_EMAIL_ENABLED, this.enableCrashLog.isChecked());
    	}
    	if (this.userId != null) {
	    	String userIdStr = ProjectUtil.textFromEntry(userId);
            if (userIdStr !=null) {
               	// Length decides the key: a 36-character id is stored as guid, while "12345" is
               	// stored as sausernum; the other key keeps its old value.
               	if(userIdStr.length()>25) {
                    ProjectUtil.updatePrefStringParam(getApplicationContext(), "guid", userIdStr);
                    userflag = true;
                }
                else if(userIdStr.length()>0) {
           			ProjectUtil.updatePrefStringParam(getApplicationContext(), "sausernum", userIdStr);
           			userflag = true;
                }
            }
    	}
    	return userflag && sigflag && urlflag;
    }
    
}
