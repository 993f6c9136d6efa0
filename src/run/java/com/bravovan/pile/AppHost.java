/*
 * Drives the app inside one JVM. The constructor routes HTTP and holds AsyncTask work on a paused
 * executor. Then start, tap, type and pick each make one change and call settle, which drains
 * looper work and background work in turns and follows any activity the app started. current
 * always names the last activity brought up, and view, dialog and screen read from it, preferring
 * a dialog that is showing. Build the host before opening any screen, so that the routing and the
 * executor are in place before the first request.
 */
package com.bravovan.pile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.net.URL;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/*
The app's host under Robolectric, for the launcher and the tests: Android's own HTTP stack sends every
request to the pile service on this machine (through the proxy setting, whatever host the app names),
AsyncTasks run when the host settles, and each activity the app starts is brought up as a device would.
 */
public class AppHost
{
	/**
	 * AsyncTasks queue here instead of running on their own thread; only settle's runAll executes
	 * them, so no background work happens between two settle calls.
	 */
	public final PausedExecutorService background = new PausedExecutorService();
	public Activity current;
	/**
	 * The toast that screen() last reported, so each toast is printed once however often the
	 * screen is read.
	 */
	private Toast shownToast;

	public AppHost(int servicePort)
	{
		try {
			// The JVM allows the factory to be set only once; a second host in the same JVM gets
			// an Error, which is ignored so the first, identical factory stays. Returning null for
			// other protocols leaves them to the JVM's default handlers.
			URL.setURLStreamHandlerFactory(p -> "http".equals(p) ? new com.android.okhttp.HttpHandler() : null);
		} catch (Error alreadySetInThisJvm) {
		}
		// System properties apply to every later connection in the JVM, so the most recently
		// constructed host decides the port for all hosts.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(servicePort));
		// Only tasks executed after this call go to background.
		ShadowPausedAsyncTask.overrideExecutor(background);
	}

	/* Runs the main looper and the background tasks until neither has work, then opens the next started activity. */
	public Activity settle()
	{
		// A finished task usually posts its result to the main looper, so the looper is idled
		// again after each batch; the loop ends only when a pass runs no background task. Each
		// pass also moves the clock 50 ms, so posts delayed within that span fire.
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		} while (background.runAll() > 0);
		// Only one started activity is taken per settle, but start settles again, so a chain of
		// starts is followed one after another.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next != null) {
			start(next);
		}
		return current;
	}

	public Activity start(Intent intent)
	{
		try {
			// The intent must name a component; an implicit intent has none and fails here with a
			// NullPointerException. setup() then creates, starts and resumes the activity.
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(screen, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
		return settle();
	}

	public Activity open(Class<? extends Activity> screen)
	{
		return start(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/* Starts the app as its launcher icon would, and waits out the splash. */
	public Activity launch()
	{
		open(SplashActivity.class);
		// The splash starts its next screen after about three seconds, so the clock is advanced
		// that far before settle looks for the started activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return settle();
	}

	/* The dialog on top of the screen, or null when none shows. */
	public Dialog dialog()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// getLatestDialog keeps returning a dialog even after it is dismissed, so the isShowing
		// check is what turns a closed dialog into null.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	/* A view of the dialog on top, if one shows, else of the current screen. */
	public <T extends View> T view(int id)
	{
		// The dialog is searched first, so an id present in both resolves to the dialog's view; an
		// id missing from the dialog falls back to the screen.
		View found = dialog() != null ? dialog().findViewById(id) : null;
		// The cast is unchecked: a wrong T fails with ClassCastException at the caller, not here.
		return (T) (found != null ? found : current.findViewById(id));
	}

	public Activity tap(int id)
	{
		// view returns null for an id found on neither the dialog nor the screen, which throws
		// here; RunApp checks the id before calling.
		view(id).performClick();
		return settle();
	}

	public Activity type(int id, String text)
	{
		((EditText) view(id)).setText(text);
		return settle();
	}

	public Activity pick(int id, int position)
	{
		((Spinner) view(id)).setSelection(position);
		return settle();
	}

	/* The texts the screen shows, and those of a dialog on top of it, one view a line. */
	public String screen()
	{
		StringBuilder out = new StringBuilder("== " + current.getClass().getSimpleName() + "\n");
		describe(current.getWindow().getDecorView(), out);
		if (dialog() != null) {
			out.append("-- dialog\n");
			describe(dialog().getWindow().getDecorView(), out);
		}
		if (ShadowToast.getLatestToast() != shownToast) {
			shownToast = ShadowToast.getLatestToast();
			out.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return out.toString();
	}

	private void describe(View v, StringBuilder out)
	{
		// A view that is hidden or gone is skipped with its whole subtree, so a list hidden behind
		// a no-data message prints nothing.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		String name = "";
		try {
			// A generated id that no resource names throws NotFoundException, and the name stays
			// empty.
			name = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
		} catch (Resources.NotFoundException internalId) {
		}
		// Tested before ViewGroup because a ListView is one. Every adapter row is built anew with
		// getView, so rows outside the visible area are printed too.
		if (v instanceof ListView) {
			ListView list = (ListView) v;
			out.append(name).append(": ").append(list.getCount()).append(" rows\n");
			for (int i = 0; i < list.getCount(); i++) {
				out.append("  row ").append(i).append('\n');
				describe(list.getAdapter().getView(i, null, list), out);
			}
		} else if (v instanceof Spinner) {
			Spinner spinner = (Spinner) v;
			out.append(name).append(": [").append(spinner.getSelectedItem()).append("] of ").append(spinner.getCount()).append('\n');
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				describe(((ViewGroup) v).getChildAt(i), out);
			}
		} else if (v instanceof TextView && (!name.isEmpty() || ((TextView) v).length() > 0)) {
			TextView text = (TextView) v;
			out.append(name.isEmpty() ? "" : name + ": ").append(text.getText());
			if (text.length() == 0 && text.getHint() != null) {
				out.append("(").append(text.getHint()).append(")");
			}
			if (text.getError() != null) {
				out.append("  ! ").append(text.getError());
			}
			out.append('\n');
		}
	}
}
