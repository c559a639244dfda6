/*
 * Follows a key from the analysis screen to the slogan screen. Clicking the title opens a key
 * dialog with the analysed text, and its icon closes the dialog and starts SloganActivity. That
 * screen is checked in a fixed 640 by 360 dp landscape configuration: it must be fullscreen, have
 * no action bar, and size its text from the shorter side.
 */
package com.pelradex.simplekey.activity.slogan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.WindowManager;
import android.widget.TextView;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.analysis.AnalysisActivity;
import com.pelradex.simplekey.ui.dialog.key.KeyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SloganTest {

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void keyDialogIconShowsKeyFullScreenSizedFromShorterSide() {
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class,
                AnalysisActivity.buildIntent(RuntimeEnvironment.getApplication(), "big words")).setup().get();
        analysis.findViewById(R.id.analysis_title).performClick();
        KeyDialog dialog = (KeyDialog) ShadowDialog.getLatestDialog();
        assertEquals("big words", ((TextView) dialog.findViewById(R.id.KeyDialog_text)).getText().toString());
        dialog.findViewById(R.id.keyDialog_icon).performClick();
        assertFalse(dialog.isShowing());

        // The slogan activity is built from the intent the analysis screen actually started, so it
        // gets the same extras.
        Intent intent = shadowOf(analysis).getNextStartedActivity();
        SloganActivity slogan = Robolectric.buildActivity(SloganActivity.class, intent).setup().get();
        TextView text = slogan.findViewById(R.id.slogan_text);
        assertEquals("big words", text.getText().toString());
        // The fullscreen bit must be set among the window's layout flags.
        assertNotEquals(0, slogan.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // no action bar takes height from the text
        assertNull(slogan.getSupportActionBar());
        // shorter side 360dp at xhdpi = 720px, 86% of it
        assertEquals(720 * 0.86f, text.getTextSize(), 1f);
    }
}
