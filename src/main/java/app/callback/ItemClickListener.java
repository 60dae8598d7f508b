/*
 * Callback reporting a click on a view at a list position.
 */
package app.callback;

import android.view.View;

public interface ItemClickListener
{
	void onItemClick(View v, int position);
}
