/*
 * Checks MediaLoader and FolderLoadTask against a Robolectric media store filled before each test
 * with two images, one video and one image row whose file was deleted. The expected lists show the
 * loader's rules: an all-items folder first, one folder per bucket, items newest first by date
 * added, and rows whose file is gone left out. FolderLoadTask runs on a set-up activity, and the
 * test polls the main looper until its callback delivers folders. MediaItem ordering and equality
 * are checked directly.
 */
package app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import app.picker.core.MediaFolder;
import app.picker.core.MediaItem;

import com.android.providers.media.MediaProvider;
import com.mivaro.aiheadsethm.commonlib.widget.dialog.LoadingDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MediaLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File photo;

    /** Camera: photo (added at 100) and clip (200); Screenshots: shot (300); a missing photo (400). */
    @Before
    public void fillMediaStore() throws Exception {
        // Registers the media provider so the MediaStore inserts below and MediaLoader's queries
        // reach it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        File camera = new File(app.getFilesDir(), "DCIM/Camera");
        // Only the photo's File is kept, for the preselection test.
        photo = add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(camera, "photo.jpg"), 100, null);
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new File(camera, "clip.mp4"), 200, "1920x1080");
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new File(app.getFilesDir(), "Pictures/Screenshots/shot.png"), 300, null);
        // The gone.jpg row is inserted and its file then deleted; no expected list contains it, so
        // rows without a file on disk must be skipped.
        File gone = new File(camera, "gone.jpg");
        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gone, 400, null);
        gone.delete();
    }

    private File add(Uri uri, File file, long dateAdded, String resolution) throws Exception {
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getPath());
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        // The bucket id is the parent path's hash, so files in one directory share an id and
        // Camera's image and video fall into one bucket.
        values.put(MediaStore.MediaColumns.BUCKET_ID, file.getParent().hashCode());
        values.put(MediaStore.MediaColumns.DATE_ADDED, dateAdded);
        // Only videos pass a resolution; they also get a fixed 5000 ms duration, which the video
        // test reads back.
        if (resolution != null) {
            values.put(MediaStore.Video.Media.DURATION, 5000L);
            values.put(MediaStore.Video.Media.RESOLUTION, resolution);
        }
        app.getContentResolver().insert(uri, values);
        return file;
    }

    /** Folder name to the file names it holds, in list order. */
    private static Map<String, List<String>> byName(List<MediaFolder> folders) {
        // A HashMap loses folder order, which is why tests check the first folder's name
        // separately.
        Map<String, List<String>> map = new HashMap<>();
        for (MediaFolder folder : folders) {
            List<String> names = new ArrayList<>();
            for (MediaItem item : folder.getMediaList()) {
                names.add(new File(item.getPath()).getName());
            }
            map.put(folder.getName(), names);
        }
        return map;
    }

    @Test
    public void imageFolders() {
        ArrayList<MediaFolder> folders = new MediaLoader(app).getImageFolders();
        assertEquals("All images", folders.get(0).getName());
        // shot.png (added at 300) comes before photo.jpg (100), and gone.jpg is absent though its
        // row exists.
        assertEquals(Map.of("All images", List.of("shot.png", "photo.jpg"), "Camera", List.of("photo.jpg"),
                "Screenshots", List.of("shot.png")), byName(folders));
    }

    @Test
    public void videoFoldersFillDurationAndResolution() {
        ArrayList<MediaFolder> folders = new MediaLoader(app).getVideoFolders();
        // Only clip.mp4 is a video, so no image shows up here.
        assertEquals(Map.of("All videos", List.of("clip.mp4"), "Camera", List.of("clip.mp4")), byName(folders));
        MediaItem clip = folders.get(0).getMediaList().get(0);
        assertEquals(5000L, clip.getDuration());
        // The resolution string 1920x1080 is split into width 1920 and height 1080.
        assertEquals(1920, clip.getWidth());
        assertEquals(1080, clip.getHeight());
    }

    @Test
    public void imageAndVideoFoldersShareBuckets() {
        ArrayList<MediaFolder> folders = new MediaLoader(app).getImageAndVideoFolders();
        assertEquals("All images and videos", folders.get(0).getName());
        // Images and videos merge by bucket: Camera holds clip (200) before photo (100), and the
        // all-items list orders shot, clip, photo by 300, 200, 100.
        assertEquals(Map.of("All images and videos", List.of("shot.png", "clip.mp4", "photo.jpg"),
                "Camera", List.of("clip.mp4", "photo.jpg"), "Screenshots", List.of("shot.png")), byName(folders));
    }

    private List<ArrayList<MediaFolder>> runTask(int type, List<MediaItem> selected, ArrayList<MediaItem> preselected)
            throws InterruptedException {
        // A set-up activity hosts the task because the task shows a LoadingDialog while it loads.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<ArrayList<MediaFolder>> result = new ArrayList<>();
        // Each list the task delivers is collected through result::add; preselected is the execute
        // argument.
        new FolderLoadTask(activity, type, result::add, selected).execute(preselected);
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Polls up to 500 times at 10 ms, about five seconds, idling the main looper so the task's
        // final step can deliver and dismiss the dialog.
        for (int i = 0; i < 500 && result.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(dialog.isShowing());
        return result;
    }

    @Test
    public void folderTaskMarksThePreselectedItem() throws InterruptedException {
        MediaItem picked = new MediaItem();
        picked.setType(1);
        picked.setPath(photo.getPath());
        List<MediaItem> selected = new ArrayList<>();
        // Type 0 loads images only, so the first folder's list is shot.png then photo.jpg.
        List<MediaItem> all = runTask(0, selected, new ArrayList<>(List.of(picked))).get(0).get(0).getMediaList();

        // photo.jpg at index 1 is marked selected because it matches the preselected item by type
        // and path, and that same instance is added to the selected list.
        assertFalse(all.get(0).isSelected());
        assertTrue(all.get(1).isSelected());
        assertEquals(1, selected.size());
        assertSame(all.get(1), selected.get(0));
    }

    @Test
    public void folderTaskWithoutPreselection() throws InterruptedException {
        List<MediaItem> selected = new ArrayList<>();
        // Type 2 gives all three existing files, and a null preselection selects nothing.
        List<ArrayList<MediaFolder>> result = runTask(2, selected, null);
        assertEquals(3, result.get(0).get(0).getMediaList().size());
        assertTrue(selected.isEmpty());
    }

    private static MediaItem item(int type, String path, long dateAdded) {
        MediaItem item = new MediaItem();
        item.setType(type);
        item.setPath(path);
        item.setDateAdded(dateAdded);
        return item;
    }

    @Test
    public void newestFirstAndSameFileMatches() {
        MediaItem older = item(1, "/a.jpg", 100);
        MediaItem newer = item(1, "/b.jpg", 200);
        List<MediaItem> list = new ArrayList<>(Arrays.asList(older, newer));
        Collections.sort(list);
        // compareTo sorts newest first: 200 before 100.
        assertEquals(Arrays.asList(newer, older), list);

        // Equality ignores date added but needs the same type and path.
        assertEquals(older, item(1, "/a.jpg", 300));
        assertNotEquals(older, newer);
        assertNotEquals(older, item(2, "/a.jpg", 100));
    }
}
