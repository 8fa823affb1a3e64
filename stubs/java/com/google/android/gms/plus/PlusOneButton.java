// Stand-in for the Google +1 button, which can't be had here: an empty view that logs its set-up.
package com.google.android.gms.plus;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class PlusOneButton extends View {
	public PlusOneButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String url, int activityRequestCode) {
		Log.i("PlusOneButton", "initialize " + url);
	}
}
