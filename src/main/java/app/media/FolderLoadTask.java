/*
 * Loads media folders off the main thread while a loading dialog is shown, then hands them to a
 * callback. onPreExecute shows the dialog, and doInBackground picks the MediaLoader query by type
 * and marks the preselected items. onPostExecute then dismisses the dialog and calls
 * onFoldersLoaded on the main thread.
 */
package app.media;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import app.picker.core.MediaFolder;
import app.picker.core.MediaItem;
import com.mivaro.aiheadsethm.commonlib.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FolderLoadTask extends AsyncTask<ArrayList<MediaItem>, Void, ArrayList<MediaFolder>>
{
	public Context context;
	public Dialog progressDialog;
	public int type;
	/**
	 * The caller's list; doInBackground appends to it, from the background thread, each loaded
	 * item that matches a preselected one.
	 */
	public List<MediaItem> selected;
	public Callback callback;
	public interface Callback
	{
		void onFoldersLoaded(ArrayList<MediaFolder> folders);
	}
	public FolderLoadTask(Context context, int type, Callback callback, List<MediaItem> selected)
	{
		this.context = context;
		this.type = type;
		this.callback = callback;
		this.selected = selected;
		progressDialog = new LoadingDialog(context);
	}

	@SafeVarargs
	@Override
	public final ArrayList<MediaFolder> doInBackground(ArrayList<MediaItem>... params)
	{
		ArrayList<MediaFolder> folders;
		// 0 = images only, 1 = videos only, anything else = both
		switch (type)
		{
			case 0:

				folders = new MediaLoader(context).getImageFolders();
				break;
			case 1:

				folders =  new MediaLoader(context).getVideoFolders();

				break;
			default:
				folders = new MediaLoader(context).getImageAndVideoFolders();
				break;
		}

		// mark the preselected items found in the "all" folder
		if (params[0] != null && params[0].size() > 0)
		{
			ArrayList<MediaItem> preselected = params[0];
			MediaFolder all = folders.get(0);
			List<MediaItem> mediaList = all.getMediaList();

			for (MediaItem item : preselected)
			{
				for (int i = 0; i < mediaList.size(); i++)
				{
					MediaItem media = mediaList.get(i);
					// Matching uses equals, so the loaded instance, not the preselected one, is
					// marked and stored; a preselected entry listed twice is added twice.
					if (item.equals(media))
					{
						media.setSelected(true);
						selected.add(media);
					}
				}
			}
		}
		return folders;
	}

	@Override
	public void onPostExecute(ArrayList<MediaFolder> folders)
	{
		if (progressDialog.isShowing() )
		{
			progressDialog.dismiss();
		}

		callback.onFoldersLoaded(folders);
	}

	@Override
	public void onPreExecute()
	{
		if (!progressDialog.isShowing())
		{
			progressDialog.show();
		}
	}
}
