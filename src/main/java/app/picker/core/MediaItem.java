/*
 * Plain data for one media file, filled through setters, with only path, duration, width, height
 * and the selection flag readable. Ordering reads only dateAdded, while equals and hashCode read
 * only type and path. Two items added at the same moment therefore compare as 0 without being
 * equal, so a sorted set keyed on compareTo and a hash set can disagree about duplicates.
 */
package app.picker.core;

/**
 * One image (type 1) or video (type 2) from MediaStore. Items sort newest first by date added, and
 * an item equals the same file loaded again.
 */
public class MediaItem implements Comparable<MediaItem>
{
    private int type;
    private int id;
    private String path;
    private String name;
    private String title;
    private int bucketId;
    private String bucketName;
    private String mimeType;
    private long dateAdded;
    private long dateModified;
    private float latitude;
    private float longitude;
    private long size;
    private long duration;
    private String thumbnail;
    private int width;
    private int height;
    /**
     * The selection flag takes no part in equals or hashCode, so toggling it does not move an item
     * within a hash set or map.
     */
    private boolean selected;

    public void setType(int type)
    {
        this.type = type;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getPath()
    {
        return path;
    }

    public void setPath(String path)
    {
        this.path = path;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setBucketId(int bucketId)
    {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName)
    {
        this.bucketName = bucketName;
    }

    public void setMimeType(String mimeType)
    {
        this.mimeType = mimeType;
    }

    public void setDateAdded(long dateAdded)
    {
        this.dateAdded = dateAdded;
    }

    public void setDateModified(long dateModified)
    {
        this.dateModified = dateModified;
    }

    public void setLatitude(float latitude)
    {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude)
    {
        this.longitude = longitude;
    }

    public void setSize(long size)
    {
        this.size = size;
    }

    public long getDuration()
    {
        return duration;
    }

    public void setDuration(long duration)
    {
        this.duration = duration;
    }

    public void setThumbnail(String thumbnail)
    {
        this.thumbnail = thumbnail;
    }

    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public boolean isSelected()
    {
        return selected;
    }

    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * Newest first: a later date added sorts before an earlier one.
     */
    @Override
    public int compareTo(MediaItem other)
    {
        // The arguments are swapped to get descending order, and Long.compare avoids the overflow
        // a subtraction of two longs could hit. Example: this added at 100 and other at 200 gives
        // compare(200, 100) = 1, so this sorts after other.
        return Long.compare(other.dateAdded, dateAdded);
    }

    /**
     * The same media item loaded again: same kind and same file.
     */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof MediaItem))
        {
            return false;
        }
        MediaItem other = (MediaItem) o;
        // A null path never equals anything but the same instance, not even another item with a
        // null path; every field other than type and path is ignored.
        return type == other.type && path != null && path.equals(other.path);
    }

    @Override
    public int hashCode()
    {
        // Uses only the fields equals reads, so equal items share a hash; a null path counts as 0.
        return 31 * type + (path == null ? 0 : path.hashCode());
    }
}
