/*
 * Starts the game screen with a bundle built from GameParams, as the options screen would hand it
 * over, and plays by tapping the house and icon rectangles read by reflection from the board
 * layout. Moves are played on the board view's playing thread, so tests use waitForTurnOrEnd: a
 * human player must be waiting for a tap with that thread finished, or the game-over dialog must
 * show. The board is drawn on ShadowDeviceSurfaceView's bitmap, so pixel checks read what was
 * drawn. Player 0 is always you on Max's side, slots 0 to 6.
 */
package com.beltabex.andro.kalah.activities.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.beltabex.andro.alpha_beta.kalah.KalahPosition;
import com.beltabex.andro.alpha_beta.kalah.PositionFactory;
import com.beltabex.andro.kalah.Device;
import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.ShadowDeviceSurfaceView;
import com.beltabex.andro.kalah.activities.help.HelpActivity;
import com.beltabex.andro.kalah.activities.optionsselector.OptionsSelectorActivity;
import com.beltabex.andro.kalah.activities.optionsselector.OptionsSelectorActivityTest;
import com.beltabex.andro.kalah.play.KalahBoard;
import com.beltabex.andro.kalah.play.KalahFacade;
import com.beltabex.andro.kalah.players.AIKalahPlayer;
import com.beltabex.andro.kalah.players.HumanKalahPlayer;
import com.beltabex.andro.kalah.utils.GameParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The game screen, started with the bundle the options screen gives, its board tapped where it
 * is drawn.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroKalahActivityTest {

	/**
	 * Few seeds left: 1 in slots 4, 5, 7 and 12, 22 in each store, 48 in all, so a game from here
	 * ends after a handful of moves.
	 */
	static final int[] NEAR_THE_END = {0, 0, 0, 0, 1, 1, 22, 1, 0, 0, 0, 0, 1, 22};

	static Bundle bundle(int variation, boolean humanOpponent, boolean youStart, int[] startHouses) {
		GameParams gp = new GameParams();
		gp.noHouses = 6;
		gp.seedsPerHouse = 4;
		gp.maxToLose = 23;
		gp.maxToWin = 25;
		gp.playerHuman = new boolean[] {true, humanOpponent};
		// The computer opponent searches at depth 1, which keeps full games fast.
		gp.playerDepth = new int[] {0, humanOpponent ? 0 : 1};
		gp.playerName = new String[] {"", ""};
		gp.themeNum = 1;
		gp.maxStarts = youStart;
		gp.gameVariationNum = variation;
		gp.moveSpeed = 5;
		// null keeps the rule set's usual starting board.
		gp.startHouses = startHouses;
		Bundle b = new Bundle();
		// The activity reads these values back from the bundle.
		gp.saveState(b);
		return b;
	}

	static ActivityController<AndroKalahActivity> start(Bundle b) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AndroKalahActivity.class).putExtras(b);
		// setup runs the activity up to visible, so it is laid out and the surface gets its size.
		return Robolectric.buildActivity(AndroKalahActivity.class, intent).setup();
	}

	static AlertDialog dialog() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// A dismissed dialog counts as none.
		return d != null && d.isShowing() ? d : null;
	}

	static boolean gameOver() {
		return dialog() != null && "Game over".equals(shadowOf(dialog()).getTitle().toString());
	}

	static int side(KalahBoard board) {
		// Sign 1 means Max to move, players index 0.
		return board.position.getEvaluationSign() == 1 ? 0 : 1;
	}

	static boolean humanWaits(KalahBoard board) {
		// No view or thread yet, or a thread still playing a move, means nobody waits for a tap.
		if (board.boardView == null || board.boardView.playingThread == null || board.boardView.playingThread.isAlive()) return false;
		return board.players[side(board)] instanceof HumanKalahPlayer && ((HumanKalahPlayer) board.players[side(board)]).waiting;
	}

	static void waitForTurnOrEnd(AndroKalahActivity a) {
		// A minute, for moves the computer searches and animates.
		Device.waitFor("a human's turn or the end", () -> humanWaits(a.board) || gameOver(), 60000);
	}

	static Object geometry(KalahBoard board) {
		return Device.field(board.layout, "geometry");
	}

	static void tapHouse(AndroKalahActivity a, int slot) {
		// houseRectangles is indexed by slot, 0 to 13, stores included.
		Device.tap(a.board.boardView, Device.<Rect[]>field(geometry(a.board), "houseRectangles")[slot]);
	}

	/** Taps the first house that is prompted, until the game is over; counts the taps per side. */
	static int[] playToTheEnd(AndroKalahActivity a) {
		int[] taps = new int[2];
		for (waitForTurnOrEnd(a); !gameOver(); waitForTurnOrEnd(a)) {
			// prompts is indexed by slot; a waiting human has at least one prompted house, which
			// the scan relies on to stop.
			boolean[] prompts = a.board.position.getPrompts();
			int slot = 0;
			while (!prompts[slot]) slot++;
			// The side is read before the tap, as the tap changes who is to move.
			taps[side(a.board)]++;
			tapHouse(a, slot);
		}
		return taps;
	}

	static void tapIcon(AndroKalahActivity a, int icon) {
		Object toolbar = Device.field(a.board.layout, "toolbar");
		// Copied, so offsetting it leaves the toolbar's own rectangle as it was.
		Rect rect = new Rect(Device.<Rect>field(toolbar, "iconRect"));
		Point offset = Device.<Point[]>field(toolbar, "iconOffsets")[icon];
		rect.offset(offset.x, offset.y);
		Device.tap(a.board.boardView, rect);
	}

	static Bitmap screen(KalahBoard board) {
		// The shadow installed for the board's SurfaceView holds the bitmap that is drawn on.
		return ((ShadowDeviceSurfaceView) Shadow.extract(board.boardView)).getScreen();
	}

	@Test
	public void theBoardIsDrawnOnceTheSurfaceHasASizeAndPromptsTheHousesToPlay() {
		AndroKalahActivity a = start(bundle(1, false, true, null)).get();
		waitForTurnOrEnd(a);
		KalahBoard board = a.board;
		assertEquals(a.findViewById(R.id.parentView), board.boardView.getParent());
		Bitmap screen = screen(board);
		Rect[] houses = Device.field(geometry(board), "houseRectangles");
		// the board between the houses is the board's picture
		int between = screen.getPixel(houses[6].centerX(), (houses[0].bottom + houses[1].top) / 2);
		// A point between the house rows must show the board picture, fully opaque.
		assertEquals(board.boardBitmap.getPixel(houses[6].centerX(), (houses[0].bottom + houses[1].top) / 2), between);
		assertEquals(255, Color.alpha(between));
		// the prompts beside your houses blink; the opponent's houses have none
		Point[][][] prompts = Device.field(geometry(board), "movePrompts");
		for (int slot = 0; slot < 14; slot++) {
			// Each prompt is a triangle of three points, 0 for Max's slots and 1 for Min's; its
			// centroid is sampled.
			Point[] p = prompts[slot][slot < 7 ? 0 : 1];
			int x = (p[0].x + p[1].x + p[2].x) / 3, y = (p[0].y + p[1].y + p[2].y) / 3;
			if (slot < 6) {
				// Prompts blink, so the lit state is waited for rather than sampled once; only
				// slots 0 to 5 are yours.
				Device.waitFor("the prompt at " + slot, () -> Color.red(screen.getPixel(x, y)) > 180, 5000);
			} else {
				assertTrue("no prompt at " + slot, Color.red(screen.getPixel(x, y)) < 180);
			}
		}
	}

	@Test
	public void playsAgainstTheComputerToTheEndInEachRuleSet() {
		for (int variation = 0; variation < 4; variation++) {
			// Each of the four rule sets, from the near-end board.
			ActivityController<AndroKalahActivity> c = start(bundle(variation, false, true, NEAR_THE_END));
			AndroKalahActivity a = c.get();
			int[] taps = playToTheEnd(a);
			assertTrue(taps[0] > 0);
			// The computer's moves are never tapped.
			assertEquals(0, taps[1]);
			// The history holds the computer's moves as well as yours.
			assertTrue(a.board.historyLength > taps[0]);
			String text = shadowOf(dialog()).getMessage().toString();
			assertTrue(text, text.matches("The (game is over|position repeated, so the game is over)\\. (You won!|Your opponent won\\.|It's a tie\\.)"));
			// A repeated position ends the game without the position being final.
			assertTrue(a.board.position.isFinal() || text.contains("repeated"));
			// The sound pool is private, read by reflection.
			Object pool = Device.field(a.soundManager, "soundPool");
			assertTrue(shadowOf((android.media.SoundPool) pool).wasResourcePlayed(R.raw.drop));
			dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Device.idle();
			assertTrue(a.isFinishing());
			// Takes this activity through its remaining lifecycle before the next rule set starts
			// another one.
			c.pause().stop().destroy();
		}
	}

	@Test
	public void humanAgainstHumanBothSidesMoveByTaps() {
		AndroKalahActivity a = start(bundle(1, true, true, NEAR_THE_END)).get();
		int[] taps = playToTheEnd(a);
		assertTrue(Arrays.toString(taps), taps[0] > 0 && taps[1] > 0);
		// Every history entry is a tap except passes, which no one taps.
		assertEquals(taps[0] + taps[1], a.board.historyLength - countPasses(a.board));
	}

	static int countPasses(KalahBoard board) {
		int n = 0;
		// A pass is recorded as move -1.
		for (int i = 0; i < board.historyLength; i++) if (board.moveNumHistory[i] == -1) n++;
		return n;
	}

	@Test
	public void swapOnTurnOneAndAnExtraTurnToast() {
		// the computer starts, so the swap is yours
		AndroKalahActivity a = start(bundle(2, false, false, null)).get();
		waitForTurnOrEnd(a);
		assertEquals(1, a.board.position.getTurnNum());
		int[] before = a.board.position.getHouses().clone();
		Rect swap = Device.<Rect[]>field(geometry(a.board), "swapButtonAreas")[0];
		Bitmap screen = screen(a.board);
		boolean white = false;
		// The SWAP label is looked for as a white pixel along the button's middle row.
		for (int x = swap.left; x < swap.right; x++) white |= screen.getPixel(x, swap.centerY()) == Color.WHITE;
		assertTrue("the SWAP button shows", white);
		Device.tap(a.board.boardView, swap);
		waitForTurnOrEnd(a);
		// Move 100 is the swap, after the computer's first move at index 0.
		assertEquals(100, a.board.moveNumHistory[1]);
		// Min made the game's first move.
		assertEquals(-1, a.board.startPosition.getEvaluationSign());
		assertEquals(2, a.board.positionHistory.get(2).getTurnNum());
		// your side now holds what the computer's had
		assertArrayEquals(Arrays.copyOfRange(before, 7, 14), Arrays.copyOfRange(a.board.positionHistory.get(2).getHouses(), 0, 7));
		a.finish();

		// between two humans: 4 seeds from the third house end in the store
		a = start(bundle(2, true, true, null)).get();
		waitForTurnOrEnd(a);
		// 4 seeds from slot 2 land in 3, 4, 5 and store 6.
		tapHouse(a, 2);
		waitForTurnOrEnd(a);
		// not on the first move, while the swap is still to come
		assertEquals(-1, a.board.position.getEvaluationSign());
		// Slot 9 still holds 4, which land in 10, 11, 12 and Min's store 13: an extra turn for
		// Min.
		tapHouse(a, 9);
		waitForTurnOrEnd(a);
		// Max's turn is recorded as a pass, and Min moves again.
		assertEquals(-1, a.board.moveNumHistory[2]);
		assertEquals(-1, a.board.position.getEvaluationSign());
		assertEquals("Extra turn: move again", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theBackMenuReplaysAndMovesBack() {
		AndroKalahActivity a = start(bundle(1, false, true, null)).get();
		waitForTurnOrEnd(a);
		int[] start = a.board.position.getHouses().clone();
		tapHouse(a, 0);
		waitForTurnOrEnd(a);
		int length = a.board.historyLength;
		int[] now = a.board.position.getHouses().clone();

		// Icon 0 opens the Back menu; item 0 replays up to the current position.
		tapIcon(a, 0);
		assertEquals("Back", shadowOf(dialog()).getTitle().toString());
		shadowOf(dialog()).clickOnItem(0);
		waitForTurnOrEnd(a);
		assertEquals(length, a.board.currentPositionNum);
		assertArrayEquals(now, a.board.position.getHouses());

		tapIcon(a, 0);
		// Item 1 moves back.
		shadowOf(dialog()).clickOnItem(1);
		waitForTurnOrEnd(a);
		// against the computer the menu goes back to before your last move
		assertEquals(0, a.board.currentPositionNum);
		assertEquals(0, a.board.historyLength);
		assertArrayEquals(start, a.board.position.getHouses());
	}

	@Test
	public void againstAHumanTheBackMenuTakesBackOneMove() {
		AndroKalahActivity a = start(bundle(1, true, true, null)).get();
		waitForTurnOrEnd(a);
		tapHouse(a, 0);
		waitForTurnOrEnd(a);
		// Min's reply from slot 8.
		tapHouse(a, 8);
		waitForTurnOrEnd(a);
		assertEquals(2, a.board.historyLength);
		tapIcon(a, 0);
		shadowOf(dialog()).clickOnItem(1);
		waitForTurnOrEnd(a);
		// Against a human one move is taken back: the position after your move, with Min to move.
		assertEquals(1, a.board.currentPositionNum);
		assertEquals(-1, a.board.position.getEvaluationSign());

		// back to the start, then a move with an extra turn: the menu goes back before it
		tapIcon(a, 0);
		shadowOf(dialog()).clickOnItem(1);
		waitForTurnOrEnd(a);
		// Slot 2 ends in the store, so Min's turn is a pass.
		tapHouse(a, 2);
		waitForTurnOrEnd(a);
		// The pass is history entry 1.
		assertEquals(-1, a.board.moveNumHistory[1]);
		tapIcon(a, 0);
		shadowOf(dialog()).clickOnItem(1);
		waitForTurnOrEnd(a);
		// Back goes before the move with the extra turn, not only before the pass.
		assertEquals(0, a.board.currentPositionNum);
	}

	@Test
	public void theOptionsIconRestartsTheGameWithTheReturnedOptions() {
		AndroKalahActivity a = start(bundle(1, false, true, null)).get();
		waitForTurnOrEnd(a);
		tapHouse(a, 0);
		waitForTurnOrEnd(a);
		tapIcon(a, 1);
		Intent options = shadowOf(a).getNextStartedActivity();
		assertEquals(OptionsSelectorActivity.class.getName(), options.getComponent().getClassName());
		// runTime tells the options screen it was opened from a running game.
		assertTrue(options.getBooleanExtra("runTime", false));

		// Preferences the options screen starts from: a human opponent, speed 2, theme 2.
		RuntimeEnvironment.getApplication().getSharedPreferences("kalah", Context.MODE_PRIVATE).edit()
				.putBoolean("humanOpponent", true).putInt("moveSpeed", 2).putInt("themeNum", 2).commit();
		OptionsSelectorActivity o = Robolectric.buildActivity(OptionsSelectorActivity.class, options).setup().get();
		OptionsSelectorActivityTest.pressNewGame(o);
		// Hands the options result back to the game, which restarts itself with the returned
		// options.
		shadowOf(a).receiveResult(options, shadowOf(o).getResultCode(), shadowOf(o).getResultIntent());

		Intent restart = shadowOf(a).getNextStartedActivity();
		assertTrue(a.isFinishing());
		GameParams gp = new GameParams(restart.getExtras());
		assertTrue(gp.playerHuman[1]);
		assertEquals(2, gp.moveSpeed);
		assertEquals(2, gp.themeNum);
		// The history goes along, so the new game carries on at the same position.
		assertEquals(a.board.historyLength, gp.historyLength);
		AndroKalahActivity b = Robolectric.buildActivity(AndroKalahActivity.class, restart).setup().get();
		waitForTurnOrEnd(b);
		assertTrue(b.board.players[1] instanceof HumanKalahPlayer);
		assertArrayEquals(a.board.position.getHouses(), b.board.position.getHouses());
		// Theme 2's background colour.
		assertEquals(b.board.layout.colors.backgrColor, RuntimeEnvironment.getApplication().getColor(R.color.backgr_2));
	}

	@Test
	public void theRulesIconShowsTheRuleSetsRulesWhoseButtonOpensHelp() {
		AndroKalahActivity a = start(bundle(3, false, true, null)).get();
		waitForTurnOrEnd(a);
		// Icon 2 shows the rules of the current rule set, titled with its name.
		tapIcon(a, 2);
		assertEquals("Oware", shadowOf(dialog()).getTitle().toString());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSoundIconTurnsSoundOffAndOnAndSavesIt() {
		AndroKalahActivity a = start(bundle(1, false, true, null)).get();
		waitForTurnOrEnd(a);
		assertTrue(a.soundManager.soundOn);
		// Icon 3 toggles sound and stores the new state under soundOn.
		tapIcon(a, 3);
		assertFalse(a.soundManager.soundOn);
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("kalah", Context.MODE_PRIVATE).getBoolean("soundOn", true));
		tapIcon(a, 3);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("kalah", Context.MODE_PRIVATE).getBoolean("soundOn", false));
	}

	@Test
	public void backAsksBeforeLeavingAndTheVolumeKeysAreTheGames() {
		AndroKalahActivity a = start(bundle(0, false, true, null)).get();
		waitForTurnOrEnd(a);
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		// Volume keys set the music stream, from a known 5.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = 5;
		// Both key handlers return true for volume keys.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertTrue(a.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Back asks first; only the positive button finishes.
		a.onBackPressed();
		Device.idle();
		assertEquals("Exit", shadowOf(dialog()).getTitle().toString());
		assertFalse(a.isFinishing());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Device.idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aRecreatedGameResumesAtItsPosition() {
		ActivityController<AndroKalahActivity> c = start(bundle(1, false, true, null));
		waitForTurnOrEnd(c.get());
		tapHouse(c.get(), 1);
		waitForTurnOrEnd(c.get());
		int[] houses = c.get().board.position.getHouses().clone();
		int length = c.get().board.historyLength;
		// The rebuilt activity restores its history, position and computer opponent.
		c.recreate();
		AndroKalahActivity b = c.get();
		waitForTurnOrEnd(b);
		assertEquals(length, b.board.historyLength);
		assertArrayEquals(houses, b.board.position.getHouses());
		assertTrue(b.board.players[1] instanceof AIKalahPlayer);
	}

	static boolean repeated(KalahBoard board) throws Exception {
		// The check is private, so it is called by reflection.
		java.lang.reflect.Method m = KalahBoard.class.getDeclaredMethod("isPositionRepeated");
		m.setAccessible(true);
		return (Boolean) m.invoke(board);
	}

	@Test
	public void aPositionRepeatsOnlyWithTheSameSideToMoveAndTheSameHouses() throws Exception {
		AndroKalahActivity a = start(bundle(3, true, true, null)).get();
		waitForTurnOrEnd(a);
		KalahBoard board = a.board;
		KalahPosition first = board.position;
		assertFalse(repeated(board));
		// Same houses with Min to move is not a repeat; a match needs the same side to move and
		// equal houses.
		KalahPosition other = PositionFactory.getKalahPosition(3, 0, 6, false, 4, 25, 23);
		other.setHouses(first.getHouses().clone());
		board.positionHistory.add(other);
		assertFalse("the other side to move", repeated(board));
		KalahPosition same = PositionFactory.getKalahPosition(3, 0, 6, true, 4, 25, 23);
		same.setHouses(first.getHouses().clone());
		// getHouses gives the array the position keeps, so changing it changes the entry already
		// in the history.
		same.getHouses()[0]++;
		board.positionHistory.add(same);
		assertFalse("other houses", repeated(board));
		same.getHouses()[0]--;
		assertTrue(repeated(board));

		// a repeated position ends the game, the fuller store winning
		board.position = same;
		// 3 in Min's store against 0 in Max's, so the opponent wins.
		same.getHouses()[13] = 3;
		board.kalahFacade.returnCode = KalahFacade.ReturnCode.POSITION_REPEATED;
		// Sets the result and runs the callback as the facade would after a move.
		board.facadeCallBack.run();
		Device.idle();
		assertEquals("The position repeated, so the game is over. Your opponent won.", shadowOf(dialog()).getMessage().toString());

		// back in the game, a later end shows its own result
		dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Device.idle();
		// Both stores at 0 make it a tie.
		same.getHouses()[13] = 0;
		board.facadeCallBack.run();
		Device.idle();
		assertEquals("The position repeated, so the game is over. It's a tie.", shadowOf(dialog()).getMessage().toString());
	}
}
