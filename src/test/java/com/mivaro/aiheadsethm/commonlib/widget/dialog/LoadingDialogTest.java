package com.mivaro.aiheadsethm.commonlib.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivaro.aiheadsethm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {
    @Test
    public void showsItsTextAndAnimationThenDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.setStrLoading(R.string.app_name);
        dialog.show();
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
}
