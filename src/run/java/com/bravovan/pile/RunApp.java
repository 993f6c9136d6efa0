/*
 * Launches the app through an AppHost, then splits the steps property at semicolons and each step
 * into at most three words, and drives the host one step at a time. The screen is printed after
 * each step, or a note is printed when the step names no view on the current screen.
 */
package com.bravovan.pile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/*
Starts the app in its host (README): SplashActivity, as the launcher icon would, waits out the splash and
prints the screen it reaches. Each of -Dsteps="type uname anil; type pas pile123; tap sign; ..." (type <id>
<text>, tap <id>, pick <spinner id> <position>, back) is then done as a user would, and the screen printed.
The service is the one on 127.0.0.1 at -Dpile.port (8080). Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp
{
	@Test
	public void run()
	{
		AppHost host = new AppHost(Integer.getInteger("pile.port", 8080));
		host.launch();
		System.out.println(host.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			// The limit of 3 keeps the rest of the step as one word, so "type remarks north row"
			// types "north row".
			String[] word = step.trim().split(" ", 3);
			// Empty steps, from a trailing or doubled semicolon or from no property at all, are
			// skipped.
			if (word[0].isEmpty()) {
				continue;
			}
			// getIdentifier returns 0 for an unknown name, which the next check reports instead of
			// failing.
			int id = word.length > 1 ? host.current.getResources().getIdentifier(word[1], "id", host.current.getPackageName()) : 0;
			if (!word[0].equals("back") && (id == 0 || host.view(id) == null)) {
				System.out.println("> " + step.trim() + ": no such view on " + host.current.getClass().getSimpleName());
				continue;
			}
			// An unknown verb with a valid id does nothing, but the screen is still printed.
			if (word[0].equals("type")) {
				host.type(id, word.length > 2 ? word[2] : "");
			} else if (word[0].equals("tap")) {
				host.tap(id);
			} else if (word[0].equals("pick")) {
				// A pick without a position throws ArrayIndexOutOfBoundsException, and one that is
				// not a number throws NumberFormatException, which ends the run.
				host.pick(id, Integer.parseInt(word[2]));
			} else if (word[0].equals("back")) {
				host.current.onBackPressed();
				host.settle();
			}
			System.out.println("> " + step.trim() + "\n" + host.screen());
		}
	}
}
