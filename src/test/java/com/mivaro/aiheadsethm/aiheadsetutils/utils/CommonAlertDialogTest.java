/*
 * Shows CommonAlertDialog through its Builder on a Robolectric activity and clicks its buttons. A
 * shared listener appends the dialog and the button code for each delivered click, so clicks fills
 * in pairs. The second test shows that a second tap on the same dialog right after the first is
 * dropped.
 */
package com.mivaro.aiheadsethm.aiheadsetutils.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mivaro.aiheadsethm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonAlertDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Object> clicks = new ArrayList<>();

    private CommonAlertDialog show() {
        // Each delivered click adds two entries, so one click makes the list size 2.
        DialogInterface.OnClickListener listener = (dialog, which) -> {
            clicks.add(dialog);
            clicks.add(which);
        };
        return new CommonAlertDialog.Builder(activity).setTitle("标题").setMessage("内容")
                .setPositiveButton("好", listener).setNegativeButton("不", listener).show();
    }

    @Test
    public void showsTextAndBothButtonsReachTheirListener() {
        CommonAlertDialog dialog = show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_common_title).getVisibility());
        assertEquals("标题", ((TextView) dialog.findViewById(R.id.tv_common_title)).getText().toString());
        assertEquals("内容", dialog.getMessageTextView().getText().toString());
        dialog.findViewById(R.id.btn_common_ok).performClick();
        // The positive button also dismisses the dialog.
        assertFalse(dialog.isShowing());
        // A fresh dialog is needed because the first was dismissed; its cancel click is counted,
        // so the quick-tap guard does not carry over from the first dialog.
        CommonAlertDialog other = show();
        other.findViewById(R.id.btn_common_cancel).performClick();
        assertEquals(List.of(dialog, DialogInterface.BUTTON_POSITIVE, other, DialogInterface.BUTTON_NEGATIVE), clicks);
    }

    @Test
    public void secondTapWithinASecondIsIgnored() {
        CommonAlertDialog dialog = show();
        dialog.findViewById(R.id.btn_common_cancel).performClick();
        // This tap comes well under a second after the cancel on the same dialog and is dropped,
        // so only the cancel pair with this dialog first is recorded.
        dialog.findViewById(R.id.btn_common_ok).performClick();
        assertEquals(2, clicks.size());
        assertSame(dialog, clicks.get(0));
    }
}
