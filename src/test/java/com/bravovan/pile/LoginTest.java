/*
 * Drives the Login screen against the fake service. A helper opens Login, types user and password
 * and taps sign. Each test first sets the userlogin answer, then checks what was sent, which
 * screen follows, and what the status preference holds.
 */
package com.bravovan.pile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServiceTest
{
	private void signIn(String user, String password)
	{
		host.open(Login.class);
		host.type(R.id.uname, user);
		host.type(R.id.pas, password);
		host.tap(R.id.sign);
	}

	@Test
	public void suSignsInAndOpensMainScreen() throws Exception
	{
		// SU is the success answer. UserName carries a trailing space, while Store.name is
		// expected without it.
		service.answers.put("userlogin", "[{\"ReturnCode\":\"SU\",\"ReturnMsg\":\"\",\"UserName\":\"meena \",\"FirstName\":\"Meena\",\"LastName\":\"Rao\",\"MobileNo\":\"98\"}]");
		signIn("meena", "site456");

		JSONObject sent = service.sent("userlogin");
		assertEquals("meena", sent.getString("username"));
		assertEquals("site456", sent.getString("password"));
		assertEquals("Login", sent.getString("screenid"));
		assertEquals(MainScreen.class, host.current.getClass());
		// The greeting shows FirstName, not the user name.
		assertEquals("Meena", ((TextView) host.view(R.id.username)).getText().toString());
		assertEquals("meena", Store.name);
		assertEquals("yes", host.current.getSharedPreferences("status", Context.MODE_PRIVATE).getString("status", null));
		// The password must appear in no value of the status preferences.
		assertFalse(host.current.getSharedPreferences("status", Context.MODE_PRIVATE).getAll().containsValue("site456"));
	}

	@Test
	public void blankUserNameOrPasswordIsRefusedBeforeAnyRequest()
	{
		// A blank field is flagged on the field itself, one field per attempt, and no request goes
		// out.
		signIn("", "site456");
		assertEquals("Field cannot be left blank.", ((EditText) host.view(R.id.uname)).getError().toString());

		host.type(R.id.uname, "meena");
		host.type(R.id.pas, "");
		host.tap(R.id.sign);
		assertEquals("Field cannot be left blank.", ((EditText) host.view(R.id.pas)).getError().toString());
		assertTrue(service.calls.isEmpty());
		assertEquals(Login.class, host.current.getClass());
	}

	@Test
	public void otherCodeShowsIncorrectDialog()
	{
		// A code other than SU, here IN, brings a dialog whose title comes from the app, not from
		// ReturnMsg.
		service.answers.put("userlogin", "[{\"ReturnCode\":\"IN\",\"ReturnMsg\":\"Invalid user name or password\"}]");
		signIn("meena", "wrong");

		assertEquals("Incorrect Username Or Password", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals(Login.class, host.current.getClass());
		// A failed sign-in leaves status at no.
		assertEquals("no", host.current.getSharedPreferences("status", Context.MODE_PRIVATE).getString("status", null));
	}

	@Test
	public void backPressedTwiceLeaves()
	{
		host.open(Login.class);
		// The first back press does not finish the activity; only the second does.
		host.current.onBackPressed();
		assertFalse(host.current.isFinishing());
		host.current.onBackPressed();
		assertTrue(host.current.isFinishing());
	}
}
