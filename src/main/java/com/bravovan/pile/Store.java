/*
 * Holds app-wide mutable values as public static fields that one screen sets and others read, plus
 * helpers that append to its lists. The values last only as long as the process, and
 * SplashActivity refills the login fields from preferences on each start.
 */
package com.bravovan.pile;

import java.util.ArrayList;
import java.util.List;

/*
Static values shared across the whole app.
 */
public class Store 
{
	/**
	 * Set in SplashActivity.onCreate and sent as the ipaddress field of pile-info requests.
	 */
	public static String Device_id = "";
	public static double latitude,longitude,longu,latu;
	public static String name = "";
	public static String profile_img = "";
	public static String user_name = "";
	public static String filter_name = "";
	public static String menu_code = "";
	public static String user_group = "";
	public static String user_group_name = "";
	public static String user_id = "";
	public static String mobile = "";
	public static String tokenid = "";
	/**
	 * Service root; callers append a method name to it, e.g. base_url plus "getpileinfo".
	 */
	public static String base_url = "http://pile-service.example/pile/pile.svc/";
	public static String base_url1 = "http://203.0.113.10:86/admin/";
	public static String email = "";
	public static String WFCode = "";
	/**
	 * Last status chosen in MaterialRequest_Items; it decides which status that screen's spinner
	 * lists first.
	 */
	public static String from_sel = "";
	public static String from_date = "";
	public static String to_date = "";
	/**
	 * When non-empty, it is prefilled into the item name field of MaterialRequest_Items.
	 */
	public static String store_item = "";
	public static String root_folder_id = "0";
	public static int sel_index = 0;
	public static int time_out;
	public static boolean flag = false;
	public static String Location_History;
	public static String frd_mobile_number;
	public static long frd_known_id;
	public static boolean noti_flag = false;
	public static boolean runtime_flag = false;
	public static String TrakingStatus;
	public static String password = "";
	/**
	 * folder_name and folder_id are parallel lists indexed alike; SplashActivity resets them to a
	 * single Root entry with id "1".
	 */
	public static List<String> folder_name = new ArrayList<String>();
	public static List<String> latitude_list = new ArrayList<String>();
	public static List<String> longitude_list = new ArrayList<String>();
	public static List<String> folder_id = new ArrayList<String>();
	public static String skill_count1 = "";
	public static String sskill_count1 = "";
	public static String uskill_count1 = "";
	public static int sel_index1 = 0;
	public static long aLong = 30;
    public static int  Location_Update_Interval ;
    public static boolean login_from = false;
    public static boolean login = false;
    public static String address = "";
    public static String language = "english";
	public static int last_drawn_point = 0;
	public static int last_saved_point = 0;
	public static boolean btn_start_status = false;
	public static void add_foldername(String foldername)
	{
		folder_name.add(foldername);
	}
	public static void add_latitude(String latitude)
	{
		latitude_list.add(latitude);
	}
	public static void add_longitude(String longitude)
	{
		longitude_list.add(longitude);
	}
	/**
	 * Appends to folder_id; call it together with add_foldername so the two lists stay aligned.
	 */
	public static void add_folder_id(String foldername)
	{
		folder_id.add(foldername);
	}
	
	
	
}
