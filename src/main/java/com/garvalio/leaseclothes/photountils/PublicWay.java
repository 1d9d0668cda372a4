/*
 * Holds static, process-wide state: a mutable list of Activity instances and an int that starts at
 * 9.
 */
package com.garvalio.leaseclothes.photountils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PublicWay {

	public static List<Activity> activityList = new ArrayList<Activity>();
	public static int num = 9;
}
