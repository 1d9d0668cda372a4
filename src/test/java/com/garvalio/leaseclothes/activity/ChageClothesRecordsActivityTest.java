/*
 * Checks the suitcase-records screen reached from the mine tab of MainActivity. Two boxes are
 * built for one user, and only the first is given shipping state 4. The fourth row of the mine
 * list is then clicked, and the records screen must show the count line along with each box's
 * heading, item names, brand and size.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.garvalio.leaseclothes.R;
import com.garvalio.leaseclothes.fragment.UsedSuitCaseFragmentTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * 我的 → 衣箱记录：换装次数和换过的衣箱
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ChageClothesRecordsActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void recordsCountTheBoxesAndListThem() throws Exception {
        String tel = "13800160031", token = login(tel);
        // box returns the new box's id, which setShipping needs. The second box is created but
        // left without a shipping state.
        server.setShipping(UsedSuitCaseFragmentTest.box(tel, token, "1:2"), 4);
        UsedSuitCaseFragmentTest.box(tel, token, "2:2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.tab_group)).getChildAt(4).performClick();
        idle();
        ListView rows = (ListView) main.findViewById(R.id.nslv_mine);
        // getChildAt(3) returns a row only if it has been laid out, which is why the class runs on
        // a screen 1600dp high.
        rows.performItemClick(rows.getChildAt(3), 3, 3);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChageClothesRecordsActivity.class.getName(), next.getComponent().getClassName());
        ChageClothesRecordsActivity records = Robolectric.buildActivity(ChageClothesRecordsActivity.class, next).setup().get();
        // waitFor keeps running the looper until the records request has filled in the count line,
        // so the loop below checks a loaded screen.
        waitFor(records, "累计换装2次,换装8套");
        for (String s : new String[]{"换装记录", "第1个衣箱", "第2个衣箱", "真丝印花连衣裙", "收腰衬衫裙", "Avenna", "S"}) {
            assertTrue(s, find(records.getWindow().getDecorView(), s) != null);
        }
    }
}
