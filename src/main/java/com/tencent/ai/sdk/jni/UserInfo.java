package com.tencent.ai.sdk.jni;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Word lists for contacts, music, singers and keywords. Lists passed in or adopted from parsing
 * are kept by reference, and later merges append into them.
 */
public class UserInfo {
    public List<String> contacts;
    public List<String> keywords;
    public List<String> musics;
    public List<String> singers;

    public UserInfo() {
    }

    public UserInfo(List<String> paramList) {
        keywords = paramList;
    }

    public UserInfo(List<String> paramContacts, List<String> paramMusics, List<String> paramSingers, List<String> paramKeywords) {
        contacts = paramContacts;
        musics = paramMusics;
        singers = paramSingers;
        keywords = paramKeywords;
    }

    /**
     * Collects the trimmed, non-empty "name" of each object in the array. Non-object entries and
     * duplicates within this call are skipped. Returns null for an empty array. The array itself
     * must not be null.
     */
    private ArrayList<String> parseString(JSONArray paramJSONArray) {
        int i = 0;
        ArrayList localArrayList;
        if (paramJSONArray.length() > 0) {
            localArrayList = new ArrayList();
            while (i < paramJSONArray.length()) {
                JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
                if (localJSONObject != null) {
                    String str = localJSONObject.optString("name");
                    if (!TextUtils.isEmpty(str)) {
                        if (!localArrayList.contains(str.trim())) {
                            localArrayList.add(str.trim());
                        }
                    }
                }
                i++;
            }
        } else {
            localArrayList = null;
        }
        return localArrayList;
    }

    /**
     * Song names are trimmed but not deduplicated. Singer names come from each song's "singer"
     * string array and are deduplicated. For example, [{"name":"A","singer":["X","X"]}] gives
     * musics [A] and singers [X].
     */
    private void parseStringMusic(JSONArray paramJSONArray) {
        ArrayList localArrayList1 = new ArrayList();
        ArrayList localArrayList2 = new ArrayList();
        int i = 0;
        while (i < paramJSONArray.length()) {
            JSONObject localJSONObject = paramJSONArray.optJSONObject(i);
            if (localJSONObject == null) {
                i++;
                continue;
            }
            String str = localJSONObject.optString("name");
            if (!TextUtils.isEmpty(str)) {
                localArrayList1.add(str.trim());
            }
            JSONArray localJSONArray = localJSONObject.optJSONArray("singer");
            int j = 0;
            // The outer index advances only here, after the song's singers are read. A song with
            // no "singer" array leaves the loop at once.
            for (; ; ) {
                if (localJSONArray != null && j < localJSONArray.length()) {
                    String s = localJSONArray.optString(j);
                    if (!TextUtils.isEmpty(s) && !localArrayList2.contains(s.trim())) {
                        localArrayList2.add(s.trim());
                    }
                    j++;
                    continue;
                }
                i++;
                break;
            }
        }
        setMusics(localArrayList1);
        setSingers(localArrayList2);
    }

    /**
     * Null or empty input leaves the field unchanged. The first list is adopted as is, and later
     * ones are appended without checking for entries already present.
     */
    private void setContacts(List<String> paramList) {
        if ((paramList != null) && (paramList.size() != 0)) {
            if (contacts == null) {
                contacts = paramList;
            } else {
                contacts.addAll(paramList);
            }
        }
    }

    private void setKeywords(List<String> paramList) {
        if ((paramList != null) && (paramList.size() != 0)) {
            if (keywords == null) {
                keywords = paramList;
            } else {
                keywords.addAll(paramList);
            }
        }
    }

    private void setMusics(List<String> paramList) {
        if ((paramList != null) && (paramList.size() != 0)) {
            if (musics == null) {
                musics = paramList;
            } else {
                musics.addAll(paramList);
            }
        }
    }

    private void setSingers(List<String> paramList) {
        if ((paramList != null) && (paramList.size() != 0)) {
            if (singers == null) {
                singers = paramList;
            } else {
                singers.addAll(paramList);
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
     * Types other than "contact", "music" and "keyword" are ignored.
     */
    public void setUserInfo(String paramString, JSONArray paramJSONArray) {
        if ("contact".equals(paramString)) {
            setContacts(parseString(paramJSONArray));
        } else if ("music".equals(paramString)) {
            parseStringMusic(paramJSONArray);
        } else if ("keyword".equals(paramString)) {
            setKeywords(parseString(paramJSONArray));
        }
    }
}
