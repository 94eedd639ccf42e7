/*
 * These Robolectric tests drive the options activity. Each test seeds the "kalah" preferences,
 * starts the activity and waits until its view exists and has a width. It then taps option
 * rectangles and the button, and checks the extras of the started game, the returned result or the
 * saved preferences. Taps must come after that wait, because the option and button rectangles come
 * from the drawn layout.
 */
package com.beltabex.andro.kalah.activities.optionsselector;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;

import com.beltabex.andro.kalah.Device;
import com.beltabex.andro.kalah.activities.main.AndroKalahActivity;
import com.beltabex.andro.kalah.look_and_feel.SelectList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The options screen: built once its surface reports a size, then chosen by taps.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsSelectorActivityTest {

	/**
	 * The preferences file that tests seed before starting the activity and read back after
	 * pressing the button.
	 */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("kalah", Context.MODE_PRIVATE);
	}

	/** Waits until the surface's size has built the options view, then draws it. */
	static void shown(OptionsSelectorActivity activity) {
		// The view is only built once the surface reports a size, so this polls until the view
		// exists and is laid out, giving up at the 5000 limit.
		Device.waitFor("the options view", () -> activity.v != null && activity.v.getWidth() > 0, 5000);
		Device.draw(activity.v);
	}

	/** Waits for the options view and presses its button, as the game's options icon leads to. */
	public static void pressNewGame(OptionsSelectorActivity activity) {
		shown(activity);
		pressButton(activity);
	}

	/**
	 * A true runTime marks the screen as opened from a running game. The third test shows that
	 * this makes the button return a result instead of starting a game.
	 */
	static OptionsSelectorActivity start(boolean runTime) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OptionsSelectorActivity.class);
		if (runTime) intent.putExtra("runTime", true);
		OptionsSelectorActivity activity = Robolectric.buildActivity(OptionsSelectorActivity.class, intent).setup().get();
		shown(activity);
		return activity;
	}

	static void choose(OptionsSelectorView view, SelectList list, int option) {
		// The option index picks an option string, and its rectangle is looked up in the row's
		// layout.
		Device.tap(view, list.layout.optionRects.get(list.options[option]));
		Device.draw(view);
	}

	static void pressButton(OptionsSelectorActivity activity) {
		Device.tap(activity.v, activity.v.osButton.getRect());
		// Returns once isStopListening reports false, the condition these tests wait on for the
		// button's action to have run.
		Device.waitFor("the button's action", () -> !activity.v.osButton.isStopListening(), 5000);
	}

	@Test
	public void newGameSavesTheOptionsAndStartsTheGameWithThem() {
		// With variation 2 and 5 seeds per house, the asserted 6 houses give 2×6×5 = 60 seeds. The
		// asserted 31 and 29 sit one either side of half of that.
		prefs().edit().putInt("gameVariation", 2).putInt("seedsPerHouse", 5).commit();
		OptionsSelectorActivity activity = start(false);
		OptionsSelectorView view = activity.v;
		// Partner option 1 is the computer, as strengthDrawn and playerHuman {true, false}
		// confirm.
		choose(view, view.partner, 1);
		assertTrue(view.strengthDrawn);
		// Strength option 7 becomes depth 7, but speed option 4 becomes 5, and theme icon 1
		// becomes themeNum 2.
		choose(view, view.partnerStrength, 7);
		choose(view, view.whoStarts, 1);
		choose(view, view.moveSpeed, 4);
		Rect[] themes = Device.field(view.themePicker, "iconRect");
		Device.tap(view, themes[1]);
		pressButton(activity);

		Intent game = shadowOf(activity).getNextStartedActivity();
		assertEquals(AndroKalahActivity.class.getName(), game.getComponent().getClassName());
		Bundle b = game.getExtras();
		assertArrayEquals(new boolean[] {true, false}, b.getBooleanArray("playerHuman"));
		assertArrayEquals(new int[] {0, 7}, b.getIntArray("playerDepth"));
		assertFalse(b.getBoolean("maxStarts"));
		assertEquals(5, b.getInt("moveSpeed"));
		assertEquals(2, b.getInt("themeNum"));
		assertEquals(2, b.getInt("gameVariationNum"));
		assertEquals(5, b.getInt("seedsPerHouse"));
		assertEquals(6, b.getInt("noHouses"));
		assertEquals(31, b.getInt("maxToWin"));
		assertEquals(29, b.getInt("maxToLose"));
		assertFalse(prefs().getBoolean("humanOpponent", true));
		assertEquals(7, prefs().getInt("compStrength", -1));
		assertFalse(prefs().getBoolean("youStart", true));
		assertEquals(5, prefs().getInt("moveSpeed", -1));
		assertEquals(2, prefs().getInt("themeNum", -1));
	}

	@Test
	public void choosingHumanHidesTheStrengthRow() {
		prefs().edit().putInt("compStrength", 3).commit();
		OptionsSelectorActivity activity = start(false);
		OptionsSelectorView view = activity.v;
		choose(view, view.partner, 1);
		// The rectangle is copied while the strength row is still shown, so it can be tapped after
		// the row is hidden. That tap must leave the saved "3" selected.
		Rect strength9 = new Rect(view.partnerStrength.layout.optionRects.get(view.partnerStrength.options[9]));
		choose(view, view.partner, 0);
		assertFalse(view.strengthDrawn);
		Device.tap(view, strength9);
		assertArrayEquals(new String[] {"3"}, view.partnerStrength.getSelection());
		pressButton(activity);
		Bundle b = shadowOf(activity).getNextStartedActivity().getExtras();
		assertArrayEquals(new boolean[] {true, true}, b.getBooleanArray("playerHuman"));
	}

	@Test
	public void openedFromAGameItReturnsTheOptionsAndWhoStartsStays() {
		prefs().edit().putBoolean("youStart", true).commit();
		OptionsSelectorActivity activity = start(true);
		OptionsSelectorView view = activity.v;
		assertEquals("Back to the game", view.osButton.getText());
		// Opened from a game, tapping whoStarts option 1 leaves the selection at "0", and
		// maxStarts stays true from youStart.
		choose(view, view.whoStarts, 1);
		assertArrayEquals(new String[] {"0"}, view.whoStarts.getSelection());
		choose(view, view.moveSpeed, 0);
		pressButton(activity);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		Bundle b = shadowOf(activity).getResultIntent().getExtras();
		assertEquals(1, b.getInt("moveSpeed"));
		assertTrue(b.getBoolean("maxStarts"));
		// Returning a result must not also start a game.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void itsStateIsSavedBeforeTheViewIsBuilt() {
		prefs().edit().putInt("compStrength", 4).commit();
		Bundle state = new Bundle();
		// Only create runs, so no surface size arrives and no view is built, yet the saved state
		// already holds compStrength 4.
		Robolectric.buildActivity(OptionsSelectorActivity.class).create().saveInstanceState(state);
		assertEquals(4, state.getInt("compStrength"));
	}
}
