/*
 * A WebView that renders HTML fragments, sizes media to the view width and sends media clicks back
 * to Java. After each page load, HtmlViewClient injects scripts that hook every img, video and a
 * tag to the "imageListener" bridge, then pulls the page HTML back through the "local_obj" bridge.
 * jsoup extracts URL lists from that HTML, and the bridge uses them to turn a clicked URL into an
 * index. Clicks that arrive before extraction finishes meet empty lists and do nothing. Scrolling
 * inside the view is always reset to the origin.
 */
package cn.dorvebex.android.caseCommunication.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

public class HtmlView extends WebView {
    private ImageClickListener imageClickListener;
    private ImageLongClickListener imageLongClickListener;
    private VideoClickListener videoClickListener;
    private PdfClickListener pdfClickListener;
    UrlClickListener urlClickListener;
    /**
     * These lists are replaced as a whole by showSource rather than changed in place. They start
     * empty so that early clicks match nothing.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();
    private List<String> pdfUrls   = new ArrayList<>();

    public HtmlView(Context context) {
        super(context);
        initWebSettings(context);
    }



    /**
     * For a long press on an image or image link, the hit test's extra is the image URL, which is
     * forwarded to the listener. Other hit types are ignored.
     */
    private void setWebImageLongClickListener(View v){

        if(v instanceof WebView){
            WebView view = (WebView)v;
            HitTestResult hitTestResult = view.getHitTestResult();

            if(hitTestResult!=null){

                if(hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE||
                        hitTestResult.getType() == HitTestResult.SRC_IMAGE_ANCHOR_TYPE){ //判断被点击的类型为图片
                    if (imageLongClickListener != null)
                        imageLongClickListener.onImageLongClick(hitTestResult.getExtra());
                }
            }
        }
    }


    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Every scroll change snaps back to (0,0), so content never scrolls inside the view
        // itself.
        scrollTo(0, 0);
    }

    public void setHtml(String html) {
        // Media styling is done by plain string replacement before loading. The base and history
        // URLs are empty.
        html = addMediaStyles(html);
        super.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");

    }

    public void setUrl(String url) {
        super.loadUrl(url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initWebSettings(Context context) {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setUseWideViewPort(true);
        getSettings().setLoadWithOverviewMode(true);
        getSettings().setSupportZoom(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        }
        getSettings().setAllowFileAccess(true);
        getSettings().setLoadsImagesAutomatically(true);
        getSettings().setDefaultTextEncodingName("UTF-8");
        getSettings().setDomStorageEnabled(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setAppCacheEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setSupportMultipleWindows(true);
        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Explicit font size applied together with the wide viewport and overview mode set above.
        getSettings().setDefaultFontSize(50);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // These bridge names must match the strings used by the injected scripts in the hook
        // methods and requestPageSource.
        addJavascriptInterface(new ImageJsInterface(context), "imageListener");
        addJavascriptInterface(new LocalJsInterface(), "local_obj");
        setWebViewClient(new HtmlViewClient(this));
        // Returning false lets the default long-click handling continue after the image check.
        setOnLongClickListener(v->{
            setWebImageLongClickListener(v);
            return false;
        });

    }

    public HtmlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWebSettings(context);
    }

    public HtmlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebSettings(context);
    }

    /**
     * The match is case-sensitive and needs a trailing space, so "<IMG " and "<img>" are left
     * alone. For example, "<img src=a.png>" becomes "<img " plus the style attribute plus
     * "src=a.png>", with no space added after the style. A null content throws.
     */
    public String addMediaStyles(String content)
    {
        String styles = "style=\"max-width:100%; width:100%; height:auto;\"";
        String videoStyles = "style=\"max-width:100%; width:100%; height:1000px;object-fit: fill\"";
        String result = content.replace("<img ",  "<img " + styles);
        return result.replace("<video ", "<video " + videoStyles);
    }

    void requestPageSource(WebView webView) {
        // Wraps the document's inner HTML in head tags and sends it to
        // LocalJsInterface.showSource. jsoup parses the result leniently.
        webView.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
    }

    /**
     * 获取到img标签的正则
     */
    private List<String> extractImageUrls(String HTML) {
        org.jsoup.nodes.Document doc = Jsoup.parse(HTML);
        // "~=" finds the pattern anywhere in src and ignores case. So "a.PNG?x=1" matches, but
        // "a.webp" is left out and clicking it finds no index.
        ArrayList<Element> allImages = doc.select("img[src~=(?i)\\.(png|jpe?g|gif)]");
        List<String> newLst = new ArrayList<>();
        for (Element element : allImages) {
            newLst.add(element.attr("src"));
        }
        return newLst;
    }
     private List<String> extractVideoUrls(String HTML) {
         org.jsoup.nodes.Document doc = Jsoup.parse(HTML);
         // Only mp4 or 3gp sources are collected, read from the video tag's own src attribute.
         ArrayList<Element> allImages = doc.select("video[src~=(?i)\\.(mp4|3gp)]");
         List<String> newLst = new ArrayList<>();
         for (Element element : allImages) {
             newLst.add(element.attr("src"));
         }
         return newLst;
     }

    private List<String> extractPdfUrls(String HTML) {
        org.jsoup.nodes.Document doc = Jsoup.parse(HTML);
        // Only anchors whose href contains ".pdf" are collected, and the list holds href values.
        ArrayList<Element> allImages = doc.select("a[href~=(?i)\\.(pdf)]");
        List<String> newLst = new ArrayList<>();
        for (Element element : allImages) {
            newLst.add(element.attr("href"));
        }
        return newLst;
    }
    /**
     * 给图片注入点击监听
     */
    final void hookImageLinks() {
        // Clicked URLs are compared to the jsoup-collected src values by exact string equality in
        // startShowImageActivity.
        loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"img\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()      " +
                "{          window.imageListener.startShowImageActivity(this.src);      }  }" +
                "})()");
    }

    final void hookPdfLinks() {
        // Every anchor gets the handler, not only PDF ones. The handler does not cancel the click,
        // so the link still goes through shouldOverrideUrlLoading.
        loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"a\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{    objs[i].onclick=function()      " +
                "{          window.imageListener.startDownloadPdf(this.href);      }  }" +
                "})()");
    }

    final void hookVideoLinks(){


    loadUrl("javascript:(function(){" +
            "var objs = document.getElementsByTagName(\"video\"); " +
            "for(var i=0;i<objs.length;i++)  " +
            "{    objs[i].onclick=function()      " +
            "{          window.imageListener.startShowVideoActivity(this.src);      }  }" +
            "})()");
}
    /**
     * 设置点击图片的监听
     */
    public HtmlView setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
        return this;
    }

    public HtmlView setImageLongClickListener(ImageLongClickListener imageLongClickListener){
        this.imageLongClickListener = imageLongClickListener;
        return this;
    }
    public HtmlView setUrlClickListener(UrlClickListener urlClickListener) {
        this.urlClickListener = urlClickListener;
        return this;
    }

    public HtmlView setVideoClickListener(VideoClickListener videoClickListener) {

        this.videoClickListener = videoClickListener;
        return this;
    }

    public interface UrlClickListener {
        boolean onUrlClick(String url);
    }

    public interface ImageClickListener {
        void onImageClick(List<String> imageUrlList, int clickIndex);
    }
    public interface VideoClickListener {
        void onVideoClick(List<String> imageUrlList, int clickIndex);
    }

    public interface PdfClickListener {
        void onPdfClick(List<String> imageUrlList, int clickIndex);
    }



    public interface ImageLongClickListener {
        void onImageLongClick(String url);

    }
    private class ImageJsInterface {
        private Context context;

        public ImageJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void startShowImageActivity(String url) {

            // A linear search reports the index of the first equal entry. A URL that appears twice
            // always maps to its first position.
            for (int i = 0; i < imageUrls.size(); i++) {
                if (imageUrls.get(i).equals(url)) {
                    imageClickListener.onImageClick(imageUrls, i);
                    break;
                }
            }
        }
        @JavascriptInterface
        public void startShowVideoActivity(String url) {
            for (int i = 0; i < videoUrls.size(); i++) {
                if (videoUrls.get(i).equals(url)) {
                    videoClickListener.onVideoClick(videoUrls, i);
                    break;
                }
            }
        }

        @JavascriptInterface
        public void startDownloadPdf(String url) {
            for (int i = 0; i < pdfUrls.size(); i++) {
                if (pdfUrls.get(i).equals(url)) {

                    // With no listener set, a matched PDF click is dropped.
                    if (pdfClickListener != null)
                        pdfClickListener.onPdfClick(pdfUrls, i);
                    break;
                }
            }
        }


    }

    private class LocalJsInterface {
        @JavascriptInterface
        public void showSource(String html) {
            // All three lists are refreshed together from one snapshot of the page source.
            imageUrls = extractImageUrls(html);
            pdfUrls = extractPdfUrls(html);
            videoUrls = extractVideoUrls(html);
        }
    }

}
