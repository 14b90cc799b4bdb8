/*
 * Exercises AndroidHelper's static device, file, network, download and crypto helpers. Before each
 * test, startGame builds and sets up a PiratesActivity. The helpers are called without a Context,
 * and their results are checked against that activity's own Context or against Android shadows.
 * Network state is switched through the ConnectivityManager shadow, and downloads go to a local
 * HttpServer on a free port. Crypto is checked with fixed inputs whose outputs are known.
 */
package com.zalroria.pirates;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelperTest {
    private Context context;

    @Before
    public void startGame() {
        // setup() takes the activity through create, start and resume, and get() returns it as the
        // Context that the expected values come from.
        context = Robolectric.buildActivity(PiratesActivity.class).setup().get();
    }

    @Test
    public void deviceAndAppInfo() {
        // Both the secure ID and the default locale are set before any helper reads them. With
        // Locale.GERMANY the decimal separator is a comma and the thousands separator a period.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        Locale.setDefault(Locale.GERMANY);

        assertEquals(context.getCacheDir().getAbsolutePath(), AndroidHelper.getCacheDir());
        assertEquals(context.getExternalFilesDir(null).getAbsolutePath(), AndroidHelper.getExternalFilesDir());
        // The build number 265612 appears again in the expansion file name checked further down.
        assertEquals("2.6.5", AndroidHelper.getVersionName());
        assertEquals("265612", AndroidHelper.getBuildName());
        assertEquals("a1b2c3", AndroidHelper.getUniqueId());
        assertEquals("de", AndroidHelper.getLanguage());
        assertEquals("DE", AndroidHelper.getCountryCode());
        assertEquals(",", AndroidHelper.getDecimalSeparator());
        assertEquals(".", AndroidHelper.getThousandsSeparator());
    }

    @Test
    public void onlineAndWifiFollowTheActiveNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The default active network in the shadow counts as connected but is not Wi-Fi, so
        // isOnline is true and isWifi false before any change.
        assertTrue(AndroidHelper.isOnline());
        assertFalse(AndroidHelper.isWifi());

        // Replacing the active network with a connected TYPE_WIFI one flips isWifi, which shows
        // that the helper reads the active network on each call.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(AndroidHelper.isWifi());

        // With no active network both checks return false, so a null NetworkInfo is treated as
        // offline rather than failing.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(AndroidHelper.isOnline());
        assertFalse(AndroidHelper.isWifi());
    }

    @Test
    public void filesAreWrittenReadAndCleared() throws Exception {
        String file = new File(context.getCacheDir(), "save.dat").getPath();
        assertTrue(AndroidHelper.writeData(file, new byte[] { 1, 2, 3 }));
        byte[] read = new byte[3];
        // readData fills the caller's array and returns true. For a missing file it returns false
        // instead of throwing.
        assertTrue(AndroidHelper.readData(file, read));
        assertArrayEquals(new byte[] { 1, 2, 3 }, read);
        assertFalse(AndroidHelper.readData(file + ".missing", read));

        // A nested directory shows that clearCacheFolder removes subfolders as well as files such
        // as save.dat, while the cache directory itself survives.
        File nested = new File(context.getCacheDir(), "maps/sea");
        assertTrue(nested.mkdirs());
        AndroidHelper.clearCacheFolder();
        assertTrue(context.getCacheDir().isDirectory());
        assertEquals(0, context.getCacheDir().list().length);

        // The expected path has the form Android/obb/<package>/main.<build>.<package>.obb, with
        // 265612 as the build number.
        assertTrue(AndroidHelper.getExpansionFileName().endsWith("/Android/obb/com.zalroria.pirates/main.265612.com.zalroria.pirates.obb"));
    }

    @Test
    public void cacheURLDownloadsOnceUnlessOverwriteIsAllowed() throws Exception {
        // A one-element array lets the handler lambda see the body change the test makes later,
        // since captured locals must be effectively final.
        final String[] body = { "first" };
        // Port 0 lets the OS pick a free port, which is read back through getAddress when the URL
        // is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/map.bin", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/map.bin";
            File file = new File(context.getCacheDir(), "map.bin");
            AndroidHelper.cacheURL(url, file.getPath(), false);
            assertEquals("first", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

            body[0] = "second";
            // With overwrite false an existing file is kept, so "second" is not written. Only the
            // call with true replaces the content.
            AndroidHelper.cacheURL(url, file.getPath(), false);
            assertEquals("first", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            AndroidHelper.cacheURL(url, file.getPath(), true);
            assertEquals("second", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            // stop(0) shuts the server down without a grace period, inside finally, so the port is
            // freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void aesRoundTripsAndHmacMatchesRfc2202() throws Exception {
        // The 12-byte text comes back as one 16-byte block. Decrypting with the wrong key gives
        // null, and with the third argument false the result keeps all 16 characters. A 31-byte
        // key makes encryption return null.
        byte[] encrypted = AndroidHelper.aesEncryptWithKey("gold and rum", "parrot");
        assertEquals(16, encrypted.length);
        assertEquals("gold and rum", AndroidHelper.aesDecryptWithKey(encrypted, "parrot", true));
        assertNull(AndroidHelper.aesDecryptWithKey(encrypted, "kraken", true));
        assertEquals(16, AndroidHelper.aesDecryptWithKey(encrypted, "parrot", false).length());
        assertNull(AndroidHelper.aesEncryptWithKey("gold", "a key longer than sixteen bytes"));

        byte[] mac = AndroidHelper.sha1SignString("what do ya want for nothing?", "Jefe".getBytes(StandardCharsets.US_ASCII));
        // The HMAC-SHA1 bytes become lowercase hex with two digits per byte, giving 40 characters,
        // and are compared with a fixed digest for this key and message.
        StringBuilder hex = new StringBuilder();
        for (byte b : mac) {
            hex.append(String.format("%02x", b));
        }
        assertEquals("effcdf6ae5eb2fa2d27416d5f184df9c259a7c79", hex.toString());
    }
}
