/*
 * Robolectric tests of the account screens against the stub server. They cover logging in from the
 * home screen's not-logged-in box through MainActivity, registering the device token, and
 * refreshing the points label when the drawer opens. They also cover switching the language from
 * settings, which relaunches PlaylistActivity, and saving profile edits. The tests read the
 * server's JSON state ("users", "tokens") to check what the app sent. They use server.fail and
 * answered counts to make a request fail and to wait until that failure has reached the app.
 */
package norretix.otv;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import norretix.otv.activity.MainActivity;
import norretix.otv.activity.PlaylistActivity;
import norretix.otv.application.MainApplication;
import norretix.otv.fragment.ProfileFragment;
import norretix.otv.fragment.SettingFragment;
import norretix.otv.model.ItemMenu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Returns the first seeded user from the server state. The points test changes it in place and
     * expects the app's next point/get to show the change, and the profile test reads back what
     * the update wrote.
     */
    private static JsonObject user() {
        return server.getState().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    /**
     * Opening the drawer is what the points checks below rely on to trigger a fresh point/get.
     */
    private static void openDrawer(PlaylistActivity activity) {
        // Robolectric draws no frames, so the drawer's slide would never settle: it opens at once.
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(Gravity.START, false);
    }

    private static String text(PlaylistActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Sets both fields on every call, so a value typed by an earlier call never carries over into
     * the next attempt.
     */
    private static void login(MainActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void loginShowsTheUserAndRegistersTheDevice() throws Exception {
        PlaylistActivity home = launch();
        // Logged out, home shows the not-logged-in box. Tapping it starts MainActivity and
        // finishes home, so a successful login later starts a new PlaylistActivity.
        assertEquals(View.VISIBLE, home.findViewById(R.id.box_NotLogin).getVisibility());
        home.findViewById(R.id.box_NotLogin).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // MainActivity is built from the exact intent that home sent, so it gets whatever that
        // intent carries.
        MainActivity login = Robolectric.buildActivity(MainActivity.class, toLogin).setup().get();
        // An empty password is refused on the device with the FillEmailPassword toast, so no
        // waiting is needed before the assertion.
        login(login, "somchai@example.com", "");
        assertEquals(login.getString(R.string.FillEmailPassword), ShadowToast.getTextOfLatestToast());
        // The wrong password reaches the server, and its message comes back in an alert. UserId
        // stays at 0, the default passed to getInt, so no account was stored.
        login(login, "somchai@example.com", "wrong");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Wrong email or password".contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(0, login.getSharedPreferences("Account", Context.MODE_PRIVATE).getInt("UserId", 0));
        // The seeded password logs in user 1: MainActivity stores UserId 1 in the Account
        // preferences and then finishes.
        login(login, "somchai@example.com", "otv1234");
        waitFor(login::isFinishing);
        assertEquals(1, login.getSharedPreferences("Account", Context.MODE_PRIVATE).getInt("UserId", 0));

        // The logged-in home is ready only when the label shows the seeded 20 points and exactly
        // one token row exists, which is the device registration.
        PlaylistActivity loggedIn = start(shadowOf(login).getNextStartedActivity());
        waitFor(() -> text(loggedIn, R.id.tv_point).equals("คะแนน: 20") && server.getState().getAsJsonArray("tokens").size() == 1);
        assertEquals(View.VISIBLE, loggedIn.findViewById(R.id.box_isLogin).getVisibility());
        assertEquals("Somchai Jaidee", text(loggedIn, R.id.tv_DisplayName));
        // The single token row links user 1 to the same token that MainApplication holds.
        JsonObject token = server.getState().getAsJsonArray("tokens").get(0).getAsJsonObject();
        assertEquals("1", token.get("userId").getAsString());
        assertEquals(MainApplication.getToken(), token.get("token").getAsString());

        // The seeded points are raised to 25 on the server alone. The label only changes after the
        // drawer opens, so opening the drawer refetches the points.
        user().addProperty("point", 25);
        openDrawer(loggedIn);
        waitFor(() -> text(loggedIn, R.id.tv_point).equals("คะแนน: 25"));

        // A failing point request leaves the total as it was.
        int points = server.answered("point/get");
        // The reply count is read before the failure is switched on, so waiting for points + 1
        // proves the failing request was answered before the label is checked.
        server.fail("point/get");
        ((DrawerLayout) loggedIn.findViewById(R.id.drawerLayout)).closeDrawer(Gravity.START, false);
        // The drawer is closed without animation and opened again so that a second point/get is
        // sent, and that is the one made to fail.
        openDrawer(loggedIn);
        waitForReplies("point/get", points + 1);
        assertEquals("คะแนน: 25", text(loggedIn, R.id.tv_point));
    }

    @Test
    public void languageSwitchReopensSettingsInTheOtherLanguage() throws Exception {
        // Only the seeded account is stored in preferences; no login request is made.
        logIn();
        PlaylistActivity activity = launch();
        // Settings open at once without waiting for a request, so shown() can find SettingFragment
        // right after this call.
        activity.SettingAccount(null);
        assertTrue(shown(activity) instanceof SettingFragment);
        Button language = (Button) shown(activity).getView().findViewById(R.id.btn_lang);
        // The button names the language in use, so it reads ภาษาไทย while the app is in Thai and
        // English after the switch.
        assertEquals("ภาษาไทย", language.getText().toString());

        // The switch starts a new PlaylistActivity instead of updating this one, and the new
        // activity opens straight on settings.
        language.performClick();
        PlaylistActivity english = start(shadowOf(activity).getNextStartedActivity());
        assertTrue(shown(english) instanceof SettingFragment);
        // Two checks: the menu item's English name is Home, and the row actually drawn uses that
        // name too.
        assertEquals("Home", ((ItemMenu) ((ListView) english.findViewById(R.id.lv_Menu)).getItemAtPosition(0)).getNameEn());
        assertEquals("Home", menuText(english));
        Button back = (Button) shown(english).getView().findViewById(R.id.btn_lang);
        assertEquals("English", back.getText().toString());

        back.performClick();
        PlaylistActivity thai = start(shadowOf(english).getNextStartedActivity());
        assertEquals("หน้าแรก", menuText(thai));
        // Switching back stores "th" under "local" in the Config preferences.
        assertEquals("th", RuntimeEnvironment.getApplication().getSharedPreferences("Config", Context.MODE_PRIVATE).getString("local", ""));
    }

    /**
     * Row 0 is built through the adapter, because Robolectric lays nothing out and the ListView
     * may have no child views to read.
     */
    private static String menuText(PlaylistActivity activity) {
        ListView menu = (ListView) activity.findViewById(R.id.lv_Menu);
        return ((TextView) menu.getAdapter().getView(0, null, menu).findViewById(R.id.tv_MenuName)).getText().toString();
    }

    @Test
    public void profileEditIsSavedAndReturnsToSettings() throws Exception {
        logIn();
        PlaylistActivity activity = launch();
        activity.SettingAccount(null);
        // The profile screen appears only after the user's data loads, so the test waits for both
        // the fragment and its view.
        shown(activity).getView().findViewById(R.id.btn_profile).performClick();
        waitFor(() -> shown(activity) instanceof ProfileFragment && shown(activity).getView() != null);
        View profile = shown(activity).getView();
        assertEquals("Somchai", ((EditText) profile.findViewById(R.id.et_FirstName)).getText().toString());
        // The birthday is shown as day-month-year (20-05-1990), while the server keeps it as
        // year-month-day, as the check after saving shows.
        assertEquals("20-05-1990", ((TextView) profile.findViewById(R.id.tvDate)).getText().toString());

        ((EditText) profile.findViewById(R.id.et_FirstName)).setText("Somsak");
        profile.findViewById(R.id.tvDate).performClick();
        // The picker's month is zero-based, so updateDate(2000, 0, 15) is saved as 2000-01-15.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the picker's callback write the new date into tvDate before the form is
        // confirmed.
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> shown(activity) instanceof SettingFragment);
        assertEquals("Somsak", user().get("firstName").getAsString());
        assertEquals("2000-01-15", user().get("birthday").getAsString());
        // The drawer name joins the new first name with the unchanged last name, Jaidee.
        openDrawer(activity);
        assertEquals("Somsak Jaidee", text(activity, R.id.tv_DisplayName));

        // A failing update closes the screen and keeps the name.
        server.fail("uprofile/update");
        // With the update failing, the typed name Sombat reaches neither the server's user nor the
        // DisplayName stored in the Account preferences, yet the screen still returns to settings.
        shown(activity).getView().findViewById(R.id.btn_profile).performClick();
        waitFor(() -> shown(activity) instanceof ProfileFragment && shown(activity).getView() != null);
        ((EditText) shown(activity).getView().findViewById(R.id.et_FirstName)).setText("Sombat");
        shown(activity).getView().findViewById(R.id.bt_confirm).performClick();
        waitFor(() -> shown(activity) instanceof SettingFragment);
        assertEquals("Somsak", user().get("firstName").getAsString());
        assertEquals("Somsak Jaidee", activity.getSharedPreferences("Account", Context.MODE_PRIVATE).getString("DisplayName", ""));
    }
}
