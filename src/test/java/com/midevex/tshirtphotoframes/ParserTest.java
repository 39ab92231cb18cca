/*
 * Exercises UpdatedAppsParser and NewAppsParser, which read an XML app feed from a URI into
 * AppCache.updatedApps and AppCache.newApps. Feeds come from the stubs/feeds files or from
 * temporary files written by feed. The cases are a full feed, a feed cut short, content after the
 * closing apps tag, and a host that cannot be reached.
 */
package com.midevex.tshirtphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.midevex.tshirtphotoframes.data.AppCache;
import com.midevex.tshirtphotoframes.data.AppEntry;
import com.midevex.tshirtphotoframes.data.NewAppsParser;
import com.midevex.tshirtphotoframes.data.UpdatedAppsParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * One complete app element. Replacing A< with B< yields a second app whose name is B.
     */
    static final String APP_A = "<app><name>A</name><url>market://details?id=a</url><image>http://publisher.example/a.png</image></app>";

    /**
     * Writes xml to a new temporary file and returns its file URI, which the parsers open the same
     * way as a web address.
     */
    private static String feed(String xml) throws Exception {
        File file = File.createTempFile("feed", ".xml");
        FileWriter writer = new FileWriter(file);
        writer.write(xml);
        writer.close();
        return file.toURI().toString();
    }

    @Test
    public void bothParsersReadEveryAppOfAFeed() {
        new UpdatedAppsParser().parseXmlData(new File("stubs/feeds/update.xml").toURI().toString());
        new NewAppsParser().parseXmlData(new File("stubs/feeds/newapps.xml").toURI().toString());
        assertEquals(8, AppCache.updatedApps.size());
        assertEquals(8, AppCache.newApps.size());
        AppEntry first = AppCache.updatedApps.get(0);
        assertEquals("Photo Collage", first.getAppName());
        assertEquals("market://details?id=com.example.photocollage", first.getAppUrl());
        assertEquals("http://publisher.example/icon1.png", first.getImgUrl());
        assertEquals("Nature Frames", AppCache.newApps.get(0).getAppName());
    }

    @Test
    public void aFeedCutShortKeepsTheAppsReadSoFar() throws Exception {
        // The feed stops inside the second app, so each parser must keep only app A.
        String cut = feed("<apps>" + APP_A + "<app><name>B</name><url>market://det");
        new UpdatedAppsParser().parseXmlData(cut);
        new NewAppsParser().parseXmlData(cut);
        assertEquals(1, AppCache.updatedApps.size());
        assertEquals("A", AppCache.updatedApps.get(0).getAppName());
        assertEquals(1, AppCache.newApps.size());
    }

    @Test
    public void readingStopsAtTheClosingAppsTag() throws Exception {
        new UpdatedAppsParser().parseXmlData(feed("<apps>" + APP_A + "</apps>" + APP_A.replace("A<", "B<")));
        assertEquals(1, AppCache.updatedApps.size());
    }

    @Test
    public void anUnreachableFeedLeavesTheListAsItWas() {
        // Port 1 on localhost is expected to refuse the connection. The list installed beforehand
        // must remain the same object and stay empty.
        List<AppEntry> before = new ArrayList<AppEntry>();
        AppCache.updatedApps = before;
        new UpdatedAppsParser().parseXmlData("http://127.0.0.1:1/update.xml");
        assertSame(before, AppCache.updatedApps);
        assertEquals(0, before.size());
    }
}
