/*
 * Checks the alpha-beta Player against a fixed three-way game tree whose nodes are strings of move
 * digits taken from the root. Each position reads its score from the shared evaluation map, hands
 * out moves 0, 1 and 2 in turn, and never reports a final state, so the search depth alone ends
 * the search. main runs one search on a fixed table, then randomizes the one- and two-digit
 * entries and searches again, printing the chosen root move and its cost each time.
 */
package com.beltabex.andro.alpha_beta.t123;

import com.beltabex.andro.alpha_beta.aphha_beta.Move;
import com.beltabex.andro.alpha_beta.aphha_beta.Player;
import com.beltabex.andro.alpha_beta.aphha_beta.Position;

import java.util.HashMap;
import java.util.Random;

public class T123Test {

	/**
	 * Keyed by node path; every node the search evaluates needs an entry, because get returning
	 * null would throw when unboxed to int.
	 */
	HashMap<String,Integer> evaluation;

	class T123Position implements Position {
		String node;
		/**
		 * Index of the next move to hand out; getNextMove counts it up to 3.
		 */
		int moveNReq = 0;
		public T123Position(String node) {
			this.node = node;
		}

		@Override
		public int evaluate() {
			return (evaluation.get(node));
		}

		@Override
		public Move getNextMove() {
			// Successive calls return moves 0, 1 and 2, then null until resetNextMove.
			int moveN = moveNReq;
			if (moveN < 3) {
				moveNReq++;
				return new T123Move(this, moveN);
			}
			else
				return null;
		}

		@Override
		public int getEvaluationSign() {
			// The sign comes from depth parity: the root "" gives +1, "1" gives -1, "12" gives +1.
			return node.length() % 2 == 0 ? 1 : -1;
		}

		@Override
		public void resetNextMove() {
			moveNReq = 0;
		}

		@Override
		public int gameResult() {
			return 0;
		}

		@Override
		public int getMovesNumber() {
			return 3;
		}

		@Override
		public int getVictoryScore() {
			return 10000;
		}

		/**
		 * Never final, so leaves are reached only through the depth limit.
		 */
		@Override
		public boolean isFinal() {
			return false;
		}
	}

	class T123Move implements Move{

		/**
		 * Built lazily and cached, so repeated calls return the same object along with its move
		 * counter.
		 */
		T123Position toPosition = null;
		T123Position fromPosition;
		int moveN;

		public T123Move(T123Position fromPosition, int moveN) {
			this.fromPosition = fromPosition;
			this.moveN = moveN;
		}

		@Override
		public Position getFromPosition() {
			return fromPosition ;
		}

		@Override
		public Position getToPosition() {
			if (toPosition == null) {
				// Example: moving 2 from "01" yields node "012".
				String 	newNode = fromPosition.node+Integer.toString(moveN);
				toPosition = new T123Position(newNode);
			}
			return toPosition;
		}

	}

	public static void main(String[] args) {

		T123Test test = new T123Test();
		test.evaluation = new HashMap<String,Integer>();
		// At depths one and two each score equals the last move digit.
		test.evaluation.put("0", 0);
		test.evaluation.put("1", 1);
		test.evaluation.put("2", 2);
		test.evaluation.put("00", 0);
		test.evaluation.put("01", 1);
		test.evaluation.put("02", 2);
		test.evaluation.put("10", 0);
		test.evaluation.put("11", 1);
		test.evaluation.put("12", 2);
		test.evaluation.put("20", 0);
		test.evaluation.put("21", 1);
		test.evaluation.put("22", 2);

		// Three-digit keys are the deepest nodes in the map.
		test.evaluation.put("000", 23);
		test.evaluation.put("001", 12);
		test.evaluation.put("002", 4);
		test.evaluation.put("010", 2);
		test.evaluation.put("011", 48);
		test.evaluation.put("012", 7);
		test.evaluation.put("020", 20);
		test.evaluation.put("021", 3);
		test.evaluation.put("022", 18);
		test.evaluation.put("100", 1);
		test.evaluation.put("101", 3);
		test.evaluation.put("102", -4);
		test.evaluation.put("110", 111);
		test.evaluation.put("111", 2);
		test.evaluation.put("112", 1);
		test.evaluation.put("120", 345);
		test.evaluation.put("121", 8);
		test.evaluation.put("122", 19);
		test.evaluation.put("200", 167);
		test.evaluation.put("201", 65);
		test.evaluation.put("202", 4);
		test.evaluation.put("210", 7);
		test.evaluation.put("211", -5);
		test.evaluation.put("212", 2);
		test.evaluation.put("220", 44);
		test.evaluation.put("221", 67);
		test.evaluation.put("222", 1);

		T123Position root = test.new T123Position("");
		// Search depth 3 matches the three-digit keys.
		Player player = new Player(3);
		player.setPosition(root);

		T123Move move = (T123Move) player.findBestMove();
		System.out.println(move.moveN + " " + player.getCurrMoveCost());


		Random r = new Random();
		for (int i = 0; i < 3; i++) {
			String node = Integer.toString(i);
			// The three one-digit and nine two-digit entries get random values from 0 to 99; the
			// three-digit scores stay as set above.
			test.evaluation.remove(node);
			test.evaluation.put(node, r.nextInt(100));
			for (int j =0; j< 3; j++) {
				String childNode = node + Integer.toString(j);
				test.evaluation.remove(childNode);
				test.evaluation.put(childNode, r.nextInt(100));
			}
		}

		// A fresh root and player mean no move counters carry over from the first search.
		root = test.new T123Position("");
		player = new Player(3);
		player.setPosition(root);

		move = (T123Move) player.findBestMove();
		System.out.println(move.moveN + " " + player.getCurrMoveCost());

		System.out.println(move.moveN + " " + player.getCurrMoveCost());


	}

}
