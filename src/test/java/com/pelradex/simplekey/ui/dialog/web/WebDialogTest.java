package com.pelradex.simplekey.ui.dialog.web;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.pelradex.simplekey.AppDriver;
import com.pelradex.simplekey.R;
import com.pelradex.simplekey.activity.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

    @Test
    public void actionBarWebItemSearchesTextAndOpensAddresses() {
        MainActivity main = AppDriver.startApp();
        shadowOf(main).clickMenuItem(R.id.navigation_webSearch);
        WebDialog dialog = (WebDialog) ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.webDialog_input);
        WebView web = dialog.findViewById(R.id.webDialog_web);

        // The outer spaces are dropped, 猫 becomes its UTF-8 bytes %E7%8C%AB, and the inner space
        // becomes +, as form encoding writes it.
        assertEquals("https://www.bing.com/search?q=%E7%8C%AB+food", enter(input, web, " 猫 food "));
        assertEquals("https://example.com", enter(input, web, "example.com"));
        assertEquals("http://example.org/a?b=1", enter(input, web, "http://example.org/a?b=1"));
    }

    private static String enter(EditText input, WebView web, String text) {
        AppDriver.type(input, text);
        return shadowOf(web).getLastLoadedUrl();
    }
}
