/*
 * Robolectric tests drive the Chinese-name screens end to end: the details form (NameActivity),
 * the generated list (NameListActivity) and one name's page (NameDetailActivity), using helpers
 * inherited from AppTestCase such as open, nextStarted, waitUntil and the stub server. The private
 * helpers build the same intents the screens pass each other and return only once the server's
 * data is on screen, so a test can read rows or tap buttons at once. Tests that reach "Use it"
 * first call firstLaunchDone, and whether signIn is also called decides between the profile editor
 * and the login dialog.
 */
package com.zenvelix.chinese.view.page.name;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.view.page.home.user.editprofile.EditProfileFragment;
import com.zenvelix.chinese.view.page.logindialog.LoginDialog;
import com.zenvelix.chinese.view.page.name.detail.NameDetailActivity;
import com.zenvelix.chinese.view.page.name.generate.NameActivity;
import com.zenvelix.chinese.view.page.name.list.NameListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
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

    /** Empty names are refused; names in letters and a gender open the list with what was entered. */
    @Test
    public void detailsOpenNameListAndEmptyNamesAreRefused() throws Exception {
        Activity form = open(new Intent(RuntimeEnvironment.getApplication(), NameActivity.class));

        // With both fields empty, each gets its own error and nothing may start.
        clickText(form.getWindow().getDecorView(), "Generate names");
        assertEquals("The name cannot be empty", text(form, R.id.first_name_error_tv));
        assertEquals("The name cannot be empty", text(form, R.id.last_name_error_tv));
        assertNull(shadowOf(form).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.first_name_et)).setText("Anna");
        ((EditText) form.findViewById(R.id.last_name_et)).setText("9 Smith");
        // The digit in "9 Smith" must trip the letters-only check on the last name, and again no
        // list may open.
        clickText(form.getWindow().getDecorView(), "Generate names");
        assertEquals("Please use English letters only", text(form, R.id.last_name_error_tv));
        assertNull(shadowOf(form).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.last_name_et)).setText("Smith");
        // Female is expected to travel as gender 0, the value checked in the list intent below.
        form.findViewById(R.id.female_rb).performClick();
        clickText(form.getWindow().getDecorView(), "Generate names");

        Intent list = shadowOf(form).getNextStartedActivity();
        assertEquals(NameListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Anna", list.getStringExtra("first_name"));
        assertEquals("Smith", list.getStringExtra("last_name"));
        assertEquals(0, list.getIntExtra("gender", -1));
        // A successful submit also clears the first name's earlier error text.
        assertEquals("", text(form, R.id.first_name_error_tv));
    }

    /** The server's names for two different inputs differ; a picked name opens its page. */
    @Test
    public void twoInputsGiveTwoDifferentListsAndANameOpensItsPage() throws Exception {
        // One female and one male input; the two lists must differ, and each must hold more than
        // one name.
        List<String> anna = names(openList("Anna", "Smith", 0));
        final Activity tomList = openList("Tom", "Lee", 1);
        List<String> tom = names(tomList);

        assertTrue(anna.size() > 1);
        assertTrue(tom.size() > 1);
        assertNotEquals(anna, tom);
        // The failure message shows the actual first name if the list for Lee does not start with
        // 李.
        assertTrue(tom.get(0), tom.get(0).startsWith("李"));
        ((RecyclerView) tomList.findViewById(R.id.name_list_rv)).getChildAt(0).performClick();
        // Tapping a row passes its Chinese name and the English name as first and last joined by a
        // space.
        Intent detail = shadowOf(tomList).getNextStartedActivity();
        assertEquals(NameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tom.get(0), detail.getStringExtra("chinese_name"));
        assertEquals("Tom Lee", detail.getStringExtra("english_name"));
    }

    /**
     * A name's page shows the name and its characters; "copy link" shares it, and "Use it" takes a
     * signed-in user to the profile editor with the name filled in.
     */
    @Test
    public void namePageSharesAndUsesName() throws Exception {
        firstLaunchDone();
        // Signing in before the page opens is what sends "Use it" to the profile editor rather
        // than the login dialog.
        signIn();
        final Activity page = openDetail("李美", "Anna Lee");
        // The page's text for 李美 must include "plum"; the full screen text is the failure message.
        assertTrue(screenText(page), screenText(page).contains("plum"));

        page.findViewById(R.id.share_link_iv).performClick();
        // The copy is asynchronous, so the toast is polled for up to 20 seconds.
        assertTrue(waitUntil(() -> "Link copied".equals(ShadowToast.getTextOfLatestToast()), 20000));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link must carry shared_type=name and a shared_id beginning with "name-".
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("shared_type=name&shared_id=name-"));
        // The share must also reach the server as a request logged with type=name.
        assertTrue(server.logged("share").toString().contains("type=name"));

        clickText(page.getWindow().getDecorView(), "Use it");
        Intent edit = nextStarted(page, 20000);
        // The edit route carries the name under EditProfileFragment's extra key, which the editor
        // copies into its field.
        assertEquals(6, edit.getIntExtra("route_id", -1));
        assertEquals("李美", edit.getStringExtra(EditProfileFragment.CHINESE_NAME_EXTRA));
        final Activity editor = open(edit);
        assertTrue(waitUntil(() -> "李美".equals(text(editor, R.id.et_chinese_name)), 20000));
        // Once the name is filled in, saving is enabled.
        assertTrue(editor.findViewById(R.id.save_btn).isEnabled());
    }

    /** A guest tapping "Use it" is asked to log in; "Close" closes every name screen. */
    @Test
    public void useItNeedsSignInAndCloseClosesNameScreens() throws Exception {
        firstLaunchDone();
        Activity form = open(new Intent(RuntimeEnvironment.getApplication(), NameActivity.class));
        Activity list = openList("Anna", "Smith", 0);
        // Three name screens are now open, the form at the bottom and the page on top.
        final Activity page = openDetail("李美", "Anna Smith");

        clickText(page.getWindow().getDecorView(), "Use it");
        Intent login = nextStarted(page, 20000);
        assertEquals(LoginDialog.class.getName(), login.getComponent().getClassName());

        // Close is tapped on the page alone, yet the form and the list under it must finish as
        // well.
        clickText(page.getWindow().getDecorView(), "Close");
        assertTrue(waitUntil(() -> form.isFinishing() && list.isFinishing() && page.isFinishing(), 10000));
    }

    /** Name screens that are left, here the form and the list, no longer listen for "Close". */
    @Test
    public void leftNameScreensStopListeningForClose() throws Exception {
        firstLaunchDone();
        // The form is created and destroyed at once, so it must unregister whatever it registered.
        Robolectric.buildActivity(NameActivity.class).setup().destroy();
        ActivityController<NameListActivity> list = Robolectric.buildActivity(NameListActivity.class, listIntent("Anna", "Smith", 0)).setup();
        // The list is kept until rows appear, so it has fully started before it is destroyed.
        assertTrue(waitUntil(() -> ((RecyclerView) list.get().findViewById(R.id.name_list_rv)).getChildCount() > 0, 20000));

        list.destroy();

        // With both screens gone, no receiver still registered may filter on the name-close
        // action.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(receiver.getIntentFilter().hasAction("com.zenvelix.close.activity.name"));
        }
    }

    /** The name list, as the details form opens it, once the server's names are shown. */
    private static Activity openList(String first, String last, int gender) throws Exception {
        final Activity list = open(listIntent(first, last, gender));
        // Waits up to 20 seconds for at least one row, i.e. for the server's names.
        assertTrue(waitUntil(() -> ((RecyclerView) list.findViewById(R.id.name_list_rv)).getChildCount() > 0, 20000));
        return list;
    }

    /** The intent with which the details form opens the name list. */
    private static Intent listIntent(String first, String last, int gender) {
        // Birthday and personality carry the prompt texts "Select a date" and "Select a
        // personality" rather than chosen values.
        return new Intent(RuntimeEnvironment.getApplication(), NameListActivity.class)
                .putExtra("first_name", first).putExtra("last_name", last).putExtra("gender", gender)
                .putExtra("birthday", "Select a date").putExtra("personality", "Select a personality");
    }

    /** A name's page, as the list opens it, once its details are shown. */
    private static Activity openDetail(String chinese, String english) throws Exception {
        final Activity page = open(new Intent(RuntimeEnvironment.getApplication(), NameDetailActivity.class)
                .putExtra("chinese_name", chinese).putExtra("english_name", english));
        // The share icon turning visible is the sign that the details have loaded.
        assertTrue(waitUntil(() -> page.findViewById(R.id.share_link_iv).getVisibility() == View.VISIBLE, 20000));
        // The header must then show the Chinese name that was passed in.
        assertEquals(chinese, text(page, R.id.cn_name_tv));
        return page;
    }

    /** The Chinese names in the list, top to bottom. */
    private static List<String> names(Activity list) {
        // getChildCount counts only laid-out rows, so this reads the visible names, not every item
        // of the adapter.
        RecyclerView rows = list.findViewById(R.id.name_list_rv);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.name_tv)).getText().toString());
        }
        return names;
    }
}
