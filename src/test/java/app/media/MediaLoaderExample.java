/*
 * Runnable example that registers Robolectric's media provider and inserts three empty photo files
 * into the images table. It then loads image folders through MediaLoader and prints each folder's
 * name with its item count.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;

import app.picker.core.MediaFolder;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** README example: a few photos in the stand-in media store, then their folders. */
@RunWith(RobolectricTestRunner.class)
public class MediaLoaderExample {
    @Test
    public void printImageFolders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Creating the provider under the media authority lets the MediaStore inserts below reach
        // it.
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        for (String name : new String[] {"DCIM/Camera/beach.jpg", "DCIM/Camera/dog.jpg", "Pictures/Travel/paris.jpg"}) {
            File photo = new File(context.getFilesDir(), name);
            photo.getParentFile().mkdirs();
            // The files are really created under the app's files directory, so each row's path
            // points at an existing file.
            photo.createNewFile();
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, photo.getPath());
            // The bucket name is the parent directory, so the two Camera photos share one bucket
            // and paris.jpg gets Travel.
            row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, photo.getParentFile().getName());
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
        for (MediaFolder folder : new MediaLoader(context).getImageFolders()) {
            System.out.println(folder.getName() + ": " + folder.getMediaList().size());
        }
    }
}
