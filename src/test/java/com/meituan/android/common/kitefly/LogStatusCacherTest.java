/*
 * Checks the statistics counters that LogStatusCacher keeps per log type in its database. Counts
 * added through incrementReportCount and incrementApiCount are written by updateData and read back
 * by column index. They must survive newProcess, which forgets the cached singletons as a
 * restarted process would. Reads go through fresh SQLHelper instances on the same application, so
 * they see only what reached the database.
 */
package com.meituan.android.common.kitefly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.meituan.android.common.kitefly.utils.CommonUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogStatusCacherTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        KiteFlyTestSupport.newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void countsByTypeAndDateAndKeepsThemAcrossARestart() throws Exception {
        // Without this, init may send and clear the statistics, and the rows this test counts
        // would start from nothing.
        KiteFlyTestSupport.statisticsSentToday(app);
        // Opened (and created) here first: two helpers creating one database at once would race.
        assertEquals(-1, column("scan_count", 3));
        LogStatusCacher.init(app);
        LogStatusCacher.incrementReportCount(LogStatusCacher.RT, 3, "scan_count");
        LogStatusCacher.incrementReportCount(LogStatusCacher.NRT, 2, "scan_count");
        LogStatusCacher.incrementApiCount(LogStatusCacher.NRT, 4, "scan_time");
        // The write lands later, so the next check polls: 3 real-time plus 2 non-real-time reports
        // give 5 in column 3, while column 4 keeps the real-time 3 only.
        LogStatusCacher.updateData();

        // report_count (3) totals both paths, rt_report_count (4) only the real-time one.
        assertTrue(KiteFlyTestSupport.waitFor(5000, () -> column("scan_count", 3) == 5));
        assertEquals(3, column("scan_count", 4));
        assertEquals(4, column("scan_time", 2));
        assertEquals(0, column("scan_time", 1));
        assertEquals(CommonUtils.getDate(System.currentTimeMillis()), text("scan_count", 10));

        // A new process on the same day adds to the stored rows.
        KiteFlyTestSupport.newProcess();
        LogStatusCacher.init(app);
        // One more non-real-time report on the stored 5 must give 6 while the real-time column
        // stays 3, which shows the new process adds to the row rather than overwriting it.
        LogStatusCacher.incrementReportCount(LogStatusCacher.NRT, 1, "scan_count");
        LogStatusCacher.updateData();

        assertTrue(KiteFlyTestSupport.waitFor(5000, () -> column("scan_count", 3) == 6));
        assertEquals(3, column("scan_count", 4));
    }

    /**
     * Returns -1 when no row exists for the type, so a missing row is told apart from a zero
     * count.
     */
    private long column(String type, int index) {
        Cursor cursor = new LogStatusCacher.SQLHelper(app).queryByType(type);
        try {
            return cursor.moveToFirst() ? cursor.getLong(index) : -1;
        } finally {
            cursor.close();
        }
    }

    private String text(String type, int index) {
        Cursor cursor = new LogStatusCacher.SQLHelper(app).queryByType(type);
        try {
            return cursor.moveToFirst() ? cursor.getString(index) : null;
        } finally {
            cursor.close();
        }
    }
}
