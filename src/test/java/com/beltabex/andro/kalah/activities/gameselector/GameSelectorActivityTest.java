/*
 * Drives the start screen under Robolectric: each test launches it through the launcher intent,
 * with or without a version name stored beforehand, and then taps the drawn view at the rectangles
 * its layout holds. The stored version decides the opening dialog: none stored gives the welcome,
 * an older one the change log, the same minor version nothing. Pressing a button waits until the
 * main loop is idle and both buttons listen again, as the action runs after the tap. Results are
 * read from the next started activity and from the "kalah" preferences.
 */
package com.beltabex.andro.kalah.activities.gameselector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;

import com.beltabex.andro.kalah.Device;
import com.beltabex.andro.kalah.activities.help.HelpActivity;
import com.beltabex.andro.kalah.activities.optionsselector.OptionsSelectorActivity;
import com.beltabex.andro.kalah.look_and_feel.SelectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start screen, from the launcher, with its dialogs, lists, buttons and header icons.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSelectorActivityTest {

	/** What the home screen starts: the manifest's launcher activity. */
	static Intent launcher() {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Fails if the manifest's launcher activity is another one.
		assertEquals(GameSelectorActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	static ActivityController<GameSelectorActivity> start(String storedVersion) {
		// commit writes synchronously, so the value is in place before the activity reads it; null
		// leaves nothing stored, the first-run case.
		if (storedVersion != null) prefs("version").edit().putString("versionName", storedVersion).commit();
		ActivityController<GameSelectorActivity> controller = Robolectric.buildActivity(GameSelectorActivity.class, launcher()).setup();
		// Runs the posted work, which includes showing any opening dialog.
		Device.idle();
		// Draws the view once, as the window would, before any tap.
		Device.draw(controller.get().gameView);
		return controller;
	}

	static Intent next(GameSelectorActivity activity) {
		// Each call removes the intent it returns, so successive calls give successive activities,
		// or null when none was started.
		return shadowOf(activity).getNextStartedActivity();
	}

	static void choose(GameSelectorView view, SelectList list, int option) {
		// option is an index into the list's options; the tap lands on the centre of that option's
		// rectangle.
		Device.tap(view, list.layout.optionRects.get(list.options[option]));
	}

	static void press(GameSelectorView view, Rect rect) {
		Device.tap(view, rect);
		// isStopListening is true while a button's action is still running; five seconds at most.
		Device.waitFor("the button's action", () -> shadowOf(view.getContext().getMainLooper()).isIdle()
				&& !view.gsButton.isStopListening() && !view.helpButton.isStopListening(), 5000);
	}

	@Test
	public void firstRunWelcomesAndItsRulesButtonOpensHelp() {
		// Nothing stored: the first-run case.
		GameSelectorActivity activity = start(null).get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Welcome", shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Welcome to Kalah!\n\n"));
		assertEquals("Proceed", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		// The negative button is the one that opens the rules.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idle();
		assertEquals(HelpActivity.class.getName(), next(activity).getComponent().getClassName());
		// The current version name is stored once the dialog has shown.
		assertEquals("1.7.6", prefs("version").getString("versionName", null));
	}

	@Test
	public void anOlderVersionShowsTheChangeLogWhoseRateButtonOpensTheStorePage() {
		// An older stored version brings the change log, whose negative button rates.
		GameSelectorActivity activity = start("1.6.0").get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("What's new", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idle();
		Intent store = next(activity);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page of the application's own package.
		assertEquals("market://details?id=com.beltabex.andro.kalah", store.getDataString());
	}

	@Test
	public void theSameMinorVersionShowsNoDialog() {
		start("1.7.0");
		// Robolectric clears the latest dialog between tests, so null means this start showed
		// none.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void startSavesTheChoicesAndOpensTheOptions() {
		GameSelectorActivity activity = start("1.7.6").get();
		GameSelectorView view = activity.gameView;
		// Option 3 of the games list selects "3" and option 1 of the seeds list selects "4";
		// selections are strings.
		choose(view, view.games, 3);
		choose(view, view.seedsNo, 1);
		assertArrayEquals(new String[] {"3"}, view.games.getSelection());
		assertArrayEquals(new String[] {"4"}, view.seedsNo.getSelection());
		press(view, view.gsButton.getRect());
		assertEquals(OptionsSelectorActivity.class.getName(), next(activity).getComponent().getClassName());
		// The start button saves both selections as ints under their keys.
		assertEquals(3, prefs("kalah").getInt("gameVariation", -1));
		assertEquals(4, prefs("kalah").getInt("seedsPerHouse", -1));
	}

	@Test
	public void anEmptySelectionKeepsTheStoredValue() {
		// A stored 10 with nothing selected in the seeds list.
		prefs("kalah").edit().putInt("seedsPerHouse", 10).commit();
		GameSelectorActivity activity = start("1.7.6").get();
		assertEquals(0, activity.gameView.seedsNo.getSelection().length);
		press(activity.gameView, activity.gameView.gsButton.getRect());
		assertNotNull(next(activity));
		// The empty selection left the stored 10 unchanged.
		assertEquals(10, prefs("kalah").getInt("seedsPerHouse", -1));
	}

	@Test
	public void helpButtonOpensHelp() {
		GameSelectorActivity activity = start("1.7.6").get();
		press(activity.gameView, activity.gameView.helpButton.getRect());
		assertEquals(HelpActivity.class.getName(), next(activity).getComponent().getClassName());
	}

	@Test
	public void headerIconsShareWithAFriendAndRate() {
		GameSelectorActivity activity = start("1.7.6").get();
		// The icon rectangles are private to the view, so they are read by reflection.
		Device.tap(activity.gameView, Device.<Rect>field(activity.gameView, "shareIconRect"));
		Intent chooser = next(activity);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("I play Kalah!"));

		Device.tap(activity.gameView, Device.<Rect>field(activity.gameView, "rateIconRect"));
		// Rating shows a thank-you toast and then starts the store page.
		assertEquals("Thank you for rating Kalah!", ShadowToast.getTextOfLatestToast());
		assertEquals("market://details?id=com.beltabex.andro.kalah", next(activity).getDataString());
	}

	@Test
	public void aRecreatedScreenKeepsItsSelection() {
		ActivityController<GameSelectorActivity> controller = start("1.7.6");
		GameSelectorView view = controller.get().gameView;
		choose(view, view.games, 2);
		choose(view, view.seedsNo, 5);
		// recreate destroys and rebuilds the activity; the choices come back through its saved
		// state, option 2 as "2" and option 5 as "8".
		controller.recreate();
		Device.idle();
		assertArrayEquals(new String[] {"2"}, controller.get().gameView.games.getSelection());
		assertArrayEquals(new String[] {"8"}, controller.get().gameView.seedsNo.getSelection());
	}
}
