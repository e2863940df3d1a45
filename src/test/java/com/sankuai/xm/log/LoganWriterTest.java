/*
 * Checks that LoganWriter appends each writeLog call as one line to the day file named for today's
 * date. The logan.dir system property points the c stub's folder at a temporary directory.
 */
package com.sankuai.xm.log;

import static org.junit.Assert.assertEquals;

import com.dianping.networklog.c;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class LoganWriterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // Clears the property so a later test falls back to the stub's default folder instead of
        // this deleted temporary one.
        System.clearProperty("logan.dir");
    }

    @Test
    public void linesLandInTodaysLogFile() throws Exception {
        System.setProperty("logan.dir", folder.getRoot().getPath());
        LoganWriter writer = new LoganWriter();
        writer.initTimeZone("Asia/Shanghai", RuntimeEnvironment.getApplication());

        writer.writeLog("im", "send", "ok");
        writer.writeLog("im", "recv", "done");

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Each call's three arguments are joined by single spaces and end with a newline, so
        // ("im","send","ok") gives "im send ok\n". Both calls are appended to the same file in
        // call order.
        assertEquals("im send ok\nim recv done\n",
                new String(Files.readAllBytes(c.file(today).toPath()), StandardCharsets.UTF_8));
    }
}
