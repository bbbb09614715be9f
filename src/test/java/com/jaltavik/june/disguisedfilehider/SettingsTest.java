/*
 * Robolectric tests of the settings area and the screens it leads to: each test builds an
 * activity, clicks its views, then checks the started intents, stored preferences, toasts, logs or
 * written files. Google sign-in and Drive run on the Play services stubs. The tests steer those
 * stubs by adding a com.google account to the shadow AccountManager or a handler for the
 * add-account intent. That choice decides whether a connect succeeds, fails with a resolution, or
 * fails with none.
 */
package com.jaltavik.june.disguisedfilehider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import com.jaltavik.june.disguisedfilehider.demoscreens.DemoWelcomeActivity;
import com.jaltavik.june.disguisedfilehider.demoscreens.TimelyPasswordDemo;
import com.jaltavik.june.disguisedfilehider.driveutils.EditContentsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    final Context context = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    /**
     * Pops the oldest intent the activity started and not yet checked; with none left,
     * getNextStartedActivity gives null and this throws NullPointerException.
     */
    static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    Account addGoogleAccount() {
        // Type com.google is the one the GoogleApiClient stub looks for, so once this account
        // exists a connect succeeds and Plus reports it as the user.
        Account account = new Account("june@mail.example", "com.google");
        shadowOf(AccountManager.get(context)).addAccount(account);
        return account;
    }

    /** Lets the device resolve the intent, as when an app that handles it is installed. */
    void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.handler";
        info.activityInfo.name = "Handler";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void aboutMailsTheDeveloperThenClosesAndRatesInTheMarketElseTheWebStore() {
        About about = Robolectric.buildActivity(About.class).setup().get();
        about.findViewById(R.id.contact_dev).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does, so
        // the subject and recipient are read from that inner intent.
        Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Regarding Disguiseed Encrypter", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"developer@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(about.isFinishing());
        about.findViewById(R.id.rate_btn).performClick();
        assertEquals("market://details?id=com.jaltavik.june.disguisedfilehider",
                shadowOf(about).getNextStartedActivity().getDataString());

        String store = "https://play.google.com/store/apps/details?id=com.jaltavik.june.disguisedfilehider";
        resolvable(new Intent(Intent.ACTION_VIEW, Uri.parse(store)));
        // From here startActivity throws ActivityNotFoundException for intents nothing resolves;
        // only the web store link is resolvable, so the next click must fall back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        about.findViewById(R.id.rate_btn).performClick();
        assertEquals(store, shadowOf(about).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        HiddenArea hiddenArea = Robolectric.buildActivity(HiddenArea.class).setup().get();
        hiddenArea.findViewById(R.id.settings).performClick();
        Settings settings = PasswordScreensTest.next(hiddenArea, Settings.class);
        // Pairs of button id and the activity it should start; each click's intent is popped right
        // after it, so a wrong route fails on that pair.
        Object[][] routes = {{R.id.button_change_security_question, SetSecurityQuestion.class},
                {R.id.button_set_password, SetPassword.class}, {R.id.button_about_page, About.class},
                {R.id.button_time_demo, TimelyPasswordDemo.class}, {R.id.button_demo_screen, DemoWelcomeActivity.class}};
        for (Object[] route : routes) {
            settings.findViewById((Integer) route[0]).performClick();
            assertEquals(((Class<?>) route[1]).getName(), startedClass(settings));
        }
    }

    @Test
    public void signInAddsAnAccountThenStoresTheProfile() {
        // With a handler for the add-account intent, the stub's failed connect carries a
        // resolution, so the sign-in button leads to that screen.
        resolvable(new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT));

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        View signIn = settings.findViewById(R.id.button_google_signin_signout);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.backup_button).getVisibility());
        signIn.performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_ADD_ACCOUNT, started.getAction());

        // The account and its user data are added only after the add-account screen was started,
        // so handling RESULT_OK finds them; the keys are the ones the Person stub reads.
        Account account = addGoogleAccount();
        AccountManager manager = AccountManager.get(context);
        manager.setUserData(account, "displayName", "June");
        manager.setUserData(account, "nickname", "Juno");
        manager.setUserData(account, "id", "42");
        manager.setUserData(account, "ageRange", "21-30");
        shadowOf(settings).receiveResult(started, Activity.RESULT_OK, null);

        assertTrue(prefs.getBoolean("googleIsConnected", false));
        assertEquals("june@mail.example", prefs.getString("googleEmail", null));
        assertEquals("Juno", prefs.getString("googleNickName", null));
        assertEquals("June", prefs.getString("googleDisplayName", null));
        assertEquals("42", prefs.getString("googleId", null));
        assertEquals("21-30", prefs.getString("googleAgeRange", null));
        assertEquals(View.GONE, signIn.getVisibility());
        // The Tracker stub logs each hit under tag Tracker, which ShadowLog captures; the first
        // such entry must be the registration event with name and age range.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("User Registered"));
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("June|21-30"));
    }

    @Test
    public void failureWithoutResolutionToastsItsCode() {
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // No account and no add-account handler: the stub fails with SIGN_IN_REQUIRED, which is 4,
        // and no resolution, and the toast shows that code.
        assertEquals("4", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.button_google_signin_signout).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void backupWritesTheNotesToTheDriveFile() throws Exception {
        Robolectric.buildActivity(EditContentsActivity.class).setup();
        assertEquals("4", ShadowToast.getTextOfLatestToast());

        // Notes sit in THE_PREF_FILE as a count under Status_size and one string per index; the
        // backup must join them, each ending in a newline.
        context.getSharedPreferences("THE_PREF_FILE", Context.MODE_PRIVATE).edit().putInt("Status_size", 2)
                .putString("Status_0", "first note").putString("Status_1", "second note").commit();
        addGoogleAccount();
        EditContentsActivity backup = Robolectric.buildActivity(EditContentsActivity.class).setup().get();
        // The DriveFile stub writes to a file in the app's files directory named by the DriveId's
        // text form, so that is where the backup lands.
        File driveFile = new File(context.getFilesDir(), GlobalValues.myDriveId.toString());
        assertEquals("first note\nsecond note\n", new String(Files.readAllBytes(driveFile.toPath()), "UTF-8"));
        assertTrue(backup.isFinishing());
    }
}
