package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the FruitAd ad server (test code, not part of the app; the README names it), served by
 * ContentServer under /fruitad/ from stubs/server/data/fruitad: apps.json names the apps it serves with their
 * keys, campaigns.json the campaigns with their banners. It serves no real ads and tracks no one.
 *   GET apps?app&key&device_type&screen&device_id   ["package"..], the apps its campaigns advertise
 *   GET ads?app&key&device_type&screen&count&installed_apps
 *        [{"success":true,"campaign":{..},"banners":{..}}..], at most count, leaving out the campaigns whose
 *        app is in installed_apps (comma-separated); none left answers 422 {"success":false,"errors":{..}}
 *   POST events (app, key, device_type, screen, device_id, place, campaign_id, kind, time)
 *        {"id":N}; kind is view, click or after_view; recorded as "ad_events"
 *   GET beacon/CAMPAIGN_ID   the campaigns' external analytics URL; recorded as "ad_beacons"
 * An unknown app or key answers 422 {"success":false,"errors":{"app":..}}.
 */
class FruitAdStandIn {

    private final ContentServer server;
    private final JsonObject apps;
    private final JsonArray campaigns;
    private int events;

    FruitAdStandIn(ContentServer server) throws IOException {
        this.server = server;
        apps = server.readJson("fruitad/apps.json", "apps").getAsJsonObject();
        campaigns = server.readJson("fruitad/campaigns.json", "campaigns").getAsJsonArray();
    }

    void handle(Http h) throws IOException {
        String call = h.method + " " + h.path;
        if (h.method.equals("GET") && h.path.startsWith("beacon/")) beacon(h, h.path.substring("beacon/".length()));
        else if (call.equals("GET apps")) apps(h);
        else if (call.equals("GET ads")) ads(h);
        else if (call.equals("POST events")) event(h);
        else throw refusal(404, "call", "No such call: " + call);
    }

    private static Http.Failure refusal(int status, String field, String message) {
        JsonObject errors = new JsonObject();
        errors.addProperty(field, message);
        JsonObject body = new JsonObject();
        body.addProperty("success", false);
        body.add("errors", errors);
        return new Http.Failure(status, body);
    }

    private void checkApp(Http h) {
        JsonObject app = apps.getAsJsonObject(String.valueOf(h.param("app")));
        if (app == null || !ContentServer.str(app, "key").equals(h.param("key"))) {
            throw refusal(422, "app", "Unknown app or key");
        }
    }

    private static String packageOf(JsonObject campaign) {
        String url = ContentServer.str(campaign, "android_url");
        int id = url == null ? -1 : url.indexOf("id=");
        return id < 0 ? null : url.substring(id + 3);
    }

    private void apps(Http h) throws IOException {
        checkApp(h);
        JsonArray list = new JsonArray();
        for (JsonElement e : campaigns) {
            String name = packageOf(e.getAsJsonObject().getAsJsonObject("campaign"));
            if (name != null) list.add(name);
        }
        h.json(200, list);
    }

    private void ads(Http h) throws IOException {
        checkApp(h);
        String installed = h.param("installed_apps");
        Set<String> skip = new HashSet<>(Arrays.asList(installed == null ? new String[0] : installed.split(",")));
        long count = h.number("count", 1);
        JsonArray list = new JsonArray();
        for (JsonElement e : campaigns) {
            if (list.size() >= count) break;
            JsonObject ad = e.getAsJsonObject().deepCopy();
            if (skip.contains(packageOf(ad.getAsJsonObject("campaign")))) continue;
            ad.addProperty("success", true);
            list.add(ad);
        }
        if (list.size() == 0) throw refusal(422, "title", "No ads for this device");
        h.json(200, list);
    }

    private void event(Http h) throws IOException {
        checkApp(h);
        String id = h.required("campaign_id");
        boolean known = false;
        for (JsonElement e : campaigns) {
            known |= id.equals(ContentServer.str(e.getAsJsonObject().getAsJsonObject("campaign"), "id"));
        }
        if (!known) throw refusal(422, "campaign_id", "Unknown campaign " + id);
        if (!Arrays.asList("view", "click", "after_view").contains(h.param("kind"))) {
            throw refusal(422, "kind", "Unknown kind " + h.param("kind"));
        }
        server.record("ad_events", h.params);
        JsonObject json = new JsonObject();
        json.addProperty("id", ++events);
        h.json(200, json);
    }

    private void beacon(Http h, String campaignId) throws IOException {
        Map<String, String> entry = new LinkedHashMap<>();
        entry.put("campaign_id", campaignId);
        server.record("ad_beacons", entry);
        h.send(200, "text/plain", new byte[0]);
    }
}
