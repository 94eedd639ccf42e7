/*
 * Caches localized text from the app's resources in public static fields, grouped into menu, game
 * and app strings. initStrings fills all three groups from a Context on its first call and then
 * sets a flag, so later calls do nothing. Until then every field is null, and callers such as
 * EmailSender would pass null text. Because the flag never resets, the cached text keeps the
 * resource configuration of the first load for the life of the process.
 */
package com.beltabex.andro.kalah.utils;

import android.content.Context;
import android.content.res.Resources;

import com.beltabex.andro.kalah.R;

public class KalahStrings {

	/**
	 * Set only after all three groups load, so an exception from a failing lookup leaves it false
	 * and the next call tries again.
	 */
	private static boolean stringsLoaded = false;

	/**
	 * Any Context works, since only its resources are read and no reference to it is kept.
	 */
	public static void initStrings(Context context) {
		if (!stringsLoaded) {
			MenuStrings.initMenuStrings(context);
			GameStrings.initGameStrings(context);
			AppStrings.initAppStrings(context);
			stringsLoaded = true;
		}
	}

	/**
	 * Labels, prompts and choice lists for the options menu and its alerts, with each Displays
	 * array loaded beside a Values array from matching array resources.
	 */
	public static class MenuStrings {
		public static String[] gameVariationDisplays;
		public static String[] gameVariationValues;
		public static String gameVariationPrompt;
		public static String seedsPerHousePrompt;
		public static String gameMenuButtonText;
		public static String locationForAdsPrompt;

		public static String[] opponentDisplays;
		public static String[] opponentValues;
		public static String opponentPrompt;
		public static String computerStrengthPrompt;
		public static String[] whoStartsDisplays;
		public static String[] whoStartsValues;
		public static String whoStartsPrompt;
		public static String movementSpeedPropmpt;
		public static String themePropmpt;
		public static String[] yesNoDisplays;
		public static String[] yesNoValues;

		public static String optinonMenuNewGameButtonText;
		public static String optinonMenuReturnGameButtonText;
		public static String helpButtonText;
		public static String changeLogAlertTitle;
		public static String[] changeLog;
		public static String menuProceedButtonText;
		public static String menuRateButtonText;
		public static String welcomeAlertTitle;
		public static String[] welcomeAlert;
		public static String welcomeRulesButtonText;

		/**
		 * Package-private and reached through KalahStrings.initStrings. Single strings come from
		 * Context.getString and lists from Resources.getStringArray, each keyed by the R entry of
		 * the same name.
		 */
		static void initMenuStrings(Context context) {
			Resources resources = context.getResources();
			gameVariationDisplays = resources
					.getStringArray(R.array.gameVariationDisplays);
			gameVariationValues = resources
					.getStringArray(R.array.gameVariationValues);
			gameVariationPrompt = context
					.getString(R.string.gameVariationPrompt);
			seedsPerHousePrompt = context
					.getString(R.string.seedsPerHousePrompt);
			gameMenuButtonText = context
					.getString(R.string.gameMenuButtonText);
			locationForAdsPrompt = context.getString(R.string.locationForAdsPrompt);
			opponentDisplays = resources
					.getStringArray(R.array.opponentDisplays);
			opponentValues = resources.getStringArray(R.array.opponentValues);
			opponentPrompt = context.getString(R.string.opponentPrompt);
			computerStrengthPrompt = context
					.getString(R.string.computerStrengthPrompt);
			whoStartsDisplays = resources
					.getStringArray(R.array.whoStartsDisplays);
			whoStartsValues = resources
					.getStringArray(R.array.whoStartsValues);
			whoStartsPrompt = context.getString(R.string.whoStartsPrompt);
			movementSpeedPropmpt = context.getString(R.string.movementSpeedPropmpt);
			themePropmpt = context.getString(R.string.themePropmpt);
			yesNoDisplays = resources.getStringArray(R.array.yesNoDisplays);
			yesNoValues = resources.getStringArray(R.array.yesNoValues);
			optinonMenuNewGameButtonText = context
					.getString(R.string.optinonMenuNewGameButtonText);
			optinonMenuReturnGameButtonText = context
					.getString(R.string.optinonMenuReturnGameButtonText);
			helpButtonText = context.getString(R.string.helpButtonText);
			changeLogAlertTitle = context.getString(R.string.changeLogAlertTitle);
			changeLog = resources.getStringArray(R.array.changeLog);
			menuProceedButtonText = context.getString(R.string.menuProceedButtonText);
			menuRateButtonText = context.getString(R.string.menuRateButtonText);
			welcomeAlertTitle = context.getString(R.string.welcomeAlertTitle);
			welcomeAlert = resources.getStringArray(R.array.welcomeAlert);
			welcomeRulesButtonText = context.getString(R.string.welcomeRulesButtonText);
		}
	}

	/**
	 * Text for in-game dialogs, end-of-game messages, help and sharing; EmailSender reads its
	 * email fields from here.
	 */
	public static class GameStrings {
		public static String fullBackMenuTitle;
		public static String shortBackMenuTitle, shortBackMenuText;
		public static String backMenuButtonReturn, backMenuButtonExit;
		public static String backMenuReplayOption, backMenuMoveBackOption,
				backMenuReturnOption, backMenuExitOption;
		public static String gameOverMenuTitle;
		public static String gameOverMenuButtonReturn;
		public static String gameOverMenuButtonExit;
		public static String exitMenuTitle;
		public static String exitMenuText;
		public static String exitMenuButtonYes;
		public static String exitMenuButtonNo;
		public static String gameEndNormal, gameEndRepeat;
		public static String tie;
		public static String youWon, opponentWon;
		public static String humanContinueTurn, compContinueTurn;
		public static String developerEmailTo, developerEmailSubject;
		public static String friendEmailText, friendEmailSubject;
		public static String helpDialogGuideOption;
		public static String helpDialogReturnOption;
		public static String[] helpDialogTitles;
		public static String[] helpDialogTexts;
		public static String youString;
		public static String emailClientPrompt;
		public static String howToShare, rateKalah;

		/**
		 * Follows the same pattern as the menu loader, except that youString comes from
		 * R.string.you.
		 */
		static void initGameStrings(Context context) {
			Resources resources = context.getResources();

			// Every field is overwritten on each call, so a second call with another Context would
			// keep that Context's text; the flag in initStrings prevents such a call.
			fullBackMenuTitle = context.getString(R.string.fullBackMenuTitle);
			shortBackMenuTitle = context
					.getString(R.string.shortBackMenuTitle);
			backMenuButtonReturn = context
					.getString(R.string.backMenuButtonReturn);
			backMenuButtonExit = context.getString(R.string.backMenuButtonExit);
			gameOverMenuTitle = context.getString(R.string.gameOverMenuTitle);
			gameOverMenuButtonExit = context
					.getString(R.string.gameOverMenuButtonExit);
			gameOverMenuButtonReturn = context
					.getString(R.string.gameOverMenuButtonReturn);
			shortBackMenuText = context.getString(R.string.shortBackMenuText);
			backMenuExitOption = context.getString(R.string.backMenuExitOption);
			backMenuReturnOption = context
					.getString(R.string.backMenuReturnOption);
			backMenuReplayOption = context
					.getString(R.string.backMenuReplayOption);
			backMenuMoveBackOption = context
					.getString(R.string.backMenuMoveBackOption);
			exitMenuTitle = context.getString(R.string.exitMenuTitle);
			exitMenuText = context.getString(R.string.exitMenuText);
			exitMenuButtonYes = context.getString(R.string.exitMenuButtonYes);
			exitMenuButtonNo = context.getString(R.string.exitMenuButtonNo);
			gameEndNormal = context.getString(R.string.gameEndNormal);
			gameEndRepeat = context.getString(R.string.gameEndRepeat);
			tie = context.getString(R.string.tie);
			youWon = context.getString(R.string.youWon);
			opponentWon = context.getString(R.string.opponentWon);
			humanContinueTurn = context.getString(R.string.humanContinueTurn);
			compContinueTurn = context.getString(R.string.compContinueTurn);
			// Titles and texts are loaded as separate arrays, so code that pairs them by index
			// depends on the two resources keeping the same order and length.
			helpDialogTitles = resources
					.getStringArray(R.array.helpDialogTitles);
			helpDialogTexts = resources.getStringArray(R.array.helpDialogTexts);
			helpDialogGuideOption = context
					.getString(R.string.helpDialogGuideOption);
			helpDialogReturnOption = context
					.getString(R.string.helpDialogReturnOption);
			youString = context.getString(R.string.you);
			// Becomes the single EXTRA_EMAIL recipient in EmailSender.sendEmailToDeveloper.
			developerEmailTo = context.getString(R.string.developerEmailTo);
			developerEmailSubject = context
					.getString(R.string.developerEmailSubject);
			// Becomes the message body in sendEmailToFriend, which sets no recipient.
			friendEmailText = context
					.getString(R.string.friendEmailText);
			friendEmailSubject = context
					.getString(R.string.friendEmailSubject);
			// emailClientPrompt and howToShare are the chooser titles for the developer email and
			// the friend email.
			emailClientPrompt = context
					.getString(R.string.emailClientPrompt);
			howToShare = context.getString(R.string.howToShare);
			rateKalah = context.getString(R.string.rateKalah);
		}
	}

	/**
	 * App-wide names: the application label and the help file name, loaded last by initStrings.
	 */
	public static class AppStrings {
		public static String appName;
		public static String helpFileName;

		static void initAppStrings(Context context) {
			appName = context.getString(R.string.app_name);
			helpFileName = context.getString(R.string.help_file_name);
		}
	}
}
