/*
 * Checks that each resource id resolved at run time equals the int constant in the committed R
 * classes of the app and of baseframe. check walks the nested types of one R class and looks each
 * static int field up by name in the app package. It counts the fields that resolve, and lets a
 * field that does not resolve pass only while no other resource holds its id.
 */
package com.garvalio.leaseclothes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every resource under res/ sits on the id the committed R.java gives it, and nothing else does. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommittedIdsTest {

    @Test
    public void resourcesKeepTheirCommittedIds() throws Exception {
        int defined = check(com.garvalio.leaseclothes.R.class) + check(com.garvalio.baseframe.R.class);
        // A sum of zero would mean no field was checked at all, so the test would prove nothing.
        assertTrue("no resource of R.java is defined", defined > 0);
    }

    private int check(Class<?> r) throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int defined = 0;
        for (Class<?> type : r.getDeclaredClasses()) {
            String typeName = type.getSimpleName();
            // styleable holds attribute arrays and indexes rather than resource ids.
            if (typeName.equals("styleable")) {
                continue;
            }
            for (Field f : type.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class) {
                    continue;
                }
                int committed = f.getInt(null);
                String name = f.getName();
                int actual = res.getIdentifier(name, typeName, "com.garvalio.leaseclothes");
                if (actual != 0) {
                    assertEquals(typeName + "/" + name, committed, actual);
                    defined++;
                    continue;
                }
                // For example, a field Theme_Dialog whose resource resolves only as Theme.Dialog
                // fails here with a naming hint.
                if (name.contains("_") && res.getIdentifier(name.replace('_', '.'), typeName,
                        "com.garvalio.leaseclothes") != 0) {
                    fail(typeName + "/" + name + " is defined with dots: name it with '_'");
                }
                // The catch does not take the AssertionError from fail. So only a
                // NotFoundException, meaning no resource holds the committed id, lets the field
                // pass.
                try {
                    fail(typeName + "/" + name + "'s id is taken by " + res.getResourceName(committed));
                } catch (Resources.NotFoundException expected) {
                }
            }
        }
        return defined;
    }
}
