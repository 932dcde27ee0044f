package fr.ixvetia.apps.time4quranhd;

import android.content.Context;
import android.content.Intent;

/**
 * Asks a status-bar tinting module, installed apart from the app, to tint the bars. Nothing
 * happens when no such module listens.
 */
public class StatusBarTintApi {

	public static final String ACTION = "fr.ixvetia.apps.time4quranhd.CHANGE_BAR_COLORS";

	public static void sendColorChangeIntent(int statusBarColor, int statusIconColor, int navBarColor, int navIconColor,
			Context context) {
		Intent intent = new Intent(ACTION);
		intent.putExtra("statusBarColor", statusBarColor);
		intent.putExtra("statusIconColor", statusIconColor);
		intent.putExtra("navBarColor", navBarColor);
		intent.putExtra("navIconColor", navIconColor);
		context.sendBroadcast(intent);
	}
}
