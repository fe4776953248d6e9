/*
 * Drives the main screen end to end under Robolectric against a Python HTTP server that
 * YouTubeServer keeps running for the whole class. Each test starts from a fresh launch. lookUp
 * submits an address and pumps the looper until the loading view hides; download builds on it by
 * pressing a download button and waiting until the buttons are enabled again. Titles, labels and
 * byte counts asserted here must match what the server script answers for HARBOUR.
 */
package com.telrinor.tubedownloadactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TubeDownloadActivityTest {
    static final String HARBOUR = "http://www.youtube.com/watch?v=Tq3vX8pLm2A";

    @ClassRule
    public static YouTubeServer youtube = new YouTubeServer();

    /**
     * Kept so a test can step the same activity through further lifecycle calls.
     */
    private ActivityController<? extends Activity> controller;
    private Activity activity;

    @Before
    public void launch() throws Exception {
        controller = Device.launch();
        activity = controller.get();
    }

    private TextView text(int id) {
        return activity.findViewById(id);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void submit(String query) {
        ((SearchView) activity.findViewById(R.id.search_view)).setQuery(query, true);
    }

    private void lookUp(String query) throws Exception {
        submit(query);
        // The assert turns a lookup that has not ended within 20 seconds into a failure.
        assertTrue(Device.runUntil(() -> !shown(R.id.loadingView), 20000));
    }

    private void download(int button, String name, int bytes) throws Exception {
        lookUp(HARBOUR);
        text(button).performClick();
        // audio_dl is checked whichever button was pressed, so both buttons must go disabled
        // together.
        assertFalse(text(R.id.audio_dl).isEnabled());
        // video_dl being enabled again marks the end of the download, whether it succeeded or
        // failed, so the file and toast are checked only after that.
        assertTrue(Device.runUntil(() -> text(R.id.video_dl).isEnabled(), 20000));
        assertEquals(bytes, new File(new Tools().getSDPath(), name).length());
        assertEquals(activity.getString(R.string.DownloadComplete), ShadowToast.getTextOfLatestToast());
        // The bar's maximum is expected in whole KiB by integer division: 2200000 / 1024 = 2148
        // for the video and 307200 / 1024 = 300 for the audio.
        assertEquals(bytes / 1024, ((ProgressBar) activity.findViewById(R.id.bar2)).getMax());
    }

    @Test
    public void launchShowsTheSearchFormAlone() {
        ViewGroup titleBar = activity.findViewById(R.id.titleBar);
        assertEquals("Settings", ((TextView) titleBar.getChildAt(2)).getText().toString());
        assertTrue(shown(R.id.search_view));
        assertEquals("Ad", text(R.id.adView).getText().toString());
        assertFalse(shown(R.id.tl_table));
        assertFalse(shown(R.id.bar2));
        assertFalse(shown(R.id.loadingView));
    }

    @Test
    public void lookupShowsTheVideo() throws Exception {
        lookUp(HARBOUR);
        assertEquals("Harbour at dawn", text(R.id.result_tv).getText().toString());
        assertEquals("360p(.mp4)", text(R.id.video_resolution).getText().toString());
        assertEquals("2MB", text(R.id.video_size).getText().toString());
        assertEquals("m4a", text(R.id.audio_resolution).getText().toString());
        assertEquals("300K", text(R.id.audio_size).getText().toString());
        assertTrue(shown(R.id.tl_table));
        ImageView image = activity.findViewById(R.id.image);
        // The picture arrives after the texts, so it gets its own wait.
        assertTrue(Device.runUntil(() -> image.getDrawable() != null, 20000));
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
        // The thumbnail is also expected on disk as 0.jpg in the Download folder.
        assertEquals(821, new File(new Tools().getSDPath(), "0.jpg").length());
    }

    @Test
    public void aLookupSubmittedWhileAnotherRunsIsKept() throws Exception {
        submit(HARBOUR);
        // Waits until a child process whose command line names greet exists, so the second address
        // arrives while the first lookup's Python call is still running.
        assertTrue(Device.runUntil(() -> ProcessHandle.current().children()
                .anyMatch(p -> p.info().commandLine().orElse("").contains("greet")), 20000));
        submit("http://www.youtube.com/watch?v=Zr7kB1wQe9N");
        assertTrue(Device.runUntil(() -> text(R.id.result_tv).getText().toString().equals("Mountain rain"), 10000));
    }

    @Test
    public void textThatIsNoYouTubeAddressIsRefused() {
        submit("www.youtube.com/watch?v=Tq3vX8pLm2A");
        assertEquals(activity.getString(R.string.toash_url), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.loadingView));
        assertEquals(0, TubeDownloadActivity.getUserInfo(activity));
    }

    @Test
    public void unknownVideoFails() throws Exception {
        lookUp("http://www.youtube.com/watch?v=unknown");
        assertEquals(activity.getString(R.string.timeout), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(R.id.tl_table));
    }

    @Test
    public void videoDownloads() throws Exception {
        download(R.id.video_dl, "Harbour at dawn.mp4", 2200000);
    }

    @Test
    public void audioDownloads() throws Exception {
        download(R.id.audio_dl, "Harbour at dawn.m4a", 307200);
    }

    @Test
    public void failedDownloadEnablesTheButtons() throws Exception {
        // With no lookup done, the click only disables the buttons. The direct download call
        // below, to an address the server cannot serve, must enable them again when it fails,
        // without a toast or a file.
        text(R.id.video_dl).performClick();
        assertFalse(text(R.id.video_dl).isEnabled());
        String dir = new Tools().getSDPath();
        ((TubeDownloadActivity) activity).download("http://www.youtube.com/videoplayback?id=none", dir, "none.mp4");
        assertTrue(Device.runUntil(() -> text(R.id.video_dl).isEnabled(), 20000));
        assertNull(ShadowToast.getLatestToast());
        assertFalse(new File(dir, "none.mp4").exists());
    }

    @Test
    public void everySecondLookupShowsARewardedAd() throws Exception {
        lookUp(HARBOUR);
        assertEquals(1, TubeDownloadActivity.getUserInfo(activity));
        // Whether the rewarded ad showed is seen only through the callback names logged under
        // TubeDownloadActivity.TAG.
        assertTrue(ShadowLog.getLogsForTag(TubeDownloadActivity.TAG).stream()
                .noneMatch(log -> log.msg.equals("onAdShowedFullScreenContent")));
        lookUp(HARBOUR);
        assertEquals(0, TubeDownloadActivity.getUserInfo(activity));
        assertTrue(ShadowLog.getLogsForTag(TubeDownloadActivity.TAG).stream()
                .anyMatch(log -> log.msg.equals("onAdDismissedFullScreenContent")));
    }

    @Test
    public void titleBarOpensSettingsAndCloses() {
        ViewGroup titleBar = activity.findViewById(R.id.titleBar);
        titleBar.getChildAt(2).performClick();
        // Robolectric records the started activity instead of showing it, so this screen stays
        // open and child 0 can then close it.
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        titleBar.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aClosedScreenStopsItsWorker() throws Exception {
        // These are the threads alive before the second launch; whatever that launch adds to them
        // is that screen's work.
        Set<Thread> threads = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<? extends Activity> other = Device.launch();
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(threads);
        // A launch that started no thread would make the later check pass without proving
        // anything.
        assertFalse(started.isEmpty());
        other.pause().stop().destroy();
        assertTrue(Device.runUntil(() -> started.stream().noneMatch(Thread::isAlive), 5000));
    }

    @Test
    public void comingBackShowsABlankForm() throws Exception {
        lookUp(HARBOUR);
        // Leaves the screen and comes back to the same activity instance; the earlier result must
        // not survive this.
        controller.pause().stop().restart().start().resume();
        assertEquals("", text(R.id.result_tv).getText().toString());
        assertFalse(shown(R.id.tl_table));
        assertFalse(shown(R.id.image));
    }
}
