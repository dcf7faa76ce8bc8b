/*
 * Drives the notes screen under Robolectric the way a user would, then reads back the list rows,
 * the latest toast and the latest alert dialog. Every helper that clicks idles the main looper
 * afterwards, so work posted by the click has run before the assertions look. Rows come from the
 * ListView that is the notes container's first child, laid out at a fixed size. Two tests reach
 * the database helper directly: one through a fresh instance, and one by replacing the activity's
 * db field with a subclass that records each cursor it returns.
 */
package com.calvilio.shortnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Starts the launcher activity that the manifest names, as a user's tap on the icon does. */
	private MainActivity start() throws Exception {
		// Building from the launch intent fails the test if the manifest stops naming this
		// activity as its launcher, which building MainActivity directly would not catch.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.calvilio.shortnotes");
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		// setup() takes the activity through create, start and resume, so the list is filled
		// before the first assertion; the cast fails if the launcher is some other activity.
		return (MainActivity) Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup().get();
	}

	/**
	 * Sets the text directly, with no key events, so any watcher on the box only sees the final
	 * value.
	 */
	private void type(MainActivity a, String text) {
		((TextView) a.findViewById(R.id.etNote)).setText(text);
	}

	private void click(MainActivity a, int id) {
		a.findViewById(id).performClick();
		// Idling runs the messages the click posted, such as a toast, a dialog or a list refresh.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void add(MainActivity a, String note) {
		type(a, note);
		click(a, R.id.ibAdd);
	}

	private ListView list(MainActivity a) {
		// A Robolectric activity is never drawn, so the list has no child rows until it is
		// measured and laid out; 480 by 800 pixels fits every note these tests add.
		ListView lv = (ListView) ((ViewGroup) a.findViewById(R.id.llDispNotes)).getChildAt(0);
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv;
	}

	/**
	 * Only rows that fit in the laid-out area are read, so a result holds what is visible and not
	 * every note stored.
	 */
	private List<String> rows(MainActivity a) {
		ListView lv = list(a);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			texts.add(((TextView) lv.getChildAt(i).findViewById(R.id.tvMNotes)).getText().toString());
		}
		return texts;
	}

	/**
	 * With no scrolling, the child index equals the adapter position, and 0 is the newest note.
	 */
	private View row(MainActivity a, int position) {
		return list(a).getChildAt(position);
	}

	private AlertDialog longPress(MainActivity a, int position) {
		ListView lv = list(a);
		// The listener is called directly, with the position also passed as the row id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		// Gives null when the long-press opened no dialog, which the placeholder-row check relies
		// on.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startsFromManifestAndAddsANote() throws Exception {
		MainActivity a = start();
		// An empty store still shows one row: the placeholder text.
		assertEquals(Arrays.asList("Record not exist..."), rows(a));

		add(a, "first note");
		assertEquals(Arrays.asList("first note"), rows(a));
	}

	@Test
	public void addStoresWithDateAndRejectsDuplicatesAndBlanks() throws Exception {
		MainActivity a = start();
		add(a, "it's mine");
		assertEquals("Added...", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((TextView) a.findViewById(R.id.etNote)).getText().toString());
		View r = row(a, 0);
		assertEquals("it's mine", ((TextView) r.findViewById(R.id.tvMNotes)).getText().toString());
		// The date row shows day, short month name and four-digit year in parentheses, using the
		// default locale.
		String today = new SimpleDateFormat("dd-MMM-yyyy").format(new Date());
		assertEquals("(" + today + ")", ((TextView) r.findViewById(R.id.tvSDate)).getText().toString());
		assertNotNull(((ImageView) r.findViewById(R.id.ibSMS)).getDrawable());
		assertNotNull(((ImageView) r.findViewById(R.id.ibEmail)).getDrawable());
		// The lookup uses a backtick where the typed note had an apostrophe, so it checks that the
		// note is stored with that swap.
		assertTrue(a.db.getSelected("it`s mine").moveToFirst());

		add(a, "it's mine");
		assertEquals("Already exist...", ShadowToast.getTextOfLatestToast());
		// Text made only of spaces counts as blank.
		add(a, "  ");
		assertEquals("Please fill something ...", ShadowToast.getTextOfLatestToast());
		add(a, "second");
		// The newer note comes first.
		assertEquals(Arrays.asList("second", "it's mine"), rows(a));
	}

	@Test
	public void searchKeepsMatchesOnly() throws Exception {
		MainActivity a = start();
		add(a, "buy milk");
		add(a, "don't call");
		add(a, "buy bread");
		type(a, "buy");
		click(a, R.id.ibSearch);
		// The two notes containing "buy" come back newest first, and "don't call" is left out.
		assertEquals(Arrays.asList("buy bread", "buy milk"), rows(a));
		type(a, "don't");
		// Searching on text that contains an apostrophe still finds the note.
		click(a, R.id.ibSearch);
		assertEquals(Arrays.asList("don't call"), rows(a));

		type(a, "nothing like it");
		click(a, R.id.ibSearch);
		assertEquals(Arrays.asList("Record not exist..."), rows(a));
		// The placeholder may reuse a note's row: it keeps no date and shares nothing.
		View r = row(a, 0);
		assertEquals("", ((TextView) r.findViewById(R.id.tvSDate)).getText().toString());
		assertNull(((ImageView) r.findViewById(R.id.ibSMS)).getDrawable());
		r.findViewById(R.id.ibSMS).performClick();
		// Clicking the placeholder row's share button starts nothing.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void deleteAllAsksFirst() throws Exception {
		MainActivity a = start();
		click(a, R.id.ibDelAll);
		assertEquals("There is no Records to delete...", ShadowToast.getTextOfLatestToast());
		// With nothing stored, no confirmation dialog is opened.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		add(a, "one");
		add(a, "two");
		click(a, R.id.ibDelAll);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
		// Cancelling the confirmation leaves both notes in place.
		assertEquals(Arrays.asList("two", "one"), rows(a));

		click(a, R.id.ibDelAll);
		press(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("Deleted All...", ShadowToast.getTextOfLatestToast());
		// After deleting everything, not even the placeholder row is shown.
		assertTrue(rows(a).isEmpty());
	}

	@Test
	public void helpShowsItsText() throws Exception {
		MainActivity a = start();
		click(a, R.id.ibHelp);
		Intent started = shadowOf(a).getNextStartedActivity();
		// Checks that the manifest declares the activity the help button starts.
		assertNotNull(a.getPackageManager().resolveActivity(started, 0));
		Help help = Robolectric.buildActivity(Help.class, started).setup().get();
		ViewGroup content = help.findViewById(android.R.id.content);
		// The text view is taken as the first child of the layout's root view.
		TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(help.getString(R.string.help_text), text.getText().toString());
		assertTrue(text.getText().toString().contains("Long-press"));
	}

	@Test
	public void longPressDeletesOneNote() throws Exception {
		MainActivity a = start();
		// The placeholder row gives no dialog.
		assertNull(longPress(a, 0));

		add(a, "drop me");
		add(a, "keep me");
		// Position 1 is "drop me", because the newer "keep me" sits at 0.
		AlertDialog dialog = longPress(a, 1);
		// Item 0 of the choice list is Delete.
		shadowOf(dialog).clickOnItem(0);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Deleted...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("keep me"), rows(a));
	}

	@Test
	public void longPressEditsANote() throws Exception {
		MainActivity a = start();
		add(a, "old one");
		add(a, "don't edit");
		// "Delete" picked and the dialog left with Back: the next dialog starts from Edit again.
		AlertDialog left = longPress(a, 0);
		shadowOf(left).clickOnItem(0);
		left.cancel();
		// No item is picked here, so OK runs the default Edit on the newest note.
		press(longPress(a, 0), AlertDialog.BUTTON_POSITIVE);

		// The edit screen is started for a result, so the test rebuilds it from the same intent.
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		assertNotNull(a.getPackageManager().resolveActivity(started, 0));
		UpdateNote update = Robolectric.buildActivity(UpdateNote.class, started).setup().get();
		TextView box = update.findViewById(R.id.etUpdateNote);
		assertEquals("don't edit", box.getText().toString());
		box.setText("do edit");
		update.findViewById(R.id.btUpdateNote).performClick();
		// OK on the edit screen sets result code 2.
		assertEquals(2, shadowOf(update).getResultCode());

		// Passing the edit screen's result back to the main screen makes it save the edit and
		// refresh the list.
		shadowOf(a).receiveResult(started, shadowOf(update).getResultCode(), shadowOf(update).getResultIntent());
		assertEquals("updated...", ShadowToast.getTextOfLatestToast());
		// The edited note takes the place of the old text and stays first.
		assertEquals(Arrays.asList("do edit", "old one"), rows(a));
	}

	@Test
	public void tapOpensOnlyLongNotes() throws Exception {
		MainActivity a = start();
		add(a, "short note");
		add(a, "a note of more than twenty characters");
		ListView lv = list(a);
		// The short note is at position 1; tapping it opens no dialog.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// The note longer than twenty characters opens a dialog holding its full text.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		assertEquals("a note of more than twenty characters",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rowSharesBySmsAndEmail() throws Exception {
		MainActivity a = start();
		add(a, "it's a long note");
		row(a, 0).findViewById(R.id.ibSMS).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// This MIME type hands the note to the messaging app as its draft body.
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertEquals("it's a long note", sms.getStringExtra("sms_body"));

		row(a, 0).findViewById(R.id.ibEmail).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		// Email goes through a chooser titled "Email" that wraps the actual send intent.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Email", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("message/rfc822", email.getType());
		// The subject is the note's first ten characters plus "... (short notes)": "it's a long
		// note" gives "it's a lon".
		assertEquals("it's a lon... (short notes)", email.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("it's a long note", email.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void deleteSelectedByText() {
		HotDB db = new HotDB(RuntimeEnvironment.getApplication());
		db.insertData("gone", "01-Jan-2026");
		// Deletion matches the exact text and reports its outcome as a string; the second call
		// finds no row, so it fails.
		assertEquals("delete_success", db.deleteSelected("gone"));
		assertEquals("delete_fail", db.deleteSelected("gone"));
	}

	@Test
	public void everyCursorIsClosed() throws Exception {
		MainActivity a = start();
		List<Cursor> handedOut = new ArrayList<>();
		// The subclass keeps every cursor that the three query methods return, so the test can
		// check each one afterwards.
		a.db = new HotDB(a) {
			Cursor keep(Cursor c) {
				handedOut.add(c);
				return c;
			}
			@Override public Cursor getData() { return keep(super.getData()); }
			@Override public Cursor getSelected(String note) { return keep(super.getSelected(note)); }
			@Override public Cursor getSelectedWildCard(String note) { return keep(super.getSelectedWildCard(note)); }
		};
		// The steps below cover adding, a duplicate add, a search, deleting one note through the
		// dialog, and deleting all.
		add(a, "one");
		add(a, "one");
		type(a, "o");
		click(a, R.id.ibSearch);
		AlertDialog dialog = longPress(a, 0);
		shadowOf(dialog).clickOnItem(0);
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		click(a, R.id.ibDelAll);
		for (Cursor c : handedOut) {
			// Every cursor handed out along the way must be closed by the end, including those
			// used only for the duplicate check.
			assertTrue(c.isClosed());
		}
	}
}
