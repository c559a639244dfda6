/*
 * Bottom-anchored dialog at 80% of the screen height, with an input field over a WebView. Text
 * typed into the field, or passed to search, is loaded as a page when it looks like a web address
 * and as a Bing query otherwise. Instances come from newInstance. search can run before show
 * because the views exist from construction. show(true) also focuses the input and raises the
 * keyboard after 100 ms; show(false) skips that.
 */
package com.pelradex.simplekey.ui.dialog.web;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.pelradex.simplekey.R;
import com.pelradex.simplekey.util.InputMethodUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 描述：网页搜索对话框，网址直接打开，其他文字用搜索引擎搜索
 */
public class WebDialog extends Dialog {

    /**
     * Search prefix; the encoded query is appended directly after q=.
     */
    private static final String SEARCH_URL = "https://www.bing.com/search?q=";

    private Context context;
    private View view;
    private EditText editText;
    private WebView webView;

    private WebDialog(Context context) {
        super(context, R.style.BottomDialog);
        this.context = context;
        // Inflated here so search works before or after show.
        view = LayoutInflater.from(context).inflate(R.layout.dialog_web, null);
        editText = view.findViewById(R.id.webDialog_input);
        webView = view.findViewById(R.id.webDialog_web);
        // JavaScript is enabled for every page loaded in this WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside the dialog instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
    }

    public static WebDialog newInstance(Context context) {
        return new WebDialog(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.BOTTOM);
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            // 80% of the screen height leaves room for the page.
            params.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8);
            window.setAttributes(params);
        }

        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                // Blank input after trimming is ignored, so Enter on spaces loads nothing.
                String text = editText.getText().toString().trim();
                if (!text.equals("")) {
                    search(text);
                }
            }
            return true;
        });
    }

    /**
     * 搜索或打开网址
     *
     * @param text 网址或搜索词
     */
    public void search(String text) {
        // value is trimmed for building the URL, while the field comparison below uses the
        // untrimmed text.
        String value = text.trim();
        // Rewrites the field only when it differs. For example, typed " a b " arrives here as "a
        // b", so the field is reset to "a b" with the cursor at the end.
        if (!editText.getText().toString().equals(text)) {
            editText.setText(text);
            editText.setSelection(editText.length());
        }
        String url;
        // Text with an explicit http or https scheme is loaded unchanged.
        if (value.startsWith("http://") || value.startsWith("https://")) {
            url = value;
        } else if (Patterns.WEB_URL.matcher(value).matches()) {
            url = "https://" + value;
        } else {
            try {
                // Anything else becomes a query: "a b" is encoded as a+b and "&" as %26, so it
                // cannot split the query string.
                url = SEARCH_URL + URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // Every Java platform must support UTF-8, so encode does not throw here in
                // practice.
                url = SEARCH_URL + value;
            }
        }
        webView.loadUrl(url);
    }

    @Override
    public void show() {
        // The no-argument show, as called through Dialog, always raises the keyboard.
        show(true);
    }

    /**
     * 显示对话框
     *
     * @param showInput 是否弹出输入法
     */
    public void show(boolean showInput) {
        super.show();
        getWindow().setWindowAnimations(R.style.bottomAnimation);
        if (showInput) {
            new Handler().postDelayed(() -> {
                editText.requestFocus();
                InputMethodUtil.showInputMethod(context, editText);
            }, 100);
        }
    }
}
