/*
 * Shows a list of pile records fetched from the pile service for a chosen date, with a status
 * spinner, an item-name field prefilled from Store, and buttons to refetch the list or open a new
 * request. onCreateView wires the views and starts a GradeList task at once when a network is up,
 * and the Add button starts another with the current field values. GradeList runs httpPost1 off
 * the main thread, which builds the JSON body from st_date1 and Store and appends the reply into
 * the shared sb1 buffer. onPostExecute then parses sb1 into actorsList and refreshes the adapter,
 * so every caller resets sb1 and clears actorsList before starting a task.
 */
package com.bravovan.pile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialRequest_Items extends Fragment
{
    Button submit,add;
    EditText st_date,ed_date,item_name1;
	JSONObject jsonloginobject;
    Spinner item_list,status;
    JSONArray jsonloginarray;
    ListView item_listview;
    Activity activity;
    /**
     * Receives the raw reply text in httpPost1 and is read back by GradeList.onPostExecute, so it
     * must be replaced with an empty buffer before each request or older text would be prefixed to
     * the new reply.
     */
    StringBuffer sb1 = new StringBuffer("");
    /**
     * Spinner entries; index 0 is always the "Select" placeholder, and the order of the rest is
     * chosen from Store.from_sel in onCreateView.
     */
    List<String> lables = new ArrayList<String>();
	TextView nodata;
	String return_msg="";
	String st_date1="",ed_date1="",From_selection = "",filtername = "",item_name="";
    /**
     * Backing list shared with adapter; it is cleared before each fetch, filled in onPostExecute,
     * and then the adapter is told to redraw.
     */
    ArrayList<Actors1> actorsList;
    ItemList_planning_Adapter adapter;
	private ArrayList<Category> statelist;
    boolean sel_flag = false;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		View rootView = inflater.inflate(R.layout.material_request_items, container,false);
		activity = getActivity();
		statelist = new ArrayList<Category>();
		item_listview = rootView.findViewById(R.id.listView1);
		
		st_date = rootView.findViewById(R.id.start_date);
		ed_date = rootView.findViewById(R.id.end_date);
		st_date.setFocusableInTouchMode(false);
		ed_date.setFocusableInTouchMode(false);
		item_name1 = rootView.findViewById(R.id.item_name);
		if(Store.store_item.length()!=0)
		{
			item_name1.setText(Store.store_item);
			
		}
		
		status = rootView.findViewById(R.id.status);
		
		TextView user_name = rootView.findViewById(R.id.username);
        user_name.setText(Store.user_name);
		nodata = rootView.findViewById(R.id.nodata);
		nodata.setVisibility(View.GONE);
		item_listview.setVisibility(View.VISIBLE);
		status.setBackgroundResource(R.drawable.spinner_bg);
		// The status last chosen, kept in Store.from_sel, is listed right after the placeholder,
		// e.g. "Rejected" gives Select, Rejected, Inprogress, Approved; any other value, including
		// the initial empty string, gives the default order.
		if(Store.from_sel.equalsIgnoreCase("Approved"))
		{	
			lables.add("Select");
			lables.add("Approved");
			lables.add("Inprogress");
			lables.add("Rejected");
		}
		else if(Store.from_sel.equalsIgnoreCase("Rejected"))
		{
			lables.add("Select");
			lables.add("Rejected");
			lables.add("Inprogress");
			lables.add("Approved");
		}
		else
		{
			sel_flag = true;
			lables.add("Select");
			lables.add("Inprogress");
			lables.add("Approved");
			lables.add("Rejected");
		}
		actorsList = new ArrayList<Actors1>();
		Log.d("Store.menu_code1",Store.menu_code);
		 // Creating adapter for spinner
	    ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(), R.layout.row_spinner_status, R.id.tvSpinnerData,lables);
	    // attaching data adapter to spinner
	    status.setAdapter(adapter1);
	    status.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
	    {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,int position, long id) 
			{
				// Position 0 is the placeholder, so choosing it leaves From_selection and
				// Store.from_sel at their previous values.
				if(position>0)
				{
					From_selection =  parent.getSelectedItem().toString();
					Log.d("from_selection",From_selection);
					Store.from_sel = From_selection;
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
	    	
	    });
    	
	    ImageView back = rootView.findViewById(R.id.back);
	    back.setOnClickListener(new View.OnClickListener() 
        {

			@Override
			public void onClick(View v) 
			{
				Intent next = new Intent(getActivity(),MainScreen.class);
		        getActivity().finish();
				startActivity(next);
			}
	    });
	    
	    

		// The start date defaults to today in dd/MM/yyyy, the same pattern buidJsonObject1 parses,
		// so the first fetch works without the user picking a date.
		long date = System.currentTimeMillis();
		SimpleDateFormat currentdatetime1 = new SimpleDateFormat("dd/MM/yyyy");
		String datecurrent1 = currentdatetime1.format(date);
		st_date.setText(datecurrent1);
		item_listview.setItemsCanFocus(false);
		
		if(isNetworkAvailable(getActivity()))
	    {
			// The first fetch only needs st_date1, which buidJsonObject1 reads; the other fields
			// keep their initial values.
			actorsList.clear();
			sb1	= new StringBuffer();
			st_date1 = st_date.getText().toString();
			new GradeList().execute(Store.base_url+"getpileinfo");
	    }
	    else
	    {
	    	Toast.makeText(getActivity(), "Network Not Available", Toast.LENGTH_LONG).show();
	    }
	    // The adapter is attached after the task is started; this holds because onPostExecute runs
	    // on the main thread and so only after onCreateView has returned.
	    adapter = new ItemList_planning_Adapter(getActivity(), R.layout.row_item, actorsList);
	    item_listview.setAdapter(adapter);
	    
		submit = rootView.findViewById(R.id.submit);
		add = rootView.findViewById(R.id.add);
		add.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View arg0) 
			{
				// Refetch with the current field values; sb1 and actorsList are reset first so the
				// reply is not mixed with earlier results.
				st_date1 = st_date.getText().toString();
				ed_date1 = ed_date.getText().toString();
				item_name = item_name1.getText().toString();
				From_selection = status.getSelectedItem().toString();
				sb1	= new StringBuffer();
				actorsList.clear();
				new GradeList().execute(Store.base_url+"getpileinfo");
				
				
			}
		});
		submit.setOnClickListener(new View.OnClickListener() 
        {

			@Override
			public void onClick(View v) 
			{
				Intent next = new Intent(getActivity(),MaterialRequest.class);
		        startActivity(next);
			}
	    });
		st_date.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Calendar mcurrentDate=Calendar.getInstance();
                final int mYear = mcurrentDate.get(Calendar.YEAR);
                int mMonth = mcurrentDate.get(Calendar.MONTH);
                int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                // The picker opens on today's date and writes the choice back into st_date as
                // dd/MM/yyyy.
                DatePickerDialog mDatePicker=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener()
                {
                    public void onDateSet(DatePicker datepicker, int selectedyear,int selectedmonth,int selectedday)
                    {

                    	String sdate,smnth = "";
                    	if(selectedday<=9)
                    	{
                    		 sdate="0"+String.valueOf(selectedday);
                    	}	
                    	else
                    	{
                    		sdate=String.valueOf(selectedday);
                    	}
                    	// DatePicker months are zero-based, so one is added; day and month are
                    	// zero-padded to two digits, e.g. day 7 with month index 2 becomes
                    	// "07/03/" followed by the year.
                    	if((selectedmonth+1)<=9)
                    	{
                    		smnth="0"+String.valueOf((selectedmonth+1));
                    	}
                    	else
                    	{
                    		smnth=String.valueOf((selectedmonth+1));
                    	}
                    	st_date.setText(sdate+"/"+smnth+"/"+selectedyear);
                    }
                },mYear, mMonth, mDay);
             mDatePicker.setTitle("Select date");

              mDatePicker.show();
                
			}
		});
        return rootView;
	}
	/**
	 * Posts the JSON from buidJsonObject1 to myUrl and, on HTTP 200, returns the text appended to
	 * sb1; any other status returns "false : " plus the code, e.g. "false : 500", leaving sb1
	 * untouched so onPostExecute's parse of sb1 fails and shows the error toast. It does network
	 * I/O, so it is only called from doInBackground.
	 */
	private String httpPost1(String myUrl) throws IOException, JSONException 
    {
          URL url = new URL(myUrl);

          // 1. create HttpURLConnection
          HttpURLConnection conn = (HttpURLConnection) url.openConnection();

          conn.setRequestMethod("POST");
          conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");

          // 2. build JSON object
          JSONObject jsonObject = buidJsonObject1();

          // 3. add JSON content to POST request body
          setPostRequestContent1(conn, jsonObject);

          // 4. make POST request to the given URL
           conn.connect();
          Log.d("response", conn.getResponseMessage()+"");

          // 5. return response message
          int responsecode = conn.getResponseCode();
          if(responsecode == HttpURLConnection.HTTP_OK)
          {
            	BufferedReader in=new BufferedReader(new InputStreamReader(conn.getInputStream()));

            	String inputLine;

            	if ((inputLine = in.readLine()) != null)
            	{
            		sb1.append(inputLine);
            	}
            	in.close();
            	Log.d("sb1.toString()",""+sb1.toString());
            	return sb1.toString();
          }
          else
          {
        	  return new String("false : "+responsecode);
          }
        }
    /**
     * Converts st_date1 from dd/MM/yyyy to the MM/dd/yyyy the service receives, e.g. "07/03/..."
     * becomes "03/07/...". If st_date1 cannot be parsed the exception is only printed and the date
     * fields are sent as empty strings.
     */
    private JSONObject buidJsonObject1() throws JSONException 
	{
		String st_date1_string="";
		try 
		{
			Date date1 = new SimpleDateFormat("dd/MM/yyyy").parse(st_date1); 
			st_date1_string = new SimpleDateFormat("MM/dd/yyyy").format(date1);
			
			
			
		} catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		JSONObject jsonObject = new JSONObject();
	   	   jsonObject.accumulate("jobcode", "");
	       jsonObject.accumulate("datefrom", st_date1_string);
           jsonObject.accumulate("dateto", st_date1_string);
	        jsonObject.accumulate("diaid","");
	        jsonObject.accumulate("createdby","");
	        // Store.name is filled by SplashActivity only when a saved login exists, while
	        // Store.Device_id is always set there in onCreate.
	        jsonObject.accumulate("username",Store.name);
			jsonObject.accumulate("screenid","Planning");
			jsonObject.accumulate("ipaddress",Store.Device_id);
			return jsonObject;
	}
		
	/**
	 * Writes the JSON text as UTF-8 into the request body; this has to happen before the response
	 * code is read, and closing the writer ends the body.
	 */
	private void setPostRequestContent1(HttpURLConnection conn, JSONObject jsonObject) throws IOException 
	{
	     OutputStream os = conn.getOutputStream();
	     BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	     writer.write(jsonObject.toString());
	     Log.d("result",jsonObject.toString());
	     writer.flush();
	     writer.close();
	     os.close();
	}

	/**
	 * Runs one pile-info request: a blocking progress dialog while posting in the background, then
	 * actorsList is filled from sb1 on the main thread. An AsyncTask instance can run only once,
	 * so each fetch creates a new GradeList.
	 */
	private class GradeList extends AsyncTask<String, Void, String>
    {
		private ProgressDialog dialog;

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			dialog = new ProgressDialog(getActivity());
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			// setContentView comes after show() because show() builds the ProgressDialog's own
			// layout, which would replace a view set earlier.
			dialog.setContentView(R.layout.my_progress);

		}
		@Override        
		protected String doInBackground(String... cbjurl) 
    	{
			// The error strings returned here are not parsed, since onPostExecute reads sb1 rather
			// than result, so a failed request ends in the catch block's toast.
			String content;
            try 
			{
				try {
					content = httpPost1(cbjurl[0]);
				} catch (JSONException e) {
					e.printStackTrace();
					content = "Error!";
				}
			} catch (IOException e) 
			{
				content = "Unable to retrieve web page. URL may be invalid.";
			}
			return content;
        }
		@Override
		protected void onPostExecute(String result) 
		{
			dialog.dismiss();
			try
			{
				// The reply is expected as an object whose getpileinfoResult array has ReturnCode
				// and ReturnMsg in every element; the first element's code decides which case
				// applies.
				jsonloginobject = new JSONObject(sb1.toString());
				jsonloginarray = jsonloginobject.getJSONArray("getpileinfoResult");
				Log.d("try",""+ jsonloginarray.length());
					JSONObject  json_data1 = jsonloginarray.getJSONObject(0);
					String return_code =  json_data1.getString("ReturnCode");
					return_msg = json_data1.getString("ReturnMsg");
					// A code of NF in the first element means nothing matched, so the empty-state
					// text replaces the list.
					if(return_code.equalsIgnoreCase("NF"))
		        	{
						
		        		nodata.setVisibility(View.VISIBLE);
						item_listview.setVisibility(View.GONE);
		        	}
		        	else
		        	{
		        		nodata.setVisibility(View.GONE);
						item_listview.setVisibility(View.VISIBLE);


						for (int i = 0; i<jsonloginarray.length();i++)
						{
							jsonloginobject = jsonloginarray.getJSONObject(i);

							return_msg = jsonloginobject.getString("ReturnMsg");
							jsonloginobject.getString("ReturnCode");

							// Each element maps to one Actors1 row; a missing key throws
							// JSONException, which stops the loop but keeps the rows already
							// added.
							Actors1 actor = new Actors1();
							actor.setName(jsonloginobject.getString("JobDesc"));
							actor.setDia_desc(jsonloginobject.getString("DiaDesc"));
							actor.setAsset(jsonloginobject.getString("AssetCode"));
							actor.setChildren(jsonloginobject.getString("NoofUnits"));
							actor.setRemarks(jsonloginobject.getString("Remarks"));
							actor.setCreated_by(jsonloginobject.getString("CreatedBy"));
							actor.setDate(jsonloginobject.getString("DateAdded"));
							actor.setAct_depth(jsonloginobject.getString("ActualDepth"));
							actor.setPlan_depth(jsonloginobject.getString("PlannedDepth"));
							actorsList.add(actor);
						}
		        	}
			}	
			catch(Exception e)
			{
				// Any parse failure lands here, including an empty array at getJSONObject(0) or a
				// reply that is not JSON.
				Log.d("Exception",""+e);
				Toast.makeText(activity, "Unable to load pile details", Toast.LENGTH_LONG).show();
			}
			// Runs on every path so the list redraws even when actorsList was only cleared.
			adapter.notifyDataSetChanged();
		}

    }
	
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when none does or when the
	 * service or its network list is null.
	 */
	private boolean isNetworkAvailable(Context context)
	{
	        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        if (connectivity != null)
	       {
	           NetworkInfo[] info = connectivity.getAllNetworkInfo();

	           if (info != null)
	          {
	                 for (int i = 0; i < info.length; i++)
	                 {
	            	 	Log.w("INTERNET:",String.valueOf(i));
	                     if (info[i].getState() == NetworkInfo.State.CONNECTED)
	                    {
	                             Log.w("INTERNET:", "connected!");
	                             return true;
	                     }

	                 }

	        	}
	         }

	       return false;
	}
	
	private void popup_method() 
	{
		
	}

}
