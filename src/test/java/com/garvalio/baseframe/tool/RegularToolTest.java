/*
 * Pins the boundaries of RegularTool's phone and password checks with one valid case and several
 * near misses each.
 */
package com.garvalio.baseframe.tool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RegularToolTest {

    @Test
    public void phoneIsElevenDigitMobile() {
        assertTrue(RegularTool.isPhoneNumberValid("13800138000"));
        // Ten and twelve digits, a leading 2 and a trailing letter must all fail, while the
        // eleven-digit number starting with 1 passes.
        assertFalse(RegularTool.isPhoneNumberValid("1380013800"));
        assertFalse(RegularTool.isPhoneNumberValid("138001380001"));
        assertFalse(RegularTool.isPhoneNumberValid("23800138000"));
        assertFalse(RegularTool.isPhoneNumberValid("1380013800a"));
    }

    @Test
    public void pwdIsSixToTwentyLettersOrDigits() {
        assertTrue(RegularTool.isPwdValid("abc123"));
        assertTrue(RegularTool.isPwdValid("abcdefghij0123456789"));
        // Five and twenty-one characters fail, as does an inner space, while six and twenty pass.
        assertFalse(RegularTool.isPwdValid("abc12"));
        assertFalse(RegularTool.isPwdValid("abcdefghij01234567890"));
        assertFalse(RegularTool.isPwdValid("abc 123"));
    }
}
