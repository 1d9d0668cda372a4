/*
 * Checks the crash handler the app installs at startup. The test puts a recorder in place as the
 * default handler and runs onCreate again, so the app takes the recorder as the handler to pass
 * to. It then throws from a new thread and expects exactly one crash file containing the message,
 * and the same exception reaching the recorder.
 */
package com.garvalio.leaseclothes.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** 应用启动后，未捕获的异常写进 crash 目录里的一个文件，再交给启动前在位的处理者 */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void anUncaughtExceptionLeavesACrashFileAndIsHandedOn() throws Exception {
        // 设备上启动前在位的是运行时的处理者；这里换成记录者，再启动一次应用
        // （同一个 JVM 里先前测试的应用都已登记过，不这样切断就会各写一份）
        final List<Throwable> handedOn = new ArrayList<Throwable>();
        // This must be set before onCreate, so that the recorder is the handler in place when the
        // app starts.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handedOn.add(ex);
            }
        });
        MyApplication.getInstance().onCreate();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                throw new IllegalStateException("衣箱崩溃了");
            }
        });
        thread.start();
        // join waits until the handler chain has finished with the exception, before the crash
        // directory is read.
        thread.join();
        File[] files = MyApplication.getInstance().getCrashPath().listFiles();
        assertEquals(1, files.length);
        String trace = new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(trace, trace.contains("衣箱崩溃了"));
        assertEquals("衣箱崩溃了", handedOn.get(0).getMessage());
    }
}
