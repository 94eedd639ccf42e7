package com.beltabex.andro.alpha_beta.kalah;

import static org.junit.Assert.*;

import com.beltabex.andro.alpha_beta.aphha_beta.Move;
import com.beltabex.andro.alpha_beta.aphha_beta.Player;
import com.beltabex.andro.alpha_beta.aphha_beta.Position;

import org.junit.Test;

import java.util.ArrayList;

/**
 * The four rule sets as PositionFactory makes them, and the search on their positions. Slots 0-5
 * are Max's houses, 6 Max's store, 7-12 Min's houses, 13 Min's store.
 */
public class RulesTest {

	/** A position of the rule set vers (6 houses, 4 seeds, more than 24 wins) with the given board. */
	static KalahPosition position(int vers, int turn, boolean max, int... houses) {
		KalahPosition p = PositionFactory.getKalahPosition(vers, turn, 6, max, 4, 25, 23);
		if (houses.length > 0) p.setHouses(houses);
		return p;
	}

	static KalahPosition play(KalahPosition p, int move) {
		return (KalahPosition) p.createMove(move).getToPosition();
	}

	/** The board after replaying the move's path over its start board. */
	static int[] replay(KalahPosition p, int move) {
		int[] houses = p.getHouses().clone();
		for (KalahMove.MoveStage stage : p.createMove(move).getMovePath()) {
			houses[stage.getHouseNumber()] += stage.getSeedsDelta();
		}
		return houses;
	}

	static ArrayList<Integer> moves(KalahPosition p) {
		ArrayList<Integer> moves = new ArrayList<>();
		p.resetNextMove();
		for (KalahMove m; (m = (KalahMove) p.getNextMove()) != null; ) moves.add(m.getMoveNum());
		return moves;
	}

	@Test
	public void relaySowingSkipsTheOpponentsStoreAndSowsOnFromAFullHouse() {
		KalahPosition p = position(0, 0, true, 0, 1, 0, 0, 0, 9, 0, 1, 1, 1, 1, 1, 1, 0);
		KalahPosition next = play(p, 5);
		// 6..12 and 0, 1 get a seed; house 1 then holds 2 and is sown on into 2 and 3
		assertArrayEquals(new int[] {1, 0, 1, 1, 0, 0, 1, 2, 2, 2, 2, 2, 2, 0}, next.getHouses());
		assertArrayEquals(next.getHouses(), replay(p, 5));
		assertEquals(-1, next.getEvaluationSign());
		assertFalse(next.isSkip());
	}

	@Test
	public void relaySowingCapturesTwosAndThreesBackwards() {
		KalahPosition p = position(0, 0, true, 0, 0, 0, 0, 4, 0, 0, 1, 2, 4, 0, 0, 0, 0);
		KalahPosition next = play(p, 4);
		// 5, 6, 7, 8: 8 holds 3 and 7 holds 2, both are taken; the store stops the walk
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 1, 6, 0, 0, 4, 0, 0, 0, 0}, next.getHouses());
		assertArrayEquals(next.getHouses(), replay(p, 4));
		// the walk stops at a 4
		p = position(0, 0, true, 0, 0, 0, 0, 0, 3, 0, 3, 1, 1, 1, 1, 1, 0);
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 3, 4, 0, 1, 1, 1, 1, 0}, play(p, 5).getHouses());
	}

	@Test
	public void classicSowingFillsTheOwnStoreGivesAnExtraTurnAndPasses() {
		KalahPosition p = position(1, 0, true);
		KalahPosition next = play(p, 2);
		// 4 seeds from slot 2 end in the store: Min has to pass
		assertArrayEquals(new int[] {4, 4, 0, 5, 5, 5, 1, 4, 4, 4, 4, 4, 4, 0}, next.getHouses());
		assertArrayEquals(next.getHouses(), replay(p, 2));
		assertTrue(next.isSkip());
		assertEquals(java.util.List.of(-1), moves(next));
		KalahPosition back = play(next, -1);
		assertEquals(1, back.getEvaluationSign());
		assertArrayEquals(next.getHouses(), back.getHouses());
		assertFalse(back.isSkip());
		// Min's sowing passes Max's store
		next = play(position(1, 1, false, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 3, 0), 5);
		assertArrayEquals(new int[] {1, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1}, next.getHouses());
	}

	@Test
	public void classicLastSeedInAnOwnEmptyHouseTakesTheOppositeHouse() {
		KalahPosition p = position(1, 0, true, 1, 0, 0, 0, 0, 1, 0, 1, 1, 1, 1, 5, 1, 0);
		KalahPosition next = play(p, 0);
		// lands in 1, opposite is 11
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 1, 6, 1, 1, 1, 1, 0, 1, 0}, next.getHouses());
		assertArrayEquals(next.getHouses(), replay(p, 0));
		// Min lands in 9, opposite of 3; with 3 empty nothing is taken
		p = position(1, 1, false, 1, 1, 1, 2, 1, 1, 0, 2, 0, 0, 1, 1, 1, 0);
		assertArrayEquals(new int[] {1, 1, 1, 0, 1, 1, 0, 0, 1, 0, 1, 1, 1, 3}, play(p, 0).getHouses());
		p = position(1, 1, false, 1, 1, 1, 0, 1, 1, 0, 2, 0, 0, 1, 1, 1, 0);
		assertArrayEquals(new int[] {1, 1, 1, 0, 1, 1, 0, 0, 1, 1, 1, 1, 1, 0}, play(p, 0).getHouses());
	}

	@Test
	public void swapIsOfferedOnTurnOneAndTurnsTheBoard() {
		KalahPosition first = position(2, 0, true);
		// with swap on, the first move into the store earns no extra turn
		KalahPosition second = play(first, 2);
		assertFalse(second.isSkip());
		assertEquals(1, second.getTurnNum());
		assertEquals(java.util.List.of(0, 1, 2, 3, 4, 5, 100), moves(second));
		KalahPosition swapped = play(second, 100);
		assertArrayEquals(new int[] {4, 4, 4, 4, 4, 4, 0, 4, 4, 0, 5, 5, 5, 1}, swapped.getHouses());
		assertEquals(1, swapped.getEvaluationSign());
		assertEquals(java.util.List.of(0, 1, 2, 3, 4, 5), moves(swapped));
		// rule set 1 has no swap
		assertEquals(java.util.List.of(0, 1, 2, 3, 4, 5), moves(play(position(1, 0, true), 0)));
	}

	@Test
	public void owareSowsPastBothStoresAndTheEmptiedHouse() {
		KalahPosition p = position(3, 0, true, 1, 1, 1, 1, 1, 12, 0, 1, 1, 1, 1, 1, 1, 0);
		KalahPosition next = play(p, 5);
		// 12 seeds: 7..12, 0..4, then 7 again, never 5, 6 or 13; the 3 in 7 is taken
		assertArrayEquals(new int[] {2, 2, 2, 2, 2, 0, 3, 0, 2, 2, 2, 2, 2, 0}, next.getHouses());
		assertArrayEquals(next.getHouses(), replay(p, 5));
	}

	@Test
	public void owareCapturesUnlessItTakesAllTheOpponentsSeeds() {
		KalahPosition p = position(3, 0, true, 0, 0, 0, 0, 0, 2, 0, 1, 2, 0, 0, 0, 1, 0);
		KalahPosition next = play(p, 5);
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 1, 0}, next.getHouses());
		assertArrayEquals(next.getHouses(), replay(p, 5));
		// the same capture with nothing left at 12 is cancelled
		p = position(3, 0, true, 0, 0, 0, 0, 0, 2, 0, 1, 2, 0, 0, 0, 0, 0);
		next = play(p, 5);
		assertArrayEquals(new int[] {0, 0, 0, 0, 0, 0, 0, 2, 3, 0, 0, 0, 0, 0}, next.getHouses());
		assertArrayEquals(next.getHouses(), replay(p, 5));
	}

	@Test
	public void owareMustFeedAnEmptyOpponentOrEndsWithEachKeepingItsSeeds() {
		KalahPosition p = position(3, 0, true, 3, 1, 0, 0, 2, 0, 10, 0, 0, 0, 0, 0, 0, 10);
		assertEquals(java.util.List.of(4), moves(p));
		assertFalse(p.isFinal());
		p = position(3, 0, true, 3, 1, 0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 8);
		assertTrue(p.isFinal());
		assertEquals(OwarePosition.KALAH_WEIGHT * (16 - 8), p.evaluate());
		assertEquals(0, p.gameResult());
	}

	@Test
	public void finalPositionsAndTheirScores() {
		// Min to move with no seeds: Max banks its 6 and has 26 of 48
		KalahPosition p = position(1, 5, false, 1, 1, 1, 1, 1, 1, 20, 0, 0, 0, 0, 0, 0, 22);
		assertTrue(p.isFinal());
		assertEquals(10000, p.evaluate());
		assertEquals(1, p.gameResult());
		// 25 in Min's store wins even before the end
		p = position(0, 5, true, 1, 1, 1, 1, 1, 1, 10, 1, 1, 1, 1, 1, 1, 25);
		assertTrue(p.isFinal());
		assertEquals(-1, p.gameResult());
		// 24 to 24 is a draw
		p = position(0, 5, true, 0, 0, 0, 0, 0, 0, 20, 1, 1, 1, 1, 0, 0, 20);
		assertTrue(p.isFinal());
		assertEquals(0, p.gameResult());
		// a game in play is scored by stores and seeds
		p = position(1, 5, true, 2, 2, 2, 2, 2, 2, 10, 1, 1, 1, 1, 1, 1, 16);
		assertFalse(p.isFinal());
		// (the weights are static: the tournament changes them)
		assertEquals(KalahPositionClassic.KALAH_WEIGHT * (10 - 16) + KalahPositionClassic.SEED_WEIGHT * (12 - 6), p.evaluate());
	}

	@Test
	public void theSearchTakesAWinningMove() {
		// only house 6 (slot 5) reaches the store and makes 25
		KalahPosition p = position(1, 5, true, 2, 1, 1, 1, 1, 1, 24, 1, 1, 1, 1, 1, 1, 11);
		Player player = new Player(6);
		player.setPosition(p);
		KalahMove move = (KalahMove) player.findBestMove();
		assertEquals(5, move.getMoveNum());
		assertEquals(1, ((KalahPosition) move.getToPosition()).gameResult());
	}

	@Test
	public void aDisruptedSearchReturnsNoMove() {
		Player player = new Player(8, 8, () -> true);
		player.setPosition(position(0, 0, true));
		assertNull(player.findBestMove());
	}

	/** A game tree given by hand: the side to move (1 Max, -1 Min), the evaluation, the children. */
	static class Node implements Position {
		final int sign, value;
		final Node[] children;
		int next;

		Node(int sign, int value, Node... children) {
			this.sign = sign;
			this.value = value;
			this.children = children;
		}

		public Move getNextMove() {
			if (next == children.length) return null;
			Node to = children[next++];
			return new Move() {
				public Position getFromPosition() { return Node.this; }
				public Position getToPosition() { return to; }
			};
		}

		public int evaluate() { return value; }
		public int gameResult() { return 0; }
		public void resetNextMove() { next = 0; }
		public boolean isFinal() { return children.length == 0; }
		public int getEvaluationSign() { return sign; }
		public int getMovesNumber() { return 3; }
		public int getVictoryScore() { return 100; }
	}

	@Test
	public void anExtraTurnIsSearchedToItsBestMove() {
		// B gives Max an extra turn; Min answers C with 6 and D with 9, so B is worth 9
		Node b = new Node(1, 20, new Node(-1, 10, new Node(1, 6)), new Node(-1, 8, new Node(1, 9)));
		Node root = new Node(1, 0, new Node(-1, 30, new Node(1, 5)), b, new Node(-1, 7));
		Player player = new Player(3);
		player.setPosition(root);
		assertSame(b, player.findBestMove().getToPosition());
		assertEquals(9, player.getCurrMoveCost());
	}

	@Test
	public void aDeeperSearchForFewMovesHoldsForOneCallOnly() {
		// two moves, fewer than three: no depth is taken off
		Player player = new Player(1);
		player.setLowMovesThreshold(3);
		player.setPosition(position(1, 5, true, 0, 0, 0, 0, 1, 1, 22, 1, 0, 0, 0, 0, 1, 22));
		player.findBestMove();
		player.findBestMove();
		assertEquals(1, player.getTreeDepth());
	}
}
