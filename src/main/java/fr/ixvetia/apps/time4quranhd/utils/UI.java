package fr.ixvetia.apps.time4quranhd.utils;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * View lookups and text setters shared by the activity and the adapters.
 */
public class UI {

	public static View findViewById(View parent, int id) {
		return parent.findViewById(id);
	}

	public static View findViewById(Activity activity, int id) {
		return activity.findViewById(id);
	}

	public static void setTextView(View parent, int id, String text) {
		((TextView) parent.findViewById(id)).setText(text);
	}

	/**
	 * Shows the number itself, not the string resource it could name.
	 */
	public static void setTextView(View parent, int id, int value) {
		setTextView(parent, id, Integer.toString(value));
	}

	public static void setEditView(View parent, int id, String text) {
		((EditText) parent.findViewById(id)).setText(text);
	}
}
