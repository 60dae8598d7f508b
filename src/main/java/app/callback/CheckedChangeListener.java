/*
 * Callback reporting a compound button's checked change at a list position.
 */
package app.callback;

import android.widget.CompoundButton;

public interface  CheckedChangeListener
{
	void onItemChecked(CompoundButton v, int position, boolean isChecked);
}
