/*
 * Helpers that AppTestSupport subclasses use to drive the app under Robolectric against the
 * per-test server. api posts straight to the server and parses its reply, open and fromMine build
 * screens, answer and pick carry a child screen's result back to the screen that started it, and
 * code reads a value the server recorded. A child screen is handled in two steps: its intent is
 * peeked first and then consumed by follow, so that the same intent can be passed to receiveResult
 * as the request key.
 */
package com.hq88.celsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hq88.celsp.activity.mine.ActivityMine;
import com.hq88.celsp.activity.other.ActivityLogin;
import com.hq88.celsp.utility.SimpleClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of AccountTest and ServiceTest: real API calls, login through ActivityLogin, dialogs and pickers. */
public abstract class AccountTestSupport extends AppTestSupport {

	/**
	 * kv holds alternating keys and values. An odd count throws on the last key. For example,
	 * api("x", "a", "1") posts a=1 to server.url() + "api/x.do". A reply that is not a JSON object
	 * makes getAsJsonObject throw.
	 */
	protected JsonObject api(String name, String... kv) throws Exception {
		List<NameValuePair> p = new ArrayList<NameValuePair>();
		for (int i = 0; i < kv.length; i += 2) p.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		return JsonParser.parseString(SimpleClient.doPost(server.url() + "api/" + name + ".do", p)).getAsJsonObject();
	}


	/**
	 * extras are key/value string pairs, read the same way as in api. setup drives the activity
	 * through create, start and resume, so the returned screen is already showing.
	 */
	protected <T extends Activity> T open(Class<T> cls, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** Opens the mine page and from it the screen of entry. */
	protected <T extends Activity> T fromMine(int entry, Class<T> cls) throws Exception {
		ActivityMine mine = open(ActivityMine.class);
		// follow then waits for the intent that this click starts, and fails if it names a class
		// other than cls.
		click(mine, entry);
		return follow(mine, cls);
	}

	/** The screen refused the input with the message msg. */
	protected static void refused(Activity a, int msg) {
		// Reads the latest toast at once, with no waiting, so it only fits refusals that the
		// screen makes synchronously on the tap.
		org.junit.Assert.assertEquals(a.getString(msg), ShadowToast.getTextOfLatestToast());
	}

	protected static void toast(String text) throws Exception {
		// Polls until the latest toast matches. String.valueOf keeps a missing toast from failing
		// the comparison, so polling continues.
		idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	/** Answers the dialog screen `from` opened (confirm or cancel) and hands its result back. */
	protected static void answer(Activity from, Class<? extends Activity> dialog, boolean ok) throws Exception {
		// Peeked rather than taken, because follow below consumes the started intent and
		// receiveResult needs the same intent to match the request.
		Intent req = shadowOf(from).peekNextStartedActivity();
		Activity d = follow(from, dialog);
		// Checks that the chosen button is visible first, since performClick would still fire on a
		// hidden view.
		org.junit.Assert.assertEquals(View.VISIBLE, d.findViewById(ok ? R.id.bt_ok : R.id.bt_cancel).getVisibility());
		click(d, ok ? R.id.bt_ok : R.id.bt_cancel);
		// Delivers the dialog's own result code and data to `from`, as if the dialog had finished
		// normally.
		shadowOf(from).receiveResult(req, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	/** Opens a picker from field, taps the rows (list id, row, ...) and hands the pick back. */
	protected static void pick(Activity form, int field, Class<? extends Activity> cls, int... listRows) throws Exception {
		click(form, field);
		Intent req = shadowOf(form).peekNextStartedActivity();
		Activity p = follow(form, cls);
		// listRows holds (list id, row) pairs. For example, {a, 0, b, 3} taps row 0 of list a and
		// then row 3 of list b. Each tap waits until its list is visible and holds more than row
		// items, because rows can arrive from an asynchronous load.
		for (int k = 0; k < listRows.length; k += 2) {
			ListView lv = (ListView) p.findViewById(listRows[k]);
			int row = listRows[k + 1];
			idleUntil(() -> lv.getVisibility() == View.VISIBLE && lv.getAdapter() != null && lv.getAdapter().getCount() > row);
			lv.performItemClick(null, row, row);
		}
		// The picker is expected to finish itself after the last tap, and only then are its result
		// code and intent final.
		idleUntil(p::isFinishing);
		shadowOf(form).receiveResult(req, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Polls the server's stored account data until the codes object has an entry for phone, then
	 * returns it as a string.
	 */
	protected String code(String phone) throws Exception {
		idleUntil(() -> server.data("account").getAsJsonObject("codes").has(phone));
		return server.data("account").getAsJsonObject("codes").get(phone).getAsString();
	}
}
