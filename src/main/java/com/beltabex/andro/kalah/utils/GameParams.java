/*
 * Holds one game's settings and progress so they can be kept in a Bundle. A GameParams is filled
 * either from a live KalahBoard by applyBoard or from a Bundle by the Bundle constructor.
 * saveState writes the same keys back, so the key strings in both places must stay in step. Array
 * fields are stored by reference, with no copying.
 */
package com.beltabex.andro.kalah.utils;

import android.os.Bundle;

import com.beltabex.andro.alpha_beta.kalah.KalahPosition;
import com.beltabex.andro.kalah.play.KalahBoard;
import com.beltabex.andro.kalah.players.AIKalahPlayer;

public class GameParams {
	public boolean maxMove;

	/**
	 * The three player arrays are indexed 0 and 1 by player and may be null when built from a
	 * Bundle that lacks them.
	 */
	public boolean playerHuman[];
	public String playerName[];
	public int playerDepth[];
	public int noHouses;
	public int maxToWin;
	public int maxToLose;
	public int seedsPerHouse;

	public int themeNum;
	public boolean maxStarts;
	/**
	 * A new game gets a 300-byte buffer, and historyLength decides whether a saved array is
	 * restored instead.
	 */
	public byte moveNumHistory[];
	public int startHouses[];
	public int historyLength;
	public int gameVariationNum;
	public int currentPositionNum;
	public int moveSpeed;

	public boolean soundOn;

	/**
	 * Clears the bundle first so keys from earlier saves or other writers cannot linger, then
	 * writes every field under its own name.
	 */
	public void saveState(Bundle bundle) {
		bundle.clear();
		bundle.putBoolean("maxMove", maxMove);
		bundle.putBoolean("maxStarts", maxStarts);
		bundle.putBooleanArray("playerHuman", playerHuman);
		bundle.putIntArray("playerDepth", playerDepth);
		bundle.putStringArray("playerName", playerName);
		bundle.putInt("seedsPerHouse", seedsPerHouse);
		bundle.putInt("maxToWin", maxToWin);
		bundle.putInt("noHouses", noHouses);
		bundle.putInt("maxToLose", maxToLose);
		bundle.putInt("themeNum", themeNum);
		bundle.putIntArray("startHouses", startHouses);
		bundle.putByteArray("moveNumHistory", moveNumHistory);
		bundle.putInt("historyLength", historyLength);
		bundle.putInt("currentPositionNum", currentPositionNum);
		bundle.putInt("gameVariationNum", gameVariationNum);
		bundle.putInt("moveSpeed", moveSpeed);
		bundle.putBoolean("soundOn", soundOn);
	}
	
	public GameParams() {
		
	}

	/**
	 * Every read has a fallback, so a null bundle gives a default game: 6 houses, 6 seeds each,
	 * maxToWin 37, maxToLose 35, theme 1, speed 4, sound off, and maxMove and maxStarts both true.
	 * The player arrays and startHouses come back null when absent.
	 */
	public GameParams(Bundle bundle) {
		if (bundle == null) {
			bundle = new Bundle();
		}
		maxMove = bundle.getBoolean("maxMove", true);
		maxStarts = bundle.getBoolean("maxStarts", true);
		playerHuman = bundle.getBooleanArray("playerHuman");
		playerDepth = bundle.getIntArray("playerDepth");
		playerName = bundle.getStringArray("playerName");
		seedsPerHouse = bundle.getInt("seedsPerHouse", 6);
		noHouses = bundle.getInt("noHouses", 6);
		maxToWin = bundle.getInt("maxToWin", 37);
		maxToLose = bundle.getInt("maxToLose", 35);
		themeNum = bundle.getInt("themeNum", 1);
		startHouses = bundle.getIntArray("startHouses");
		// When historyLength is 0 the stored array is ignored and a new 300-byte one is made.
		// Otherwise the bundle's array is taken as is: historyLength 12, for example, restores the
		// saved bytes.
		if ((historyLength = bundle.getInt("historyLength", 0)) == 0) {
			moveNumHistory = new byte[300];
		} else {
			moveNumHistory = bundle.getByteArray("moveNumHistory");
		}
		currentPositionNum = bundle.getInt("currentPositionNum", 0);
		gameVariationNum = bundle.getInt("gameVariationNum", 0);
		moveSpeed = bundle.getInt("moveSpeed", 4);
		soundOn = bundle.getBoolean("soundOn", false);
	}

	/**
	 * Snapshots a running board, leaving seedsPerHouse, themeNum and moveSpeed untouched so they
	 * keep whatever they held before.
	 */
	public void applyBoard(KalahBoard board) {
		// maxMove is true only when the sign is exactly 1, and a sign of -1 or 0 gives false.
		this.maxMove = (board.position.getEvaluationSign() == 1);
		this.maxStarts = (board.startPosition.getEvaluationSign() == 1);
		playerHuman = new boolean[2];
		playerHuman[0] = board.players[0].isHuman();
		playerHuman[1] = board.players[1].isHuman();
		playerDepth = new int[2];
		// Human players get depth 0, and any other player is cast to AIKalahPlayer to read
		// initDepth.
		playerDepth[0] = (board.players[0].isHuman() ? 0 : ((AIKalahPlayer) board.players[0]).initDepth);
		playerDepth[1] = (board.players[1].isHuman() ? 0 : ((AIKalahPlayer) board.players[1]).initDepth);
		playerName = new String[2];
		playerName[0] = board.players[0].name;
		playerName[1] = board.players[1].name;
		this.noHouses = board.position.getNoHouses();
		// The limits come from KalahPosition's shared constants, not from the board.
		this.maxToWin = KalahPosition.GameConstants.maxToWin;
		this.maxToLose = KalahPosition.GameConstants.maxToLoose;
		this.startHouses = (board.startPosition == null ? null
				: board.startPosition.getHouses());
		// This is the board's own array, not a copy.
		this.moveNumHistory = board.moveNumHistory;
		this.historyLength = board.historyLength;
		this.currentPositionNum = board.currentPositionNum;
		this.gameVariationNum = board.gameVariationNum;
		this.soundOn = board.activity.soundManager.soundOn;
	}

	public int getNoHouses() {
		return noHouses;
	}

	public void setNoHouses(int noHouses) {
		this.noHouses = noHouses;
	}

	public boolean isMaxMove() {
		return maxMove;
	}

	public void setMaxMove(boolean maxMove) {
		this.maxMove = maxMove;
	}

	public int getMaxToWin() {
		return maxToWin;
	}

	public void setMaxToWin(int maxToWin) {
		this.maxToWin = maxToWin;
	}

	public int getMaxToLose() {
		return maxToLose;
	}

	public void setMaxToLose(int maxToLose) {
		this.maxToLose = maxToLose;
	}

	public int getSeedsPerHouse() {
		return seedsPerHouse;
	}

	public void setSeedsPerHouse(int seedsPerHouse) {
		this.seedsPerHouse = seedsPerHouse;
	}

	public String[] getPlayerName() {
		return playerName;
	}

	public void setPlayerName(String[] playerName) {
		this.playerName = playerName;
	}

	public boolean[] getPlayerHuman() {
		return playerHuman;
	}

	public void setPlayerHuman(boolean[] playerHuman) {
		this.playerHuman = playerHuman;
	}

	public int[] getPlayerDepth() {
		return playerDepth;
	}

	public void setPlayerDepth(int[] playerDepth) {
		this.playerDepth = playerDepth;
	}

	public int getThemeNum() {
		return themeNum;
	}

	public void setThemeNum(int themeNum) {
		this.themeNum = themeNum;
	}

	public int[] getStartHouses() {
		return startHouses;
	}

	public void setStartHouses(int[] startHouses) {
		this.startHouses = startHouses;
	}

	public byte[] getMoveNumHistory() {
		return moveNumHistory;
	}

	public void setMoveNumHistory(byte[] moveNumHistory) {
		this.moveNumHistory = moveNumHistory;
	}

	public int getHistoryLength() {
		return historyLength;
	}

	public void setHistoryLength(int historyLength) {
		this.historyLength = historyLength;
	}

	public boolean isMaxStarts() {
		return maxStarts;
	}

	public void setMaxStarts(boolean maxStarts) {
		this.maxStarts = maxStarts;
	}

	public int getGameVariationNum() {
		return gameVariationNum;
	}

	public void setGameVariationNum(int gameVariationNum) {
		this.gameVariationNum = gameVariationNum;
	}

	public int getCurrentPositionNum() {
		return currentPositionNum;
	}

	public void setCurrentPositionNum(int currentPositionNum) {
		this.currentPositionNum = currentPositionNum;
	}

	public int getMoveSpeed() {
		return moveSpeed;
	}

	public void setMoveSpeed(int moveSpeed) {
		this.moveSpeed = moveSpeed;
	}

	public boolean isSoundOn() {
		return soundOn;
	}

	public void setSoundOn(boolean soundOn) {
		this.soundOn = soundOn;
	}

}
