/*
 * Shows one pile record in read-only text views, taking its values from string extras under keys
 * such as job, qty, dia_desc and plan_depth, along with the user's name and a Home button.
 */
package com.bravovan.pile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewDetails extends Activity
{

    TextView job,date,no_piles,remarks,diam,created_by,asset,act_depth,plan_depth;
    String job1,date1,no_piles1,remarks1,diam1,created_by1,asset1,act_depth1,plan_depth1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_details);
		
		 job = findViewById(R.id.jobcode);
		 no_piles = findViewById(R.id.no_piles);
		  diam = findViewById(R.id.dia_meter);
		  asset = findViewById(R.id.asset);
		  date = findViewById(R.id.date);
		  created_by = findViewById(R.id.creted_by);
		  remarks = findViewById(R.id.remarks);
		  act_depth = findViewById(R.id.act_depth);
		  plan_depth = findViewById(R.id.plane_depth);
		  remarks = findViewById(R.id.remarks);
		   
		  Button home = findViewById(R.id.home);
		   TextView user_name = findViewById(R.id.username);
	        // Store.user_name holds the last name that SplashActivity restores from a saved login.
	        user_name.setText(Store.user_name);
		   // Home starts MainScreen without finishing this activity, so it stays on the back
		   // stack.
		   home.setOnClickListener(new View.OnClickListener()
		   {
			
			@Override
			public void onClick(View v) 
			{
				Intent i = new Intent(getBaseContext(),com.bravovan.pile.MainScreen.class);
    			 startActivity(i);
			}
		});
		 
		 
		 // Without extras the text views keep their layout defaults; a missing key yields null,
		 // which setText shows as empty text.
		 Bundle extras = getIntent().getExtras();
			if (extras != null)
			{
				job1 = extras.getString("job");
				date1 = extras.getString("date");
				no_piles1 = extras.getString("qty");
				remarks1 = extras.getString("remarks");
				diam1 = extras.getString("dia_desc");
				created_by1 = extras.getString("created");
				plan_depth1 = extras.getString("plan_depth");
				act_depth1 = extras.getString("act_depth");
				asset1 = extras.getString("asset");
				 job.setText(job1);
				  date.setText(date1);
				  no_piles.setText(no_piles1);
				 remarks.setText(remarks1);
				 diam.setText(diam1);
				 created_by.setText(created_by1);
				 act_depth.setText(act_depth1);
				 plan_depth.setText(plan_depth1);
				 asset.setText(asset1);
			}
	}
	
}
