/*
 * Robolectric tests of the login screen. They cover the links, the machine code derived from
 * ANDROID_ID and Build.SERIAL, and the password remembered in the "spfRecord" preferences. They
 * also cover the order of field checks, local code verification and the move to myActivity2. setUp
 * fixes ANDROID_ID so the machine code can be recomputed here, and clears the static login fields
 * that a successful login writes. Buttons are pressed by their visible text through click().
 */
package com.example.myapplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A fixed ANDROID_ID makes the machine code the same on every run, so tests can recompute
        // it with md5Hex.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // These are static, so a login in an earlier test could otherwise leave them set and hide
        // a failure in the next.
        staticFunction.zhanghao = null;
        staticFunction.mima = null;
    }

    /**
     * BigInteger with signum 1 reads the digest as positive, and %032x pads it back to 32 hex
     * digits, so a digest starting with bytes 00 4b gives "004b…" rather than "4b…".
     */
    static String md5Hex(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes());
        return String.format("%032x", new BigInteger(1, d));
    }

    /**
     * findViewsWithText matches any view whose text contains the word, ignoring case, so "登录" also
     * matches "游客登录"; get(0) takes the first in traversal order, and an absent word throws.
     */
    static void click(View root, String word) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private MainActivity launch() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private SharedPreferences spfRecord() {
        return context.getSharedPreferences("spfRecord", Context.MODE_PRIVATE);
    }

    private String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void loginScreenShowsLinksMachineCodeAndRememberedPassword() throws Exception {
        // commit() writes synchronously, so the values are in place before onCreate reads them.
        spfRecord().edit().putString("mima", "ABCD1").putBoolean("jizhumima", true).commit();
        MainActivity a = launch();
        for (int id : new int[] {R.id.xieyi, R.id.meiyouzhanghao}) {
            TextView link = a.findViewById(id);
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
            // Each of the two link views must hold exactly one URLSpan and be clickable through
            // LinkMovementMethod.
            assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        }
        assertEquals("用户协议", text(a, R.id.xieyi));
        String md5 = md5Hex("9774d56d682e549c" + Build.SERIAL);
        // Expected code: the first 7 hex digits of md5(ANDROID_ID + SERIAL), upper-cased, each 4
        // turned into V, then "8" appended; for example "a4f0c91…" gives "AVF0C918".
        assertEquals(md5.substring(0, 7).toUpperCase().replace("4", "V") + "8", text(a, R.id.edittextjiqima));
        assertEquals("ABCD1", text(a, R.id.edittextmima));
        assertTrue(((CheckBox) a.findViewById(R.id.jizhumima)).isChecked());
    }

    @Test
    public void loginWithRightCodeOpensWebScreen() throws Exception {
        MainActivity a = launch();
        String jiqima = text(a, R.id.edittextjiqima);
        // Turning V back into 4 recovers the hex, whose md5's first four digits, upper-cased, make
        // the code; the test pads it to six characters with "XY".
        String code = md5Hex(jiqima.replace("V", "4")).substring(0, 4).toUpperCase() + "XY";
        ((EditText) a.findViewById(R.id.edittextmima)).setText(code);
        ((CheckBox) a.findViewById(R.id.yiyueduxieyi)).setChecked(true);
        click(a.getWindow().getDecorView(), "登录");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(myActivity2.class.getName(), next.getComponent().getClassName());
        // A successful login stores the machine code in zhanghao and the entered code in mima
        // before opening myActivity2.
        assertEquals(jiqima, staticFunction.zhanghao);
        assertEquals(code, staticFunction.mima);
        assertEquals(code, spfRecord().getString("mima", null));
    }

    @Test
    public void loginWithWrongCodeFailsButRemembersPassword() {
        MainActivity a = launch();
        ((EditText) a.findViewById(R.id.edittextmima)).setText("ZZZZ99");
        ((CheckBox) a.findViewById(R.id.yiyueduxieyi)).setChecked(true);
        click(a.getWindow().getDecorView(), "登录");
        assertEquals("验证失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(staticFunction.zhanghao);
        // The entered password is stored even though verification failed, while zhanghao stays
        // null.
        assertEquals("ZZZZ99", spfRecord().getString("mima", null));
    }

    @Test
    public void fieldChecksComeInOrder() {
        MainActivity a = launch();
        EditText mima = a.findViewById(R.id.edittextmima);
        EditText jiqima = a.findViewById(R.id.edittextjiqima);
        mima.setText("ABC");
        jiqima.setText("AB");
        click(a.getWindow().getDecorView(), "登录");
        assertEquals("注册码/密码少于4位！", ShadowToast.getTextOfLatestToast());
        mima.setText("ABCD");
        click(a.getWindow().getDecorView(), "登录");
        assertEquals("机器码/账号少于4位！", ShadowToast.getTextOfLatestToast());
        jiqima.setText("ABCD");
        click(a.getWindow().getDecorView(), "登录");
        assertEquals("未阅读及同意用户协议！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void localCheckKeepsLeadingZerosOfMd5() throws Exception {
        // md5("ABC00688") starts with "00"
        MainActivity a = launch();
        // Only the first four digits of the full 32-digit hash, leading zeros kept, are accepted;
        // the same digits shifted by one place are rejected.
        assertTrue(a.localAuthentication("004B", "ABC00688"));
        assertFalse(a.localAuthentication("04BA", "ABC00688"));
    }

    @Test
    public void guestEntryOpensWebScreen() {
        MainActivity a = launch();
        click(a.getWindow().getDecorView(), "游客登录");
        assertEquals(myActivity2.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rememberBoxKeepsOrClearsPasswordAcrossStarts() {
        MainActivity a = launch();
        ((EditText) a.findViewById(R.id.edittextmima)).setText("PASS1");
        CheckBox box = a.findViewById(R.id.jizhumima);
        // Clearing the box first means the click always turns it on, which stores the password for
        // the next start.
        box.setChecked(false);
        box.performClick();
        MainActivity b = launch();
        assertEquals("PASS1", text(b, R.id.edittextmima));
        assertTrue(((CheckBox) b.findViewById(R.id.jizhumima)).isChecked());

        // Turning the box off stores "" under "mima", so the next start shows an empty field and
        // an unchecked box.
        b.findViewById(R.id.jizhumima).performClick();
        assertEquals("", spfRecord().getString("mima", null));
        MainActivity c = launch();
        assertEquals("", text(c, R.id.edittextmima));
        assertFalse(((CheckBox) c.findViewById(R.id.jizhumima)).isChecked());
    }
}
