package com.zenvelix.chinese.view.page.qa;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.io.ByteStreams;
import com.zenvelix.chinese.AppTestCase;
import com.zenvelix.chinese.R;
import com.zenvelix.chinese.model.bean.qa.Reply;
import com.zenvelix.chinese.model.bean.qa.ReplyRecord;
import com.zenvelix.chinese.view.page.qa.replydetail.ReplyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Q&A replies: text, voice and photo answers, the reply thread, and the reply editor's rules. */
public class QaReplyTest extends AppTestCase {

    /** A blank answer is refused; a written one is posted and shown first, and the count goes up. */
    @Test
    public void textAnswerIsPosted() throws Exception {
        launchToHome();
        final Activity question = openQuestion("2");
        signInFrom(question.findViewById(R.id.nav_more_iv));
        question.findViewById(R.id.edit_tv).performClick();
        final EditText edit = (EditText) question.findViewById(R.id.brief_edit_Et);
        View tabBar = question.findViewById(R.id.tool_bar);

        edit.setText("   ");
        clickText(tabBar, "Reply");
        assertEquals("Please enter some text.", ShadowToast.getTextOfLatestToast());
        edit.setText("It is \u8336, said with a rising tone.");
        clickText(tabBar, "Reply");

        assertTrue(waitUntil(() -> edit.length() == 0 && screenText(question).contains("It is \u8336, said with a rising tone."), 30000));
        assertTrue(screenText(question).contains("2 Answers"));
    }

    /** A held recording is handed on once the recorder has finished it, shown for playing, posted whole, and listed with its length. */
    @Test
    public void voiceAnswerIsPosted() throws Exception {
        Semaphore nextFrame = new Semaphore(0);
        microphone(32000, nextFrame);
        launchToHome();
        final Activity question = openQuestion("2");
        signInFrom(question.findViewById(R.id.nav_more_iv));
        question.findViewById(R.id.bottom_record_iv).performClick();
        final Activity reply = open(started(ReplyActivity.class));
        run(300);
        final View play = reply.findViewById(R.id.play_rl);
        View wave = recordButton(reply);

        hold(wave, 1200);
        assertEquals(View.GONE, play.getVisibility());
        nextFrame.release();
        assertTrue(waitUntil(() -> play.getVisibility() == View.VISIBLE, 10000));
        assertEquals("2''", ((TextView) reply.findViewById(R.id.audio_duration_tv)).getText().toString());
        reply.findViewById(R.id.reply_btn).performClick();

        Reply posted = postedReply(question, reply);
        assertEquals(44 + 64000, download(posted.getAudioUrl()).length);
        assertTrue(waitUntil(() -> findText(question.getWindow().getDecorView(), "2''", false) != null, 10000));
    }

    /** Puts a PNG photo in the device's pictures, as the gallery holds it under the given address. */
    private void galleryPhoto(String name, String address) throws Exception {
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), PNG);
        MediaStoreProvider.photos.put(Uri.parse(address), photo.getPath());
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** Signs in from the question's menu and opens the reply screen through the toolbar's Photo. */
    private Activity photoReplyScreen(Activity question) throws Exception {
        signInFrom(question.findViewById(R.id.nav_more_iv));
        question.findViewById(R.id.edit_tv).performClick();
        clickText(question.findViewById(R.id.tool_bar), "Photo");
        return open(started(ReplyActivity.class));
    }

    /** A photo picked in the gallery is shown, then posted as the answer's image. */
    @Test
    public void photoAnswerIsPosted() throws Exception {
        galleryPhoto("IMG_0001.png", "content://media/external/images/media/31");
        launchToHome();
        final Activity question = openQuestion("2");
        final Activity reply = photoReplyScreen(question);

        ShadowActivity.IntentForResult pick = shadowOf(reply).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(reply).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/31")));
        assertEquals(View.VISIBLE, reply.findViewById(R.id.image_rl).getVisibility());
        reply.findViewById(R.id.reply_btn).performClick();

        Reply posted = postedReply(question, reply);
        assertTrue(Arrays.equals(PNG, download(posted.getContentImageUrl())));
    }

    /** A photo answer stays ready to send when text typed beside the photo is cleared again. */
    @Test
    public void photoAnswerWithClearedTextIsPosted() throws Exception {
        galleryPhoto("IMG_0002.png", "content://media/external/images/media/32");
        launchToHome();
        final Activity question = openQuestion("2");
        final Activity reply = photoReplyScreen(question);
        ShadowActivity.IntentForResult pick = shadowOf(reply).getNextStartedActivityForResult();
        shadowOf(reply).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/32")));
        EditText input = (EditText) reply.findViewById(R.id.input_et);
        View send = reply.findViewById(R.id.reply_btn);

        input.setText("Like this");
        input.setText("");
        assertTrue(send.isEnabled());
        send.performClick();

        Reply posted = postedReply(question, reply);
        assertTrue(Arrays.equals(PNG, download(posted.getContentImageUrl())));
    }

    /** A reply thread shows the answer and its replies; a reply posted there joins the thread; the question opens from it. */
    @Test
    public void replyThreadTakesReplies() throws Exception {
        softKeyboard();
        launchToHome();
        final Activity thread = openRoute(new Intent().putExtra("route_id", 206).putExtra("qa_reply_id", 1)
                .putExtra("qa_question_id", "1"));
        assertTrue(waitUntil(() -> screenText(thread).contains("Thanks, this helped me too!"), 20000));
        assertTrue(screenText(thread).contains("\u5417 turns a statement into a yes/no question"));
        signInFrom(thread.findViewById(R.id.nav_notification_iv));

        thread.findViewById(R.id.edit_tv).performClick();
        final EditText edit = (EditText) thread.findViewById(R.id.brief_edit_Et);
        edit.setText("Same question here.");
        ShadowLooper.idleMainLooper();
        clickText(thread.findViewById(R.id.tool_bar), "Reply");
        assertTrue(waitUntil(() -> edit.length() == 0 && screenText(thread).contains("Same question here."), 20000));
        assertTrue(api("GET", "qa/reply/1", myToken(), null).toString().contains("Same question here."));
        thread.findViewById(R.id.check_question).performClick();
        assertEquals("1", startedRoute(204).getStringExtra("qa_question_id"));
    }

    // ---- rules ----

    /**
     * The reply editor: a press under a second records nothing; removing a recording turns Reply off;
     * over 400 characters Reply is off and the excess counted; closing with a recording keeps a draft,
     * which the question marks and reopens the editor with.
     */
    @Test
    public void replyEditorRules() throws Exception {
        Semaphore nextFrame = new Semaphore(0);
        microphone(16000, nextFrame);
        launchToHome();
        final Activity question = openQuestion("2");
        question.findViewById(R.id.bottom_record_iv).performClick();
        final Activity reply = open(started(ReplyActivity.class));
        run(300);
        final View play = reply.findViewById(R.id.play_rl);
        View send = reply.findViewById(R.id.reply_btn);
        View wave = recordButton(reply);

        hold(wave, 300);
        nextFrame.release();
        run(500);
        assertEquals(View.GONE, play.getVisibility());
        assertFalse(send.isEnabled());
        hold(wave, 1100);
        nextFrame.release();
        assertTrue(waitUntil(() -> play.getVisibility() == View.VISIBLE, 10000));
        assertTrue(send.isEnabled());
        reply.findViewById(R.id.delete_play_iv).performClick();
        assertEquals(View.GONE, play.getVisibility());
        assertFalse(send.isEnabled());

        EditText input = (EditText) reply.findViewById(R.id.input_et);
        input.setText(new String(new char[405]).replace('\0', 'a'));
        assertFalse(send.isEnabled());
        assertTrue(findText(reply.findViewById(R.id.tool_bar), "-5", false) != null);
        input.setText("\u8336 is tea.");
        assertTrue(send.isEnabled());
        hold(wave, 1100);
        nextFrame.release();
        assertTrue(waitUntil(() -> play.getVisibility() == View.VISIBLE, 10000));
        reply.findViewById(R.id.close_iv).performClick();
        assertTrue(waitUntil(reply::isFinishing, 5000));
        ShadowActivity.IntentForResult editor = shadowOf(question).getNextStartedActivityForResult();
        shadowOf(question).receiveResult(editor.intent, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertEquals("[Draft] to be sent", ((TextView) question.findViewById(R.id.edit_tv)).getText().toString());
        question.findViewById(R.id.edit_tv).performClick();
        ReplyRecord draft = (ReplyRecord) started(ReplyActivity.class).getSerializableExtra("reply_record");
        assertEquals("\u8336 is tea.", draft.getTextContext());
        assertTrue(draft.getAudioName().endsWith("qa_reply.mp3"));
    }

    /**
     * Refusals: one's own answer takes no reply; the asker's answer sent from the full editor is
     * refused by the server, whose reason is shown, and Reply comes back for another try.
     */
    @Test
    public void refusedRepliesAndQuestions() throws Exception {
        launchSignedIn();
        String qid = id(api("POST", "qa/add-question?type=1&content[]=Is%20this%20mine%3F", myToken(), ""), "question");
        api("POST", "qa/reply-to-question?qid=2&content=My%20own%20answer", myToken(), "");
        Activity other = openQuestion("2");
        rowOf(other, "My own answer").performClick();
        assertEquals("You cannot reply to your own answer.", ShadowToast.getTextOfLatestToast());

        Activity own = openQuestion(qid);
        own.findViewById(R.id.bottom_record_iv).performClick();
        final Activity reply = open(started(ReplyActivity.class));
        ((EditText) reply.findViewById(R.id.input_et)).setText("Answering myself");
        final View send = reply.findViewById(R.id.reply_btn);
        send.performClick();
        assertTrue(waitUntil(() -> "You cannot answer your own question.".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(send.isEnabled());
        assertFalse(reply.isFinishing());
    }

    // ---- helpers ----

    /** A 1x1 PNG, as a gallery holds a photo. */
    private static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==", 0);

    /** The system's media store, as far as a gallery pick needs it: a photo's file path by its content Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        static final Map<Uri, String> photos = new HashMap<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            if (photos.containsKey(uri)) {
                cursor.addRow(new Object[]{ContentUris.parseId(uri), photos.get(uri)});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(photos.get(uri)), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Grants the microphone, which hears a tone of the given samples and then, as a device's does,
     * delivers its next frame only when it comes (when the test lets it). Unlike enableMicrophone's
     * source, paced in real time, the recording holds the whole tone however long the press took,
     * and the recorder cannot finish its files before the test lets that frame come.
     */
    private static void microphone(final int samples, final Semaphore nextFrame) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int left = samples;

            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                if (left == 0) {
                    nextFrame.acquireUninterruptibly();
                    return 0;
                }
                int n = Math.min(left, size);
                for (int i = 0; i < n; i++) {
                    data[offset + i] = (short) (8000 * Math.sin(i / 4.0));
                }
                left -= n;
                return n;
            }
        });
    }

    /**
     * The soft keyboard as a device shows it: over the lower part of the screen, which leaves the
     * window a smaller visible frame.
     */
    private static void softKeyboard() {
        final Display display = ShadowDisplay.getDefaultDisplay();
        final int height = display.getHeight();
        InputMethodManager keyboard = (InputMethodManager) RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(keyboard).setSoftInputVisibilityHandler(shown -> shadowOf(display).setHeight(shown ? height * 3 / 5 : height));
    }

    /** The hold-to-talk button of the reply screen's record panel. */
    private static View recordButton(Activity reply) {
        View panel = ((ViewGroup) reply.findViewById(R.id.tool_bar)).getChildAt(1);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return ((ViewGroup) panel).getChildAt(0);
    }

    /**
     * Waits for the reply screen to post and close, hands its result to the question as the system
     * does, and returns the posted reply once the question shows it.
     */
    private static Reply postedReply(final Activity question, final Activity reply) throws Exception {
        assertTrue(waitUntil(reply::isFinishing, 20000));
        Intent result = shadowOf(reply).getResultIntent();
        assertTrue(result.getBooleanExtra("is_success", false));
        ShadowActivity.IntentForResult editor = shadowOf(question).getNextStartedActivityForResult();
        shadowOf(question).receiveResult(editor.intent, shadowOf(reply).getResultCode(), result);
        final Reply posted = (Reply) result.getSerializableExtra("reply");
        assertTrue(waitUntil(() -> screenText(question).contains("2 Answers"), 10000));
        return posted;
    }

    /** The bytes the server serves at the URL. */
    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return ByteStreams.toByteArray(in);
        }
    }
}
