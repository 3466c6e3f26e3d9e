/*
 * An abstract base for the app's home menu screens. On create it shows any server-sent action
 * dialog and reads deep-link parameters, then either asks the user to accept the terms of use or
 * passes the parameters on at once. A menu tap goes through onClickAction to a login screen, to a
 * submenu (through the static curMenu and a new "Home" intent) or to handleActions, which turns
 * the item's type string into a numeric code and opens the matching screen. Push registration,
 * favorites, app sharing and office/agent settings each run in a SearchRunnable whose doSearch
 * sets fields that doneLoading then reads. GPS listening runs from onResume to onPause, and the
 * Flurry session runs from onStart to onStop.
 */
package com.lorranix.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.thirdparty.androidquery.AQuery;
import com.android.thirdparty.androidquery.callback.AjaxCallback;
import com.android.thirdparty.androidquery.callback.AjaxStatus;
import com.android.thirdparty.androidquery.util.AQUtility;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.lorranix.android.data.BrandingInformation;
import com.lorranix.android.data.DataProvider;
import com.lorranix.android.data.SearchProvider;
import com.lorranix.android.lib.R;
import com.lorranix.android.search.AdvancedSearch;
import com.lorranix.android.search.ErrorAction;
import com.lorranix.android.search.NeighborhoodSearch;
import com.lorranix.android.search.SearchRunnable;
import com.lorranix.android.util.DataDictionary;
import com.lorranix.android.util.FlurryLogger;
import com.lorranix.android.util.GPSCallback;
import com.lorranix.android.util.GPSManager;
import com.lorranix.android.util.ProjectUtil;
import com.lorranix.android.util.RatingAppUtil;
import com.lorranix.android.xml.ActionDialog;
import com.lorranix.android.xml.BrandingInfo;
import com.lorranix.android.xml.ButtonAction;
import com.lorranix.android.xml.Email;
import com.lorranix.android.xml.Menu;
import com.lorranix.android.xml.MenuItem;
import com.lorranix.android.xml.Response;
import com.lorranix.android.xml.SavedData;
import com.lorranix.android.xml.SavedProperty;
import com.lorranix.android.xml.SavedSearch;
import com.lorranix.android.xml.Share;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class HomeActivity extends AppActivity implements GPSCallback {
	/**
	 * Static and so shared by every instance: onClickAction sets it just before it starts a new
	 * "Home" screen, so that screen can find the submenu, and onDestroy sets it back to null.
	 */
	public static Menu curMenu = null;
	
	/**
	 * Set in onCreate from SearchProvider.getInstance() before any dialog code runs; several
	 * methods still check it for null before use.
	 */
	protected SearchProvider _server;
    /**
     * Holds the simple name of the concrete subclass at run time, not of HomeActivity;
     * addHeaderBar uses it as the log tag.
     */
    String TAG = getClass().getSimpleName();
    /**
     * Request code that handleActions passes to startActivityForResult for AUTHENTICATE items
     * (type 17).
     */
    protected static final int FIRST_AUTHENTICATE_ACTION = 1;
    protected static final int VOICE_RECO_REQUEST_CODE = 0;
    
    /**
     * Upper bound on how many history entries storeUserInput writes to preferences; with 30
     * entries in memory only the first 25 are saved.
     */
    private static final int MAX_USER_INPUT_COUNT = 25;
    
    /**
     * Most-recent-first input history, loaded in setUpSuggestions; the same list object is handed
     * to the suggestion adapter, so storeUserInput needs setUpSuggestions to have run first.
     */
    List<String> storedUserInputs;
    /**
     * One touch counter per activity; addHeaderBar attaches it to the header bar.
     */
    protected DevHack devh = new DevHack();
    /**
     * Refreshed in onStart, onResume, onRestart and addHeaderBar; read by the CALL and FEEDBACK
     * actions and by the suggestion adapter for its separator color.
     */
    protected BrandingInformation _brandConfig = null;
    /**
     * Starts from GPSManager's static current location when the activity is constructed, then
     * changes through onGPSUpdate and through the GPS-based menu actions.
     */
    Location curentLocation = GPSManager.getCurrentLocation();
    /**
     * onResume, onPause and the GPS menu actions call into this manager, so it must be non-null
     * before onResume runs.
     */
    GPSManager gpsManager = null;
    /**
     * Page size that the GPS_SEARCH and HOT_PICKS actions pass to callSearchResults.
     */
    int resultsPerPage = 10;
    
    /*
     * (non-Javadoc)
     * @see com.lorranix.android.util.GPSCallback#onGPSUpdate(android.location.Location)
     */
    public void onGPSUpdate(Location location) {
        // Keeps only the newest fix; the callback is registered in onResume and removed in
        // onPause.
        curentLocation = location;
        
    }

    @Override
    public void onCreate(Bundle bundle)
    {
    	super.onCreate(bundle);
    	// Must come before processActionMessage and the terms check, because both read the login
    	// response from this provider.
    	_server = SearchProvider.getInstance();
    	// Runs before the terms check, so its dialog can appear on screen along with the terms
    	// dialog.
    	this.processActionMessage();	
    	final boolean showTermsOfUse = this.getIntent().getBooleanExtra("termsflag", false);


    	//parse parameters
    	Uri data = this.getIntent().getData();
    	String parms  = null;
    	if(data!=null){
    		// The whole query string is decoded before ProjectUtil splits it into key/value pairs.
    		parms = Uri.decode(data.getQuery()); 
    	}
    	//If the parameters are not passed in intent. Check to see different key
    	if(parms==null){
    		// Fallback used when the intent has no data URI or the URI has no query part.
    		parms = this.getIntent().getStringExtra("deeplinkparams");
    	}
    	mParameterMap = ProjectUtil.getQueryMap(parms);
    	
    	if(showTermsOfUse){
    		this.showTermsOfUse();
    		// Returning here postpones processExtraData until the Accept handler runs, so the
    		// deep-link parameters take effect only after the terms are accepted.
    		return;
    	}
    	ProjectUtil.processExtraData(mParameterMap, this);

    }
	
	private void showTermsOfUse() {
		// Without a login response no dialog appears, and the deep-link parameters are then never
		// processed in this path.
		Response loginResp = (_server!=null?_server.getLoginServerResp():null);
		
		
		if(loginResp!=null){
			
			
			AlertDialog.Builder winAlert;
			// Not cancelable, so the dialog closes only through Accept or Decline.
			winAlert = new AlertDialog.Builder(this).setCancelable(false);
			
			winAlert.setTitle("Terms of Use");
			winAlert.setMessage(_server.getLoginServerResp().getMessage());
			

			winAlert.setPositiveButton("Accept", 
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton)
						{
							// Saves acceptance under the "terms" preference, then runs the
							// deep-link processing that onCreate held back.
							ProjectUtil.updatePrefBoolParam(HomeActivity.this, "terms", true);
							ProjectUtil.processExtraData(mParameterMap, HomeActivity.this);
						}
					});
			winAlert.setNegativeButton("Decline", 
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{  
							// Declining closes this screen and leaves the parameters unprocessed.
							finish();
						}
					});
			

			winAlert.show();
		}
			
	}

    /**
     * Builds a non-cancelable dialog from the ActionDialog in the login response. Buttons are
     * assigned by position: the first action becomes the positive button, the second the negative
     * and the third the neutral; any further actions get no button. With a list of two actions,
     * only the positive and negative buttons appear.
     */
    protected void processActionMessage(){
    	Response loginResp = null;
    	if(_server!=null){
    		loginResp = _server.getLoginServerResp();
    	}
    	ActionDialog ad = null;
    	if(loginResp!=null) {
    		ad = loginResp.getDialog();
    	}
    	
    	if(ad!=null){
			int numberOfButtons = 0;
			
			// Declared final so the anonymous click listeners below can capture them.
			final ButtonAction action1, action2, action3;
			
    		AlertDialog.Builder winAlert = new AlertDialog.Builder(this).setCancelable(false);
    		winAlert.setTitle(ad.getTitle());
    		winAlert.setMessage(ad.getMessage());
    		final List<ButtonAction> actionList = ad.getButtonList();
			numberOfButtons = actionList.size();
			action1 = (numberOfButtons > 0)?actionList.get(0):null;
			action2 = (numberOfButtons > 1)?actionList.get(1):null;
			action3 = (numberOfButtons > 2)?actionList.get(2):null;
			
			if(action1!=null){
				winAlert.setPositiveButton(action1.getText(), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton)
							{
								processActionButtonPress(dialog, action1);
							}
						});
			}
			if(action2!=null){
				winAlert.setNegativeButton(action2.getText(), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton)
							{  
								processActionButtonPress(dialog, action2);
							}
						});
			}
			if(action3!=null){
				winAlert.setNeutralButton(action3.getText(), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton)
							{
								processActionButtonPress(dialog, action3);
							}
						});
			}
			


    		winAlert.show();
    	}
    }

	/**
	 * Dismisses the dialog, then compares the button type without regard to case. UPDATE and
	 * BROWSER both open the button URL through a chooser, but only UPDATE also finishes this
	 * screen. WEB_VIEW opens the in-app web view activity, named by class, with the URL as the
	 * "url" extra. Any other type only dismisses the dialog.
	 */
	protected void processActionButtonPress(DialogInterface dialog, ButtonAction button) {
		String action = button.getType();
		
		dialog.dismiss();
		//Now process the button action
		if("UPDATE".equalsIgnoreCase(action)){
			Intent intent = new 
	        Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(button.getUrl()));
			ProjectUtil.showIntentOptions(this, "Chose browser", intent, true);
			this.finish();
		}else if("BROWSER".equalsIgnoreCase(action)){
			Intent intent = new 
	        Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(button.getUrl()));
			ProjectUtil.showIntentOptions(this, "Chose browser", intent, false);
		}else if("WEB_VIEW".equalsIgnoreCase(action)){
			ProjectUtil.sendIntent(this, "com.lorranix.android.search.SAWebView", "url", button.getUrl());
		}

	}

	/**
	 * Shows a password prompt and compares the text, ignoring case, with the devPassword string
	 * resource. A match opens the developer activity; a mismatch just closes the dialog with no
	 * message.
	 */
	protected void showDebugScreen(){
    		AlertDialog.Builder winAlert = new AlertDialog.Builder(this).setCancelable(false);
    		winAlert.setTitle("Developer Access");
    		final EditText tx = new EditText(this);
    		// Masks the typed characters the way a password field does.
    		tx.setTransformationMethod(PasswordTransformationMethod.getInstance());
    		tx.setHint("Password");
    		winAlert.setView(tx);
	        winAlert.setNeutralButton("Enter", 
				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							String pass = ProjectUtil.textFromEntry(tx);
							dialog.cancel();
							
							if(pass.equalsIgnoreCase(HomeActivity.this.getString(R.string.devPassword))){
								ProjectUtil.sendIntent(HomeActivity.this, "com.lorranix.android.DevHackActivity");
							}
						}
					});
    		
 	        winAlert.setNegativeButton("Cancel", 
				new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton)
						{
							dialog.cancel();
						}
					});
	        winAlert.show();
	}
    
    /**
     * Starts the ErrorAction activity with the message and adds the "next" extra only when it is
     * non-null.
     */
    protected void showErrorDialog(String msg, String nextact){
        
        Intent error = new Intent();
        error.setClass(this, ErrorAction.class);
        error.putExtra("message", msg);
        if (nextact != null){

            error.putExtra("next", nextact);
        }
        startActivity(error);
    }
    
    /**
     * Offers three choices for a stored crash report. Yes clears the stored report and opens an
     * email chooser with the report as the body text. Later leaves it stored, so the next call to
     * onLoadScreenFinish offers it again. No clears it without sending.
     */
    protected void showCrashSend(final String error){
		AlertDialog.Builder winAlert = new AlertDialog.Builder(this).setCancelable(false);
		winAlert.setTitle("App Failure");
        TextView tx = new TextView(this);
        tx.setText("There was a app failure. Do you want to send the log to a trained monkey?.");
        winAlert.setView(tx);
        winAlert.setPositiveButton("Yes", 
			new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton)
				{
			            // The report is cleared before the chooser opens, so it is not offered
			            // again even if the user backs out of the email.
			            ProjectUtil.updatePrefStringParam(getApplicationContext(), CrashReporter.CRASH_REPORT, null);
						Intent msg = new Intent(android.content.Intent.ACTION_SEND);
						msg.setType("application/octet-stream");
				        String[] to = {"crashreports@company.example"};

				        msg.putExtra(android.content.Intent.EXTRA_EMAIL, to);
				        msg.putExtra(Intent.EXTRA_TEXT,error);
				        msg.putExtra(android.content.Intent.EXTRA_SUBJECT, "Device CrashReport");
						
						ProjectUtil.showEmailClientOptions(HomeActivity.this, msg , false);
						
				}
			});
		winAlert.setNeutralButton("Later", 
			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.cancel();
					}
					
				});
 
		winAlert.setNegativeButton("No", 
			new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton)
					{
						dialog.cancel();
			            ProjectUtil.updatePrefStringParam(getApplicationContext(), CrashReporter.CRASH_REPORT, null);
					}
				});
		winAlert.show();

    }
    
    /**
     * Starts push registration first, then shows either the crash-report prompt or the rating
     * prompt, never both in the same call.
     */
    protected void onLoadScreenFinish(){
        
        checkAndRegisterForPushNotification();
    

        String error = ProjectUtil.readPrefStringParam(getApplicationContext(), CrashReporter.CRASH_REPORT);
        if((error != null) && (error.length() > 0)){
			showCrashSend(error);
        }else if(RatingAppUtil.isRatingAvailable(this) && !ProjectUtil.isRateDialogueShown){
        	// The shared flag is set before the rating flow starts, so later calls skip the rating
        	// prompt while the flag stays true.
        	ProjectUtil.isRateDialogueShown = true;
			RatingAppUtil rUtil = new RatingAppUtil(this);
			rUtil.handleRatingProcess();
		}
    }

    /**
     * Reuses the "device_token" saved in preferences. Without one, it asks GCM for a token in a
     * background SearchRunnable and goes on to registration only when a token came back.
     */
    private void checkAndRegisterForPushNotification() {

        String deviceToken = ProjectUtil.readPrefStringParam(getApplicationContext(), "device_token");
        if(deviceToken == null){
            SearchRunnable sr = new SearchRunnable(this, 2){
                private String token;

                public void doneLoading(){
                	if(token != null){
                		continueToRegistration(token);
                	}
                }

                @Override
                protected void doSearch(){
                    GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
                    try {
                        // Blocking network call, so it runs inside doSearch rather than on the UI
                        // path.
                        token = gcm.register(getString(R.string.project_number));
                        if (token != null) {
                            Log.i("NotificationService", token);
                            // Saving the token lets later launches skip the GCM request
                            // altogether.
                            ProjectUtil.updatePrefStringParam(getApplicationContext(), "device_token", token);
                        } else {
                            Log.i("NotificationService", "Failed to get the device token for push notification");
                        }
                    } catch (IOException ex) {
                        Log.i("NotificationService", "Failed to get the device token for push notification ", ex);
                    }
                }
            };
            sr.go();
        }else{
        	continueToRegistration(deviceToken);
        }
    }

    /**
     * Registers unless "reg_status" is exactly "accepted"; null or "notaccepted" both lead to a
     * new attempt, so a failed registration is retried on every call.
     */
    private void continueToRegistration(String deviceToken) {
        String regStatus = ProjectUtil.readPrefStringParam(getApplicationContext(), "reg_status");
        if(!"accepted".equals(regStatus)){
            if(deviceToken != null){
                Log.i("NotificationService", "Registering to notification service");
                registerForSANotifications(deviceToken);
            }
            else{
                Log.i("NotificationService", "Device token is null exiting Register notification service");
            }
        }
        else{
            Log.i("NotificationService", "Already registred to notification service");
        }
    }

    /**
     * @param deviceToken
     */
    private void  registerForSANotifications(String deviceToken) {
        String guid = ProjectUtil.readPrefStringParam(this, "guid");
        AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>();
        // Builds text for the log only; none of it is sent with the request.
        StringBuilder sb = new StringBuilder();

        cb.url(this.getString(R.string.api_server_url));
        // weakHandler holds the activity by a weak reference, so a pending request does not keep
        // the screen alive.
        cb.type(JSONObject.class).weakHandler(this, "processPushRegistrationResponse");
        cb.header("content-type", "application/json;charset=utf-8");
        cb.header("Accept", "application/json");
        
        // The API key is masked because this text is only written to the log
        sb.append("?;X-LORRANIX-API-KEY=").append("****");
        sb.append("\napp_id:").append(this.getString(R.string.app_id));
        sb.append("\ndevice_token:").append(deviceToken);
        sb.append("\nuser_uuid:").append(guid);
        sb.append("\nsig_id:").append(ProjectUtil.getSignatureAppId(null));

        // The real key goes only in the request header, never into the logged text.
        cb.header("X-LORRANIX-API-KEY", this.getString(R.string.sa_api_key));
        
        JSONObject input = new JSONObject();
		try {
			input.putOpt("app_id", this.getString(R.string.app_id));
			input.putOpt("device_token", deviceToken);
			input.putOpt("user_uuid", guid);
			input.putOpt("sig_id", ProjectUtil.getSignatureAppId(null));
	        Log.i("NotificationService", "URL:" + cb.getUrl() + "\nParams:" + sb.toString());
	        Log.i("URL", cb.getUrl());
	        AQuery aq = new AQuery(this.getApplicationContext());
	        aq.post(cb.getUrl(), input, JSONObject.class, cb);        
		} catch (JSONException e) {
			Log.i("NotificationService", "Exception while subscribing ", e);
		}

        
    }
    
    /**
     * Sets "reg_status" to "accepted" only for HTTP 200 with a non-null JSON body; a 200 with no
     * body, or any other code, stores "notaccepted", which continueToRegistration treats as a
     * reason to retry.
     */
    public void processPushRegistrationResponse(String url, JSONObject json, AjaxStatus status){
        Log.d("NotificationService", "processing push registration response");
    	if(status.getCode() == 200){
            if(json != null){
                Log.i("NotificationService", "push registration accepted");
                
                Log.i("NotificationService", json.toString());
                ProjectUtil.updatePrefStringParam(getApplicationContext(), "reg_status", "accepted");
            }else{
                Log.i("NotificationService", "push registration NOT accepted" );
                ProjectUtil.updatePrefStringParam(getApplicationContext(), "reg_status", "notaccepted");
            }
    	}
        else{
            Log.i("NotificationService", "push registration NOT accepted Http status code:" + status.getCode() + " Error message: " + status.getMessage());
            ProjectUtil.updatePrefStringParam(getApplicationContext(), "reg_status", "notaccepted");
        }
    }
    
	/**
	 * Logs the tap, then picks a route. An item that needs authentication goes to ProAuthenticate
	 * unless the current session id already equals SECURE_LOGIN_SESSION_ID (compared ignoring
	 * case). Otherwise an item with a non-empty submenu opens another Home screen, and any other
	 * item goes to handleActions.
	 */
	protected void onClickAction(MenuItem selectedItem){
		boolean authenticate;
		
		String menuLabel = selectedItem.getName();
		
		FlurryLogger.logFlurryEvent("01-Main Menu", "Menu Items", menuLabel);
		CrashReporter.logCrashLyticsLog("Menu Icon:" + menuLabel + " pressed.");

		authenticate = selectedItem.isAuthenticate();

		if(authenticate == true && !(DataProvider._jsessionid.equalsIgnoreCase(DataProvider.SECURE_LOGIN_SESSION_ID))){
			
			String dataType = selectedItem.getDataType();
			// SERVER_PARAMS is global state, so these parameters stay in effect for the screens
			// started next.
			DataProvider.SERVER_PARAMS = selectedItem.getParameters();
			if(_server!=null){
				_server.setApplication(dataType);
			}
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("from", selectedItem.getName());
			Intent i  = ProjectUtil.getIntentForFilterString(this, "ProAuthenticate", params);
			
			FlurryLogger.logFlurryEvent("01- Login to User Account", "Where Used", menuLabel);
			CrashReporter.logCrashLyticsLog("Authenticating.");

			startActivity(i);
    	}else{
    		Menu submenu = selectedItem.getMenu();
    		//If it is a drill down menu ignore the rest of the parameters
			if(submenu!=null && submenu.getMenuItems().size() > 0){
				Intent submenuInt  = ProjectUtil.getIntentForFilterString(this, "Home", null);
				// Set before startActivity so the new Home instance can read the submenu when it
				// starts.
				HomeActivity.curMenu = submenu;
				startActivity(submenuInt);
			}else{
				handleActions(selectedItem);
			}
    	}

	}
	
	/**
	 * Maps a menu type string, ignoring case, to a numeric code; the codes are not in sequence,
	 * for example "OFFICE_ONLY_SEARCH" gives 18 and "AGENT_ONLY_SEARCH" gives 19. Unknown or null
	 * strings give 0, which no case in handleActions' switch handles. Any change here must keep
	 * the codes in step with that switch.
	 */
	protected int getActionType(String action){
		int TYPE=0;

		if("AUTHENTICATE".equalsIgnoreCase(action)){//Requires Authentication
			TYPE = 17;
		}else if("GPS_SEARCH".equalsIgnoreCase(action)){//Take the user to the results screen. 
			TYPE = 1;
		}else if("ADVANCED_SEARCH".equalsIgnoreCase(action)){//Go to Advanced search options 
			TYPE = 2;
		}else if("LOCATION_SEARCH".equalsIgnoreCase(action)){//Generate location based search
			TYPE = 15;
		}else if("WEB_VIEW".equalsIgnoreCase(action)){
			TYPE = 3;
		}else if("FAVORITES".equalsIgnoreCase(action)){
			TYPE = 4;
		}else if("CALL".equalsIgnoreCase(action)){
			TYPE = 5;
		}else if("SETTINGS".equalsIgnoreCase(action)){
			TYPE = 6;
		}else if("MAP_SEARCH".equalsIgnoreCase(action)){
			TYPE = 7;
		}else if("ADDRESS_SEARCH".equalsIgnoreCase(action)){
			TYPE = 8;
		}else if("COMMUNITY_SEARCH".equalsIgnoreCase(action)){
			TYPE = 9;
		}else if("ZIP_SEARCH".equalsIgnoreCase(action)){
			TYPE = 10;
		}else if("LISTING_NUMBER_SEARCH".equalsIgnoreCase(action)){
			TYPE = 11;
		}else if("HOT_PICKS".equalsIgnoreCase(action)){
			TYPE = 12;
		}else if("FEEDBACK".equalsIgnoreCase(action)){
			TYPE = 13;
		}else if("OFFICE_SEARCH".equalsIgnoreCase(action)){
			TYPE = 16;
		}else if("AGENT_ONLY_SEARCH".equalsIgnoreCase(action)){
			TYPE = 19;
		}else if("OFFICE_ONLY_SEARCH".equalsIgnoreCase(action)){
			TYPE = 18;
		}else if("BROWSER".equalsIgnoreCase(action)){//Show browser
			TYPE = 20;
		}else if("REBRAND".equalsIgnoreCase(action)){//Show Re-Brand screen
			TYPE = 21;
		}else if("IMMEDIATE_SEARCH".equalsIgnoreCase(action)){//Search using GPS
			TYPE = 22;
		}else if("WEB_VIEW_NO_HEADER".equalsIgnoreCase(action)){//WebView with no header
			TYPE = 23;
		}else if("SHARE_APP".equalsIgnoreCase(action)){//Share the app
			TYPE = 24;
		}
		return TYPE;
	}
	

	/**
	 * Checks in order: code 17 starts login for a result; an item with refine settings opens the
	 * refine popup; every other item clears the search state and is handled by the switch on its
	 * code.
	 */
	protected void handleActions(MenuItem selectedItem){
		String action = selectedItem.getMenuType();
    	int TYPE = getActionType(action);
    	if(TYPE==17){
			String dataType = selectedItem.getDataType();
			CrashReporter.logCrashLyticsLog("Authentication.");

			DataProvider.SERVER_PARAMS = selectedItem.getParameters();
			if(_server!=null){
				_server.setApplication(dataType);
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("from", selectedItem.getName());
			Intent i  = ProjectUtil.getIntentForFilterString(this, "ProAuthenticate", params);

			FlurryLogger.logFlurryEvent("01-Pro Login", "Where Used", "All Status request- Home Screen");
			startActivityForResult(i, FIRST_AUTHENTICATE_ACTION);
    	}else if(selectedItem.getRefineSettings()!=null){
    		Map<String, Object> extras = new HashMap<String, Object>();
    		extras.put("data", selectedItem);
    		ProjectUtil.sendIntentWithFilters(this, "PopupRefineActivity", extras, false);
    	}else{
			String dataType = selectedItem.getDataType();
			String menuLabel = selectedItem.getName();
			DataProvider.SERVER_PARAMS = selectedItem.getParameters();

			FlurryLogger.logFlurryEvent("01-Main Menu", "Menu Items", menuLabel);

			if(_server!=null){
				_server.setApplication(dataType);
			}
	    	// Clears the advanced-search and global refine parameters, so each menu action starts
	    	// a fresh search.
	    	_server.clearAdvancedSearchParams();
	    	
	        _server.resetRefineParameters(); //Global refine parameters
	    	AdvancedSearch.cleanBeforeCallingIntent();
	
	    	switch(TYPE){
	    	// GPS_SEARCH and HOT_PICKS share this path. Both need GPS turned on and a last known
	    	// location; otherwise an alert is shown and nothing opens. The results screen then
	    	// opens at page 0 with the saved default view and resultsPerPage.
	    	case 1://GPS_SEARCH
	    	case 12:{
	    		if (!GPSManager.isGPSEnabled(getApplicationContext()))
		        {
		            GPSManager.buildAlertMessageNoGps(this);
		        	break;
		        }else{
					curentLocation = gpsManager.getBestLastKnownLocation(getApplicationContext());
		        	if(curentLocation == null){
		        		ProjectUtil.doAlertDialog(getString(R.string.gps_error_text), this, false);
		        		break;
		        	}
		        }
		        int defaultView = ProjectUtil.readPrefIntParam(this, "default_view_new");
		        ProjectUtil.callSearchResults(this, 0, defaultView, resultsPerPage);
	        	break;
	    	}
	    	// Same GPS checks as above, but the search call gets 15 and no page size.
	    	case 22:{//IMMEDIATE_SEARCH
	    		if (!GPSManager.isGPSEnabled(getApplicationContext()))
		        {
		            GPSManager.buildAlertMessageNoGps(this);
		        	break;
		        }else{
					curentLocation = gpsManager.getBestLastKnownLocation(getApplicationContext());
		        	if(curentLocation == null){
		        		ProjectUtil.doAlertDialog(getString(R.string.gps_error_text), this, false);
		        		break;
		        	}
		        }
		        int defaultView = ProjectUtil.readPrefIntParam(this, "default_view_new");
		        ProjectUtil.callSearchResults(this, 15, defaultView);
	        	break;
	    	}
		        // Both web view types share this code; only WEB_VIEW (3) asks for a header. A URL
		        // that is blank after trimming, such as "  ", shows the generic error instead.
		        case 23://WEB_VIEW_NO_HEADER
		        case 3://WEB_VIEW
		            String url = selectedItem.getWebView();
		            if((url != null) && (url.trim().length() > 0)){
		            	Intent webview = new Intent();
			            webview.setClassName(this,  ProjectUtil.getWebViewActivityClass());
			            webview.putExtra("url", url);
			            webview.putExtra("popup", "true");
			            webview.putExtra("area", false);
			            webview.putExtra("header", (TYPE==3));
						webview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(webview);
		            }else{
		                ProjectUtil.doAlertDialog(getString(R.string.general_exception_error), this, false);
		            }
		        	break;
		        // Advanced and address search open the same screen after its retained values are
		        // cleared.
		        case 2://ADVANCED_SEARCH
		        case 8://ADDRESS
		            AdvancedSearch.cleanRetainedValues();
		        	ProjectUtil.sendIntentWithFilters(this, "AdvancedSearch", null, false);
		        	break;
		        case 15: //LOCATION_SEARCH
		            NeighborhoodSearch.cleanRetainedValues();
		            NeighborhoodSearch.cleanBeforeCallingIntent();
		            // The application is reset to an empty string for this search, while the
		            // item's dataType still goes to the screen as "searchType".
		            _server.setApplication("");
		            ProjectUtil.sendIntent(this, "com.lorranix.android.search.NeighborhoodSearch", "searchType", dataType);
	    	        break;
		        
		        case 21://Re-Brand
		        	
		        	Map<String, Object> params = new HashMap<String, Object>();
		        	params.put("from", "From Home");
		        	// "restartapp" is sent as true to the branding screen.
		        	params.put("restartapp", true);
		        	ProjectUtil.sendIntentWithFilters(this, "BrandUser", params, false);
		        	break;
		        case 4://FAVORITES
		        	
		            this.handleSavedSearch();
		        	break; 
		        case 11: //LISTING_NUMBER_SEARCH
		        	ProjectUtil.sendIntent(this, "com.lorranix.android.search.ListingSearch");
		        	break;
		        case 5://CALL
		            ProjectUtil.displayContactDialog(this, this._brandConfig, null, "etype=I");
		        	break;
		        case 10:    //ZIP_SEARCH
		        	ProjectUtil.sendIntent(this, "com.lorranix.android.search.ZipSearch");
		        	break;
		        case 9:    //Community Search
		        	ProjectUtil.sendIntent(this, "com.lorranix.android.search.communitySearch", "searchtype", 1);
		        	break;
		        case 7://MAP SEARCH
			        if (!GPSManager.isGPSEnabled(getApplicationContext()))
			        {
		        	 	GPSManager.buildAlertMessageNoGps(this);
		        	 	break;
			        }
			        else{
						curentLocation = gpsManager.getBestLastKnownLocation(getApplicationContext());
			        	if(curentLocation == null){
			        		ProjectUtil.doAlertDialog(getString(R.string.gps_error_text), this, false);
			        		break;
			        	}
			        }
		        	
		        	ProjectUtil.sendIntent(this, "com.lorranix.android.mapper.SearchMapper", "searchtype", 1);
		        	break;
		        case 13://Feed Back
		        	ProjectUtil.sendEmail(this, this._brandConfig);
		        	break;
		        case 6://Setting
		        	// Settings sets the server parameters and application again, then opens
		        	// ProAuthenticate without asking for a result.
		        	dataType = selectedItem.getDataType();
		        	DataProvider.SERVER_PARAMS = selectedItem.getParameters();
					if(_server!=null){
						_server.setApplication(dataType);
					}
		        	_server.setApplication(dataType);
					Map<String, Object> paramsSettings = new HashMap<String, Object>();
					paramsSettings.put("from", selectedItem.getName());
					Intent intent  = ProjectUtil.getIntentForFilterString(this, "ProAuthenticate", paramsSettings);
					startActivity(intent);

		        	break;
		        case 19:
		        case 18:
		        case 16:{
		        	// OFFICE_ONLY_SEARCH (18) sends mode 1; OFFICE_SEARCH (16) and
		        	// AGENT_ONLY_SEARCH (19) send mode 0.
		        	Map<String, Object> param = new HashMap<String, Object>();
		        	if(TYPE==18){
		        		param.put("mode", 1);//office
		        	}else{
		        		param.put("mode", 0);
		        	}
		        	invokeOfficeAgentSearch(param);
		        }
		        	break;
		        	
		        case 20://browser
		            String urlBrowser = selectedItem.getWebView();
		            if((urlBrowser != null) && (urlBrowser.trim().length() > 0)){
		            	// Placeholders in the URL are replaced before the link opens in an outside
		            	// browser.
		            	urlBrowser = ProjectUtil.replaceclientVaiables(urlBrowser);
			            Log.i("URL", urlBrowser + "");
		            	ProjectUtil.openInExternalBrowser(this, urlBrowser);
		            }else{
		                ProjectUtil.doAlertDialog(getString(R.string.general_exception_error), this, false);
		            }
		        	break;

		        case 24:
		        	handleAppShare();
		        	break;
	    	}
		}
	}
	
	/**
	 * Loads favorites in the background. With none it shows the no-saves alert; otherwise it
	 * caches the response in DataDictionary under "favResults" and sends only that key, as
	 * "chacheParam", to the list screen.
	 */
	private void handleSavedSearch() {

		SearchRunnable getsaves = new SearchRunnable(this, 1, "Retrieving Favorites..."){
			  Response responseObj = null;
			
			  protected void doSearch() {
				  responseObj = _server.getSavedSearchListNew();
			  }
			  
			  public void doneLoading(){
				  //See if the results list is empty
				  int size = getFavCount(responseObj);
				  if(size < 1){
					  ProjectUtil.doAlertDialog(getString(R.string.no_saves_error), HomeActivity.this, false);
				  }else{
			            DataDictionary.getInstance().putData("favResults", responseObj);
			            HashMap<String, Object> searchParams = new HashMap<String, Object>();
			            searchParams.put("chacheParam", "favResults");
			            Intent results  = ProjectUtil.getIntentForFilterString(HomeActivity.this, "SavedSearchList", searchParams);
		                startActivity(results);
				  }

			  }
		};
		getsaves.go();
	}

	/**
	 * Adds saved properties and saved searches, counting a null response, data or list as 0; for
	 * example 2 properties and a null search list give 2.
	 */
	private int getFavCount(Response responseObj) {
		int count = 0;
		List<SavedSearch> searchList = null;
		List<SavedProperty> propList = null;
		SavedData data = (responseObj!=null?responseObj.getSaveddata():null); 
		propList = (data!=null?data.getPropertiesList():null);
		searchList = (data!=null?data.getSearchList():null);
		int propCount = (propList!=null?propList.size():0);
		count = propCount + (searchList!=null?searchList.size():0);
		return count;
	}

	/**
	 * The dialog shows the items in list order, and the click handler maps the tapped index back
	 * through the same list. Without call support the list is Facebook, Twitter, Email, so index 2
	 * is Email.
	 */
	private void handleAppShare() {
		List<String> items = new ArrayList<String>();
		boolean callFlag = ProjectUtil.isCallAvailable(getApplicationContext());

		items.add("Facebook");
		items.add("Twitter");
		
		
		if(callFlag){
			items.add("Text Message");
		}
		items.add("Email");
		
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this).setCancelable(false);
        builder.setTitle("Share This App");
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("Cancel", null);
        builder.setItems(items.toArray(new String[0]), 
    	new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    dialog.cancel();
                    String label = items.get(item);
                    getShareMessageAndPost(label);
                }
	    });
        AlertDialog alert = builder.create();
        alert.show();
        
	}

	/**
	 * Turns the label into a one-letter share type (T, E, F or W) and fetches the share data in
	 * the background. If both the Email and the Share are null it shows the last server error;
	 * otherwise it dispatches on the label. Email uses the Email object and the other channels use
	 * the Share, and each helper does nothing when its own object is missing.
	 */
	private void getShareMessageAndPost(final String label) {
		CrashReporter.logCrashLyticsLog("Share app via " + label);

		final String guid = ProjectUtil.readPrefStringParam(this, "guid");
		SearchRunnable sr = new SearchRunnable(this, 1, "Loading...") {
			Email email = null;
			Share share = null;
		    public void doneLoading() {
		    	if((email==null) && (share==null)){
		    		String error = SearchProvider.getLastError();
		    		ProjectUtil.doAlertDialog(error, HomeActivity.this, false);
		    	}else{

			    	if("Text Message".equals(label)){
						FlurryLogger.logFlurryEvent("01- Share App", "Share", "Text Message");
			    		shareViaSMS(share);
			    	}else if("Email".equals(label)){
						FlurryLogger.logFlurryEvent("01- Share App", "Share", "Email");
			    		shareViaEmail(email);
			    	}else if("Facebook".equals(label)){
						FlurryLogger.logFlurryEvent("01- Share App", "Share", "Facebook");
			    		shareViaFacebook(share);
			    	}else if("Twitter".equals(label)){
						FlurryLogger.logFlurryEvent("01- Share App", "Share", "Twitter");
			    		shareViaTwitter(share);
			    	}
		    	}
		    }
		
		    protected void doSearch() {
			    String shareType = "";
			    if("Text Message".equals(label)){
			    	shareType = "T";
			    }else if("Email".equals(label)){
			    	shareType = "E";
			    }else if("Facebook".equals(label)){
			    	shareType = "F";
			    }else if("Twitter".equals(label)){
			    	shareType = "W";
			    }
		    	
		    	Response res = _server.getAppSharingData(guid, shareType);
		    	email = (res!=null?res.getEmail():null);
		    	this.share = (res!=null?res.getShare():null);
		    }
		};
		sr.go();
	}
	
	/**
	 * Sends a text only when the share message is non-empty.
	 */
	private void shareViaSMS(Share share) {
		CrashReporter.logCrashLyticsLog("Share app via Text");
		String message = (share!=null?share.getMessage():null);

		if((message!=null) && (message.length() > 0) ){
			ProjectUtil.sndSMS(this, message);
		}
	}
	
	private void shareViaTwitter(Share share) {
		CrashReporter.logCrashLyticsLog("Share app via Twitter");

		String message = (share!=null?share.getMessage():null);
		if((message!=null) && (message.length() > 0) ){
			ProjectUtil.postToTwitter(this, message);
		}
	}
	
	private void shareViaFacebook(Share share) {
		CrashReporter.logCrashLyticsLog("Share app via facebook");

		String message = (share!=null?share.getMessage():null);
		
		if((message!=null) && (message.length() > 0) ){
			// share is non-null here because a non-empty message can only come from a non-null
			// share.
			ProjectUtil.postToFacebook(this, message, share.getUrl());
		}
	}
	private void shareViaEmail(Email email) {
		CrashReporter.logCrashLyticsLog("Share app via Email");

		if(email!=null){
			Intent msg = new Intent(android.content.Intent.ACTION_SEND);
			msg.setType("application/octet-stream");
	
			msg.putExtra(android.content.Intent.EXTRA_EMAIL, email.getTo());
	        msg.putExtra(android.content.Intent.EXTRA_TEXT, email.getBody());
	        msg.putExtra(android.content.Intent.EXTRA_SUBJECT, email.getSubject());
	        ProjectUtil.showEmailClientOptions(this, msg, false);
		}
	}

	   /**
	    * Fetches the office/agent screen settings in the background. A response without an error
	    * is cached under "officeagentScreenXML" and its key added to params; a response with an
	    * error still opens the screen, but without that key. A null response shows a
	    * server-problem alert instead. The caller's params map is changed in place.
	    */
	   private void invokeOfficeAgentSearch(final Map<String, Object> params) { 
	    	SearchRunnable sr = new SearchRunnable(this, 1, "Retrieving Search Settings...", false){
	    		Response r  = null;
	    		protected void doSearch() {
	    			String guid = ProjectUtil.readPrefStringParam(HomeActivity.this, "guid");
	    			int sigId = ProjectUtil.getSignatureAppId(HomeActivity.this);
	    			r = _server.reterivingOfficeAgentSearchScreen(guid, sigId);
	    		}
	    		

	    		public void doneLoading() {
	    			if(r!=null){
	    				com.lorranix.android.xml.Error err = r.getError();
	    				if(err==null){
	    	                DataDictionary.getInstance().putData("officeagentScreenXML", r);
	    	                params.put("chacheParam", "officeagentScreenXML");
	    	                ProjectUtil.sendIntentWithFilters(HomeActivity.this, "OfficeAgentSearch", params, false);
	    				}else{
	    					ProjectUtil.sendIntentWithFilters(HomeActivity.this, "OfficeAgentSearch", params, false);
	    				}
	    			}else{
	    		        ProjectUtil.doAlertDialog("Sorry, we are having some temporary server issue, Please try again later.", HomeActivity.this, false);
	    			}
	    		}

	    	};
	    	
	    	sr.go();

	    }


		/**
		 * Needs the content view to be set already, since it looks up the header views by id.
		 * Attaches the developer touch counter, applies the brand header color and shows the brand
		 * header image, or the login_header resource when there is none. The image view gets half
		 * the image's intrinsic size, so a 400x120 image is shown at 200x60.
		 */
		protected void addHeaderBar (){
			ViewGroup hdr = (ViewGroup)findViewById(R.id.HeaderBar);
			if(hdr != null){
				hdr.setOnTouchListener(devh);
				String s = (String)hdr.getTag();
				Log.i(TAG, "Tag" + s);
				_brandConfig = SearchProvider.getHomeBrand();
				if(_brandConfig != null){
					hdr.setBackgroundColor(_brandConfig.getHeaderColor());
					Bitmap bmdtemp = _brandConfig.getHeaderImage();
					BitmapDrawable drawable = null;
					if(bmdtemp != null){
						drawable = new BitmapDrawable(getResources(), bmdtemp);
					}
					
					if(drawable == null){
						drawable = new BitmapDrawable(getResources(),BitmapFactory.decodeResource(getResources(),
						R.drawable.login_header));
					}
					if(drawable == null){
						drawable = new BitmapDrawable(BitmapFactory.decodeResource(getResources(),
						R.drawable.login_header));
					}
					if(drawable != null){
			            ImageView iv = (ImageView) hdr.findViewById(R.id.ImageView01);
			            
			            iv.getLayoutParams().height =  drawable.getIntrinsicHeight() / 2;
			            iv.getLayoutParams().width = drawable.getIntrinsicWidth() / 2;
			            iv.setImageDrawable(drawable);
					}
						
				}
			}
			
		}

	/**
	 * Counts ACTION_DOWN events on the header and opens the developer prompt on every tenth one
	 * (10, 20, ...). The count is never reset, and onTouch returns false so other touch handling
	 * still runs.
	 */
	class DevHack implements View.OnTouchListener{
		int downtimes = 0;
		boolean leftcorner; 
		boolean rightcorner = false;
		boolean topcorner = false;
		boolean bottomcorner = false;

		public boolean onTouch(View v, MotionEvent event) {
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				downtimes++;
				if((downtimes%10) == 0){
					showDebugScreen();
				}
			}
			return false;
		}
		
	}

	@Override
	public void onStart()
	{
	  super.onStart();
	  // Flurry continues the same session if the app returns within 30 * 60 * 1000 = 1,800,000 ms,
	  // that is 30 minutes.
	  FlurryAgent.onStartSession(this, getString (R.string.flurry_key));
	  FlurryAgent.setContinueSessionMillis(30 * 60 * 1000);
  	  if(_server!=null){
  		  _brandConfig = _server.getBrandConfig();
  	  }
	}
	
	/**
	 * A missing "userdata" value, or one of length 1 or less, gives a new empty list; otherwise
	 * the parsed collection is used as is when it is already a List and copied into an ArrayList
	 * when it is not.
	 */
	protected List<String> readUserInputHistory() {
		
			String data = ProjectUtil.readPrefStringParam(this, "userdata");
			List<String> list;
			if (data == null || data.length() <= 1) {
				list = new ArrayList<String>();
			} else {
				Collection<String> col = ProjectUtil.getCollectionRepresentation(data);
				list = col instanceof List<?> ? (List<String>) col : new ArrayList<String>(col);
			}
			return list;
	}
	
	/**
	 * Moves the entry to the front, dropping an earlier copy first, so storing b into [a, b, c]
	 * gives [b, a, c]. Only the first MAX_USER_INPUT_COUNT entries are written to preferences; the
	 * list in memory is not trimmed.
	 */
	protected void storeUserInput(String address) {

		storedUserInputs.remove(address);
		storedUserInputs.add(0, address);
		int size = storedUserInputs.size();
		int i = size <= MAX_USER_INPUT_COUNT ? size : MAX_USER_INPUT_COUNT;
		ProjectUtil.updatePrefStringParam(this, "userdata", ProjectUtil.getStringRepresentation(storedUserInputs.subList(0, i)));
	}
	
	/**
	 * Reloads the history on every onResume and binds it to the address field when that field
	 * exists in the layout.
	 */
	protected void setUpSuggestions(){
		storedUserInputs = readUserInputHistory();
		final AutoCompleteTextView text = (AutoCompleteTextView)findViewById(R.id.addressField);
		ArrayAdapter<String> suggestions = new MyArrayAdapter<String>(this, R.layout.custom_single_item, R.id.autoCompleteItem, storedUserInputs);  
		if (text != null){
			text.setAdapter(suggestions);
			// AutoCompleteTextView treats a threshold of 0 or less as 1.
			text.setThreshold(0);
			text.setOnTouchListener(new View.OnTouchListener(){

				public boolean onTouch(View v, MotionEvent event) {
					// Opens the list on touch as soon as any history exists, with no typing
					// needed; returning false lets the field handle the touch as usual.
					if(storedUserInputs.size()>0)
						text.showDropDown();
					return false;
				}
				
			});
		}
		
	}

	@Override
	public void onResume(){
		super.onResume();
        gpsManager.startListening(getApplicationContext());
        gpsManager.setGPSCallback(this);
        // Clears the global server parameters that a menu item may have set before this screen
        // became visible again.
        DataProvider.SERVER_PARAMS = "";
        _brandConfig = SearchProvider.getHomeBrand();
        setUpSuggestions();
	}
	
	public void onPause(){
		super.onPause();
        // Stops listening and removes the callback, so no location updates arrive while the screen
        // is paused.
        gpsManager.stopListening();
        gpsManager.setGPSCallback(null);
	}
	
	@Override
	public void onStop()
	{
	  super.onStop();
	  FlurryAgent.onEndSession(this);
	}
	
	@Override
    protected void onDestroy()
    {
        super.onDestroy();
        finish();
        // Clears the shared submenu, since curMenu is static and would otherwise outlive this
        // screen.
        HomeActivity.curMenu = null;
        // Clears the AQuery cache only when this activity is the root of its task.
        if(this.isTaskRoot())
        	AQUtility.cleanCacheAsync(this);
    }
	
	@Override
	public void onRestart(){
		super.onRestart();
		_brandConfig = SearchProvider.getHomeBrand();
	}
	
	public static final String DEEP_LINK_LOGIN_TYPE = "LOGIN";
	public static final String DEEP_LINK_REGISTER_TYPE = "REGISTER";
	public static final String DEEP_LINK_SEARCH_OFFICE_AGENT_TYPE = "SEARCH_OFFICE_AGENT";
	public static final String DEEP_LINK_AGENT_BIO_TYPE = "";
	public static final String DEEP_LINK_SEARCH_TYPE = "";
	public static final String DEEP_LINK_LISTING_DETAIL_TYPE = "LISTING_DETAILS";
	public static final String DEEP_LINK_BRANDING_TYPE = "";
	/**
	 * Built in onCreate; the Accept handler of the terms dialog reads it again later.
	 */
	private Map<String, String> mParameterMap;
	
	
	
    /**
     * Suggestion row adapter that paints each row's separator in the brand highlight color, or
     * black when there is no branding data.
     */
    class MyArrayAdapter<T> extends ArrayAdapter<T>{
	    public MyArrayAdapter(Context context, int textViewResourceId) {
	            super(context, textViewResourceId);
	    }

		public MyArrayAdapter(HomeActivity homeScreen, int resource,
				int textViewResourceId, List<T> objects) {
			super(homeScreen, resource, textViewResourceId, objects);
		}


	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {

	            // User super class to create the View
	            View v = super.getView(position, convertView, parent);
	            BrandingInfo brinfo = (_brandConfig!=null?_brandConfig.getBrinfoXmlObject():null);
	            int color = Color.parseColor(brinfo!=null?brinfo.getHighlightedColor():"#000000");
	            View seperator = v!=null?v.findViewById(R.id.lineSeperator):null;

	            if(seperator!=null){
	            	seperator.setBackgroundColor(color);
	            }
	            return v;    
	    }

	}


}
