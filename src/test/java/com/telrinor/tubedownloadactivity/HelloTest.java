/*
 * Checks, through the Chaquopy Java API, what the app's Python module hello returns from a watch
 * page. The helper writes a small page with a ytInitialPlayerResponse assignment to a temporary
 * file, hands greet its file URI and turns the returned list into strings.
 */
package com.telrinor.tubedownloadactivity;

import static org.junit.Assert.assertEquals;

import com.chaquo.python.PyObject;
import com.chaquo.python.Python;
import com.chaquo.python.android.AndroidPlatform;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** hello.greet's reading of a watch page, as the activity calls it. */
@RunWith(RobolectricTestRunner.class)
public class HelloTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<String> greet(String playerResponse) throws Exception {
        File page = folder.newFile();
        Files.writeString(page.toPath(), "<script>var ytInitialPlayerResponse = " + playerResponse + ";var x = {};</script>");
        // start throws once Python runs, and all tests share one process, hence the check.
        if (!Python.isStarted()) {
            Python.start(new AndroidPlatform(RuntimeEnvironment.getApplication()));
        }
        return Python.getInstance().getModule("hello").callAttr("greet", page.toURI().toString()).asList()
                .stream().map(PyObject::toString).collect(Collectors.toList());
    }

    @Test
    public void picksTheLargestFormatsThatHaveAddresses() throws Exception {
        // Expected result: the last thumbnail is taken. Among formats the 1280x720 entry lacks a
        // url, so b at 854x480 beats a at 640x360, written as size, extension, length and url.
        // Among adaptive formats only audio counts, and the 900-byte webm lacks a url, so d at 300
        // bytes beats c at 100.
        assertEquals(Arrays.asList("T", "big", "854x480,webm,2000,b", "webm,300,d"), greet(("{'videoDetails': "
                + "{'title': 'T', 'thumbnail': {'thumbnails': [{'url': 'small'}, {'url': 'big'}]}}, 'streamingData': {"
                + "'formats': [{'url': 'a', 'width': 640, 'height': 360, 'mimeType': 'video/mp4; x', 'contentLength': '1000'},"
                + "{'width': 1280, 'height': 720, 'mimeType': 'video/mp4', 'contentLength': '5000'},"
                + "{'url': 'b', 'width': 854, 'height': 480, 'mimeType': 'video/webm', 'contentLength': '2000'}],"
                + "'adaptiveFormats': [{'url': 'v', 'mimeType': 'video/mp4', 'contentLength': '9000'},"
                + "{'url': 'c', 'mimeType': 'audio/mp4; x', 'contentLength': '100'},"
                + "{'url': 'd', 'mimeType': 'audio/webm', 'contentLength': '300'},"
                + "{'mimeType': 'audio/webm', 'contentLength': '900'}]}}").replace('\'', '"')));
    }

    @Test
    public void pageWithoutFormatsGivesEmptyParts() throws Exception {
        // Without streamingData or thumbnails, greet still returns four items, with the missing
        // ones empty.
        assertEquals(Arrays.asList("T", "", "", ""), greet("{\"videoDetails\": {\"title\": \"T\"}}"));
    }
}
