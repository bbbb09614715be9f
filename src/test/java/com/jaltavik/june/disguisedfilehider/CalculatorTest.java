/*
 * Robolectric tests that press Calculator's keys by tag and read its display. FIRST_RUN is off and
 * password 2468 is stored encrypted, so the calculator screen itself is built.
 */
package com.jaltavik.june.disguisedfilehider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.jaltavik.june.disguisedfilehider.util.StringEncrypter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    Calculator calculator;

    @Before
    public void setUp() throws Exception {
        // This must be the key Calculator decrypts with, or "2468" would never match.
        prefs.edit().putBoolean("FIRST_RUN", false)
                .putString("myCalcPassword", StringEncrypter.encrypt("REPLACE_ME_KEY16", "2468")).commit();
    }

    String press(String keys) {
        // Each character is one key tag, which works because every key label is a single
        // character.
        for (char key : keys.toCharArray()) {
            calculator.findViewById(R.id.keys).findViewWithTag(String.valueOf(key)).performClick();
        }
        return ((TextView) calculator.findViewById(R.id.display)).getText().toString();
    }

    String opened() {
        // Each call takes the next started intent off the queue, so earlier starts must be
        // consumed first.
        Intent intent = shadowOf(calculator).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void calculatesLeftToRightAndOpensTheHiddenAreaOnThePassword() {
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        // No permissions are granted here, so the first start is the permission request; reading
        // it leaves opened() to see only the calculator's own starts.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(calculator).getNextStartedActivity().getAction());
        assertEquals("42", press("12+30="));
        assertEquals("20", press("C2+3×4="));
        // No "C" is needed after "=": the 7 starts a new number and, with no pending operator,
        // replaces the total.
        assertEquals("3.5", press("7÷2="));
        assertEquals("0.5", press("C.5="));
        assertEquals("", press("C"));
        assertEquals("2469", press("2469="));
        assertNull(opened());
        assertEquals("", press("C2468="));
        assertEquals(HiddenArea.class.getName(), opened());
        calculator.findViewById(R.id.keys).findViewWithTag("=").performLongClick();
        assertEquals(ForgotPassword.class.getName(), opened());
    }

    @Test
    public void timelyPasswordNeedsTheCurrentTimeAfterThePassword() {
        prefs.edit().putBoolean("TIME_PIN_ON", true).commit();
        // Granting the permissions keeps the request out of the started-intent queue, so the first
        // opened() sees nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.GET_ACCOUNTS);
        calculator = Robolectric.buildActivity(Calculator.class).setup().get();
        press("2468=");
        assertNull(opened());
        press("C2468" + new SimpleDateFormat("HHmm", Locale.US).format(new Date()) + "=");
        assertEquals(HiddenArea.class.getName(), opened());
    }
}
