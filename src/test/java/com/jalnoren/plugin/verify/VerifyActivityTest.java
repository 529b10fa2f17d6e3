/*
 * Drives VerifyActivity through Robolectric and checks the result code it hands back: 1 once every
 * right answer tile is picked, 0 after the fourth wrong pick, a close, a mask tap, back, or a
 * cached ad with a missing image. The helpers read the activity's private views by reflection and
 * map drawables back to resource ids. That lets the shown question's index in
 * AnswerResources.questionImages be looked up in raw/data.json to tell right tiles from wrong
 * ones. The ad tests first write a cached ad, then wait until TestHost.serverGot sees its exposure
 * and click paths.
 */
package com.jalnoren.plugin.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.jalnoren.TestHost;
import com.jalnoren.ad.LocalAdManager;
import com.jalnoren.app.App;
import com.jalnoren.helper.AdRequestUtil;
import com.jalnoren.plugin.verify.bean.QuestionBean;
import com.jalnoren.plugin.verify.bean.QuestionList;
import com.jalnoren.plugin.verify.widgets.AnswerView;
import com.jalnoren.plugin.verify.widgets.VerifyActivity;
import com.ralbetec.jalnoren.bakery.MainActivity;
import com.ralbetec.jalnoren.bakery.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
    }

    /**
     * Builds a VerifyActivity with the given kind extra and takes it through create, start and
     * resume by setup(); the title checks pair kinds 1 to 3 with verify_title1 to verify_title3.
     */
    private static VerifyActivity start(int kind) {
        Intent intent = new Intent(App.getInstance(), VerifyActivity.class).putExtra("kind", kind);
        return Robolectric.buildActivity(VerifyActivity.class, intent).setup().get();
    }

    /**
     * Reads a private field by name; the cast to T is unchecked, so a wrong expected type fails
     * only where the caller uses the value.
     */
    private static <T> T field(Object owner, String name) {
        return ReflectionHelpers.getField(owner, name);
    }

    /**
     * Tells which image a view shows by the resource id that Robolectric's shadow recorded when
     * the drawable was inflated.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /**
     * Keeps only the AnswerView children of contentLayout, in layout order, so the list holds the
     * answer tiles alone (six in every test here).
     */
    private static List<AnswerView> tiles(VerifyActivity activity) {
        ViewGroup content = field(activity, "contentLayout");
        List<AnswerView> tiles = new ArrayList<>();
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof AnswerView) {
                tiles.add((AnswerView) content.getChildAt(i));
            }
        }
        return tiles;
    }

    /**
     * Matches the question image's resource id against AnswerResources.questionImages; the same
     * index selects the entry of raw/data.json's qbank, and no match throws AssertionError.
     */
    private static int questionIndex(VerifyActivity activity) {
        ImageView question = field(activity, "questionImage");
        int shown = resId(question.getDrawable());
        for (int i = 0; i < AnswerResources.questionImages.length; i++) {
            if (AnswerResources.questionImages[i] == shown) {
                return i;
            }
        }
        throw new AssertionError("no question shown");
    }

    /** The answers that raw/data.json gives as right for the question shown. */
    private static List<AnswerView> rightTiles(VerifyActivity activity, boolean right) {
        // The bank is parsed again on each call, so the result always follows the question shown
        // at that moment, even after a wrong pick has replaced it.
        QuestionList bank = new Gson().fromJson(new InputStreamReader(
                App.getInstance().getResources().openRawResource(R.raw.data), StandardCharsets.UTF_8), QuestionList.class);
        QuestionBean question = bank.getQbank().get(questionIndex(activity));
        List<String> rights = Arrays.asList(question.getrImage().split(","));
        List<AnswerView> found = new ArrayList<>();
        for (AnswerView tile : tiles(activity)) {
            int index = 0;
            // The tile's image must be in answerImages; otherwise this loop runs past the end of
            // the array and throws.
            while (AnswerResources.answerImages[index] != resId(tile.getDrawable())) {
                index++;
            }
            // Answers are named "a" plus the 1-based image index, so the tile showing
            // answerImages[2] is a3; with right true the tiles named in rImage are kept, with
            // right false the others.
            if (rights.contains("a" + (index + 1)) == right) {
                found.add(tile);
            }
        }
        return found;
    }

    @Test
    public void callerGetsOneWhenEveryRightAnswerIsPicked() {
        // MainActivity stands as the caller: after AdRequestUtil.request(1, 8410), its shadow
        // holds the intent for VerifyActivity, started for result with request code 8410.
        Activity caller = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdRequestUtil.request(1, 8410);
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(8410, request.requestCode);
        VerifyActivity verify = Robolectric.buildActivity(VerifyActivity.class, request.intent).setup().get();

        ImageView title = field(verify, "titleImage");
        assertEquals(R.drawable.verify_title1, resId(title.getBackground()));
        assertEquals(6, tiles(verify).size());
        List<AnswerView> rights = rightTiles(verify, true);
        assertEquals(3, rights.size());
        // Picking the same right tile twice must count once: had the repeat counted, the three
        // picks up to rights.get(1) would already have closed the activity.
        rights.get(0).performClick();
        rights.get(0).performClick();
        rights.get(1).performClick();
        assertFalse(verify.isFinishing());
        rights.get(2).performClick();

        // The last of the three right answers closes at once and hands result code 1 to the
        // caller.
        assertTrue(verify.isFinishing());
        assertEquals(1, shadowOf(verify).getResultCode());
    }

    @Test
    public void wrongPickLocksAnswersAndBringsNewQuestionFourthCloses() {
        VerifyActivity verify = start(2);
        ImageView title = field(verify, "titleImage");
        assertEquals(R.drawable.verify_title2, resId(title.getBackground()));
        // Each round picks a right tile, then a wrong one, so the checks show that a wrong pick
        // resets a partial score to 0 as well as changing the question.
        for (int wrong = 1; wrong <= 3; wrong++) {
            int before = questionIndex(verify);
            rightTiles(verify, true).get(0).performClick();
            rightTiles(verify, false).get(0).performClick();
            assertNotEquals(before, questionIndex(verify));
            assertEquals(0, (int) field(verify, "correctCount"));
            // locked for a second: a pick now counts nothing
            rightTiles(verify, false).get(0).performClick();
            // wrongCount equals the round number, which shows that the pick made during the lock
            // was not counted.
            assertEquals(wrong, (int) field(verify, "wrongCount"));
            // Advancing the main looper by one second ends the lock, so the next round's picks
            // count.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertFalse(verify.isFinishing());
        // After three counted wrong picks, the fourth closes with result 0.
        rightTiles(verify, false).get(0).performClick();
        assertTrue(verify.isFinishing());
        assertEquals(0, shadowOf(verify).getResultCode());
    }

    @Test
    public void refreshBringsAnotherQuestionAndEveryExitGivesZero() {
        VerifyActivity verify = start(3);
        ImageView title = field(verify, "titleImage");
        assertEquals(R.drawable.verify_title3, resId(title.getBackground()));
        int before = questionIndex(verify);
        TestHost.tap(field(verify, "refreshBtn"));
        assertNotEquals(before, questionIndex(verify));
        // blocked for a second: a second tap brings no other question
        int refreshed = questionIndex(verify);
        TestHost.tap(field(verify, "refreshBtn"));
        // The same index after the second tap shows it was ignored within the second.
        assertEquals(refreshed, questionIndex(verify));

        ((View) field(verify, "closeBtn")).performClick();
        assertTrue(verify.isFinishing());
        assertEquals(0, shadowOf(verify).getResultCode());

        // Each exit is tried on a new activity, since the first one is already finishing.
        VerifyActivity masked = start(3);
        ((View) field(masked, "maskLayout")).performClick();
        assertTrue(masked.isFinishing());
        assertEquals(0, shadowOf(masked).getResultCode());

        VerifyActivity backed = start(3);
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
        assertEquals(0, shadowOf(backed).getResultCode());
    }

    private static File cacheAd(String questionImage) throws Exception {
        File folder = new File(App.getInstance().getFilesDir(), "ad_images");
        folder.mkdirs();
        for (String name : new String[]{"q", "r1", "r2", "w1", "w2", "w3", "w4"}) {
            Files.copy(Paths.get("src/main/res/drawable-nodpi/verify_a1.png"), new File(folder, name + ".png").toPath());
        }
        String json = "{\"adId\":\"ad9\",\"folderPath\":\"" + folder + "\","
                + "\"exposureUrl\":\"http://localhost:18360/ad/exposure?id=ad9\","
                + "\"clickUrl\":\"http://localhost:18360/ad/click?id=ad9\","
                + "\"qbank\":[{\"qname\":\"q\",\"qname_image\":\"" + questionImage + "\",\"qrimage\":\"r1,r2\",\"qwimage\":\"w1,w2,w3,w4\"}]}";
        LocalAdManager.getAdFolder().mkdirs();
        Files.write(new File(LocalAdManager.getAdFolder(), "9.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
        return folder;
    }

    @Test
    public void cachedAdQuestionsReportExposureAndClick() throws Exception {
        cacheAd("q");
        VerifyActivity verify = start(1);
        // The exposure must be reported before any answer is picked, and no click yet.
        TestHost.waitFor(() -> TestHost.serverGot("/ad/exposure?id=ad9"));
        assertFalse(TestHost.serverGot("/ad/click"));
        List<AnswerView> tiles = tiles(verify);
        assertEquals(6, tiles.size());
        for (AnswerView tile : tiles) {
            // Right tiles are taken from each tile's own isRight field, since this ad's answers
            // are not in raw/data.json.
            if (ReflectionHelpers.<Boolean>getField(tile, "isRight")) {
                tile.performClick();
            }
        }
        // Picking the ad's two right answers passes with 1, after which the click report must
        // reach the server.
        assertEquals(1, shadowOf(verify).getResultCode());
        TestHost.waitFor(() -> TestHost.serverGot("/ad/click?id=ad9"));
    }

    @Test
    public void adWithMissingImageClosesWithZero() throws Exception {
        File folder = cacheAd("q");
        // With one answer image gone, the activity finishes during setup with result 0 rather than
        // show the ad.
        new File(folder, "w3.png").delete();
        VerifyActivity verify = start(1);
        assertTrue(verify.isFinishing());
        assertEquals(0, shadowOf(verify).getResultCode());
    }
}
