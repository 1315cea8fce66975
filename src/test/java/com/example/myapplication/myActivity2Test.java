/*
 * Robolectric tests of the web screen. They check the login URL built from staticFunction.zhanghao
 * and mima, the WebView settings and bridge, and the toasts raised by its client callbacks. They
 * check a menu layout shown only on the configImg page, and a per-page status bar colour. The
 * colour comes either from settings stored under keys made of the page URL plus "iszidongyanse" or
 * "statusBarColor", or from the URL's statusBarColor parameter. They also cover back navigation by
 * key and by right swipe, a repeating toast, and the staticFunction record and URL helpers.
 * Robolectric's WebView loads nothing, so page events are driven by calling its clients directly.
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class myActivity2Test {
    /**
     * Both the configImg page address and the prefix of the preference keys that store that page's
     * colour switch and colour.
     */
    static final String CONFIG = "https://app-host.example/app/configImg.php";
    private final Context context = RuntimeEnvironment.getApplication();
    private myActivity2 a;
    private WebView web;

    @Before
    public void setUp() {
        // Set before the activity is built, because onCreate puts them into the login URL as u=
        // and p=.
        staticFunction.zhanghao = "ABCD1238";
        staticFunction.mima = "E65BXY";
        a = Robolectric.buildActivity(myActivity2.class).setup().get();
        web = a.findViewById(R.id.llq1);
    }

    private SharedPreferences spfRecord() {
        return context.getSharedPreferences("spfRecord", Context.MODE_PRIVATE);
    }

    /**
     * Calls the WebViewClient by hand, since no page really loads; each call reruns the activity's
     * menu and colour logic for that URL.
     */
    private void pageStarts(String url) {
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
    }

    private CheckBox autoBox() {
        return a.findViewById(R.id.zidongshezhiyanse);
    }

    private int statusBar() {
        return a.getWindow().getStatusBarColor();
    }

    @Test
    public void webScreenLoadsLoginPageWithBridgeAndToasts() {
        ShadowWebView shadow = shadowOf(web);
        // The loaded URL carries a fixed v=5.1 plus the static account and password values.
        assertEquals("https://app-host.example/app/login1.php?v=5.1&u=ABCD1238&p=E65BXY", shadow.getLastLoadedUrl());
        WebSettings settings = web.getSettings();
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.supportZoom());
        assertTrue(settings.getUseWideViewPort());
        assertTrue(shadow.getJavascriptInterface("web_js_to_android") instanceof JsToAndroid);
        assertEquals(View.GONE, a.findViewById(R.id.caidanlayout).getVisibility());

        WebViewClient client = shadow.getWebViewClient();
        pageStarts("https://app-host.example/app/login1.php");
        assertEquals("进度：start...", ShadowToast.getTextOfLatestToast());
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals("进度：40%", ShadowToast.getTextOfLatestToast());
        client.onPageFinished(web, "https://app-host.example/app/login1.php");
        // onPageFinished raises the static jiazai_wanbi flag.
        assertTrue(staticFunction.jiazai_wanbi);
        // On a load error the view is cleared to about:blank and a network failure toast is shown.
        client.onReceivedError(web, -2, "offline", "https://app-host.example/app/login1.php");
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        assertEquals("加载失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void configPageShowsMenuAndAppliesStoredColourWhenAutoIsOff() {
        pageStarts(CONFIG);
        assertEquals(View.VISIBLE, a.findViewById(R.id.caidanlayout).getVisibility());
        // With no switch stored, the auto box comes up checked.
        assertTrue(autoBox().isChecked());

        spfRecord().edit().putBoolean(CONFIG + "iszidongyanse", false).commit();
        pageStarts(CONFIG);
        assertFalse(autoBox().isChecked());
        // With auto off and no colour stored, the status bar falls back to opaque red.
        assertEquals(0xffff0000, statusBar());
        spfRecord().edit().putInt(CONFIG + "statusBarColor", 0xff0000ff).commit();
        // A colour stored later is picked up on the next page start, so the stored colour is read
        // again each time.
        pageStarts(CONFIG);
        assertEquals(0xff0000ff, statusBar());
    }

    @Test
    public void otherPagesHideMenuAndTakeColourFromUrlWhenAuto() {
        pageStarts(CONFIG);
        // With auto on, "#00ff00" from the URL becomes opaque 0xff00ff00, and leaving the
        // configImg page hides the menu.
        pageStarts("https://app-host.example/app/result.php?statusBarColor=#00ff00");
        assertEquals(View.GONE, a.findViewById(R.id.caidanlayout).getVisibility());
        assertEquals(0xff00ff00, statusBar());

        // a viewImg page follows its configImg page's switch
        spfRecord().edit().putBoolean(CONFIG + "iszidongyanse", false).commit();
        pageStarts("https://app-host.example/app/viewImg.php?statusBarColor=#123456");
        // With the switch off, neither the parameter nor the red default is applied; the bar keeps
        // the previous green.
        assertEquals(0xff00ff00, statusBar());
        spfRecord().edit().putBoolean(CONFIG + "iszidongyanse", true).commit();
        pageStarts("https://app-host.example/app/viewImg.php?statusBarColor=#123456");
        assertEquals(0xff123456, statusBar());
    }

    @Test
    public void pickedColourIsAppliedAndStoredForThePage() {
        spfRecord().edit().putInt(CONFIG + "statusBarColor", 0xff0000ff).commit();
        // A blue colour is stored first, so accepting the picker untouched reveals it starts from
        // the page's stored colour.
        pageStarts(CONFIG);
        int before = statusBar();
        a.findViewById(R.id.shoudongshezhiyanse).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs work posted to the main looper by the dialog button before the colour is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, statusBar());
        assertTrue(autoBox().isChecked());
        // Cancelling changes nothing: same colour, box still on, and no switch key written.
        assertFalse(spfRecord().contains(CONFIG + "iszidongyanse"));

        a.findViewById(R.id.shoudongshezhiyanse).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff0000ff, statusBar());
        assertFalse(autoBox().isChecked());
        // Accepting turns auto off and stores both the switch and the chosen colour under the
        // page's keys.
        assertFalse(spfRecord().getBoolean(CONFIG + "iszidongyanse", true));
        assertEquals(0xff0000ff, spfRecord().getInt(CONFIG + "statusBarColor", 0));
    }

    @Test
    public void autoBoxStoresSwitchAndReappliesStoredColour() {
        pageStarts(CONFIG);
        autoBox().performClick();
        assertFalse(spfRecord().getBoolean(CONFIG + "iszidongyanse", true));
        // Unchecking stores false and reapplies the stored colour; none is stored, so red.
        assertEquals(0xffff0000, statusBar());
        autoBox().performClick();
        assertTrue(spfRecord().getBoolean(CONFIG + "iszidongyanse", false));
    }

    @Test
    public void backKeyAndRightSwipeGoBackInHistory() {
        ShadowWebView shadow = shadowOf(web);
        // Robolectric's WebView hands no key to its OnKeyListener: hand it on as the real one does
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back returns false, leaving the key to the system, while the WebView has no history;
        // with history it consumes the key and calls goBack.
        assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        shadow.setCanGoBack(true);
        assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
        assertEquals(1, shadow.getGoBackInvocations());

        // A rightward move of a fifth of the screen width does not go back, while half the width
        // does, so the threshold lies between them.
        int width = a.getResources().getDisplayMetrics().widthPixels;
        swipe(10, 10 + width / 5);
        assertEquals(1, shadow.getGoBackInvocations());
        swipe(10, 10 + width / 2);
        assertEquals(2, shadow.getGoBackInvocations());
    }

    private void swipe(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down and up share y = 200 and are 100 ms apart, so only the x distance differs between
        // swipes.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0);
        // the activity hooks the WebView's touches; Robolectric's WebView has no size to be hit, so hand them on
        a.dispatchTouchEvent(down);
        View.OnTouchListener touches = shadowOf(web).getOnTouchListener();
        touches.onTouch(web, down);
        touches.onTouch(web, up);
    }

    @Test
    public void standingNoticeRepeatsUntilCancelled() throws Exception {
        a.toast_changzhu("常驻提示");
        // Real sleeps give the repeating notice time to post its toast; idling the main looper
        // then shows it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("常驻提示", ShadowToast.getTextOfLatestToast());
        a.toast_changzhu_cancle();
        ShadowToast.reset();
        // After cancelling and clearing, over five seconds pass with no new toast, proving the
        // repetition stopped.
        Thread.sleep(5200);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        // A cancelled notice can be started again with new text.
        a.toast_changzhu("再次提示");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再次提示", ShadowToast.getTextOfLatestToast());
        a.toast_changzhu_cancle();
    }

    @Test
    public void pageColourRecordsComeBackRedWhenNoneStored() {
        staticFunction records = new staticFunction();
        records.jiluUrlYanseDuiyin(context, CONFIG, Color.GREEN);
        // Colours are recorded per exact URL, so a URL with an extra query has no record and comes
        // back red.
        assertEquals(Color.GREEN, records.quJiluUrlDuiyinYanse(context, CONFIG));
        assertEquals(0xffff0000, records.quJiluUrlDuiyinYanse(context, CONFIG + "?other"));
    }

    @Test
    public void getUrlParamFindsOnlyAWholeNamedParameter() {
        // Only a parameter whose whole name matches after the query starts is found; a longer
        // name, an empty value or a name in the path gives "".
        assertEquals("#00ff00", staticFunction.getUrlParam("https://h/p.php?a=1&statusBarColor=#00ff00", "statusBarColor"));
        assertEquals("", staticFunction.getUrlParam("https://h/p.php?a=1&statusBarColorX=#00ff00", "statusBarColor"));
        assertEquals("", staticFunction.getUrlParam("https://h/p.php?statusBarColor=", "statusBarColor"));
        assertEquals("", staticFunction.getUrlParam("https://h/statusBarColor=#00ff00", "statusBarColor"));
    }
}
