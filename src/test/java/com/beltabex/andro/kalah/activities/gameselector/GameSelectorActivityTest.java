package com.beltabex.andro.kalah.activities.gameselector;

import static org.junit.Assert.*;

import com.beltabex.andro.kalah.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSelectorActivityTest {
	@Test
	public void explore() {
		GameSelectorActivity a = Robolectric.buildActivity(GameSelectorActivity.class).setup().get();
		Device.idle();
		System.out.println("size " + a.gameView.getWidth() + "x" + a.gameView.getHeight() + " rate " + a.gameView.laf.versionName);
	}
}
