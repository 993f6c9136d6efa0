/*
 * Shows each Actors1 record from the supplied list in a row_item view, and opens ViewDetails with
 * that record's fields when the row's detail area is tapped. getView reuses recycled rows through
 * the ViewHolder stored in the view's tag, and reads actorList by position both when it binds the
 * row and inside the click listener. Item_ADD, when executed with a URL, posts a JSON
 * status-update body that buidJsonObject4 builds from this instance's string fields, collects the
 * reply in sb2, and branches on the ReturnCode of the first element of
 * materialrequeststatusupdateResult. Those string fields must be filled before the task runs,
 * because they are read only when the body is built.
 */
package com.bravovan.pile;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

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
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemList_planning_Adapter extends ArrayAdapter<Actors1> {

	View v;
	private LayoutInflater mInflater;
	ViewHolder holder;
	Context context1;
	private static String url_all_products = "http://hotel-service.example/customer/hotel_view.php";
	JSONArray jsonloginarray;
	int Resource;
	ArrayList<Actors1> actorsList;
	ListView androidGridView;
	int layoutResourceId;
	int myNum;
	JSONObject jsonloginobject;
	AlertDialog alertDialogAndroid;
	private Button mButton;
	TextView close;
	int myNum1;
	LayoutInflater vi;
	private PopupWindow mPopupWindow;
	private RelativeLayout mRelativeLayout;
	private ProgressDialog pDialog;
	public static final String PREFS_NA = "Category";
	TableLayout ll;
	String item_code1, item_name, remarks1, item_name1, updateon;
	public static final String PREFS_NAM67 = "hotel";
	private static final int DIALOG_LOGIN = 1;
	JSONArray products = null;
	LinearLayout next;
	public static final String PREFS_NAME2 = "login";
	int count = 0;
	private String[] hashmap;
	public static final String PREFS_NAME1 = "menu";
	ArrayList<Actors1> actorList;
	TextView total, itname;
	TextView price;
	TextView tv;
	Animation scaleUp;
	int user;
	String quantity1, qty1,unit1;
	public static final String PREFS_NAME = "login";
	int sel_index;
	public static final String order_detail = "order_data";
	private AlertDialog progressDialog;

	SQLiteDatabase sqld2;
	String rejms = "";
	private ArrayList<Category> statelist;
	boolean flag = false;
	String req_number = "";
	/**
	 * Stores the same list reference that is handed to ArrayAdapter in actorList, so getView binds
	 * from the adapter's backing data. The inflater and the context are kept for creating rows and
	 * dialogs.
	 */
	public ItemList_planning_Adapter(Context context, int resource,
			ArrayList<Actors1> objects) {
		super(context, resource, objects);

		mInflater = LayoutInflater.from(context);

		context1 = context;

		Resource = resource;
		actorList = objects;
		// On SDK levels above Gingerbread the thread policy is replaced with one that permits
		// everything. This lifts StrictMode's checks, including network access, for the thread
		// that creates the adapter.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

	}

	/**
	 * Child views are looked up only when convertView is null, and otherwise the holder is read
	 * back from the tag. Any holder field used during binding must therefore be assigned before
	 * setTag, or recycled rows would bind to null views. All eight texts are overwritten on every
	 * call, so no value from a recycled row's previous record is left on screen.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		v = convertView;

		if (v == null) {
			DisplayMetrics dm = context1.getResources().getDisplayMetrics();
			int height_1 = dm.heightPixels;
			int width_1 = dm.widthPixels;
			Log.d("heighta", height_1 + "widtha:" + width_1);
			actorsList = new ArrayList<Actors1>();
			// Both branches inflate row_item without a parent, so the 720-pixel width check does
			// not change the layout.
			if (width_1 == 720) {
				v = mInflater.inflate(R.layout.row_item, null);
			} else {
				v = mInflater.inflate(R.layout.row_item, null);
			}

			holder = new ViewHolder();
			holder.orderno = v.findViewById(R.id.jobcode);
			holder.item = v.findViewById(R.id.dia_meter);
			holder.qty = v.findViewById(R.id.unit);
			holder.asset = v.findViewById(R.id.asset);
			holder.remarks = v.findViewById(R.id.remarks);
			holder.date = v.findViewById(R.id.req_date);
			holder.plan_depth = v.findViewById(R.id.plane_depth);
			holder.act_depth = v.findViewById(R.id.act_depth);
			holder.viemore_layour = v.findViewById(R.id.view_detail);

			v.setTag(holder);

		} else {
			holder = (ViewHolder) v.getTag();

		}
		
		
		
		holder.orderno.setText(actorList.get(position).getName());
		holder.date.setText(actorList.get(position).getDate());
		holder.qty.setText(actorList.get(position).getChildren());
		holder.remarks.setText(actorList.get(position).getRemarks());
		holder.item.setText(actorList.get(position).getDia_desc());
		holder.act_depth.setText(actorList.get(position).getAct_depth());
		holder.plan_depth.setText(actorList.get(position).getPlan_depth());
		holder.asset.setText(actorList.get(position).getAsset());
		
		
		

		// A new listener is attached on every bind and captures the final position parameter, so a
		// recycled row always opens the record it currently shows. The extra keys form the
		// contract with ViewDetails, and created_by is sent even though the row does not display
		// it.
		holder.viemore_layour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(getContext(), ViewDetails.class);
				i.putExtra("job", actorList.get(position).getName());
				i.putExtra("date", actorList.get(position).getDate());
				i.putExtra("qty", actorList.get(position).getChildren());
				i.putExtra("remarks", actorList.get(position).getRemarks());
				i.putExtra("dia_desc", actorList.get(position).getDia_desc());
				i.putExtra("created", actorList.get(position).getCreated_by());
				i.putExtra("act_depth", actorList.get(position).getAct_depth());
				i.putExtra("asset", actorList.get(position).getAsset());
				i.putExtra("plan_depth", actorList.get(position).getPlan_depth());
				
				
				// No new-task flag is set, so starting the activity from getContext() relies on
				// the adapter having been built with an Activity context.
				getContext().startActivity(i);

			}

		});

		return v;

	}
	/**
	 * Caches a row's views so getView does not repeat findViewById on recycled rows. Only the nine
	 * fields assigned in getView are ever non-null.
	 */
	private class ViewHolder {
		public TextView orderno, dn;
		public TextView item;
		public TextView qty;
		public TextView date;
		public TextView plan_depth, act_depth;
		public TextView remarks;
		public LinearLayout viemore_layour;
		
		public Button addcart1;
		public TextView month, order_date, asset;
		public int position;
		public TextView po_no;
		protected ImageView minus;
		protected ImageView plus;
		public TextView benifits;
		public ImageView img1, img2, img3, img4, img5;
		public Button cart;
		public RadioButton larger;
		public ImageView fav;
		public RatingBar ratingBar;

		public RadioButton medium, smal;
		public RadioGroup rg;
		public LinearLayout order_detail, items;
		public TextView rej_remarks;
		public TextView time;
		public Button viewmore;
	}
	String requestn0 = "";
	/**
	 * httpPost4 appends to sb2 without resetting it, and onPostExecute parses sb2 rather than the
	 * result string that is passed to it.
	 */
	StringBuffer sb1 = new StringBuffer("");
	StringBuffer sb2 = new StringBuffer("");

	/**
	 * The body is written before connect() is called. getOutputStream already opens the
	 * connection, so connect() adds nothing. On HTTP 200 only the first line of the reply is read
	 * into sb2, so the server's reply is expected on a single line. Any other status returns
	 * "false : " plus the code, for example "false : 500".
	 */
	private String httpPost4(String myUrl) throws IOException, JSONException {
		String result = "";

		URL url = new URL(myUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		
		// Create the data
		JSONObject jsonObject = buidJsonObject4();
		// Write the request body
		setPostRequestContent4(conn, jsonObject);

		conn.connect();
		Log.d("response", conn.getResponseMessage() + "");
		int HttpResult = conn.getResponseCode();

		if (HttpResult == HttpURLConnection.HTTP_OK) {

			BufferedReader br = new BufferedReader(new InputStreamReader(
					conn.getInputStream()));

			String line = br.readLine();
			if (line != null) {
				sb2.append(line);
			}
			br.close();
			Log.d("sb1.toString()", sb2.toString() + "");
			result = sb2.toString();
		} else {
			result = new String("false : " + HttpResult);
		}
		return result;

	}

	/**
	 * podate1 is parsed as dd/MM/yyyy and re-emitted as MM/dd/yyyy, which swaps the day and month
	 * fields. podate1 starts as an empty string, which fails to parse, so the stack trace is
	 * printed and podtarr and podate are both sent as "". updatedon is the current date in
	 * MM/dd/yyyy.
	 */
	private JSONObject buidJsonObject4() throws JSONException {

		JSONObject jsonObject = new JSONObject();
		long date = System.currentTimeMillis();

		SimpleDateFormat currentdatetime = new SimpleDateFormat("MM/dd/yyyy");
		String datecurrent = currentdatetime.format(date);

		Date date1;

		String del_date = "";
		try {
			date1 = new SimpleDateFormat("dd/MM/yyyy").parse(podate1);
			del_date = new SimpleDateFormat("MM/dd/yyyy").format(date1);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		jsonObject.accumulate("requestrefnumber", requestn0);
		jsonObject.accumulate("lastupdatedon", updateon);
		jsonObject.accumulate("itemarr", item_code1);
		jsonObject.accumulate("statusarr", Status);
		jsonObject.accumulate("ernarr",emr_no1);
		jsonObject.accumulate("remarksarr", rejms);
		jsonObject.accumulate("poarr", pono1);
		jsonObject.accumulate("podtarr", del_date);
		jsonObject.accumulate("podate", del_date);
		jsonObject.accumulate("updatedon", datecurrent);
		jsonObject.accumulate("updatedby", Store.name);
		jsonObject.accumulate("username", Store.name);
		jsonObject.accumulate("screenid", "Material_Update");
		jsonObject.accumulate("ipaddress",Store.Device_id);

		return jsonObject;
	}

	/**
	 * Serialises the object once as UTF-8, then flushes and closes the writer and the stream so
	 * the whole body is sent before httpPost4 asks for the response.
	 */
	private void setPostRequestContent4(HttpURLConnection conn,
			JSONObject jsonObject) throws IOException {

		OutputStream os = conn.getOutputStream();
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os,
				"UTF-8"));
		writer.write(jsonObject.toString());
		Log.d("result", jsonObject.toString());
		writer.flush();
		writer.close();
		os.close();

	}

	/**
	 * Request and response state shared by buidJsonObject4 and Item_ADD. Every field starts as an
	 * empty string, so an unset value is sent as "" rather than left out of the JSON.
	 */
	String return_code = "", return_msg = "", status1 = "";
	String pid = "", qty = "", acprice = "", count1 = "", quan = "",
			item = "", emr_no1 = "", pono1 = "", podate1 = "",small="",lp="",mp="",sp1="",emrnno="";
	String Status="";

	/* ( Async Task ) Class To Get Data From server */

	private class Item_ADD extends AsyncTask<String, Void, String> {
		/**
		 * A progress dialog that cannot be cancelled. It is shown from onPreExecute until
		 * onPostExecute, which blocks interaction while the POST runs.
		 */
		private ProgressDialog dialog;

		@Override
		// To use the AsyncTask, it must be subclassed
		public void onPreExecute() {
			super.onPreExecute();
			// setContentView is called after show() because ProgressDialog installs its own layout
			// when first shown, which would replace a layout set earlier.
			dialog = new ProgressDialog(getContext());
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setIndeterminate(true);
			dialog.setCancelable(false);
			dialog.show();
			dialog.setContentView(R.layout.my_progress);

		}

		/**
		 * Runs httpPost4 off the main thread with urls[0]. Exceptions are turned into fixed
		 * message strings, so onPostExecute always runs.
		 */
		@Override
		protected String doInBackground(String... urls) {

			// params comes from the execute() call: params[0] is the url.
			try {

				return httpPost4(urls[0]);
			} catch (IOException e) {
				return "Unable to retrieve web page. URL may be invalid.";
			} catch (JSONException e) {
				e.printStackTrace();
				return "Error!";
			}
		}

		// onPostExecute handles the results of the AsyncTask.
		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed first so it closes on every outcome. If the request failed,
			// nothing new reaches sb2, so parsing an empty buffer throws and the error is only
			// logged. A code of EX calls popup_method, and Su (compared without case) copies
			// sel_index into Store.sel_index1 before opening MaterialRequest_Items. Any other code
			// does nothing.
			dialog.dismiss();

			try {
				jsonloginobject = new JSONObject(sb2.toString());

				jsonloginarray = jsonloginobject
						.getJSONArray("materialrequeststatusupdateResult");
				jsonloginobject = jsonloginarray.getJSONObject(0);

				return_msg = jsonloginobject.getString("ReturnMsg");
				return_code = jsonloginobject.getString("ReturnCode");

				if (return_code.equalsIgnoreCase("EX")) {

					popup_method();
				} else if (return_code.equalsIgnoreCase("Su")) {
					Intent next2 = new Intent(getContext(),MaterialRequest_Items.class);
					  Store.sel_index1=sel_index;
					getContext().startActivity(next2);

				}

			} catch (Exception e) {
				Log.d("exception", e + "");

			}

		}
	}
	private void popup_method() {

	}
}
