/*
 * Callback delivering the chosen media items, or reporting that selection was cancelled.
 */
package app.callback;

import app.picker.core.MediaItem;

import java.util.ArrayList;

public interface SelectionListener
{
	void onItemsSelected(ArrayList<MediaItem> items);
	void onCancelled();
}
