/*
 * Activity whose onCreate only inflates activity_main_screen; it keeps no state of its own, so any
 * loading the screen does happens in the views that layout declares.
 */
package com.bravovan.pile;

import android.app.Activity;
import android.os.Bundle;

/*
The screen after sign-in: its layout hosts the pile list, MaterialRequest_Items.
 */
public class MainScreen extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);
	}
}
