/*
 * Fixed option lists for size, weight and height pickers in the profile.
 */
package com.garvalio.leaseclothes.application;

/**
 * 个人资料里可选的尺码、体重、身高
 */
public class Constant {

	public static final String[] sizeData = { "XS", "S", "M", "L", "XL", "XXL" };

	/**
	 * The weight and height lists run from smallest to largest, with open-ended first and last
	 * ranges.
	 */
	public static final String[] weightData = { "40kg以下", "40-45kg", "45-50kg", "50-55kg", "55-60kg",
			"60-65kg", "65-70kg", "70kg以上" };

	public static final String[] heightData = { "150cm以下", "150-155cm", "155-160cm", "160-165cm",
			"165-170cm", "170-175cm", "175cm以上" };
}
