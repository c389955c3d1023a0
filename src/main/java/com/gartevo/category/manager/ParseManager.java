/*
 * Turns selected categories into channel names on the current Parse installation and saves them in
 * the background. The two id-based overloads look each id up in CategoryManager's root node, skip
 * ids with no node, and pass the resulting sections to the collection overload. That overload adds
 * a "Country_" channel built from the root node title, transliterates every title, and writes the
 * list. These lookups need CategoryManager to have built its root node first.
 */
package com.gartevo.category.manager;

import android.content.Context;
import android.util.Log;

import com.gartevo.category.R;
import com.gartevo.category.item.CategoryNode;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.services.content.item.SectionEntity;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;

public class ParseManager {
    public static final String PARSE_CATEGORIES_CHANNELS_NAME = "channels";

    private static ParseManager sParseManager = null;

    public static ParseManager getInstance() {
        if (sParseManager == null) {
            sParseManager = new ParseManager();
        }
        return sParseManager;
    }

    /**
     * A single id yields a collection of zero or one section, and the country channel is written
     * in either case.
     */
    public void updateParser(String categoryId, final Context context) {
        Collection<SectionEntity> collection = new ArrayList<>();
        CategoryNode node = CategoryManager.getInstance(context).getRootNode().findCategoryNodeByIdOrNull(categoryId);
        if (node != null)
            collection.add((SectionEntity)node.getObject());
        updateParser(collection, context);
    }

    public void updateParser(ArrayList<String> categories, Context context) {
        Collection<SectionEntity> collection = new ArrayList<>();
        for(String id: categories) {
            CategoryNode node = CategoryManager.getInstance(context).getRootNode().findCategoryNodeByIdOrNull(id);
            if (node != null)
                collection.add((SectionEntity)node.getObject());
        }
        updateParser(collection, context);
    }

    public void updateParser(Collection<SectionEntity> sections, final Context context) {
        // Null, which CategoryManager passes when every category is chosen, means only the country
        // channel is written.
        if (sections == null) {
            sections = new ArrayList<>();
        }

        String countryChannel = "Country_" + translit(CountriesUtils.getRootNodeTitle(context), context);
        // Placeholder section whose title is the country channel, so it goes through the same
        // transliteration loop as the real sections.
        SectionEntity country = new SectionEntity(null, null, null, 0, countryChannel, null, 0, false, false, false, 0, null, null, null, null);

        sections.add(country);
        final ParseInstallation installation = ParseInstallation.getCurrentInstallation();

        final ArrayList<String> newSections = new ArrayList<>();
        for(SectionEntity e: sections) {
            newSections.add(translit(e.getTitle(), context));
        }

        // Removing the placeholder again restores the caller's collection to its original
        // contents.
        sections.remove(country);

        // Channels already stored are replaced by the new list in one operation: a removal followed
        // by additions is refused while another update's removal is not saved yet.
        JSONArray jsonArray = installation.getJSONArray(PARSE_CATEGORIES_CHANNELS_NAME);
        // When no channels are stored yet, the new names are appended with addAll instead of
        // replacing the field.
        if (jsonArray != null) {
            synchronized (this) {
                Log.d("parse sections", newSections.toString());
                installation.put(PARSE_CATEGORIES_CHANNELS_NAME, newSections);
                installation.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
            }
        } else {
            synchronized (this) {
                Log.d("parse sections", newSections.toString());
                installation.addAll(PARSE_CATEGORIES_CHANNELS_NAME, newSections);
                installation.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                    }
                });
            }
        }
    }

    /**
     * The resource array is read as consecutive from/to pairs, and an odd trailing element is
     * ignored. Each pair replaces both its lowercase and its uppercased form, and a null target
     * deletes the match. Spaces become underscores after each pair, so the conversion only happens
     * when the array holds at least one pair.
     */
    private String translit(String textForTranslit, Context context) {
        String[] translit = context.getResources().getStringArray(R.array.parser_iso_9);
        String buf;
        for (int i = 0; i < translit.length / 2; i++) {
            String from = translit[2 * i];
            String to = translit[2 * i + 1];
            if (to != null) {
                buf = textForTranslit.replace(from, to).replace(from.toUpperCase(), to.toUpperCase());
            } else {
                buf = textForTranslit.replace(from, "").replace(from.toUpperCase(), "");
            }
            textForTranslit = buf.replace(" ", "_");
        }
        return textForTranslit;
    }
}
