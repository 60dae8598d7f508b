// Stand-in for the device's media store (Android's MediaProvider behind the "media" authority),
// which a host run does not have. Register it for "media" (e.g. Robolectric.setupContentProvider)
// and insert rows through MediaStore's own URIs; queries run on an in-memory SQLite database.
// Only the tables the media loader reads: images, videos and their thumbnails.
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class MediaProvider extends ContentProvider {
    private static final String[] TABLES = {"images", "image_thumbnails", "video", "video_thumbnails"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "*/images/media", 0);
        MATCHER.addURI("media", "*/images/thumbnails", 1);
        MATCHER.addURI("media", "*/video/media", 2);
        MATCHER.addURI("media", "*/video/thumbnails", 3);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // The database lives only in memory, so rows vanish whenever the provider is created
        // again, unlike the device's persistent media store.
        db = SQLiteDatabase.create(null);
        String media = "_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
                + " latitude REAL, longitude REAL, _size INTEGER";
        db.execSQL("CREATE TABLE images (" + media + ")");
        db.execSQL("CREATE TABLE video (" + media + ", duration INTEGER, resolution TEXT)");
        db.execSQL("CREATE TABLE image_thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)");
        db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY, video_id INTEGER, _data TEXT)");
        return true;
    }

    private String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // This stub reports no MIME type for any URI, whereas Android's MediaProvider returns one
        // for its media URIs.
        return null;
    }
}
