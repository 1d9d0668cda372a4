/*
 * Static format checks for phone numbers and passwords; null fails both.
 */
package com.garvalio.baseframe.tool;

/**
 * 格式校验
 */
public class RegularTool {

    /**
     * 11位大陆手机号
     */
    public static boolean isPhoneNumberValid(String phone) {
        // A 1, then a digit from 3 to 9, then nine more digits: 11 digits in all.
        return phone != null && phone.matches("^1[3-9]\\d{9}$");
    }

    /**
     * 6到20位的数字或字母
     */
    public static boolean isPwdValid(String pwd) {
        return pwd != null && pwd.matches("^[A-Za-z0-9]{6,20}$");
    }
}
