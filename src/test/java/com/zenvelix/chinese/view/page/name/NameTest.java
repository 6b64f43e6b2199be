package com.zenvelix.chinese.view.page.name;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.PandaApplication;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.bean2.beandatabase.UserTable;
import com.zenvelix.chinese.view.page.guide.firstinstall.FirstInstallFragment;
import com.zenvelix.chinese.view.page.home.user.editprofile.EditProfileFragment;
import com.zenvelix.chinese.view.page.logindialog.LoginDialog;
import com.zenvelix.chinese.view.page.name.detail.NameDetailActivity;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;
import com.zenvelix.chinese.view.page.name.list.NameListActivity;
import com.zenvelix.chinese.view.page.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chinese names: the details form, the generated names, a name's page, sharing and using it. */
public class NameTest extends AppTestCase {

    /** NM1: empty names are refused; names in letters and a gender open the list with what was entered. */
    @Test
    public void detailsOpenNameListAndEmptyNamesAreRefused() throws Exception {
        Activity form = open(new Intent(RuntimeEnvironment.getApplication(), NameActivity.class));

        clickText(form, "Generate names");
        assertEquals("The name cannot be empty", text(form, R.id.first_name_error_tv));
        assertEquals("The name cannot be empty", text(form, R.id.last_name_error_tv));
        assertNull(shadowOf(form).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.first_name_et)).setText("Anna");
        ((EditText) form.findViewById(R.id.last_name_et)).setText("9 Smith");
        clickText(form, "Generate names");
        assertEquals("Please use English letters only", text(form, R.id.last_name_error_tv));
        assertNull(shadowOf(form).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.last_name_et)).setText("Smith");
        form.findViewById(R.id.female_rb).performClick();
        clickText(form, "Generate names");

        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals(NameListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Anna", list.getStringExtra("first_name"));
        assertEquals("Smith", list.getStringExtra("last_name"));
        assertEquals(0, list.getIntExtra("gender", -1));
        assertEquals("", text(form, R.id.first_name_error_tv));
    }

    /** NM2: the server's names for two different inputs differ; a picked name opens its page. */
    @Test
    public void twoInputsGiveTwoDifferentListsAndANameOpensItsPage() throws Exception {
        List<String> anna = names(openList("Anna", "Smith", 0));
        final Activity tomList = openList("Tom", "Lee", 1);
        List<String> tom = names(tomList);

        assertFalse(anna.isEmpty());
        assertFalse(tom.isEmpty());
        assertNotEquals(anna, tom);
        assertTrue(tom.get(0), tom.get(0).startsWith("李"));
        ((RecyclerView) tomList.findViewById(R.id.name_list_rv)).getChildAt(0).performClick();
        Intent detail = shadowOf(tomList).getNextStartedActivity();
        assertEquals(NameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tom.get(0), detail.getStringExtra("chinese_name"));
        assertEquals("Tom Lee", detail.getStringExtra("english_name"));
    }

    /**
     * NM3: a name's page shows the name and its characters; "copy link" shares it, and "Use it" takes a
     * signed-in user to the profile editor with the name filled in.
     */
    @Test
    public void namePageSharesAndUsesName() throws Exception {
        firstLaunchDone();
        signIn();
        final Activity page = openDetail("李美", "Anna Lee");
        assertTrue(screenText(page), screenText(page).contains("plum"));

        page.findViewById(R.id.share_link_iv).performClick();
        assertTrue(waitUntil(() -> "Link copied".equals(ShadowToast.getTextOfLatestToast()), 20000));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("shared_type=name&shared_id=name-"));
        assertTrue(server.logged("share").toString().contains("type=name"));

        clickText(page, "Use it");
        Intent edit = nextStarted(page, 20000);
        assertEquals(6, edit.getIntExtra("route_id", -1));
        assertEquals("李美", edit.getStringExtra(EditProfileFragment.CHINESE_NAME_EXTRA));
        final Activity editor = open(edit);
        assertTrue(waitUntil(() -> "李美".equals(text(editor, R.id.et_chinese_name)), 20000));
        assertTrue(editor.findViewById(R.id.save_btn).isEnabled());
    }

    /** A guest tapping "Use it" is asked to log in; "Close" closes every name screen. */
    @Test
    public void useItNeedsSignInAndCloseClosesNameScreens() throws Exception {
        firstLaunchDone();
        Activity form = open(new Intent(RuntimeEnvironment.getApplication(), NameActivity.class));
        Activity list = openList("Anna", "Smith", 0);
        final Activity page = openDetail("李美", "Anna Smith");

        clickText(page, "Use it");
        Intent login = nextStarted(page, 20000);
        assertEquals(LoginDialog.class.getName(), login.getComponent().getClassName());

        clickText(page, "Close");
        assertTrue(waitUntil(() -> form.isFinishing() && list.isFinishing() && page.isFinishing(), 10000));
    }

    /** The name list, as the details form opens it, once the server's names are shown. */
    private static Activity openList(String first, String last, int gender) throws Exception {
        final Activity list = open(new Intent(RuntimeEnvironment.getApplication(), NameListActivity.class)
                .putExtra("first_name", first).putExtra("last_name", last).putExtra("gender", gender)
                .putExtra("birthday", "Select a date").putExtra("personality", "Select a personality"));
        assertTrue(waitUntil(() -> ((RecyclerView) list.findViewById(R.id.name_list_rv)).getChildCount() > 0, 20000));
        return list;
    }

    /** A name's page, as the list opens it, once its details are shown. */
    private static Activity openDetail(String chinese, String english) throws Exception {
        final Activity page = open(new Intent(RuntimeEnvironment.getApplication(), NameDetailActivity.class)
                .putExtra("chinese_name", chinese).putExtra("english_name", english));
        assertTrue(waitUntil(() -> page.findViewById(R.id.share_link_iv).getVisibility() == View.VISIBLE, 20000));
        assertEquals(chinese, text(page, R.id.cn_name_tv));
        return page;
    }

    /** The Chinese names in the list, top to bottom. */
    private static List<String> names(Activity list) {
        RecyclerView rows = list.findViewById(R.id.name_list_rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the visible view that shows the text (the name screens' buttons have no ids). */
    private static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue(text, view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A first launch up to the guide, which the user then leaves: the account exists from here on. */
    private static void firstLaunchDone() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        assertTrue(waitUntil(() -> shownFragment(splash.get(), R.id.guide_container) instanceof FirstInstallFragment, 30000));
        prefs().edit().putBoolean("guide_user", false).commit();
        splash.pause().stop();
    }

    /** Signs in with Google on the login dialog that a page opens (AC2), and waits for the account. */
    private static void signIn() throws Exception {
        final Activity dialog = open(new Intent(RuntimeEnvironment.getApplication(), LoginDialog.class).putExtra("no_anonymously", true));
        dialog.findViewById(R.id.sign_in_button_google).performClick();
        ShadowActivity.IntentForResult google = shadowOf(dialog).getNextStartedActivityForResult();
        shadowOf(dialog).receiveResult(google.intent, Activity.RESULT_OK, new Intent()
                .putExtra("googleSignInAccount", GoogleSignInAccount.createDefault())
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        assertTrue(waitUntil(() -> {
            List<UserTable> users = PandaApplication.getInstance().getDaoSession().getUserTableDao().loadAll();
            return dialog.isFinishing() && !users.isEmpty() && "google".equals(users.get(users.size() - 1).getLoginType());
        }, 20000));
    }
}
