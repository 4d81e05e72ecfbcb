/*
 * Checks the launchInSafari and launchInNewWindow bridge messages. A report link is fetched from a
 * local HTTPS server, saved to external storage and opened with a PDF viewer. Other links go to a
 * browser, a failed download opens nothing, and a missing viewer or market is reported in dialogs.
 * launchInNewWindow shows a web view fragment tagged Ext_Window over the page until back pops it.
 */
package com.oracle.OPERACloudMobile;

import static com.oracle.OPERACloudMobile.AppDriver.dashboard;
import static com.oracle.OPERACloudMobile.AppDriver.idle;
import static com.oracle.OPERACloudMobile.AppDriver.send;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.oracle.OPERACloudMobile.swipe.DummyNoOpSwiper;
import com.oracle.OPERACloudMobile.ui.activities.OPERAWrapperActivity;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

@RunWith(RobolectricTestRunner.class)
public class ExternalTest {

    /** An HTTPS server on 127.0.0.1 with its own certificate, which only this test trusts. */
    private static HttpsServer serve(byte[] pdf) throws Exception {
        // keytool from the running JDK makes a one-day RSA key pair whose certificate names the
        // loopback address as subject and SAN, so hostname checks pass for the server's URL.
        File keystore = new File(Files.createTempDirectory("tls").toFile(), "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1",
                "-validity", "1", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret")
                .inheritIO().start();
        // A non-zero exit means no keystore was written, so the test fails here rather than on
        // load.
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(new FileInputStream(keystore), "secret".toCharArray());
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "secret".toCharArray());
        // The trust managers use the same keystore, so this context trusts the server's
        // self-signed certificate.
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(keys);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        // Port 0 lets the system pick a free port, which the test reads back through getAddress.
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        // Contexts match by path prefix, so /runreport gets the PDF with status 200, while
        // /missing/runreport matches no context and gets the server's 404.
        server.createContext("/runreport", exchange -> {
            exchange.sendResponseHeaders(200, pdf.length);
            exchange.getResponseBody().write(pdf);
            exchange.close();
        });
        server.start();
        // HttpsURLConnection objects made from now on use a factory that trusts this server; the
        // caller restores the previous factory.
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        return server;
    }

    /** Waits until the download's progress dialog is gone. */
    private static void waitForDownload() throws InterruptedException {
        // Polls up to 200 times, 50 ms apart (about ten seconds), and runs the looper each time so
        // the download's end can close its ProgressDialog. It returns at once if no such dialog is
        // showing.
        for (int i = 0; i < 200 && ShadowDialog.getShownDialogs().stream()
                .anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing()); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    @Test
    public void aLinkedPdfIsDownloadedOverHttpsAndHandedToAPdfViewer() throws Exception {
        // The body need only match byte for byte; nothing parses it.
        byte[] pdf = new byte[3000];
        Arrays.fill(pdf, (byte) 'p');
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsServer server = serve(pdf);
        try {
            OPERAWrapperActivity activity = dashboard(DummyNoOpSwiper.class).get();
            send(activity, "{\"functionId\":\"launchInSafari\"}");
            // A message without data shows no dialog.
            assertTrue(ShadowAlertDialog.getShownDialogs().isEmpty());
            // a link that is no report opens in a browser
            send(activity, "{\"functionId\":\"launchInSafari\",\"data\":{\"destination\":\"https://help.test/page\"}}");
            assertEquals(Uri.parse("https://help.test/page"), shadowOf(activity).getNextStartedActivity().getData());

            String link = "{\"functionId\":\"launchInSafari\",\"data\":{\"destination\":\"https://127.0.0.1:"
                    + server.getAddress().getPort() + "/runreport\"}}";
            send(activity, link);
            waitForDownload();
            // The saved file must equal the served bytes, and the viewer intent must point at this
            // file.
            File report = new File(Environment.getExternalStorageDirectory(), "o9_reports/opera9report.pdf");
            assertArrayEquals(pdf, Files.readAllBytes(report.toPath()));
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.fromFile(report), view.getData());
            assertEquals("application/pdf", view.getType());

            // a failed download opens no viewer
            send(activity, "{\"functionId\":\"launchInSafari\",\"data\":{\"destination\":\"https://127.0.0.1:"
                    + server.getAddress().getPort() + "/missing/runreport\"}}");
            waitForDownload();
            // The 404 on the missing path ends with no activity started.
            assertNull(shadowOf(activity).getNextStartedActivity());

            // with no PDF viewer and no market, the dialogs say so
            shadowOf(activity.getApplication()).checkActivities(true);
            send(activity, link);
            waitForDownload();
            AlertDialog noViewer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("No Application Found.", shadowOf(noViewer).getTitle().toString());
            // The positive button tries the market, and that failure shows the second dialog.
            noViewer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertEquals("No market application installed.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            server.stop(0);
            // Restores the factory saved before serve, so later code gets the default trust again.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    @Test
    public void aNewWindowShowsOverThePageUntilBack() {
        OPERAWrapperActivity activity = dashboard(DummyNoOpSwiper.class).get();
        send(activity, "{\"functionId\":\"launchInNewWindow\",\"data\":{\"destination\":\"https://help.test/page\"}}");
        Fragment window = activity.getFragmentManager().findFragmentByTag("Ext_Window");
        assertTrue(window.isVisible());
        // The fragment's web view loads the destination exactly as given.
        WebView webView = (WebView) window.getView().findViewById(R.id.external_window_WV);
        assertEquals("https://help.test/page", shadowOf(webView).getLastLoadedUrl());

        // Back, as the platform's Activity.onBackPressed does it (Robolectric's shadow of it only finishes)
        assertTrue(activity.getFragmentManager().popBackStackImmediate());
        // idle lets any exit animation finish before the tag is looked up again.
        idle();
        assertNull(activity.getFragmentManager().findFragmentByTag("Ext_Window"));
    }
}
