/*
 * Robolectric tests that walk the password screens. They cover the first-run chain from Calculator
 * through the demo, SetPassword, SetSecurityQuestion and TimelyPasswordDemo back to Calculator.
 * They then check SetPassword's refusals, the default shown by TransparentActivity, the security
 * answer ForgotPassword accepts, and the timely pin choice. next builds each started activity from
 * the intent that started it, so extras reach the new screen.
 */
package com.jaltavik.june.disguisedfilehider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltavik.june.disguisedfilehider.demoscreens.DemoWelcomeActivity;
import com.jaltavik.june.disguisedfilehider.demoscreens.TimelyPasswordDemo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordScreensTest {
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    /** Starts the activity that the given one started, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // The intent is taken off the queue, so a second call looks at the following start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static SetPassword savePassword(SetPassword screen, String password, String confirmation) {
        type(screen, R.id.et_password, password);
        type(screen, R.id.et_confirm_password, confirmation);
        screen.findViewById(R.id.save_button).performClick();
        // Returns the screen so a call can be chained into next.
        return screen;
    }

    @Test
    public void firstRunGoesFromTheDemoThroughTheSetupToTheCalculator() {
        Calculator launcher = Robolectric.buildActivity(Calculator.class).setup().get();
        // Nothing is stored yet, so FIRST_RUN reads true and the launcher finishes at once, having
        // started the demo.
        assertTrue(launcher.isFinishing());
        DemoWelcomeActivity demo = next(launcher, DemoWelcomeActivity.class);
        demo.findViewById(R.id.finish_btn).performClick();
        // FIRST_RUN is still true here, so saving leads to SetSecurityQuestion rather than
        // TransparentActivity.
        SetPassword setPassword = savePassword(next(demo, SetPassword.class), "2468", "2468");
        SetSecurityQuestion question = next(setPassword, SetSecurityQuestion.class);
        type(question, R.id.et_answer, "blue");
        question.findViewById(R.id.continue_button).performClick();
        TimelyPasswordDemo timely = next(question, TimelyPasswordDemo.class);
        timely.findViewById(R.id.later_button).performClick();
        // By now FIRST_RUN is false, so this Calculator builds its keys and stays open.
        Calculator calculator = next(timely, Calculator.class);
        assertFalse(calculator.isFinishing());
        // Both reads default to true, so these pass only if false was actually written.
        assertFalse(prefs.getBoolean("FIRST_RUN", true));
        assertFalse(prefs.getBoolean("TIME_PIN_ON", true));
    }

    @Test
    public void setPasswordShowsTheNewPasswordAndRefusesBlankOrDifferentOnes() {
        prefs.edit().putBoolean("FIRST_RUN", false).commit();
        // A mismatch is refused before anything is written, so no password is stored.
        SetPassword screen = savePassword(Robolectric.buildActivity(SetPassword.class).setup().get(), "4321", "4322");
        assertNull(prefs.getString("myCalcPassword", null));
        savePassword(screen, "4321", "");
        assertEquals("Fields cannot be blank", ShadowToast.getTextOfLatestToast());
        assertNull(prefs.getString("myCalcPassword", null));

        savePassword(screen, "4321", "4321");
        // The stored value differs from the typed password, while the next screen shows it
        // decrypted as 4321.
        assertNotEquals("4321", prefs.getString("myCalcPassword", null));
        TransparentActivity shown = next(screen, TransparentActivity.class);
        assertEquals("4321", ((TextView) shown.findViewById(R.id.password)).getText().toString());
        shown.findViewById(R.id.button).performClick();
        assertTrue(shown.isFinishing());
        assertFalse(prefs.getBoolean("FIRST_RUN", true));
    }

    @Test
    public void transparentActivityShowsTheDefaultPasswordWhenNoneIsStored() {
        TransparentActivity shown = Robolectric.buildActivity(TransparentActivity.class).setup().get();
        // With nothing stored, the screen shows the same default "111111" that Calculator falls
        // back to.
        assertEquals("111111", ((TextView) shown.findViewById(R.id.password)).getText().toString());
    }

    @Test
    public void securityAnswerIsStoredEncryptedAndUnlocksForgotPassword() {
        prefs.edit().putBoolean("FIRST_RUN", false).commit();
        SetSecurityQuestion question = Robolectric.buildActivity(SetSecurityQuestion.class).setup().get();
        // Continue with no answer typed is refused.
        question.findViewById(R.id.continue_button).performClick();
        assertEquals("Fields cannot be blank", ShadowToast.getTextOfLatestToast());
        Spinner spinner = (Spinner) question.findViewById(R.id.spinner);
        spinner.setSelection(1);
        type(question, R.id.et_answer, " Blue  sky");
        question.findViewById(R.id.continue_button).performClick();
        assertTrue(question.isFinishing());
        String stored = prefs.getString("mySecurityQuestion", null);
        assertEquals(spinner.getItemAtPosition(1), stored);
        // The stored answer does not contain the plain word, so it is kept encrypted, not as
        // typed.
        assertFalse(prefs.getString("mySecurityAnswer", "").toLowerCase().contains("blue"));

        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        assertEquals(stored, ((TextView) forgot.findViewById(R.id.tv_question)).getText().toString());
        type(forgot, R.id.et_answer, "red");
        forgot.findViewById(R.id.continue_button).performClick();
        assertEquals("Wrong Answer", ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.et_answer, "blue sky");
        // Accepted although case and spacing differ from " Blue  sky", so differences in case,
        // leading spaces and repeated spaces must not count. Success leads on to SetPassword.
        forgot.findViewById(R.id.continue_button).performClick();
        next(forgot, SetPassword.class);
    }

    @Test
    public void sureOnTheFirstRunTurnsTheTimelyPinOnAndOpensTheCalculator() {
        TimelyPasswordDemo timely = Robolectric.buildActivity(TimelyPasswordDemo.class).setup().get();
        timely.findViewById(R.id.sure_button).performClick();
        // Sure stores the timely pin as on and FIRST_RUN as off before opening Calculator.
        assertTrue(prefs.getBoolean("TIME_PIN_ON", false));
        assertFalse(prefs.getBoolean("FIRST_RUN", true));
        next(timely, Calculator.class);
        // The analytics hit is checked through the log lines written under the tag "Tracker"; the
        // first of them must name the Timely Pin event with Enabled.
        String event = ShadowLog.getLogsForTag("Tracker").get(0).msg;
        assertTrue(event, event.contains("Timely Pin") && event.contains("Enabled"));
    }
}
