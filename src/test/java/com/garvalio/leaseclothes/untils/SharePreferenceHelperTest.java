/*
 * Saves a nickname through SharePreferenceHelper. It then checks that the raw value in the
 * leaseclothes preferences file is neither empty nor contains the plain text, while getString
 * returns the original.
 */
package com.garvalio.leaseclothes.untils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Cached strings are kept encrypted (EncryptUtil's 3DES) and read back as they were saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePreferenceHelperTest {

    @Test
    public void savedStringIsEncryptedAtRestAndReadsBack() {
        Context c = RuntimeEnvironment.getApplication();
        SharePreferenceHelper.saveString(c, "nickname", "租衣小王");
        String stored = c.getSharedPreferences("leaseclothes", Context.MODE_PRIVATE).getString("nickname", null);
        // If nothing was stored under nickname, stored is null and isEmpty throws, so the test
        // errors instead of failing an assertion.
        assertFalse(stored.isEmpty() || stored.contains("租衣小王"));
        assertEquals("租衣小王", SharePreferenceHelper.getString(c, "nickname", ""));
    }
}
