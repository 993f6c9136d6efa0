/*
 * Checks the pile list on MainScreen against the fake service. Opening the screen requests
 * getpileinfo for today and the signed-in user, and each returned record fills one row. An NF code
 * swaps the list for the no-data view. The start-date picker together with add searches again, and
 * a row's detail button opens ViewDetails with the same values.
 */
package com.bravovan.pile;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PileListTest extends ServiceTest
{
	/**
	 * One SU record whose field values are all different, so each assertion shows which JSON key
	 * feeds which view; DateAdded is expected exactly as received.
	 */
	static final String PILE = "{\"ReturnCode\":\"SU\",\"ReturnMsg\":\"\",\"JobDesc\":\"J100 - Harbour Tower\",\"DiaDesc\":\"600\","
			+ "\"AssetCode\":\"RIG01\",\"NoofUnits\":\"3\",\"Remarks\":\"north row\",\"CreatedBy\":\"anil\",\"DateAdded\":\"16/12/2026\","
			+ "\"ActualDepth\":\"33\",\"PlannedDepth\":\"10-12\"}";

	private String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private View firstRow()
	{
		ListView list = host.view(R.id.listView1);
		assertEquals(1, list.getCount());
		// Fails unless exactly one row is listed, so a test that uses this must answer with one
		// record.
		return list.getChildAt(0);
	}

	@Test
	public void listsTheRecordsOfToday() throws Exception
	{
		service.answers.put("getpileinfo", "[" + PILE + "]");
		host.open(MainScreen.class);

		// The first request sends today as MM/dd/yyyy for both ends of the range.
		String today = new SimpleDateFormat("MM/dd/yyyy").format(System.currentTimeMillis());
		assertEquals(today, service.sent("getpileinfo").getString("datefrom"));
		assertEquals(today, service.sent("getpileinfo").getString("dateto"));
		assertEquals("anil", service.sent("getpileinfo").getString("username"));
		View row = firstRow();
		assertEquals("J100 - Harbour Tower", text(row, R.id.jobcode));
		assertEquals("16/12/2026", text(row, R.id.req_date));
		assertEquals("3", text(row, R.id.unit));
		assertEquals("north row", text(row, R.id.remarks));
		assertEquals("600", text(row, R.id.dia_meter));
		assertEquals("33", text(row, R.id.act_depth));
		assertEquals("10-12", text(row, R.id.plane_depth));
		assertEquals("RIG01", text(row, R.id.asset));
		assertEquals(View.GONE, host.view(R.id.nodata).getVisibility());
	}

	@Test
	public void notFoundShowsNodataInsteadOfTheList()
	{
		service.answers.put("getpileinfo", "[{\"ReturnCode\":\"NF\",\"ReturnMsg\":\"No pile details found\"}]");
		host.open(MainScreen.class);

		assertEquals(View.VISIBLE, host.view(R.id.nodata).getVisibility());
		// NF hides the list entirely, not just empties it.
		assertEquals(View.GONE, host.view(R.id.listView1).getVisibility());
	}

	@Test
	public void pickedStartDateIsSearchedWithAdd() throws Exception
	{
		host.open(MainScreen.class);
		host.tap(R.id.start_date);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Month index 2 is March. The field shows the date as dd/MM/yyyy, but it is sent as
		// MM/dd/yyyy.
		host.settle();
		assertEquals("05/03/2024", ((TextView) host.view(R.id.start_date)).getText().toString());

		// Picking alone sends nothing; the second getpileinfo comes from add and carries the
		// picked start date.
		host.tap(R.id.add);
		assertEquals(2, service.count("getpileinfo"));
		assertEquals("03/05/2024", service.sent("getpileinfo").getString("datefrom"));
	}

	@Test
	public void rowOpensItsDetailsAndHomeReturns()
	{
		service.answers.put("getpileinfo", "[" + PILE + "]");
		host.open(MainScreen.class);
		// The click goes to the row's own view_detail view, not to the list item; settle then
		// follows the started ViewDetails.
		firstRow().findViewById(R.id.view_detail).performClick();
		host.settle();

		assertEquals(ViewDetails.class, host.current.getClass());
		View details = host.current.getWindow().getDecorView();
		assertEquals("J100 - Harbour Tower", text(details, R.id.jobcode));
		assertEquals("16/12/2026", text(details, R.id.date));
		assertEquals("3", text(details, R.id.no_piles));
		assertEquals("600", text(details, R.id.dia_meter));
		assertEquals("RIG01", text(details, R.id.asset));
		// CreatedBy is checked only on the details screen.
		assertEquals("anil", text(details, R.id.creted_by));
		assertEquals("north row", text(details, R.id.remarks));
		assertEquals("33", text(details, R.id.act_depth));
		assertEquals("10-12", text(details, R.id.plane_depth));
		// home returns to MainScreen.
		host.tap(R.id.home);
		assertEquals(MainScreen.class, host.current.getClass());
	}
}
