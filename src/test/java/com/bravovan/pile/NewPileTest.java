/*
 * Exercises the new-pile form, MaterialRequest. Before each test, jobsOfTheUser gives the fake
 * service two jobs, two diameters and two assets. choose picks job J100, a diameter and asset
 * RIG01 by spinner position, and add types a pile count and an actual depth and taps add. Position
 * 0 of each spinner is the Select... placeholder, so position 1 is the first listed entry. The
 * tests then read what reached addpileinfo, the depth dialog, the toasts and the screen that
 * follows.
 */
package com.bravovan.pile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewPileTest extends ServiceTest
{
	/**
	 * A successful save answer; with it, the form returns to MainScreen.
	 */
	static final String SU = "[{\"ReturnCode\":\"SU\",\"ReturnMsg\":\"Pile details added\"}]";

	@Before
	public void jobsOfTheUser()
	{
		service.answers.put("getusersjoblist", "[{\"JobCode\":\"J100\",\"ShortName\":\"Harbour Tower\"},{\"JobCode\":\"J200\",\"ShortName\":\"Ring Road\"}]");
		// Depth is per pile: diameter 7 plans 12 m and diameter 8 plans a range of 10 to 12 m. The
		// form compares the actual depth with this value times the pile count.
		service.answers.put("diamaster", "[{\"DiaID\":\"7\",\"DiaDesc\":\"450\",\"Depth\":\"12\"},{\"DiaID\":\"8\",\"DiaDesc\":\"600\",\"Depth\":\"10-12\"}]");
		service.answers.put("getasset", "[{\"AssetCode\":\"RIG01\",\"Model\":\"Rotary rig\"},{\"AssetCode\":\"RIG02\",\"Model\":\"Crawler rig\"}]");
	}

	private String text(int id)
	{
		return ((TextView) host.view(id)).getText().toString();
	}

	/* Job J100, the given diameter (1: 12 m a pile, 2: 10-12 m) and asset RIG01. */
	private void choose(int diameter)
	{
		// A form that is already open is kept, so typed values survive a second choose.
		if (!(host.current instanceof MaterialRequest)) {
			host.open(MaterialRequest.class);
		}
		host.pick(R.id.item_name, 1);
		host.pick(R.id.unit, diameter);
		host.pick(R.id.asset, 1);
	}

	private void add(String piles, String actualDepth)
	{
		host.type(R.id.item_qty, piles);
		host.type(R.id.act_depth, actualDepth);
		host.tap(R.id.add);
	}

	@Test
	public void pileMatchingThePlanIsPostedAndOpensMainScreen() throws Exception
	{
		service.answers.put("addpileinfo", SU);
		host.open(MainScreen.class);
		// The form is reached through MainScreen's submit button, as a user would reach it.
		host.tap(R.id.submit);
		choose(1);
		host.type(R.id.remarks, "north row");
		// 3 piles × 12 m = 36, equal to the plan, so no dialog appears and the record goes
		// straight out.
		add("3", "36");

		assertEquals("J100", service.sent("diamaster").getString("jobcode"));
		assertEquals("J100", service.sent("getasset").getString("jobcode"));
		JSONObject sent = service.sent("addpileinfo");
		assertEquals("J100", sent.getString("jobcode"));
		// With no date picked, today is sent in yyyy-MM-dd form.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()), sent.getString("date"));
		// The diameter is sent by its DiaID, not its DiaDesc.
		assertEquals("7", sent.getString("diaid"));
		assertEquals("RIG01", sent.getString("assetcode"));
		assertEquals("3", sent.getString("noofunits"));
		assertEquals("36", sent.getString("actualdepth"));
		assertEquals("north row", sent.getString("remarks"));
		assertEquals("anil", sent.getString("username"));
		assertEquals(MainScreen.class, host.current.getClass());
	}

	@Test
	public void choosingJobReloadsItsDiametersAndAssets() throws Exception
	{
		host.open(MaterialRequest.class);
		// Two jobs plus the Select... placeholder.
		assertEquals(3, ((Spinner) host.view(R.id.item_name)).getCount());
		service.answers.put("diamaster", "[{\"DiaID\":\"9\",\"DiaDesc\":\"900\",\"Depth\":\"18\"}]");
		service.answers.put("getasset", "[{\"AssetCode\":\"RIG03\",\"Model\":\"Rotary rig\"}]");
		// Choosing J200 fetches both lists again for that job, and they replace the old ones.
		host.pick(R.id.item_name, 2);

		assertEquals("J200", service.sent("diamaster").getString("jobcode"));
		assertEquals("J200", service.sent("getasset").getString("jobcode"));
		Spinner diameters = host.view(R.id.unit);
		assertEquals(1, diameters.getCount());
		// After the reload the diameter list has no placeholder: its single entry, shown as
		// DiaDesc / Depth m, is selected, and its Depth fills plane_depth. Assets show as
		// AssetCode-Model.
		assertEquals("900 / 18 m", diameters.getSelectedItem());
		assertEquals("18", text(R.id.plane_depth).trim());
		assertEquals("RIG03-Rotary rig", ((Spinner) host.view(R.id.asset)).getSelectedItem());
	}

	@Test
	public void choosingDiameterFillsPlannedDepthAndPlaceholderClearsEntries()
	{
		choose(2);
		assertEquals("10-12", text(R.id.plane_depth).trim());

		host.type(R.id.item_qty, "3");
		host.type(R.id.act_depth, "33");
		host.type(R.id.remarks, "north row");
		// Going back to the placeholder empties count, depth and remarks but leaves the last
		// planned depth shown.
		host.pick(R.id.unit, 0);
		assertEquals("", text(R.id.item_qty));
		assertEquals("", text(R.id.act_depth));
		assertEquals("", text(R.id.remarks));
		assertEquals("10-12", text(R.id.plane_depth).trim());
	}

	@Test
	public void depthAboveOrBelowThePlanAsksToConfirmAndOkSends() throws Exception
	{
		choose(1);
		// 40 is more than 3 × 12 = 36, so the 'more than planned depth' dialog appears, and
		// button2 closes it without sending.
		add("3", "40");
		assertTrue(host.dialog().<TextView>findViewById(R.id.dialogTitle).getText().toString().contains("more than planned depth"));
		host.tap(R.id.button2);
		assertEquals(null, host.dialog());
		assertEquals(0, service.count("addpileinfo"));

		// 30 is less than 36, so a dialog appears again; button1 confirms, and the depth is sent
		// as typed.
		add("3", "30");
		assertTrue(host.dialog().<TextView>findViewById(R.id.dialogTitle).getText().toString().contains("less than planned depth"));
		assertEquals(0, service.count("addpileinfo"));
		host.tap(R.id.button1);
		assertEquals(1, service.count("addpileinfo"));
		assertEquals("30", service.sent("addpileinfo").getString("actualdepth"));
	}

	@Test
	public void rangeIsInclusiveAtBothEnds()
	{
		choose(2);
		// Diameter 8 plans 10 to 12 m per pile, so 3 piles allow 30 to 36 m. Both ends pass
		// without a dialog, and 37 is held back for confirmation.
		add("3", "30");
		assertEquals(1, service.count("addpileinfo"));
		add("3", "36");
		assertEquals(2, service.count("addpileinfo"));
		assertEquals(null, host.dialog());

		add("3", "37");
		assertTrue(host.dialog().<TextView>findViewById(R.id.dialogTitle).getText().toString().contains("(30.0 m)"));
		assertEquals(2, service.count("addpileinfo"));
	}

	@Test
	public void zeroPilesNeedsOnlyTheJob() throws Exception
	{
		host.open(MaterialRequest.class);
		host.pick(R.id.item_name, 1);
		assertEquals("Select...", ((Spinner) host.view(R.id.unit)).getSelectedItem());
		assertEquals("Select...", ((Spinner) host.view(R.id.asset)).getSelectedItem());
		host.type(R.id.item_qty, "0");
		host.tap(R.id.add);

		assertEquals("J100", service.sent("addpileinfo").getString("jobcode"));
		assertEquals("0", service.sent("addpileinfo").getString("noofunits"));
	}

	@Test
	public void unselectedJobIsRefused()
	{
		host.open(MaterialRequest.class);
		// Without a job even 0 piles is refused. Resetting ShadowToast makes sure the second
		// assertion sees a fresh toast.
		add("0", "");
		assertEquals("select job code", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		add("3", "36");
		assertEquals("select job code", ShadowToast.getTextOfLatestToast());
		assertEquals(0, service.count("addpileinfo"));
	}

	@Test
	public void emptyJobOrAssetListIsRefusedAndNotSent()
	{
		// An empty job list leaves only the placeholder, which counts as no job chosen.
		service.answers.put("getusersjoblist", "[]");
		host.open(MaterialRequest.class);
		add("3", "36");
		assertEquals("select job code", ShadowToast.getTextOfLatestToast());

		// Restores the default answers, then empties only the asset list.
		jobsOfTheUser();
		service.answers.put("getasset", "[]");
		host.open(MaterialRequest.class);
		host.pick(R.id.item_name, 1);
		host.pick(R.id.unit, 1);
		add("3", "36");
		assertEquals("select asset code", ShadowToast.getTextOfLatestToast());
		assertEquals(0, service.count("addpileinfo"));
	}

	@Test
	public void failedSaveIsToldAndKeepsTheForm()
	{
		choose(1);
		// With the server stopped, the save cannot connect; the app shows a toast and stays on the
		// form.
		service.stop();
		add("3", "36");
		assertEquals("Pile details not saved", ShadowToast.getTextOfLatestToast());
		assertEquals(MaterialRequest.class, host.current.getClass());
	}

	@Test
	public void exShowsTheMessageAndOnlyAlreadyAddedKeepsTheForm()
	{
		// EX shows ReturnMsg in a dialog. Closing it keeps the form for the 'already added'
		// message, while 'Job is closed' returns to MainScreen.
		service.answers.put("addpileinfo", "[{\"ReturnCode\":\"EX\",\"ReturnMsg\":\"Pile details already added for the job\"}]");
		choose(1);
		add("1", "12");
		assertEquals("Pile details already added for the job", host.dialog().<TextView>findViewById(R.id.dialogTitle).getText().toString());
		host.tap(R.id.button);
		assertEquals(null, host.dialog());
		assertEquals(MaterialRequest.class, host.current.getClass());

		service.answers.put("addpileinfo", "[{\"ReturnCode\":\"EX\",\"ReturnMsg\":\"Job is closed\"}]");
		add("1", "12");
		assertEquals("Job is closed", host.dialog().<TextView>findViewById(R.id.dialogTitle).getText().toString());
		host.tap(R.id.button);
		assertEquals(MainScreen.class, host.current.getClass());
	}

	@Test
	public void cancelClearsPileCountAndRemarksOnly()
	{
		choose(1);
		host.type(R.id.item_qty, "3");
		host.type(R.id.act_depth, "36");
		host.type(R.id.remarks, "north row");
		// Cancel empties only the pile count and the remarks; actual depth, diameter and planned
		// depth stay.
		host.tap(R.id.cancel);

		assertEquals("", text(R.id.item_qty));
		assertEquals("", text(R.id.remarks));
		assertEquals("36", text(R.id.act_depth));
		assertEquals("12", text(R.id.plane_depth).trim());
		assertEquals("450 / 12 m", ((Spinner) host.view(R.id.unit)).getSelectedItem());
	}

	@Test
	public void datePickerAllowsNoFutureDateAndThePickedDateIsSent() throws Exception
	{
		choose(1);
		host.tap(R.id.date);
		DatePickerDialog picker = (DatePickerDialog) host.dialog();
		// The picker's max date is no later than now, so no future day can be chosen.
		assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
		// DatePicker months count from zero, so 2 is March. The field shows day-month-year with no
		// leading zero on the day, while addpileinfo receives year-month-day.
		picker.updateDate(2024, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.settle();
		assertEquals("5-03-2024", text(R.id.date));

		add("3", "36");
		assertEquals("2024-03-05", service.sent("addpileinfo").getString("date"));
	}

	@Test
	public void backAndBackKeyReturnToMainScreen()
	{
		host.open(MaterialRequest.class);
		// Both the back button and the back key finish the form and land on MainScreen.
		host.tap(R.id.back);
		assertEquals(MainScreen.class, host.current.getClass());

		MaterialRequest form = (MaterialRequest) host.open(MaterialRequest.class);
		form.onBackPressed();
		host.settle();
		assertTrue(form.isFinishing());
		assertEquals(MainScreen.class, host.current.getClass());
	}
}
