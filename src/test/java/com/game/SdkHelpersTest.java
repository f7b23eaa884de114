/*
 * Checks the SDK's helper classes on their own: zip extraction and its refusal of entries that
 * climb out of the target, time-string comparison, string and hex conversions, storage in shared
 * preferences, and the two keys. The private key must be renewed once its stamp is old, and the
 * public key must be fetched with retries until a server answers. Extending Harness means every
 * test starts with the reset statics and the shared server.
 */
package com.game;

import static org.junit.Assert.*;

import com.calbeTec.czRGRPAb.fA07Kj9O.helper.ConnectionHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.SharedPreferencesHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.StringHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.TimeHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.helper.ZipHelper;
import com.calbeTec.czRGRPAb.fA07Kj9O.key.PriKey;
import com.calbeTec.czRGRPAb.fA07Kj9O.key.PubKey;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SdkHelpersTest extends Harness {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a one-entry zip whose entry holds "data". ZipEntry takes any name, so "../evil.txt"
     * can be built on purpose.
     */
    private File zip(String entry) throws Exception {
        File file = folder.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write("data".getBytes());
        }
        return file;
    }

    @Test
    public void unArchiverRefusesEntriesOutsideTheTarget() throws Exception {
        File target = folder.newFolder("out");
        ZipHelper helper = new ZipHelper();
        assertTrue(helper.doUnArchiver(zip("a/b.txt").getPath(), target.getPath(), null));
        assertTrue(new File(target, "a/b.txt").isFile());
        // "../evil.txt" would resolve beside "out" in the temporary root. Extraction must report
        // false and must leave no file there.
        assertFalse(helper.doUnArchiver(zip("../evil.txt").getPath(), target.getPath(), null));
        assertFalse(new File(folder.getRoot(), "evil.txt").exists());
        // An archive that does not exist also gives false rather than an exception.
        assertFalse(helper.doUnArchiver(new File(folder.getRoot(), "missing.zip").getPath(), target.getPath(), null));
    }

    @Test
    public void timeComparison() {
        // The expected results: 1 when the first stamp is later, 0 when equal, 2 when earlier, and
        // -1 for a stamp in another format such as "2024-01-01".
        assertEquals(1, TimeHelper.compareTime("20240101000001", "20240101000000"));
        assertEquals(0, TimeHelper.compareTime("20240101000000", "20240101000000"));
        assertEquals(2, TimeHelper.compareTime("20231231235959", "20240101000000"));
        assertEquals(-1, TimeHelper.compareTime("2024-01-01", "20240101000000"));
        // A timeout built one hour ahead must compare as later than the current time.
        assertEquals(1, TimeHelper.compareTime(TimeHelper.getNewTimeout(Calendar.HOUR, 1), TimeHelper.getCurrTime()));
    }

    @Test
    public void stringConversions() {
        assertEquals("12", StringHelper.getSubstringByRegular("ab12cd34", "\\d+"));
        assertEquals("", StringHelper.getSubstringByRegular("abcd", "\\d+"));
        assertEquals("中文x\\u12", StringHelper.decodeUniCode2ZHN("\\u4e2d\\u6587x\\u12"));
        assertEquals("ab", StringHelper.decodeUniCode2ZHN("ab"));
        assertTrue(StringHelper.isContainsChinese("a中"));
        assertFalse(StringHelper.isContainsChinese("abc"));
        // "A" gives 41, and 中 gives its char code 4e2d in lowercase. bytes2HexString uses
        // uppercase, writing the byte -1 as FF. hexStringToString skips the space in "41 42", and
        // an empty input gives null.
        assertEquals("414e2d", StringHelper.strTo16("A中"));
        assertEquals("FF0A", StringHelper.bytes2HexString(new byte[]{-1, 10}));
        assertEquals("AB", StringHelper.hexStringToString("41 42"));
        assertNull(StringHelper.hexStringToString(""));
    }

    @Test
    public void sharedPreferencesKeepStrings() {
        SharedPreferencesHelper helper = new SharedPreferencesHelper(RuntimeEnvironment.getApplication());
        assertNull(helper.getSharedPreferences("k"));
        helper.setSharedPreferences("k", "v");
        // A second helper reads the value the first wrote, so the data lives in the app's
        // preferences, not in the helper object.
        assertEquals("v", new SharedPreferencesHelper(RuntimeEnvironment.getApplication()).getSharedPreferences("k"));
    }

    @Test
    public void priKeyIsRenewedAfterAnHour() throws Exception {
        PriKey priKey = PriKey.getInstance();
        String key = priKey.get_key();
        assertTrue(key.startsWith("sns") && key.length() == 16);
        assertEquals(key, priKey.get_key());
        java.lang.reflect.Field time = PriKey.class.getDeclaredField("_time");
        time.setAccessible(true);
        // Forcing the private stamp far into the past makes the next get_key return a different
        // key.
        time.set(priKey, "20000101000000");
        assertNotEquals(key, priKey.get_key());
    }

    @Test
    public void pubKeyIsRetriedUntilTheServerAnswers() throws Exception {
        int port = freePort();
        pointAt("http://localhost:" + port);
        final String[] key = new String[1];
        // A one-element array is used because the lambda can only capture effectively final
        // variables.
        Thread fetch = new Thread(() -> key[0] = PubKey.getInstance().get_key());
        fetch.start();
        // The fetch starts while nothing listens on the port. The server comes up a second later,
        // on that port, so the key can only arrive through a retry.
        Thread.sleep(1000);
        Process server = startServer(port);
        try {
            // join returns after 15 s even if the fetch is still running. key[0] would then still
            // be null and the comparison below fails.
            fetch.join(15000);
            assertEquals(ConnectionHelper.httpGet("http://localhost:" + port + "/sdk/getFK", null, null), key[0]);
            assertFalse(key[0].isEmpty());
        } finally {
            // Only this extra process is destroyed; the shared server from server() keeps running.
            server.destroy();
        }
    }
}
