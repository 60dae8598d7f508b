/*
 * Gathers contacts, keywords, music titles and singers from JSON arrays of objects. setUserInfo
 * chooses the parser by type, and the private setters append each non-empty parsed list to the
 * list already held, so repeated calls add to the data instead of replacing it. The getters return
 * those same lists, or null for any category that was never set.
 */
package com.tencent.ai.sdk.jni;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserInfo {
    public List<String> contacts;
    public List<String> keywords;
    public List<String> musics;
    public List<String> singers;

    public UserInfo() {
    }

    public UserInfo(List<String> keywords) {
        this.keywords = keywords;
    }

    public UserInfo(List<String> contacts, List<String> musics, List<String> singers, List<String> keywords) {
        this.contacts = contacts;
        this.musics = musics;
        this.singers = singers;
        this.keywords = keywords;
    }

    /**
     * Returns null for an empty array. Otherwise it collects the trimmed "name" of each object
     * element, skipping elements that are not objects and names that are missing (optString gives
     * "") or empty. Duplicates are removed only within this array: [{name:" Ann"},{name:"Ann"}]
     * yields ["Ann"]. A name made only of spaces passes isEmpty and is stored as "".
     */
    private ArrayList<String> parseString(JSONArray array) {
        int i = 0;
        ArrayList names;
        if (array.length() > 0) {
            names = new ArrayList();
            while (i < array.length()) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    String str = item.optString("name");
                    if (!TextUtils.isEmpty(str)) {
                        if (!names.contains(str.trim())) {
                            names.add(str.trim());
                        }
                    }
                }
                i++;
            }
        } else {
            names = null;
        }
        return names;
    }

    /**
     * Music titles keep their duplicates, while singers are deduplicated across the whole array.
     * Each object's "singer" array is read even when its name is empty. Example:
     * [{name:"A",singer:["X"]},{name:"A",singer:["X","Y"]}] gives musics ["A","A"] and singers
     * ["X","Y"].
     */
    private void parseStringMusic(JSONArray array) {
        ArrayList musicNames = new ArrayList();
        ArrayList singerNames = new ArrayList();
        int i = 0;
        while (i < array.length()) {
            JSONObject item = array.optJSONObject(i);
            if (item == null) {
                i++;
                continue;
            }
            String str = item.optString("name");
            if (!TextUtils.isEmpty(str)) {
                musicNames.add(str.trim());
            }
            JSONArray singerArray = item.optJSONArray("singer");
            int j = 0;
            // Goes through the singers of item i, then moves i forward and breaks back to the
            // outer loop.
            for (; ; ) {
                if (singerArray != null && j < singerArray.length()) {
                    String s = singerArray.optString(j);
                    if (!TextUtils.isEmpty(s) && !singerNames.contains(s.trim())) {
                        singerNames.add(s.trim());
                    }
                    j++;
                    continue;
                }
                i++;
                break;
            }
        }
        setMusics(musicNames);
        setSingers(singerNames);
    }

    /**
     * All four setters share this rule: a null or empty list is ignored, the first non-empty list
     * becomes the field itself, and later lists are appended with addAll, so duplicates across
     * calls remain.
     */
    private void setContacts(List<String> list) {
        if ((list != null) && (list.size() != 0)) {
            if (contacts == null) {
                contacts = list;
            } else {
                contacts.addAll(list);
            }
        }
    }

    private void setKeywords(List<String> list) {
        if ((list != null) && (list.size() != 0)) {
            if (keywords == null) {
                keywords = list;
            } else {
                keywords.addAll(list);
            }
        }
    }

    private void setMusics(List<String> list) {
        if ((list != null) && (list.size() != 0)) {
            if (musics == null) {
                musics = list;
            } else {
                musics.addAll(list);
            }
        }
    }

    private void setSingers(List<String> list) {
        if ((list != null) && (list.size() != 0)) {
            if (singers == null) {
                singers = list;
            } else {
                singers.addAll(list);
            }
        }
    }

    public List<String> getContacts() {
        return contacts;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public List<String> getMusics() {
        return musics;
    }

    public List<String> getSingers() {
        return singers;
    }

    /**
     * Any other type is ignored. items must not be null, because both parsers call length() on it
     * directly.
     */
    public void setUserInfo(String type, JSONArray items) {
        if ("contact".equals(type)) {
            setContacts(parseString(items));
        } else if ("music".equals(type)) {
            parseStringMusic(items);
        } else if ("keyword".equals(type)) {
            setKeywords(parseString(items));
        }
    }
}
