/*
 * Checks that choosing favourite categories reaches the push server as channels of a Parse
 * installation. The servers start once for the class, before the Application starts, rather than
 * through a per-test rule. The test loads the nodes, keeps the sections titled News, stores them
 * through CategoryManager, and polls the recorded requests for up to a minute.
 */
package com.gartevo.category.manager;

import android.content.Context;

import com.gartevo.base.utils.DownloadUtils;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.db.gartevo.GarteVoDB;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Map;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertTrue;

/**
 * Favourite topics become Parse push channels, saved on the push server that the manifest names on
 * this machine (the content server stand-in's /parse/), never on the library's own host.
 */
@RunWith(RobolectricTestRunner.class)
public class PushChannelsTest {

    // Before the Application starts, so its own installation save at start meets the server too.
    @BeforeClass
    public static void startServers() throws Exception {
        Servers.start();
    }

    @AfterClass
    public static void stopServers() {
        Servers.stop();
    }

    @Test
    public void favouriteTopicsAreSavedAsChannelsOnTheLocalPushServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Loaded first so that getSections has rows to filter.
        DownloadUtils.loadNodes(context);

        ArrayList<SectionEntity> topics = new ArrayList<>();
        for (SectionEntity section : GarteVoDB.getInstance(context).getSectionController().getSections()) {
            // Every section titled News is kept, so duplicates by title all become favourites.
            if ("News".equals(section.getTitle())) topics.add(section);
        }
        CategoryManager.getInstance(context).setFavoriteCategories(topics);

        // Parse saves the installation in order: an earlier test's save may still be retrying
        assertTrue(Screens.waitUntil(() -> {
            for (Map<String, String> request : Servers.content.recorded("requests")) {
                // A match needs the installation path, the News channel and the country channel in
                // one body. An earlier save without the new channel does not count.
                if (request.get("uri").startsWith("/parse/classes/_Installation")
                        && request.get("body").contains("\"News\"")
                        && request.get("body").contains("Country_United_Kingdom")) return true;
            }
            return false;
        }, 60000));
    }
}
