package app.picker.core;

import java.util.ArrayList;

/**
 * A folder of media items: one bucket, or the "all" folder holding every item.
 */
public class MediaFolder
{
    private int id;
    private String name;
    private boolean all;
    private final ArrayList<MediaItem> mediaList = new ArrayList<MediaItem>();

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setAll(boolean all)
    {
        this.all = all;
    }

    public void addMedia(MediaItem item)
    {
        mediaList.add(item);
    }

    public ArrayList<MediaItem> getMediaList()
    {
        return mediaList;
    }
}
