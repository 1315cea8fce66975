/*
 * Checks that the JavaScript bridge registered on myActivity2's WebView returns the quote text
 * fetched from the address in staticFunction.hangqing_wangzhi, and returns an empty string when
 * nothing answers there. bridge() builds the activity and takes the interface registered under
 * "web_js_to_android". The test starts stubs/QuoteServer.java in a child JVM on a free port and
 * points the static address at it. It then repoints the address at a port with no listener.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

@RunWith(RobolectricTestRunner.class)
public class JsToAndroidTest {
    private JsToAndroid bridge() {
        myActivity2 a = Robolectric.buildActivity(myActivity2.class).setup().get();
        return (JsToAndroid) shadowOf(a.mWebView).getJavascriptInterface("web_js_to_android");
    }

    /**
     * Binding port 0 lets the system pick a free port, which is returned after the socket closes.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    public void quotesComeFromTheServerAndEmptyWhenItCannotBeReached() throws Exception {
        JsToAndroid bridge = bridge();
        int port = freePort();
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/QuoteServer.java", String.valueOf(port), "stubs/quotes.txt").redirectErrorStream(true).start();
        try {
            // Reading the server's first output line waits until it has printed its listening
            // message, so the request does not race its startup.
            new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
            staticFunction.hangqing_wangzhi = "http://127.0.0.1:" + port + "/list=";
            // The server ends each quote line with a newline, yet the bridge's result joins them
            // with none; the server also answers 403 without a Referer header, so a match shows
            // the bridge sends one.
            assertEquals("var hq_str_sh600000=\"浦发银行,10.250,10.200,10.310,10.400,10.150\";"
                            + "var hq_str_sz000001=\"平安银行,11.820,11.790,11.900,12.010,11.700\";",
                    bridge.js_to_android("sh600000,sz000001"));
        } finally {
            server.destroy();
        }
        // A fresh free port has no listener, so the connection fails and the bridge must fall back
        // to "".
        staticFunction.hangqing_wangzhi = "http://127.0.0.1:" + freePort() + "/list=";
        assertEquals("", bridge.js_to_android("sh600000"));
    }
}
