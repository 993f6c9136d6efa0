/*
 * Shows the splash layout, resets drawing and folder state, then after a delay restores any saved
 * login into Store and opens Login. onCreate clears the drawings preferences and reseeds the
 * folder lists with a single Root entry. A Runnable posted on handler does the login check, and
 * onDestroy removes it so it never fires after the activity is gone.
 */
package com.bravovan.pile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class SplashActivity extends Activity 
{
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Delay before leaving the splash, in milliseconds as postDelayed expects, so 3000 is three
     * seconds.
     */
    private static int SPLASH_TIME_OUT = 3000;
	 public static final String LOGIN_STATUS = "status";
	 public static final String drawings = "drawings";
	 String UserName,pwd1,tokenid,UserGroup,groupname,WFCode,EmailID,LastName,MobileNumber,filter_user="";
	 AlertDialog.Builder builder;
	 Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		Store.Device_id = "1233456789";
		//clear previous details
		
		SharedPreferences settings = getSharedPreferences(drawings,MODE_PRIVATE);
    	SharedPreferences.Editor editor = settings.edit();
    	editor.clear().commit();
    	// The folder lists are parallel, so both are cleared and each gets one entry, leaving Root
    	// with id "1" as the only level.
    	Store.folder_name.clear();
    	Store.folder_id.clear();
    	Store.add_foldername("Root");
		Store.add_folder_id("1");
		handler.postDelayed(new Runnable() 
        {
            @Override
            public void run() 
            {
          	  SharedPreferences myPrefs = getSharedPreferences(LOGIN_STATUS, MODE_PRIVATE);
          	  String status = myPrefs.getString("status", null);

          	  // Only a stored status of "yes" counts as logged in; a missing key yields null and
          	  // takes the else branch.
          	  if(status!=null && status.equalsIgnoreCase("yes"))
          	  {
          		Log.d("status1111",status+"<<<<<<<<<<<<<<");
          			UserName = myPrefs.getString("username", null);
          			pwd1 = myPrefs.getString("pwd1", null);
          			UserGroup = myPrefs.getString("usergroup", null);
          			groupname = myPrefs.getString("groupname", null);
          			WFCode = myPrefs.getString("WFCode", null);
          			EmailID = myPrefs.getString("EmailID", null);
          			LastName = myPrefs.getString("LastName", null);
          			MobileNumber = myPrefs.getString("MobileNumber", null);
          			filter_user = myPrefs.getString("filter_user", null);
          			tokenid = myPrefs.getString("tokenid", null);
          			Store.name= UserName;
          			Store.filter_name = filter_user;
          			Store.user_group = UserGroup;
          			Store.user_name=LastName;
          			Store.user_group_name = groupname;
          			Store.WFCode = WFCode;
          			Store.password = pwd1;
          			Store.email = EmailID;
          			Store.mobile = MobileNumber;
          			Store.tokenid = tokenid;
          			// noti_flag records whether Store was filled from saved preferences; in both
          			// branches Login is the next screen.
          			Store.noti_flag = true;
          			Intent i = new Intent(getBaseContext(),Login.class);
          			finish();
      				startActivity(i);
          		}
          		else
          		{
          			Store.noti_flag = false;
          			Intent i = new Intent(getBaseContext(),Login.class);
      				startActivity(i);
          		}
          		
          		finish();
            }
        }, SPLASH_TIME_OUT);
    }	
    
	@Override
	protected void onDestroy()
	{
		// Passing null removes every pending callback, so the delayed Runnable cannot start Login
		// after the user has left the splash.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
