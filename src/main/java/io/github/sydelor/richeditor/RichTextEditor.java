/*
 * Vertical editor that alternates text boxes with media views. Each inserted image, video or PDF
 * view goes right after the current box, followed by a new empty box that becomes current. media
 * maps each media view to its final address in insertion order, holding null while an upload is
 * pending. views maps a pending Uri to its view so the upload callback can store the address or
 * remove the view. getHtmlContent writes the children in order as paragraphs and media tags, and
 * setHtmlContent parses that form back.
 */
package io.github.sydelor.richeditor;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本编辑器：文字段落与图片/视频/PDF交替排列，媒体插入后交由上传引擎上传，
 * 全部上传完成后以 html 输出
 */
public class RichTextEditor extends LinearLayout {

    /**
     * Matches either an img or video tag, with its src in group 2, or an anchor, with its href in
     * group 3 and its text in group 4; these are the forms getHtmlContent writes.
     */
    private static final Pattern MEDIA = Pattern.compile("<(img|video)[^>]*src=\"([^\"]+)\"[^>]*>|<a[^>]*href=\"([^\"]+)\"[^>]*>([^<]*)</a>");

    private ImageLoader imageLoader;
    private PdfLoader pdfLoader;
    private UploadEngine uploadEngine;
    /**
     * Box that receives parsed text and after which media is inserted; updated on focus and after
     * each insertion.
     */
    private EditText currentEdit;
    /** 媒体视图 -> 上传后的地址（null 表示上传中） */
    private final Map<View, String> media = new LinkedHashMap<>();
    /**
     * Pending uploads only; an entry leaves when its callback arrives or the content is cleared.
     */
    private final Map<Uri, View> views = new LinkedHashMap<>();

    public RichTextEditor(Context context) {
        this(context, null);
    }

    public RichTextEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        currentEdit = addEdit();
        // the layout's android:hint goes to the first box (a reply's hint is set over it by the caller)
        int hintRes = attrs == null ? 0 : attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "hint", 0);
        currentEdit.setHint(hintRes != 0 ? context.getText(hintRes) : attrs == null ? null : attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "hint"));
    }

    private EditText addEdit() {
        EditText edit = new EditText(getContext());
        edit.setBackground(null);
        edit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                currentEdit = (EditText) v;
            }
        });
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return edit;
    }

    public EditText getCurrentFocusEdit() {
        return currentEdit;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setPdfLoader(PdfLoader pdfLoader) {
        this.pdfLoader = pdfLoader;
    }

    public void setUploadEngine(UploadEngine uploadEngine) {
        this.uploadEngine = uploadEngine;
    }

    /** 插入图片或视频 */
    public void insertImage(Uri uri) {
        ImageView image = new ImageView(getContext());
        image.setAdjustViewBounds(true);
        String type = getContext().getContentResolver().getType(uri);
        // Video is chosen when the Uri text contains .mp4 or .3gp or the resolver reports a video
        // MIME type; the tag later selects the html tag written for this view.
        image.setTag(uri.toString().contains(".mp4") || uri.toString().contains(".3gp") || (type != null && type.startsWith("video/")) ? "video" : "img");
        if (imageLoader != null) {
            imageLoader.loadImage(image, uri);
        }
        insertMedia(image, uri);
    }

    /** 插入 PDF 附件 */
    public void insertPdf(Uri uri, String name) {
        TextView text = new TextView(getContext());
        if (TextUtils.isEmpty(name)) {
            // Without a name the last path segment is used; the tag keeps the name for the link
            // text in the html.
            name = uri.getLastPathSegment();
        }
        text.setTag(name);
        if (pdfLoader != null) {
            pdfLoader.loadPdf(text, uri, name);
        } else {
            text.setText(name);
        }
        insertMedia(text, uri);
    }

    private void insertMedia(View view, Uri uri) {
        addView(view, indexOfChild(currentEdit) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        EditText next = addEdit();
        // addEdit appends at the end, so the new box is moved to sit directly after the media
        // view.
        removeView(next);
        addView(next, indexOfChild(view) + 1);
        currentEdit = next;
        String scheme = uri.getScheme();
        // An http or https Uri, or any Uri when no upload engine is set, is stored as ready;
        // otherwise the view is marked pending and handed to the engine.
        if ("http".equals(scheme) || "https".equals(scheme) || uploadEngine == null) {
            media.put(view, uri.toString());
        } else {
            media.put(view, null);
            views.put(uri, view);
            uploadEngine.upload(uri, callback);
        }
    }

    private final UploadEngine.UploadCallback callback = new UploadEngine.UploadCallback() {
        @Override
        public void onSuccess(Uri uri, String url, int width, int height) {
            // Removing the Uri first means a repeated or late callback for it finds no view and
            // does nothing.
            View view = views.remove(uri);
            if (view != null) {
                media.put(view, url);
            }
        }

        @Override
        public void onFailure(Uri uri, String error) {
            View view = views.remove(uri);
            if (view != null) {
                // A failed view is dropped, so it neither keeps getUploadState at 1 nor appears in
                // the html; the boxes around it remain.
                media.remove(view);
                removeView(view);
            }
        }

        @Override
        public void onProgress(Uri uri, int progress) {
        }
    };

    /** 上传状态：3 表示全部上传完成，1 表示仍在上传 */
    public int getUploadState() {
        // Any pending null address gives 1; no media, or all uploaded, gives 3.
        return media.containsValue(null) ? 1 : 3;
    }

    /** 清空内容 */
    public void clearContent() {
        // Cancels each pending upload before forgetting it, then leaves one empty box as
        // currentEdit.
        for (Uri uri : views.keySet()) {
            if (uploadEngine != null) {
                uploadEngine.cancel(uri);
            }
        }
        views.clear();
        media.clear();
        removeAllViews();
        currentEdit = addEdit();
    }

    /** 显示/隐藏软键盘 */
    public void toggle() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }

    public String getHtmlContent() {
        StringBuilder html = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Empty boxes are skipped; each other box becomes one p with html-escaped text and br
            // for line breaks.
            if (child instanceof EditText) {
                String text = ((EditText) child).getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    html.append("<p>").append(TextUtils.htmlEncode(text).replace("\n", "<br>")).append("</p>");
                }
            } else if (media.get(child) != null) {
                String url = media.get(child);
                if ("img".equals(child.getTag())) {
                    html.append("<img src=\"").append(url).append("\" />");
                } else if ("video".equals(child.getTag())) {
                    html.append("<video src=\"").append(url).append("\"></video>");
                } else {
                    // Views tagged neither img nor video are attachments, written as links whose
                    // text is the escaped name.
                    html.append("<a href=\"").append(url).append("\">").append(TextUtils.htmlEncode(String.valueOf(child.getTag()))).append("</a>");
                }
            }
        }
        return html.toString();
    }

    public void setHtmlContent(String html) {
        clearContent();
        if (TextUtils.isEmpty(html)) {
            return;
        }
        Matcher m = MEDIA.matcher(html);
        int last = 0;
        while (m.find()) {
            // Text before each match is stripped of tags, trimmed and put into the current box;
            // the insert calls then add the media and a fresh box for the text that follows.
            currentEdit.setText(Html.fromHtml(html.substring(last, m.start())).toString().trim());
            if (m.group(2) != null) {
                // A parsed http or https source is stored as ready; another scheme is sent for
                // upload again if an engine is set.
                insertImage(Uri.parse(m.group(2)));
            } else {
                insertPdf(Uri.parse(m.group(3)), Html.fromHtml(m.group(4)).toString());
            }
            last = m.end();
        }
        currentEdit.setText(Html.fromHtml(html.substring(last)).toString().trim());
    }
}
