/*
 * Records pile work for a job: the user picks a job, then a diameter and an asset loaded for that
 * job, enters a date, a number of piles, an actual depth and remarks, and posts them as JSON.
 * Every server call runs in an AsyncTask whose doInBackground calls an httpPost method. That
 * method builds a JSON body, POSTs it, and on HTTP 200 appends the first response line to a shared
 * StringBuffer, which onPostExecute then parses instead of the returned string. Picking a job
 * resets the diameter and asset buffers and lists and reloads both for that job code. Before
 * posting, the actual depth is compared with the planned depth times the pile count, and a
 * confirmation dialog appears when it falls outside.
 */
package com.bravovan.pile;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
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

/**
 * All form state lives in fields shared by the UI listeners, the four AsyncTasks and the popup
 * dialogs. The tasks' onPostExecute methods run on the main thread, so the parsing steps that
 * reuse jsonloginobject and jsonloginarray do not interleave with each other.
 */
public class MaterialRequest extends Activity {
    Activity activity;
    Spinner asset;
    Spinner item_list;
    Spinner unit;
    Button add;
    Button cancel;
    /**
     * Scratch JSON values reused by every onPostExecute. Each parse overwrites them, first with
     * the whole response and then with each array element in turn.
     */
    JSONObject jsonloginobject;
    JSONArray jsonloginarray;
    /**
     * Response buffers, one per endpoint. Each is filled on the background thread by its httpPost
     * method and read on the main thread in onPostExecute, and holds a single JSON text only when
     * it is reset before its request.
     */
    StringBuffer sb_diameters = new StringBuffer("");
    StringBuffer sb_jobs = new StringBuffer("");
    StringBuffer sb_pile = new StringBuffer("");
    StringBuffer sb_assets = new StringBuffer("");
    /**
     * Jobs are held as Category(JobCode, ShortName) and assets as Category(AssetCode, Model), and
     * the populate methods turn them into spinner labels.
     */
    private ArrayList<Category> job_list;
    private ArrayList<Category> asset_list;
    /**
     * Spinner labels for diameters, jobs and assets, rebuilt by the populate methods and passed to
     * each new ArrayAdapter.
     */
    List<String> diameter_labels = new ArrayList<String>();
    List<String> job_labels = new ArrayList<String>();
    List<String> asset_labels = new ArrayList<String>();
    /**
     * DiaID of the diameter whose DiaDesc matches the chosen unit label, sent as diaid. It starts
     * empty and keeps its last match when a later selection matches no entry.
     */
    String dia_id = "";
    /**
     * item_name1 holds the selected job label and starts as "Select...", so Add is refused with a
     * toast until a job is chosen.
     */
    String item_name1 = "Select...", item_code, job_code = "", asset_name, planned_depth, unit_name;
    /**
     * Form values copied from the EditTexts when Add is pressed. buidJsonObjectPile reads these
     * copies, not the views, so they must be set before Item_ADD runs. return_code holds the last
     * addpileinfo ReturnCode.
     */
    String no_of_piles1, date3 = "", act_depth1, assetcode, remarks1, plan_depth1, unit1, return_code = "", item_name;
    EditText no_of_piles, date, act_depth, remarks, plan_depth;
    /**
     * Job code taken from the selected job label and sent by the diameter, asset and pile
     * requests. It stays empty until a job is picked.
     */
    String job_code1 = "";
    private AlertDialog progressDialog;
    String return_msg = "";
    SQLiteDatabase sqld2;
    SQLiteDatabase sqld3;
    /**
     * Diameter entries from diamaster, rebuilt by DIAMETER_LIST. They supply the spinner labels
     * and the lookup that sets dia_id.
     */
    ArrayList<Actors1> actorsList;
    /**
     * Digit count of the picked month, used only inside the date picker callback.
     */
    int count = 0;

    /**
     * Binds the views, puts today's date in the date field, wires every listener, and then starts
     * the diameter, asset and job loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_material_request);
        activity = this;
        actorsList = new ArrayList<Actors1>();
        item_list = findViewById(R.id.item_name);
        unit = findViewById(R.id.unit);
        asset = findViewById(R.id.asset);
        no_of_piles = findViewById(R.id.item_qty);
        remarks = findViewById(R.id.remarks);
        date = findViewById(R.id.date);
        plan_depth = findViewById(R.id.plane_depth);
        act_depth = findViewById(R.id.act_depth);

        add = findViewById(R.id.add);
        cancel = findViewById(R.id.cancel);


        TextView user_name = findViewById(R.id.username);
        user_name.setText(Store.user_name);

        ImageView back = findViewById(R.id.back);
        // Finishes this screen before opening MainScreen, so it is not left on the back stack
        // under MainScreen.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent next = new Intent(MaterialRequest.this, MainScreen.class);
                finish();
                startActivity(next);
            }
        });
        // Defaults the date to today in dd-MM-yyyy, the same pattern buidJsonObjectPile parses
        // back before sending.
        long date1 = System.currentTimeMillis();
        SimpleDateFormat currentdatetime1 = new SimpleDateFormat("dd-MM-yyyy");
        String datecurrent1 = currentdatetime1.format(date1);
        date.setText(datecurrent1);
        actorsList = new ArrayList<Actors1>();
        job_list = new ArrayList<Category>();
        asset_list = new ArrayList<Category>();
        actorsList = new ArrayList<Actors1>();
        // Validates the form and either posts at once or asks for confirmation first. Every path
        // that posts replaces sb_pile before starting Item_ADD.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                date3 = date.getText().toString();
                act_depth1 = act_depth.getText().toString();

                no_of_piles1 = no_of_piles.getText().toString();
                remarks1 = remarks.getText().toString();

                // A pile count of exactly "0" needs only a job. The asset, diameter, date and
                // depth checks are skipped and the record is posted at once.
                if(no_of_piles1.equalsIgnoreCase("0")){
                    if (item_name1.equalsIgnoreCase("Select...")) {
                        Toast.makeText(MaterialRequest.this, "select job code", Toast.LENGTH_SHORT).show();
                    } else {
                        sb_pile = new StringBuffer("");
                        new Item_ADD().execute(Store.base_url+"addpileinfo");
                    }

                }else{

                    // The checks run in order and stop at the first failure, so each press shows a
                    // single toast or field error.
                    if (item_name1.equalsIgnoreCase("Select...")) {
                        Toast.makeText(MaterialRequest.this, "select job code", Toast.LENGTH_SHORT).show();
                    }

                 else if (asset_name.equalsIgnoreCase("Select...")) {
                    Toast.makeText(MaterialRequest.this, "select asset code", Toast.LENGTH_SHORT).show();
                } else if (unit_name.equalsIgnoreCase("Select...")) {
                    Toast.makeText(MaterialRequest.this, "select diameter", Toast.LENGTH_SHORT).show();
                } else if (date3.length() == 0) {
                    date.setError("Field cannot be blank");
                } else if (act_depth1.length() == 0) {
                    act_depth.setError("Field cannot be blank");
                } else if (no_of_piles1.length() == 0) {
                    no_of_piles.setError("Field cannot be blank");
                }

                    else {


                    // The planned depth field holds either one value, such as "12", or a range
                    // such as "10-14", and splitting on "-" tells the two apart. The diameter
                    // listener fills it from the Depth part of the chosen label.
                    String splited_loca[] = plan_depth.getText().toString().split("-");
                    if (splited_loca.length == 1) {

                        Log.e("length", splited_loca.length + "....");

                        double plan_dep_double = Double.parseDouble(splited_loca[0]);
                        double noofpiles = Double.parseDouble(no_of_piles1);

                        // The planned total is the per-pile depth times the pile count. Example:
                        // depth 12 and 3 piles give 36. An actual 40 asks with "more", 30 asks
                        // with "less", 0 is refused, and exactly 36 posts directly.
                        double plan_dep_double1 = plan_dep_double * noofpiles;
                        double act_dep_double = Double.parseDouble(act_depth1);
                        if (act_dep_double > plan_dep_double1) {
                            popup_depth(act_dep_double, plan_dep_double1, "more");
                        } else if (act_dep_double < plan_dep_double1 && act_dep_double != 0) {
                            popup_depth(act_dep_double, plan_dep_double1, "less");
                        } else if(act_dep_double==0){
                            act_depth.setError("actual depth is not allowed 0");
                        }

                        else {
                            // Reset sb_pile first, because httpPostPile appends to it and Item_ADD
                            // parses the whole buffer.
                            sb_pile = new StringBuffer("");
                            new Item_ADD().execute(Store.base_url+"addpileinfo");
                        }
                    } else if (splited_loca.length > 1) {

                        // For a range both bounds are scaled by the pile count, and both bounds
                        // are inclusive. Example: "10-14" with 2 piles gives 20 to 28. An actual
                        // 25 posts at once, while 30 or 15 opens the range confirmation.
                        double plan_dep_double = Double.parseDouble(splited_loca[0]);
                        double plan_dep_double1 = Double.parseDouble(splited_loca[1]);
                        double noofpiles = Double.parseDouble(no_of_piles1);

                        double plan_dep_double_first = plan_dep_double * noofpiles;
                        double plan_dep_double_second = plan_dep_double1 * noofpiles;
                        double act_dep_double = Double.parseDouble(act_depth1);
                        Log.e("plan_dep", plan_dep_double_first + "...." + plan_dep_double_second);
                        Log.e("act_dep_double", act_dep_double + "....");

                        if (act_dep_double >= plan_dep_double_first && act_dep_double <= plan_dep_double_second) {
                            sb_pile = new StringBuffer("");
                            new Item_ADD().execute(Store.base_url+"addpileinfo");
                        } else {
                            popup_depth_range(act_dep_double, plan_dep_double_first,
                                    plan_dep_double_second, "mre_less");
                        }
                    }


                }}

            }
        });

        // When a diameter is chosen, this fills the planned depth from the label and looks up
        // dia_id by comparing the label's description part with each DiaDesc, trimmed and ignoring
        // case. Choosing "Select..." clears the depth, count and remarks fields but leaves
        // plan_depth as it was.
        unit.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                unit_name = parent.getSelectedItem().toString();
                if (unit_name.equalsIgnoreCase("Select...")) {

                    act_depth.setText("");
                    no_of_piles.setText("");
                    remarks.setText("");

                } else {
                    // Labels are built by populateDiameterSpinner as "DiaDesc / Depth m". For "600 / 12
                    // m" this leaves unit_name as "600 " and the planned depth as " 12 ".
                    // Double.parseDouble ignores the surrounding spaces.
                    String splited_loca[] = unit_name.split("/");
                    if (splited_loca.length != 0) {

                        unit_name = splited_loca[0];
                        String split[] = splited_loca[1].split("m");
                        Log.d("dep", split[0]);
                        plan_depth.setText(split[0]);
                    }

                }
                // The loop does not stop at the first match, so if two entries share a
                // description, the last matching DiaID wins.
                for (int i = 0; i < actorsList.size(); i++) {
                    Log.d("unit_name", unit_name + "...." + actorsList.get(i).getDia_desc());

                    if (actorsList.get(i).getDia_desc().trim().equalsIgnoreCase(unit_name.trim())) {
                        dia_id = actorsList.get(i).getName();
                        Log.d("daia id", dia_id + ">>>>");
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Choosing a job rebuilds all state that depends on the job. Choosing "Select..." only
        // clears the entry fields and leaves the loaded diameters and assets in place.
        item_list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                item_name1 = parent.getSelectedItem().toString();
                if (item_name1.trim().equalsIgnoreCase("Select...")) {
                    plan_depth.setText("");
                    act_depth.setText("");

                    no_of_piles.setText("");
                    remarks.setText("");
                } else {
                    item_name1 = parent.getSelectedItem().toString();
                    // Job labels are "JobCode - ShortName", so the part before the first "-" is
                    // trimmed of its trailing space, and the diameter, asset and addpileinfo
                    // requests all send the job code itself. A job code containing "-" would be
                    // cut at that hyphen.
                    String splited_loca[] = item_name1.split("-");
                    job_code1 = splited_loca[0].trim();

                    Log.d("job_code", job_code1 + ">>>>");

                    // Clearing and resetting sb_diameters and sb_assets must happen before the two
                    // reloads below, because their httpPost methods append to these buffers.
                    actorsList = new ArrayList<Actors1>();
                    job_list = new ArrayList<Category>();
                    sb_diameters = new StringBuffer("");
                    sb_assets = new StringBuffer("");
                    actorsList.clear();
                    diameter_labels.clear();

                    asset_labels.clear();
                    job_list.clear();
                    plan_depth.setText("");
                    act_depth.setText("");

                    no_of_piles.setText("");
                    remarks.setText("");
                    // An empty diameter or asset list selects nothing, so the previous job's choice
                    // is cleared here rather than left in place.
                    unit_name = "Select...";
                    asset_name = "Select...";
                    // Both reload tasks read job_code1 when they build their request body, so it
                    // must be set above before they start.
                    new DIAMETER_LIST().execute(Store.base_url+"diamaster");
                    new ASSET_LIST().execute(Store.base_url+"getasset");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Takes the asset code as the untrimmed text before the first "-" of the "AssetCode-Model"
        // label, so an asset code containing "-" is cut there. The entry fields are cleared on
        // every asset selection, including "Select...".
        asset.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                asset_name = parent.getSelectedItem().toString();
                if (asset_name.equalsIgnoreCase("Select...")) {

                    act_depth.setText("");
                    no_of_piles.setText("");
                    remarks.setText("");

                } else {
                    asset_name = parent.getSelectedItem().toString();
                    String splited_loca[] = asset_name.split("-");
                    assetcode = splited_loca[0];

                    Log.d("assetcode", assetcode + ">>>>");

                    act_depth.setText("");
                    no_of_piles.setText("");
                    remarks.setText("");

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Opens a date picker at today, and setMaxDate stops a later day from being chosen. The
        // chosen date is written as day-month-year with the month padded to two digits, to match
        // the dd-MM-yyyy pattern that is parsed later.
        date.setOnClickListener(new View.OnClickListener() {

            // These listener fields are reset to today on each click, so the picker always opens
            // at today, not at the last choice.
            int mYear, mMonth, mDay;

            @Override
            public void onClick(View v) {

                Calendar mcurrentDate = Calendar.getInstance();
                mYear = mcurrentDate.get(Calendar.YEAR);
                mMonth = mcurrentDate.get(Calendar.MONTH);
                mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog mDatePicker = new DatePickerDialog(MaterialRequest.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        String asd = "";
                        {


                            // The picker's month is zero-based, hence the +1. Example: index 2
                            // becomes 3, which has one digit, so "03". Index 10 becomes 11, which
                            // has two digits, so "11". The day is not padded, and dd-MM-yyyy
                            // parsing still accepts a single-digit day.
                            int num = selectedmonth + 1;

                            // count the digits of the month to pad single-digit months with a leading zero
                            count = 0;
                            while (num != 0) {
                                num /= 10;
                                ++count;
                                Log.e("count", count + "....");

                            }

                            if (count == 1) {
                                asd = "0" + String.valueOf(selectedmonth + 1);
                            } else {
                                asd = String.valueOf(selectedmonth + 1);
                            }

                            date.setText(selectedday + "-" + asd + "-" + selectedyear);

                        }
                    }
                }, mYear, mMonth, mDay);
                mDatePicker.setTitle("Select date");

                mDatePicker.getDatePicker().setMaxDate(System.currentTimeMillis());

                mDatePicker.show();

            }
        });
        // Cancel clears only the count and remarks. The date, depths and spinner choices stay as
        // they are.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                no_of_piles.setText("");
                remarks.setText("");
            }
        });
        // These first loads run before any job is chosen, so their requests carry an empty
        // job_code1.
        new DIAMETER_LIST().execute(Store.base_url+"diamaster");
        new ASSET_LIST().execute(Store.base_url+"getasset");
        new JOB_LIST().execute(Store.base_url+"getusersjoblist");
    }

    /**
     * Hides the soft keyboard on every touch while a view has focus, then passes the touch on as
     * normal, so taps on spinners and buttons still work.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true as soon as any network reported by getAllNetworkInfo is CONNECTED. It returns
     * false when none is connected or when the service or the list is null.
     */
    private boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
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

    /**
     * Posts the pile record built by buidJsonObjectPile. Returns the buffered body on 200, or "false
     * : <code>" otherwise.
     */
    private String httpPostPile(String url1) throws IOException, JSONException {
        URL url = new URL(url1);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        JSONObject jsonObject = buidJsonObjectPile();
        setPostRequestContentPile(conn, jsonObject);
        // getOutputStream in setPostRequestContentPile has already opened the connection, so this
        // call adds nothing. Reading the response code below is what waits for the server.
        conn.connect();

        Log.d("response", "" + conn.getResponseMessage());
        int responseCode = conn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            line = br.readLine();
            if (line != null) {
                // Only the first line of the body is read, so the service must answer on one line.
                // The line is appended to sb_pile rather than replacing it, so callers reset sb_pile
                // before every Item_ADD. Item_ADD parses sb_pile, not the returned string.
                sb_pile.append(line);
            }

            br.close();
            Log.d("sb_pile.toString()", "" + sb_pile.toString());
            return sb_pile.toString();
        } else {
            // A non-200 status returns a marker string but leaves the freshly reset sb_pile empty.
            // Item_ADD's parse then fails and shows the not-saved toast.
            return new String("false : " + responseCode);
        }
    }

    /**
     * Converts the form date from dd-MM-yyyy to yyyy-MM-dd. If parsing fails, the stack trace is
     * printed and the date is sent as an empty string.
     */
    private JSONObject buidJsonObjectPile() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        String return_date3d = "";
        try {
            Date date_string3d = new SimpleDateFormat("dd-MM-yyyy").parse(date3);
            return_date3d = new SimpleDateFormat("yyyy-MM-dd").format(date_string3d);

        } catch (ParseException e) {

            e.printStackTrace();
        }
        // Each key is added once to a new object, so accumulate acts like put here. Counts and
        // depths are sent as the raw strings that were typed, not as numbers.
        jsonObject.accumulate("jobcode", job_code1.trim());
        jsonObject.accumulate("date", return_date3d);
        jsonObject.accumulate("noofunits", no_of_piles1);
        jsonObject.accumulate("diaid", dia_id);
        jsonObject.accumulate("actualdepth", act_depth1);
        jsonObject.accumulate("assetcode", assetcode);
        jsonObject.accumulate("remarks", remarks1);
        jsonObject.accumulate("username", Store.name);
        jsonObject.accumulate("screenid", "pile cretaion");
        jsonObject.accumulate("ipaddress", Store.Device_id);
        return jsonObject;
    }

    /**
     * Writes the JSON as UTF-8 to match the charset in the Content-Type header. Flushing and
     * closing the writer sends the whole body before the response is read.
     */
    private void setPostRequestContentPile(HttpURLConnection conn,
                                        JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        Log.d("result", jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * Shows return_msg in a dialog that cannot be cancelled. The button always closes it. For code
     * "EX" it then opens MainScreen, except for the already-added message, which leaves the user
     * on this form.
     */
    private void popup_method() {
        View mView;
        Log.d("result", "onpost");
        mView = LayoutInflater.from(this).inflate(R.layout.order_notfound, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
        TextView msg = mView.findViewById(R.id.dialogTitle);
        msg.setText(return_msg);
        Button cancel = mView.findViewById(R.id.button);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogAndroid.dismiss();
                if (return_code.equalsIgnoreCase("EX")) {
                    if (return_msg.equalsIgnoreCase("Pile details already added for the job")) {
                        alertDialogAndroid.dismiss();
                    } else {
                        Intent next = new Intent(MaterialRequest.this, MainScreen.class);
                        startActivity(next);
                    }
                }
            }
        });
    }

    /**
     * Loads diameters for job_code1. onPostExecute ignores the string returned by doInBackground
     * and parses sb_diameters. If the request failed, the buffer is empty, the parse throws, and
     * only a log line is written.
     */
    private class DIAMETER_LIST extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return httpPostDiameters(urls[0]);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            } catch (JSONException e) {
                e.printStackTrace();
                return "Error!";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // The list is rebuilt from the response. DiaID becomes the name, DiaDesc the
                // dia_desc and Depth the children. The unit listener relies on this mapping.
                actorsList.clear();
                // Expects {"diamasterResult":[{"DiaID","DiaDesc","Depth"},...]}. getString throws
                // on any missing key, which abandons the loop and skips repopulating the spinner.
                jsonloginobject = new JSONObject(sb_diameters.toString());
                jsonloginarray = jsonloginobject.getJSONArray("diamasterResult");

                for (int i = 0; i < jsonloginarray.length(); i++) {


                    jsonloginobject = jsonloginarray.getJSONObject(i);
                    Actors1 actor = new Actors1();
                    actor.setName(jsonloginobject.getString("DiaID"));
                    actor.setDia_desc(jsonloginobject.getString("DiaDesc"));
                    actor.setChildren(jsonloginobject.getString("Depth"));
                    actorsList.add(actor);
                }


                populateDiameterSpinner();
            } catch (Exception e) {
                Log.d("Exception", e + "........");
            }
        }
    }

    /**
     * "Select..." is added first only when there are two or more diameters, and plan_depth is
     * cleared only in that case. With a single diameter, that entry is the first item the spinner
     * shows, so the unit listener takes it as chosen and fills the planned depth.
     */
    public void populateDiameterSpinner() {

        diameter_labels.clear();
        if (actorsList.size() > 1) {
            diameter_labels.add(0, "Select...");


            plan_depth.setText("");
        }
        for (int i = 0; i < actorsList.size(); i++) {
            diameter_labels.add(actorsList.get(i).getDia_desc() + " " + "/" + " " + actorsList.get(i).getChildren() + " " + "m");
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.autocomplete_row, R.id.name, diameter_labels);
        unit.setAdapter(spinnerAdapter);
    }

    private String httpPostDiameters(String url1) throws IOException, JSONException {
        URL url = new URL(url1);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The body carries job_code1, so the reply lists the diameters for whichever job is
        // selected when the task runs.
        JSONObject jsonObject = buidJsonObjectDiameters();
        setPostRequestContentDiameters(conn, jsonObject);
        conn.connect();
        Log.d("response", "" + conn.getResponseMessage());
        int responseCode = conn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            line = br.readLine();
            if (line != null) {
                // Appends to sb_diameters, which DIAMETER_LIST parses in onPostExecute. A second load
                // without resetting sb_diameters would leave two JSON texts in the buffer. The job
                // selection listener resets it before each reload.
                sb_diameters.append(line);
            }
            br.close();
            Log.d("sb_diameters.toString()", "" + sb_diameters.toString());
            return sb_diameters.toString();
        } else {
            return new String("false : " + responseCode);
        }
    }

    /**
     * Body of the job list request: username, a fixed screenid and Store.Device_id. Unlike the
     * diameter and asset requests, it carries no job code.
     */
    private JSONObject buidJsonObjectJobs() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.accumulate("username", Store.name);
        jsonObject.accumulate("screenid", "Concrete_Order");
        jsonObject.accumulate("ipaddress", Store.Device_id);


        return jsonObject;
    }

    /**
     * Writes the body the same way as the pile request: UTF-8 JSON, flushed and closed before the
     * response is read.
     */
    private void setPostRequestContentJobs(HttpURLConnection conn,
                                        JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        Log.d("result", jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    /**
     * Loads the user's jobs behind a progress dialog that cannot be cancelled. Calling
     * setContentView after show puts the my_progress layout in place of the standard progress
     * view.
     */
    private class JOB_LIST extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(MaterialRequest.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.my_progress);
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return httpPostJobs(urls[0]);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            } catch (JSONException e) {
                e.printStackTrace();
                return "Error!";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog is dismissed before parsing, so it also closes when parsing fails. A
            // missing or malformed reply shows the unable-to-load toast.
            dialog.dismiss();
            try {
                // Expects {"getusersjoblistResult":[{"JobCode","ShortName"},...]}. Each job is
                // appended to job_list, which is not cleared here.
                jsonloginobject = new JSONObject(sb_jobs.toString());
                Log.d("try", "try");
                jsonloginarray = jsonloginobject.getJSONArray("getusersjoblistResult");
                for (int i = 0; i < jsonloginarray.length(); i++) {
                    jsonloginobject = jsonloginarray.getJSONObject(i);

                    Category cat = new Category(jsonloginobject.getString("JobCode"),
                            jsonloginobject.getString("ShortName"));
                    job_list.add(cat);
                }
                populateJobSpinner();
            } catch (Exception e) {
                Toast.makeText(MaterialRequest.this, "Unable to load jobs", Toast.LENGTH_LONG).show();
            }
        }
    }

    private String httpPostAssets(String url1) throws IOException, JSONException {
        URL url = new URL(url1);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        // The body carries job_code1, so the reply lists the assets for the selected job.
        JSONObject jsonObject = buidJsonObjectAssets();
        setPostRequestContentAssets(conn, jsonObject);
        conn.connect();
        Log.d("response", "" + conn.getResponseMessage());
        int responseCode = conn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            line = br.readLine();
            if (line != null) {
                // Appends to sb_assets, which ASSET_LIST parses. The job selection listener resets
                // sb_assets before each reload for the same reason as sb_diameters.
                sb_assets.append(line);
            }
            br.close();
            Log.d("sb_assets.toString()", "" + sb_assets.toString());
            return sb_assets.toString();
        } else {
            return new String("false : " + responseCode);
        }
    }

    /**
     * Uses the same keys as the diameter request: username, screenid, jobcode and ipaddress.
     */
    private JSONObject buidJsonObjectAssets() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.accumulate("username", Store.name);
        jsonObject.accumulate("screenid", "Concrete_Order");
        jsonObject.accumulate("jobcode", job_code1);
        jsonObject.accumulate("ipaddress", Store.Device_id);


        return jsonObject;
    }

    private void setPostRequestContentAssets(HttpURLConnection conn,
                                         JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));
        writer.write(jsonObject.toString());
        Log.d("result", jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    private String httpPostJobs(String url1) throws IOException, JSONException {
        URL url = new URL(url1);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        JSONObject jsonObject = buidJsonObjectJobs();
        setPostRequestContentJobs(conn, jsonObject);
        conn.connect();
        Log.d("response", "" + conn.getResponseMessage());
        int responseCode = conn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            String line;
            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            line = br.readLine();
            if (line != null) {
                // Appends to sb_jobs, which is never reset. This relies on JOB_LIST running only once,
                // from onCreate.
                sb_jobs.append(line);
            }
            br.close();
            Log.d("sb_jobs.toString()", "" + sb_jobs.toString());
            return sb_jobs.toString();
        } else {
            return new String("false : " + responseCode);
        }
    }

    /**
     * Sends job_code1 as stored. The job listener has already trimmed it.
     */
    private JSONObject buidJsonObjectDiameters() throws JSONException {

        JSONObject jsonObject = new JSONObject();
        jsonObject.accumulate("username", Store.name);
        jsonObject.accumulate("screenid", "Concrete_Order");
        jsonObject.accumulate("jobcode", job_code1);
        jsonObject.accumulate("ipaddress", Store.Device_id);

        return jsonObject;
    }

    private void setPostRequestContentDiameters(HttpURLConnection conn,
                                         JSONObject jsonObject) throws IOException {
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8")
        );
        writer.write(jsonObject.toString());
        Log.d("result", jsonObject.toString());
        writer.flush();
        writer.close();
        os.close();
    }

    public void populateJobSpinner() {


        // job_labels is never cleared, so each call appends the jobs again. This is why the job list
        // is loaded only from onCreate.
        if (job_list.size() > 1) {
            job_labels.add(0, "Select...");
        }
        for (int i = 0; i < job_list.size(); i++) {
            // Labels are "JobCode - ShortName". The job listener splits on "-" to recover the
            // code, so this separator and that split must stay in step.
            job_labels.add(job_list.get(i).getId() + " - " + job_list.get(i).getName());
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.autocomplete_row, R.id.name, job_labels);
        item_list.setAdapter(spinnerAdapter);

    }

    /**
     * Unlike the job list, this list is cleared first, so each reload replaces the assets.
     * "Select..." is added first only when there are two or more assets. A single asset is the
     * first item and is taken as chosen.
     */
    public void populateAssetSpinner() {
        asset_labels.clear();
        if (asset_list.size() > 1) {
            asset_labels.add(0, "Select...");
        }
        for (int i = 0; i < asset_list.size(); i++) {
            asset_labels.add(asset_list.get(i).getId() + "-" + asset_list.get(i).getName());
        }

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(this, R.layout.autocomplete_row, R.id.name, asset_labels);
        asset.setAdapter(spinnerAdapter);

    }

    private class ASSET_LIST extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return httpPostAssets(urls[0]);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            } catch (JSONException e) {
                e.printStackTrace();
                return "Error!";
            }
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                // asset_list is emptied before parsing. Any failure is caught with no message or
                // log, and populateAssetSpinner is then not called.
                asset_list.clear();
                // Expects {"getassetResult":[{"AssetCode","Model"},...]}.
                jsonloginobject = new JSONObject(sb_assets.toString());
                jsonloginarray = jsonloginobject.getJSONArray("getassetResult");

                for (int i = 0; i < jsonloginarray.length(); i++) {


                    jsonloginobject = jsonloginarray.getJSONObject(i);
                    Log.d("jsonloginobject", jsonloginobject + ".....");
                    Category cat = new Category(jsonloginobject.getString("AssetCode"),
                            jsonloginobject.getString("Model"));
                    asset_list.add(cat);
                }


                populateAssetSpinner();
            } catch (Exception e) {
            }
        }
    }

    /**
     * super.onBackPressed already finishes this activity. MainScreen is then opened in its place,
     * as with the back icon.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent next = new Intent(this, MainScreen.class);
        finish();
        startActivity(next);
    }

    /**
     * Posts the pile record behind a progress dialog that cannot be cancelled. Like the other
     * tasks, it ignores doInBackground's result and parses sb_pile, expecting
     * {"addpileinfoResult":[{"ReturnMsg","ReturnCode"}]} and reading only the first element.
     */
    private class Item_ADD extends AsyncTask<String, Void, String> {
        ProgressDialog dialog;

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            dialog = new ProgressDialog(MaterialRequest.this);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setIndeterminate(true);
            dialog.setCancelable(false);
            dialog.show();
            dialog.setContentView(R.layout.my_progress);

        }

        @Override
        protected String doInBackground(String... urls) {
            try {
                return httpPostPile(urls[0]);
            } catch (IOException e) {
                return "Unable to retrieve web page. URL may be invalid.";
            } catch (JSONException e) {
                e.printStackTrace();
                return "Error!";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first, so the dialog closes whether or not parsing succeeds.
            dialog.dismiss();
            try {
                jsonloginobject = new JSONObject(sb_pile.toString());
                Log.d("try", "try");
                jsonloginarray = jsonloginobject.getJSONArray("addpileinfoResult");

                jsonloginobject = jsonloginarray.getJSONObject(0);

                return_msg = jsonloginobject.getString("ReturnMsg");
                return_code = jsonloginobject.getString("ReturnCode");
                Log.d("return_code", return_code);
                // "EX" shows the server message in a dialog. "SU" resets Store.sel_index1 and
                // opens MainScreen. Any other code leaves the screen unchanged. A failed request or
                // an empty result array throws, and the user is told that nothing was saved.
                if (return_code.equalsIgnoreCase("EX")) {

                    popup_method();

                } else if (return_code.equalsIgnoreCase("SU")) {


                    // On "SU", MainScreen is opened without finishing this activity, so this
                    // screen stays on the back stack beneath it.
                    Store.sel_index1 = 0;
                    Intent next = new Intent(MaterialRequest.this, MainScreen.class);
                    startActivity(next);
                }


            } catch (Exception e) {
                Log.d("exception", "" + e);
                Toast.makeText(MaterialRequest.this, "Pile details not saved", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Asks the user to confirm a depth outside the planned total. The parameters act_depth and
     * plan_depth hide the fields of the same names and hold the numbers to show. OK resets sb_pile
     * and posts, while Cancel only closes and leaves the form as it is.
     */
    private void popup_depth(double act_depth, double plan_depth, String flag) {

        final View mView = LayoutInflater.from(this).inflate(R.layout.popu_depth, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();

        TextView msg = mView.findViewById(R.id.dialogTitle);
        if(flag.equalsIgnoreCase("more")){
        // Html.fromHtml renders the font tags so the two depths appear in colour. The doubles
        // print in Java's default form, so 40 shows as 40.0. Any flag other than "more" gets the
        // "less" wording.
        msg.setText(Html.fromHtml("Actual depth is <font color=#1847fa> ("+ act_depth +" m)</font> which is more than planned depth <font color=#1b8d1b>("+ plan_depth+")</font> . Are you sure to continue?"));
        }else if(flag.equalsIgnoreCase("less")){
            msg.setText(Html.fromHtml("Actual depth is <font color=#1847fa>("+ act_depth +" m) </font> which is less than planned depth <font color=#1b8d1b> ("+ plan_depth+")</font> . Are you sure to continue?"));
        }else {
            msg.setText(Html.fromHtml("Actual depth is <font color=#1847fa>("+ act_depth +" m) </font> which is less than planned depth <font color=#1b8d1b>("+ plan_depth+")</font> . Are you sure to continue?"));

        }
        Button cancel = mView.findViewById(R.id.button2);
        Button ok = mView.findViewById(R.id.button1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogAndroid.dismiss();

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // sb_pile must be emptied before resending, because httpPostPile appends to it.
                sb_pile = new StringBuffer("");
                // The post reads the values captured when Add was pressed, not the current
                // contents of the views.
                new Item_ADD().execute(Store.base_url + "addpileinfo");
                alertDialogAndroid.dismiss();
            }
        });

    }

    /**
     * Confirms a depth outside a planned range, where plan_depth1 and plan_depth2 are the lower
     * and upper totals. The message names both bounds in one text rather than choosing one side.
     */
    private void popup_depth_range(double act_depth, double plan_depth1, double plan_depth2, String flag) {

        final View mView = LayoutInflater.from(this).inflate(R.layout.popu_depth, null);
        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(mView);
        alertDialogBuilderUserInput.setCancelable(false);
        final AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();

        TextView msg = mView.findViewById(R.id.dialogTitle);
        // The text is set to black here. popup_depth keeps the layout's own text colour.
        msg.setTextColor(Color.BLACK);
        String msgg="";

        msgg="Actual depth is <font color=#1847fa>("+ act_depth +" Meter)</font>" +" which is more than planned depth"+"<font color=#1b8d1b> (" + plan_depth1+" m) "+"</font>"+"<font color=#1847fa> (OR) </font>"+" Actual depth is "+
                "<font color=#1847fa>("+ act_depth +" m) </font>"+" which is less than planned depth "+ "<font color=#1b8d1b>("+ plan_depth2 + "m)</font>.Are you sure to continue";
        msg.setText(Html.fromHtml(msgg));

        Button cancel = mView.findViewById(R.id.button2);
        Button ok = mView.findViewById(R.id.button1);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogAndroid.dismiss();

            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Emptied before resending, for the same reason as in popup_depth.
                sb_pile = new StringBuffer("");
                new Item_ADD().execute(Store.base_url + "addpileinfo");
                alertDialogAndroid.dismiss();
            }
        });

    }
}
