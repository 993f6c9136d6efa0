/*
 * Login screen that checks both fields are non-empty and that a network is connected, then posts
 * the credentials as JSON to the userlogin endpoint through HTTPAsyncTask1. httpPost1 sends the
 * body that buidJsonObject1 builds from uname1 and pwd1, and appends the one-line reply to sb1,
 * which the click handler resets before each attempt. onPostExecute parses sb1. On ReturnCode SU
 * it stores the user's details in Store's static fields and in the "status" preferences, then
 * replaces this activity with MainScreen. On any other code it records status "no" and shows a
 * retry dialog. Any touch hides the soft keyboard, and Back must be pressed twice within three
 * seconds to close the screen.
 */
package com.bravovan.pile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity {
	JSONObject jsonloginobject;
	JSONArray jsonloginarray;
	Locale locale;
	Button Proceed;
	private AlertDialog progressDialog;
	public static final String LANGAUAGE_PREFS = "language";
	public static final String LOGIN_ACTIVITY = "actvty";
	TextView cont1, cont2, signup, fogot, fpwd;
	SharedPreferences prefs;
	protected static EditText uname;
	String chkgps_url, base_url, check_url, value;
	StringBuffer sb1 = new StringBuffer("");
	public static final String LOGIN_STATUS = "status";
	EditText pwd;
	String lang = "";
	String uname1, pwd1, url;
	/**
	 * Set to true by the first Back press and cleared by a delayed runnable three seconds later.
	 */
	private Boolean exit = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		uname = findViewById(R.id.uname);
		fogot = findViewById(R.id.textView);
		pwd = findViewById(R.id.pas);
		// Both fields are cleared on every creation, including when the failure dialog's Okay
		// button starts a fresh Login.
		uname.setText("");
		pwd.setText("");
		Proceed = findViewById(R.id.sign);
		subscribeToPushService();

		fogot.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}

		});

		Proceed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The values are copied into fields because buidJsonObject1 reads uname1 and pwd1
				// on the background thread instead of reading the views. The username is checked
				// first, so at most one error shows at a time. The check only tests length, so a
				// value of spaces passes.
				uname1 = uname.getText().toString();
				pwd1 = pwd.getText().toString();
				if (uname.getText().length() == 0) {
					uname.setError("Field cannot be left blank.");
				} else if (pwd.getText().length() == 0) {
					pwd.setError("Field cannot be left blank.");
				} else {
					if (isNetworkAvailable(getApplicationContext())) {
						// httpPost1 appends to sb1, so without this reset a second attempt would
						// parse the previous reply joined to the new one.
						sb1 = new StringBuffer("");
						new HTTPAsyncTask1().execute("http://service.example/pile/pile.svc/userlogin");
					} else {

						Toast.makeText(getApplicationContext(),
								"Network Not Available", Toast.LENGTH_LONG)
								.show();
					}
				}

			}

		});

	}

	/* ( Async Task ) Class To Get Data From server */
	private class HTTPAsyncTask1 extends AsyncTask<String, Void, String> {
		/**
		 * A progress dialog that cannot be cancelled, using the my_progress layout. It covers the
		 * screen until onPostExecute dismisses it.
		 */
		private ProgressDialog dialog;

		@Override
		// To use the AsyncTask, it must be subclassed
		public void onPreExecute() {
			super.onPreExecute();
			dialog = new ProgressDialog(Login.this);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setContentView(R.layout.my_progress);

		}

		/**
		 * Wraps httpPost1 so that exceptions become fixed strings, which means onPostExecute
		 * always runs.
		 */
		@Override
		protected String doInBackground(String... urls) {

			// params comes from the execute() call: params[0] is the url.
			try {
				Log.e("  urls[0]",  urls[0]+ "");
				return httpPost1(urls[0]);
			} catch (IOException e) {
				Log.e("  IOException", e + "");
				return "Unable to retrieve web page. URL may be invalid.";
			} catch (JSONException e) {
				e.printStackTrace();
				Log.e("  e1111", e + "");
				return "Error!";
			}
		}



		// onPostExecute displays the results of the AsyncTask
		@Override
		protected void onPostExecute(String result) {
			// sb1 is parsed rather than result. When the request failed, sb1 is still empty after
			// its reset, so the JSONObject constructor throws and the catch block shows the
			// exception message in a toast.
			dialog.dismiss();
			Log.e("result",result+ "");
			Log.e("sb1.toString()",sb1.toString()+ "");
			String return_code1;
			try {
				
				jsonloginobject = new JSONObject(sb1.toString());
				jsonloginarray = jsonloginobject.getJSONArray("userloginResult");
				jsonloginobject = jsonloginarray.getJSONObject(0);
				return_code1 = jsonloginobject.getString("ReturnCode");
				// The code is compared without case. On success, only the username, LastName and
				// MobileNumber are written to preferences, and the "pwd1" key is removed. The
				// password is kept only in Store.password.
				if (return_code1.equalsIgnoreCase("SU")) {

					Toast.makeText(getApplicationContext(), "Login Sucess",
							Toast.LENGTH_SHORT).show();

					Store.name = jsonloginobject.getString("UserName").trim();
					Store.user_name = jsonloginobject.getString("FirstName").trim();
					Store.password = pwd1;
					Store.mobile = jsonloginobject.getString("MobileNo").trim();
					SharedPreferences prefs1 = getSharedPreferences(
							LOGIN_STATUS, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit1 = prefs1.edit();
					edit1.putString(LOGIN_STATUS, "yes");
					edit1.putString("username", jsonloginobject.getString("UserName").trim());
					edit1.remove("pwd1");
					edit1.putString("LastName",jsonloginobject.getString("LastName").trim());
					edit1.putString("MobileNumber", jsonloginobject.getString("MobileNo").trim());
					edit1.commit();

					Intent intnet = new Intent(getApplicationContext(),
							MainScreen.class);
					// finish() removes Login from the back stack, so pressing Back in MainScreen
					// does not return to this screen. The call order does not matter, because both
					// calls take effect.
					finish();
					startActivity(intnet);

				} else {
					Toast.makeText(getApplicationContext(), "Login Failure",
							Toast.LENGTH_SHORT).show();
					
					// The login status is recorded as "no" so that a stale "yes" from an earlier
					// session does not remain.
					SharedPreferences prefs1 = getSharedPreferences(
							LOGIN_STATUS, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit1 = prefs1.edit();
					edit1.putString(LOGIN_STATUS, "no");
					edit1.commit();

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							Login.this);

					// set title of dialog
					alertDialogBuilder
							.setTitle("Incorrect Username Or Password");
					// set dialog message
					alertDialogBuilder
							.setMessage("Please try again....!")
							.setCancelable(false)
							.setPositiveButton("Cancel",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									})
							.setNegativeButton("Okay",
									new DialogInterface.OnClickListener() {
										// Okay starts a new Login on top of the current one, which
										// is not finished. Cancel only closes the dialog.
										public void onClick(
												DialogInterface dialog, int id) {
											Intent intnet = new Intent(
													Login.this, Login.class);
											startActivity(intnet);

										}
									});

					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}

			} catch (Exception e) {
				Log.e("exception", e+ "");
				Toast.makeText(getApplicationContext(),
						"exception:" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Writes the credentials body, then reads only the first line of a 200 reply into sb1. Any
	 * other status returns "false : " plus the code, which onPostExecute does not use.
	 */
	private String httpPost1(String myUrl) throws IOException, JSONException {
		String result = "";

		URL url = new URL(myUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		// Create the data
		JSONObject jsonObject = buidJsonObject1();

		// Write the request body
		setPostRequestContent1(conn, jsonObject);
		conn.connect();
		Log.d("response", conn.getResponseMessage() + "");
		int HttpResult = conn.getResponseCode();

		
		if (HttpResult == HttpURLConnection.HTTP_OK) {

			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			String line = br.readLine();
			if (line != null) {
				sb1.append(line);
			}
			br.close();
			Log.d("sb1.toString()", sb1.toString() + "");
			result = sb1.toString();
		} else {
			result = new String("false : " + HttpResult);
		}
		return result;

	}

	/**
	 * The username and password are sent as plain JSON fields, together with a fixed screen id and
	 * Store.Device_id as ipaddress.
	 */
	private JSONObject buidJsonObject1() throws JSONException {

		JSONObject jsonObject = new JSONObject();
		jsonObject.accumulate("username", uname1);
		jsonObject.accumulate("password", pwd1);
		jsonObject.accumulate("screenid", "Login");
		jsonObject.accumulate("ipaddress", Store.Device_id);

		return jsonObject;
	}

	private void setPostRequestContent1(HttpURLConnection conn,
			JSONObject jsonObject) throws IOException {

		OutputStream os = conn.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
				"UTF-8"));
		writer.write(jsonObject.toString());
		writer.flush();
		writer.close();
		os.close();

	}

	/**
	 * Hides the keyboard on every touch event, including moves, then passes the event on so the
	 * touched view still receives it.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (getCurrentFocus() != null) {
			InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			m.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					0);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. A null
	 * manager or a null array gives false.
	 */
	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					Log.w("INTERNET:", String.valueOf(i));
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						Log.w("INTERNET:", "connected!");
						return true;
					}
				}
			}
		}
		return false;

	}

	private void subscribeToPushService() {
	}

	/**
	 * The first press shows a toast and sets exit. A second press within 3 * 1000 = 3000 ms
	 * finishes the activity. The Handler is created on the main thread, so the reset runs on the
	 * same thread that reads exit.
	 */
	@Override
	public void onBackPressed() {
		if (exit) {
			finish(); // finish activity
		} else {
			Toast.makeText(this, "Press Back again to Exit.",

			Toast.LENGTH_SHORT).show();
			exit = true;
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					exit = false;

				}

			}, 3 * 1000);

		}

	}
}
