/*
 * Reads images and videos from the external MediaStore and groups them into folders. Each
 * get*Folders method builds an "all" folder and a map from bucket display name to folder, then
 * passes both to addImages, addVideos or both. It returns a list with the all folder first and the
 * bucket folders after it, in HashMap order. The add methods skip rows whose file is missing or
 * unreadable, look up a thumbnail path per item, and append each item to the all folder and to its
 * bucket's folder. Every call runs blocking content queries, which is why FolderLoadTask calls it
 * from its background step.
 */
package app.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.picker.core.MediaFolder;
import app.picker.core.MediaItem;
import app.picker.core.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MediaLoader
{
    /**
     * Supplies the ContentResolver for every query and the localized title of the all folder.
     */
    public Context context;
    /**
     * addImages looks up each column through its position in this array, so positions 0 to 11 must
     * stay in step with the fields read there.
     */
    public static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.DATE_MODIFIED,
            MediaStore.Images.Media.LATITUDE,
            MediaStore.Images.Media.LONGITUDE,
            MediaStore.Images.Media.SIZE
    };
    /**
     * Single column holding a thumbnail file path, read at position 0.
     */
    public static final String[] IMAGE_THUMBNAIL_PROJECTION = {
            MediaStore.Images.Thumbnails.DATA,
    };
    /**
     * Same first twelve columns as the image projection, then duration at 12 and resolution at 13,
     * all looked up by position in addVideos.
     */
    public static final String[] VIDEO_PROJECTION = {
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.MIME_TYPE,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media.DATE_MODIFIED,
            MediaStore.Video.Media.LATITUDE,
            MediaStore.Video.Media.LONGITUDE,
            MediaStore.Video.Media.SIZE,
            MediaStore.Video.Media.DURATION,
            MediaStore.Video.Media.RESOLUTION
    };
    /**
     * Single thumbnail path column for videos, read at position 0.
     */
    public static final String[] VIDEO_THUMBNAIL_PROJECTION = {
            MediaStore.Video.Thumbnails.DATA,
    };
    public MediaLoader(Context context)
    {
        this.context = context;
    }

    /**
     * For example, 3 images in "Camera" and 2 in "Screenshots" give three folders holding 5, 3 and
     * 2 items, the last two in unspecified order; with no readable images the list holds only the
     * empty all folder.
     */
    public ArrayList<MediaFolder> getImageFolders()
    {
        Map<String, MediaFolder> map = new HashMap<String, MediaFolder>();
        MediaFolder all = new MediaFolder();
        all.setAll(true);
        all.setName(context.getString(R.string.folder_title_all_images));

        addImages(map, all);

        ArrayList<MediaFolder> media = new ArrayList<MediaFolder>();

        // Sorts in place by MediaItem's natural ordering, replacing the DATE_ADDED order the query
        // returned.
        Collections.sort(all.getMediaList() );
        media.add(all);
        
        // HashMap iteration, so the order of bucket folders is unspecified and can differ between
        // calls.
        for (Map.Entry<String, MediaFolder> entry : map.entrySet())
        {
            MediaFolder mediaFolder = entry.getValue();
            Collections.sort(mediaFolder.getMediaList());
            media.add(mediaFolder);
        }
        return media;
    }

    /**
     * Images are added before videos into the same map, so a bucket holding both kinds becomes one
     * folder containing both.
     */
    public ArrayList<MediaFolder> getImageAndVideoFolders()
    {
        Map<String, MediaFolder> map = new HashMap<String, MediaFolder>();
        MediaFolder all = new MediaFolder();

        all.setAll(true);
        all.setName(context.getString(R.string.folder_title_all_images_and_videos));

        addImages(map, all);
        addVideos(map, all);

        ArrayList<MediaFolder> media = new ArrayList<MediaFolder>();

        // Needed because the all list holds every image followed by every video; sorting puts them
        // into one order by MediaItem's natural ordering.
        Collections.sort(all.getMediaList() );

        media.add(all);

        for (Map.Entry<String, MediaFolder> entry : map.entrySet())
        {
            MediaFolder mediaFolder = entry.getValue();
            Collections.sort(mediaFolder.getMediaList() );
            media.add(mediaFolder);
        }
        return media;
    }

    /**
     * Same shape as getImageFolders, but filled only from the video table and titled as all
     * videos.
     */
    public ArrayList<MediaFolder> getVideoFolders()
        {
            Map<String, MediaFolder> map = new HashMap<String, MediaFolder>();
            MediaFolder all = new MediaFolder();
            all.setAll(true);
            all.setName(context.getString(R.string.folder_title_all_videos));

            addVideos(map, all);

            ArrayList<MediaFolder> media = new ArrayList<MediaFolder>();
            Collections.sort(all.getMediaList() );
            media.add(all);
            for (Map.Entry<String, MediaFolder> entry : map.entrySet())
            {
                MediaFolder mediaFolder = entry.getValue();
                Collections.sort(mediaFolder.getMediaList());
                media.add(mediaFolder);
            }
            return media;
        }


    /**
     * The caller owns map and all and both are filled in place, so a map that already has folders
     * is extended rather than replaced; rows arrive in ascending DATE_ADDED order.
     */
    public final void addImages(Map<String, MediaFolder> map, MediaFolder all)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                IMAGE_PROJECTION,
                null,
                null,
                MediaStore.Images.Media.DATE_ADDED );
        // A null cursor adds nothing, leaving all and map unchanged.
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                int id = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[0] ));
                String path = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[1] ));

                File file = new File(path);
                // Rows still listed by MediaStore whose file is gone or unreadable are dropped
                // before any other column is read, so they appear in no folder.
                if (!file.exists() || !file.canRead())
                {
                    continue;
                }
                String name = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[2] ));
                String title = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[3] ));
                int bucketId = cursor.getInt(cursor.getColumnIndex(IMAGE_PROJECTION[4] ));
                String bucketName = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[5] ));
                String mimeType = cursor.getString(cursor.getColumnIndex(IMAGE_PROJECTION[6] ));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(IMAGE_PROJECTION[7] ));
                long dateModified = cursor.getLong(cursor.getColumnIndex(IMAGE_PROJECTION[8] ));
                float latitude = cursor.getFloat(cursor.getColumnIndex(IMAGE_PROJECTION[9] ));
                float longitude = cursor.getFloat(cursor.getColumnIndex(IMAGE_PROJECTION[10] ));
                long size = cursor.getLong( cursor.getColumnIndex(IMAGE_PROJECTION[11] ));

                MediaItem item = new MediaItem();
                // 1 marks an image item
                item.setType(1);
                item.setId(id);
                item.setPath(path);
                item.setName(name);
                item.setTitle(title);
                item.setBucketId(bucketId);
                item.setBucketName(bucketName);
                item.setMimeType(mimeType);
                item.setDateAdded(dateAdded);
                item.setDateModified(dateModified);
                item.setLatitude(latitude);
                item.setLongitude(longitude);
                item.setSize(size);

                // One extra query per item, matching thumbnails by the image id; only the first
                // matching row is used, and thumbnail stays null when there is none.
                Cursor thumbnailCursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                        IMAGE_THUMBNAIL_PROJECTION,
                        MediaStore.Images.Thumbnails.IMAGE_ID + "=" + id,
                        null,
                        null);

                String thumbnail = null;

                if (thumbnailCursor != null)
                {
                    if (thumbnailCursor.moveToFirst() )
                    {
                        thumbnail = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(IMAGE_THUMBNAIL_PROJECTION[0]));
                    }
                    // Closed on every iteration so the per-item queries leave no cursor open.
                    thumbnailCursor.close();
                }
                item.setThumbnail(thumbnail);

                all.addMedia(item);

                // Folders are keyed by bucket display name, not bucketId, so two buckets sharing a
                // name merge into one folder that keeps the first id seen.
                MediaFolder mediaFolder = map.get(bucketName );

                if (mediaFolder == null)
                {
                    mediaFolder = new MediaFolder();
                    mediaFolder.setId(bucketId );
                    mediaFolder.setName(bucketName );

                    mediaFolder.addMedia(item);

                    map.put(bucketName, mediaFolder);
                }
                else
                {
                    mediaFolder.addMedia(item);
                }
            }
            cursor.close();
        }
    }

    /**
     * Video counterpart of addImages with the same skip, thumbnail and folder rules, plus duration
     * and pixel size taken from the resolution column.
     */
    public final void addVideos(Map<String, MediaFolder> map, MediaFolder all)
    {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                VIDEO_PROJECTION,
                null,
                null,
                MediaStore.Video.Media.DATE_ADDED );
        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                int id = cursor.getInt(cursor.getColumnIndex(VIDEO_PROJECTION[0] ));
                String path = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[1] ));

                File file = new File(path);

                if (!file.exists() || !file.canRead() )
                {
                    continue;
                }

                String name = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[2] ));
                String title = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[3] ));
                int bucketId = cursor.getInt(cursor.getColumnIndex(VIDEO_PROJECTION[4] ));
                String bucketName = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[5] ));
                String mimeType = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[6] ));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[7] ));
                long dateModified = cursor.getLong(cursor.getColumnIndex(VIDEO_PROJECTION[8] ));
                float latitude = cursor.getFloat(cursor.getColumnIndex(VIDEO_PROJECTION[9] ));
                float longitude = cursor.getFloat(cursor.getColumnIndex(VIDEO_PROJECTION[10] ));
                long size = cursor.getLong( cursor.getColumnIndex(VIDEO_PROJECTION[11] ));
                long duration = cursor.getLong( cursor.getColumnIndex(VIDEO_PROJECTION[12] ));
                String resolution = cursor.getString(cursor.getColumnIndex(VIDEO_PROJECTION[13] ));

                MediaItem item = new MediaItem();

                // 2 marks a video item
                item.setType(2);
                item.setId(id);
                item.setPath(path);
                item.setName(name);
                item.setTitle(title);
                item.setBucketId(bucketId );
                item.setBucketName(bucketName );
                item.setMimeType(mimeType);
                item.setDateAdded(dateAdded);
                item.setDateModified(dateModified);
                item.setLatitude(latitude );
                item.setLongitude(longitude );
                item.setSize(size);
                item.setDuration(duration);

                // Per-item query as for images, matching on the video id; thumbnail stays null
                // when no row matches.
                Cursor thumbnailCursor = resolver.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                        VIDEO_THUMBNAIL_PROJECTION,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id,
                        null,
                        null);

                String thumbnail = null;

                if (thumbnailCursor != null)
                {
                    if (thumbnailCursor.moveToFirst() )
                    {
                        thumbnail = thumbnailCursor.getString(thumbnailCursor.getColumnIndex(VIDEO_THUMBNAIL_PROJECTION[0]));
                    }
                    thumbnailCursor.close();
                }

                item.setThumbnail(thumbnail);

                // Width and height stay 0 when the resolution column is empty or lacks an x.
                int width = 0, height = 0;

                // resolution is stored as "<width>x<height>"
                if (!TextUtils.isEmpty(resolution) && resolution.contains("x"))
                {
                    // For "1920x1080" the split gives "1920" and "1080", so width is 1920 and
                    // height 1080; Integer.valueOf throws NumberFormatException if either part is
                    // not a plain integer.
                    String[] splits = resolution.split("x");
                    width = Integer.valueOf(splits[0] );
                    height = Integer.valueOf(splits[1] );
                }

                // Only video items get a width and height here; addImages sets neither.
                item.setWidth(width);
                item.setHeight(height);

                all.addMedia(item);

                // When addImages has already run on this map, a video joins the image folder with
                // the same bucket name.
                MediaFolder mediaFolder = map.get(bucketName);

                if (mediaFolder == null)
                {
                    mediaFolder = new MediaFolder();
                    mediaFolder.setId(bucketId );
                    mediaFolder.setName(bucketName );
                    mediaFolder.addMedia(item );
                    map.put(bucketName, mediaFolder);
                }
                else
                {
                    mediaFolder.addMedia(item );
                }
            }
            cursor.close();
        }
    }
}
