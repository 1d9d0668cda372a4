/*
 * Builds the label lists a date and time picker can show, each entry a number followed by a
 * Chinese unit character, and converts between "-"-separated date strings, integer parts and
 * zero-padded text. The four day-list methods differ only in length (28, 29, 30 or 31 entries), so
 * the caller picks the one for the month shown. Hour and minute labels and the integer-to-string
 * methods pad values below 10 with a leading zero, while year, month and day labels are not
 * padded.
 */
package com.garvalio.leaseclothes.untils;

import java.util.ArrayList;
import java.util.List;

public class DateSelect {
	
	/**
	 * 2014-02-05 切割 年月日
	 * 
	 * @param date
	 * @return
	 */
	public static String[] formateDate(String date) {
		// Splitting "2014-02-05" gives {"2014","02","05"}, and a string with no "-" comes back as
		// a one-element array.
		String[] attr = date.split("-");
		return attr;
	}
	
	/**
	 * 获取年
	 * 
	 * @param beginYear
	 * @param years
	 * @return
	 */
	public static List<String> getYear(int beginYear, int years) {
		List<String> YEAR = new ArrayList<String>();
		for (int i = 0; i < years; i++) {
			// The int addition runs before the string concatenation, so getYear(2014, 3) yields
			// 2014年, 2015年, 2016年, and years of zero or less gives an empty list.
			YEAR.add(beginYear + i + "年");
		}
		return YEAR;
	}
	
	/**
	 * 获取月
	 * 
	 * @return
	 */
	public static List<String> getMonth() {
		List<String> MONTH = new ArrayList<String>();
		for (int i = 0; i < 12; i++) {
			// The same left-to-right order gives "1月" for i = 0, not "01月".
			MONTH.add(i + 1 + "月");
		}
		return MONTH;
	}

	/**
	 * 闰月
	 * 
	 * @return
	 */
	public static List<String> getRmonthDay() {
		List<String> DAY = new ArrayList<String>();
		for (int i = 0; i < 29; i++) {
			DAY.add(i + 1 + "日");
		}
		return DAY;
	}
	
	/**
	 * 平月
	 * 
	 * @return
	 */
	public static List<String> getPmonthDay() {
		List<String> DAY = new ArrayList<String>();
		for (int i = 0; i < 28; i++) {
			DAY.add(i + 1 + "日");
		}
		return DAY;
	}
	
	/**
	 * 大月
	 * 
	 * @return
	 */
	public static List<String> getMaxMonthDay() {
		List<String> DAY = new ArrayList<String>();
		for (int i = 0; i < 31; i++) {
			DAY.add(i + 1 + "日");
		}
		return DAY;
	}

	/**
	 * 小月
	 * 
	 * @return
	 */
	public static List<String> getMonthDay() {
		List<String> DAY = new ArrayList<String>();
		for (int i = 0; i < 30; i++) {
			DAY.add(i + 1 + "日");
		}
		return DAY;
	}

	/**
	 * 获取小时
	 * 
	 * @return
	 */
	public static List<String> getHour() {
		List<String> HOUR = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				HOUR.add("0"+i + "时");
			}else{
				HOUR.add(i + "时");
			}
		}
		return HOUR;
	}

	/**
	 * 获取分钟
	 * 
	 * @return
	 */
	public static List<String> getMinute() {
		List<String> MINUTE = new ArrayList<String>();
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				MINUTE.add("0"+i + "分");
			}else{
				MINUTE.add(i + "分");
			}
		}
		return MINUTE;
	}

	/**
	 * 根据Date 获取"-"分隔的Date
	 * 
	 * @param dateString
	 * @return
	 */
	public static List<Integer> getDateByString(String dateString) {

		List<Integer> list = new ArrayList<Integer>();

		if (dateString != null) {
			String[] ary = dateString.split("-");
			for (int i = 0; i < ary.length; i++) {
				// Each segment must be a plain integer or parseInt throws NumberFormatException,
				// and leading zeros are dropped, so "2014-02-05" gives [2014, 2, 5]; null input
				// gives an empty list.
				list.add(Integer.parseInt(ary[i]));
			}
		}
		return list;
	}

	/**
	 * 根据年月日获取date字符串 如果m 小于10 ,则"0"+m
	 * 
	 * @param year
	 * @param month
	 * @param day
	 * @return
	 */
	public static String getDateByInteger(int year, int month, int day) {
		String m = "";
		if(month < 10){
			m = "0"+month;
		}else{
			m = month+"";
		}
		String d = "";
		if(day < 10){
			d = "0"+day;
		}else{
			d = day+"";
		}
		// The year is not padded, so (2014, 2, 5) gives "2014-02-05" and (2014, 12, 25) gives
		// "2014-12-25".
		return (year + "-" + m + "-" + d);
	}

	/**
	 * 根据时分获取 string 
	 * @param hour
	 * @param minute
	 * @return
	 */
	public static String getHourByInteger(int hour, int minute) {
		String h= "";
		if(hour < 10){
			h="0"+hour;
		}else{
			h=hour+"";
		}
		String m = "";
		if(minute < 10){
			m = "0"+minute;
		}else{
			m = minute+"";
		}
		// (9, 5) gives "09:05" and (14, 30) gives "14:30".
		return (h + ":" + m);
	}

}
