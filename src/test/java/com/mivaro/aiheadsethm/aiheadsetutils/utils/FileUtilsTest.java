/*
 * Checks FileUtils on a small tree in the cache folder: path building, recursive size counting,
 * the two size formatters and recursive delete.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {
    @Test
    public void pathsSizesAndDeleting() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(app.getExternalCacheDir().getAbsolutePath() + "/logs", FileUtils.getExternalCachePath("logs"));

        File dir = new File(FileUtils.getCacheDir(), "downloads");
        new File(dir, "sub").mkdirs();
        Files.write(new File(dir, "a.bin").toPath(), new byte[1024]);
        Files.write(new File(dir, "sub/b.bin").toPath(), new byte[512]);
        // Nested files count too: 1024 + 512 = 1536.
        assertEquals(1536, FileUtils.getFolderSize(dir));
        // getFormatSize divides by 1024 per unit and keeps two decimals: 1536 / 1024 = 1.50KB,
        // 1572864 / 1024 / 1024 = 1.50MB.
        assertEquals("1.50KB", FileUtils.getFormatSize(1536));
        assertEquals("1.50MB", FileUtils.getFormatSize(1572864));
        assertEquals("1.50", FileUtils.getMBSize(1572864));
        // getMBSize never moves up to GB: 1610612736 / 1048576 = 1536.00.
        assertEquals("1536.00", FileUtils.getMBSize(1610612736));

        // With true, the folder itself is removed along with its contents.
        FileUtils.deleteFolderFile(dir.getPath(), true);
        assertFalse(dir.exists());
    }
}
