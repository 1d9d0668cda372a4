/*
 * Puts a WheelView into a plain Activity and configures it in the order the caller uses, with the
 * listener added last. It then runs the main looper and checks the index and item that reach the
 * listener.
 */
package com.garvalio.leaseclothes.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.garvalio.leaseclothes.untils.DateSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** As TimeDialogActivity uses it: selection 4 of the months with offset 2 reports index 6 and "5月". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WheelViewTest {

    @Test
    public void selectionReportsIndexShiftedByOffsetAndItsItem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wv = new WheelView(activity, null);
        activity.setContentView(wv);
        // Holder the anonymous listener writes into, since it can only capture an effectively
        // final local; slot 0 is the index, slot 1 the item.
        final Object[] reported = new Object[2];
        wv.setOffset(2);
        wv.setItems(DateSelect.getMonth());
        wv.setSeletion(5 - 1);
        // the caller sets its listener after setSeletion
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                reported[0] = selectedIndex;
                reported[1] = item;
            }
        });
        // The report reaches a listener added after setSeletion only once the main looper runs.
        // The expected index 6 is the selection 4 plus the offset 2, and the item is the fifth
        // month, 5月.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, reported[0]);
        assertEquals("5月", reported[1]);
    }
}
