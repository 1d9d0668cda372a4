package com.garvalio.leaseclothes.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** 应用启动后，未捕获的异常写进 crash 目录里的一个文件 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void anUncaughtExceptionLeavesACrashFile() throws Exception {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("衣箱崩溃了");
            }
        });
        thread.start();
        thread.join();
        File[] files = MyApplication.getInstance().getCrashPath().listFiles();
        assertEquals(1, files.length);
        String trace = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(trace, trace.contains("衣箱崩溃了"));
    }
}
