/*
 * Checks under Robolectric that LoadingDialog shows the text set by resource id and an
 * AnimatedVectorDrawable, then stops showing once dismissed. It also checks that
 * CommonLoadingView's handleMessage runs once per second and that a second VISIBLE does not add a
 * parallel message chain.
 */
package com.mivaro.aiheadsethm.commonlib.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadsethm.R;
import com.mivaro.aiheadsethm.commonlib.widget.CommonLoadingView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void showsItsTextAndAnimationThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        // The test expects R.string.app_name to read "AiHeadset" in the text view.
        dialog.setStrLoading(R.string.app_name);
        dialog.show();
        // Idling the main looper runs anything show() posted before the views are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        TextView text = dialog.findViewById(R.id.common_load_dialog_tv);
        assertEquals("AiHeadset", text.getText().toString());
        ImageView image = dialog.findViewById(R.id.common_load_image);
        assertTrue(image.getDrawable() instanceof AnimatedVectorDrawable);

        dialog.dismiss();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showingTheViewAgainKeepsOneAnimationPerSecond() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous subclass increment a count from inside
        // handleMessage.
        int[] runs = {0};
        CommonLoadingView view = new CommonLoadingView(activity) {
            @Override
            public void handleMessage(Message msg) {
                runs[0]++;
                // super.handleMessage is still called, so the view keeps its own behaviour while
                // being counted.
                super.handleMessage(msg);
            }
        };
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        // Setting VISIBLE on a view that is already shown is expected not to start a second chain.
        view.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        // Two runs after attaching the view and repeating the visibility change.
        assertEquals(2, runs[0]);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // Three more seconds add exactly three runs (2 to 5), one per second; two chains would
        // have added six.
        assertEquals(5, runs[0]);
    }
}
