/*
 * Runs a Runnable on the view's next animation frame through View.postOnAnimation, an API 16 call
 * kept in a class annotated for that level.
 */
package com.garvalio.leaseclothes.photountils;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class SDK16 {

	public static void postOnAnimation(View view, Runnable r) {
		view.postOnAnimation(r);
	}

}
