// Stand-in for RichEditor-Android (jp.wasabeef.richeditor), written for this app.
// A WebView holding one contenteditable element. setHtml keeps the HTML in a field and loads
// it; every edit is sent back through a JavaScript bridge, stored, and passed to the
// OnTextChangeListener, so getHtml returns what the user sees. Formatting buttons use
// document.execCommand. The short method names are the obfuscated names the app calls.
package jp.wasabeef.richeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    private static final String PAGE_HEAD = "<!DOCTYPE html><html><head>"
            + "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
            + "<style>html,body{margin:0;padding:0;}#editor{min-height:100%;padding:8px;outline:0;"
            + "word-wrap:break-word;}#editor:empty:before{content:attr(placeholder);color:#999;}"
            + "img{max-width:100%;}</style></head><body>"
            + "<div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var ed=document.getElementById('editor');"
            + "ed.addEventListener('input',function(){RichEditorBridge.onChange(ed.innerHTML);});"
            + "</script></body></html>";

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private String mHtml = "";
    private String mPlaceholder = "";
    private boolean mEditable = true;
    private boolean mLoaded;
    private OnTextChangeListener mListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsBridge(this), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                mLoaded = true;
                pushState();
            }
        });
        loadDataWithBaseURL("file:///android_asset/", PAGE_HEAD, "text/html", "utf-8", null);
    }

    /** Receives the content from the page after every edit (public so WebView can call it). */
    public static final class JsBridge {
        private final RichEditor mEditor;

        JsBridge(RichEditor editor) {
            mEditor = editor;
        }

        @JavascriptInterface
        public void onChange(final String html) {
            mEditor.mMain.post(new Runnable() {
                @Override
                public void run() {
                    mEditor.mHtml = html == null ? "" : html;
                    if (mEditor.mListener != null) mEditor.mListener.onTextChange(mEditor.mHtml);
                }
            });
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        mListener = listener;
    }

    /** Replaces the content; does not call the text-change listener. */
    public void setHtml(String contents) {
        mHtml = contents == null ? "" : contents;
        pushState();
    }

    /** The current content as HTML. */
    public String getHtml() {
        return mHtml;
    }

    public void setPlaceholder(String placeholder) {
        mPlaceholder = placeholder == null ? "" : placeholder;
        pushState();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mEditable = enabled;
        pushState();
    }

    private void pushState() {
        if (!mLoaded) return;
        exec("ed.innerHTML=" + JSONObject.quote(mHtml) + ";"
                + "ed.setAttribute('placeholder'," + JSONObject.quote(mPlaceholder) + ");"
                + "ed.setAttribute('contenteditable','" + mEditable + "');");
    }

    private void exec(String script) {
        if (!mLoaded) return;
        evaluateJavascript("(function(){" + script + "})();", null);
    }

    private void command(String name, String value) {
        exec("ed.focus();document.execCommand('" + name + "',false," + (value == null ? "null" : JSONObject.quote(value)) + ");"
                + "RichEditorBridge.onChange(ed.innerHTML);");
    }

    private static String cssColor(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /** Takes the focus away from the editable content (clearFocusEditor). */
    public void a() {
        exec("ed.blur();");
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
    }

    /** Makes the content editable and focuses it (focusEditor). */
    public void b() {
        mEditable = true;
        requestFocus();
        pushState();
        exec("ed.focus();");
    }

    /** Undo. */
    public void c() {
        command("undo", null);
    }

    /** Redo. */
    public void d() {
        command("redo", null);
    }

    /** Bold. */
    public void e() {
        command("bold", null);
    }

    /** Italic. */
    public void f() {
        command("italic", null);
    }

    /** Subscript. */
    public void g() {
        command("subscript", null);
    }

    /** Superscript. */
    public void h() {
        command("superscript", null);
    }

    /** Indent. */
    public void i() {
        command("indent", null);
    }

    /** Outdent. */
    public void j() {
        command("outdent", null);
    }

    /** Align left. */
    public void k() {
        command("justifyLeft", null);
    }

    /** Align centre. */
    public void l() {
        command("justifyCenter", null);
    }

    /** Align right. */
    public void m() {
        command("justifyRight", null);
    }

    /** Bulleted list. */
    public void n() {
        command("insertUnorderedList", null);
    }

    /** Leaves editing: the content becomes read-only and loses focus. */
    public void o() {
        mEditable = false;
        pushState();
        a();
    }

    /** Inserts an image (insertImage). */
    public void a(String url, String alt) {
        command("insertHTML", "<img src=\"" + escape(url) + "\" alt=\"" + escape(alt) + "\">");
    }

    /** Inserts a link (insertLink). */
    public void b(String href, String title) {
        command("insertHTML", "<a href=\"" + escape(href) + "\">" + escape(title) + "</a>");
    }

    public void setHeading(int heading) {
        command("formatBlock", "<h" + Math.max(1, Math.min(6, heading)) + ">");
    }

    public void setTextColor(int color) {
        command("foreColor", cssColor(color));
    }

    public void setTextBackgroundColor(int color) {
        command("hiliteColor", cssColor(color));
    }

    private static String escape(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
