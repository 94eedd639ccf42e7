/*
 * Plays a round-robin tournament between pairs of evaluation weights, pitting an alpha-beta Player
 * against itself on classic Kalah positions. playTournament pairs every entry of seedWeights with
 * each later entry, and Match.play runs the games for that pair, loading the weights of the side
 * about to move into static fields of KalahPositionClassic before each search. Each match's summed
 * result is written into table for both pair orders with opposite signs. seedWeights must be
 * filled before playTournament, and printTable only makes sense after it has filled table.
 */
package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Move;
import com.beltabex.andro.alpha_beta.aphha_beta.Player;

public class Tournament {

	/**
	 * Weight pairs under test; index i is both row i and column i of table.
	 */
	Weights[] seedWeights;
	/**
	 * Square result matrix, null until playTournament runs; printTable reads it.
	 */
	String[][] table;

	class Weights {
		int kalah; 
		int house;
		public Weights(int kalah, int house) {
			this.kalah = kalah;
			this.house = house;
		}
	}

	class Match {

		Weights[] weights;
		int gameNum;
		int depth;
		/**
		 * One entry per game, null until play() allocates it.
		 */
		int[] gameResults;  

		public Match(Weights w0, Weights w1, int gameNum, int depth) {
			weights = new Weights[2];
			weights[0] = w0;
			weights[1] = w1;
			this.gameNum = gameNum;
			this.depth = depth;
		}
		public Weights[] getWeights() {
			return weights;
		}
		public void setWeights(Weights[] weights) {
			this.weights = weights;
		}
		public int getGameNum() {
			return gameNum;
		}
		public void setGameNum(int gameNum) {
			this.gameNum = gameNum;
		}
		public int getDepth() {
			return depth;
		}
		public void setDepth(int depth) {
			this.depth = depth;
		}
		public int[] getGameResults() {
			return gameResults;
		}
		public void setGameResults(int[] gameResults) {
			this.gameResults = gameResults;
		}
		
		public int [] play() {

			gameResults = new int [gameNum];

			Player player = new Player(depth);
			Move move;

			// Shared game constants are set once per match, before any position is built.
			KalahPosition.GameConstants.init(6, 6, 37, 35);

			for (int gm = 0; gm < gameNum; gm++) {

				boolean first_movement = true;

				KalahPositionClassic pos = new KalahPositionClassic(first_movement, 0, true);

				// sides alternate who starts; results are reported from weights[0]'s view
				int first_player = gm % 2;
				int turn = first_player;

				while (!pos.isFinal()) { 

					// These weights are static, so they are global to every position; they must be
					// reloaded before each search for the side whose turn it is.
					KalahPositionClassic.KALAH_WEIGHT = weights[turn].kalah;
					KalahPositionClassic.SEED_WEIGHT = weights[turn].house;

					KalahPositionClassic new_pos;
					// turn flips once per search, so the two weight sets alternate move by move
					// whatever the chosen move does.
					turn = 1 - turn;
					player.setPosition(pos);

					move = player.findBestMove();
					new_pos = (KalahPositionClassic) move.getToPosition();
					// Restarts the new position's move iteration so the next search enumerates its
					// moves from the first one.
					new_pos.resetNextMove();
					pos = new_pos;
				}
				int res = pos.gameResult();
				// Games where weights[1] started are negated, e.g. gm=1 gives first_player=1, so
				// res=3 is stored as -3.
				gameResults[gm] = first_player == 0 ? res : -res;
			}
			return gameResults;
		}
	}

	void playTournament(int gameNum, int depth) {

		table = new String [seedWeights.length][seedWeights.length];

		int res;

		for (int i = 0; i < seedWeights.length; i++) {
			// Diagonal cells get a placeholder, since an entry never plays itself.
			table[i][i] = "*****";
			// Starting j at i+1 plays each unordered pair once; the mirror cell is filled below.
			for (int j = i+1; j < seedWeights.length; j++) {
				Match match = new Match(seedWeights[i], seedWeights[j], gameNum, depth);
				int [] results = match.play();
				res = 0;
				for (int k = 0; k < results.length; k++)
					res += results[k];
				// Example: a sum of -4 gives "-1 (-4)" here and "1 (4)" in the mirrored cell.
				table[i][j] = "" + Integer.signum(res) + " (" + res + ")";
				table[j][i] = "" + -Integer.signum(res) + " (" + (-res) + ")";
			}
		}
	}

	void printTable() {

		System.out.printf("      ");
		for (int i = 0; i < seedWeights.length; i++) {
			System.out.printf("  %2d-%2d ", seedWeights[i].kalah, seedWeights[i].house);
		}
		System.out.println();
		for (int i = 0; i < seedWeights.length; i++) {
			System.out.printf("%2d-%2d", seedWeights[i].kalah, seedWeights[i].house);
			for (int j = 0; j < seedWeights.length; j++) {
				System.out.printf(" %8s", table[i][j]);
			}
			System.out.println();
		}
	}
	public static void main(String [] args) {

		Tournament t = new Tournament();
		t.seedWeights = new Weights [4];
		for (int i = 0; i < t.seedWeights.length; i++) {
			// Weights is an inner class, so it needs an enclosing instance; this builds kalah
			// weights 10 to 13, all with house weight 4.
			t.seedWeights[i] = t.new Weights(10+i,4);
		}
		// Four entries make six matches of 10 games each, searched at depth 12.
		t.playTournament(10, 12);
		System.out.println("tournament 10/10");
		t.printTable();

	}

}
