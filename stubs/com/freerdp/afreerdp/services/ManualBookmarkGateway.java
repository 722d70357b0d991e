// Stand-in for the aFreeRDP client's ManualBookmarkGateway: keeps the saved connections for real,
// as a JSON list in the app's SharedPreferences.
package com.freerdp.afreerdp.services;

import android.content.Context;
import android.content.SharedPreferences;

import com.freerdp.afreerdp.domain.BookmarkBase;
import com.freerdp.afreerdp.domain.ManualBookmark;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ManualBookmarkGateway {
    private static final String PREFS = "freerdp_bookmarks";
    private static final String KEY_LIST = "bookmarks";
    private static final String KEY_NEXT_ID = "next_id";

    private final SharedPreferences prefs;

    public ManualBookmarkGateway(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Saves a new bookmark and gives it the next free id. */
    public synchronized void insert(BookmarkBase bookmark) {
        long id = prefs.getLong(KEY_NEXT_ID, 1);
        bookmark.setId(id);
        List<BookmarkBase> all = findAll();
        all.add(bookmark);
        save(all, id + 1);
    }

    /** Replaces the saved bookmark that has the same id; an unknown id saves nothing. */
    public synchronized boolean update(BookmarkBase bookmark) {
        List<BookmarkBase> all = findAll();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getId() == bookmark.getId()) {
                all.set(i, bookmark);
                save(all, prefs.getLong(KEY_NEXT_ID, 1));
                return true;
            }
        }
        return false;
    }

    public synchronized void delete(long id) {
        List<BookmarkBase> all = findAll();
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).getId() == id) {
                all.remove(i);
                save(all, prefs.getLong(KEY_NEXT_ID, 1));
                return;
            }
        }
    }

    public synchronized BookmarkBase findById(long id) {
        for (BookmarkBase bookmark : findAll()) {
            if (bookmark.getId() == id) {
                return bookmark;
            }
        }
        return null;
    }

    /** All saved bookmarks, in the order they were first saved. */
    public synchronized List<BookmarkBase> findAll() {
        List<BookmarkBase> list = new ArrayList<BookmarkBase>();
        try {
            JSONArray array = new JSONArray(prefs.getString(KEY_LIST, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                ManualBookmark bookmark = new ManualBookmark();
                bookmark.setId(o.getLong("id"));
                bookmark.setLabel(o.optString("label"));
                bookmark.setUsername(o.optString("username"));
                bookmark.setPassword(o.optString("password"));
                bookmark.setHostname(o.optString("hostname"));
                bookmark.setPort(o.optInt("port"));
                list.add(bookmark);
            }
        } catch (JSONException e) {
        }
        return list;
    }

    private void save(List<BookmarkBase> all, long nextId) {
        JSONArray array = new JSONArray();
        try {
            for (BookmarkBase bookmark : all) {
                JSONObject o = new JSONObject();
                o.put("id", bookmark.getId());
                o.put("label", bookmark.getLabel());
                o.put("username", bookmark.getUsername());
                o.put("password", bookmark.getPassword());
                if (bookmark instanceof ManualBookmark) {
                    o.put("hostname", ((ManualBookmark) bookmark).getHostname());
                    o.put("port", ((ManualBookmark) bookmark).getPort());
                }
                array.put(o);
            }
        } catch (JSONException e) {
        }
        prefs.edit().putString(KEY_LIST, array.toString()).putLong(KEY_NEXT_ID, nextId).commit();
    }
}
