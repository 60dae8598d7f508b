// Stand-in for the support library's FileProvider (getUriForFile); the support library that has
// it is served only as an AAR, which Maven puts on no class path. Only the member the app calls.
package android.support.v4.content;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class FileProvider {
    /**
     * content://authority/root/... for the file's absolute path, as FileProvider gives it for a
     * root-path entry.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(authority).appendPath("root");
        for (String segment : file.getAbsolutePath().split("/")) {
            if (!segment.isEmpty()) {
                builder.appendPath(segment);
            }
        }
        return builder.build();
    }
}
