/*
 * Opens the report screen for post "2" and taps a reason with MyShowActivityTest.tapRow. It checks
 * that the reason's text view is marked selected, then submits. The success toast must show and
 * the screen must finish.
 */
package com.garvalio.leaseclothes.activity;

import static com.garvalio.leaseclothes.TestApp.*;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garvalio.leaseclothes.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * 举报一条秀：选原因、提交，成功后关闭
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        stopServer();
    }

    @Test
    public void reportsWithChosenReason() throws Exception {
        login("13800000001");
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class,
                new Intent(app(), ReportActivity.class).putExtra("id", "2")).setup().get();
        // tapRow climbs to the list's direct child, so the click reaches the position of the row
        // that holds this reason.
        MyShowActivityTest.tapRow((ListView) report.findViewById(R.id.lv_report), "恶意营销");
        assertTrue(find(report.getWindow().getDecorView(), "恶意营销").isSelected());
        report.findViewById(R.id.btn_submit).performClick();
        waitToast("举报成功，我们会尽快处理");
        assertTrue(report.isFinishing());
    }
}
