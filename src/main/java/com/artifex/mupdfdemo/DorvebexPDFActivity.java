/*
 * Shows a downloaded PDF as a vertical list of page images using the platform PdfRenderer.
 * onCreate opens the file from the file_path extra read-only and builds the renderer. The inner
 * adapter renders each page to a screen-wide bitmap as it is bound. onDestroy closes the renderer,
 * then the descriptor. The activity and its adapter share both objects for the activity's whole
 * life.
 */
package com.artifex.mupdfdemo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.ToastUtil;

/**
 * 内置PDF阅读器：打开 file_path 指向的已下载文件，标题为 file_web_name
 */
public class DorvebexPDFActivity extends BaseCompatActivity {

    private PdfRenderer renderer;
    private ParcelFileDescriptor fd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dorvebex_pdf);
        initHeader();
        setHeaderBack();
        Bundle extras = getIntent().getExtras();
        // Missing extras leave both path and title null.
        String path = extras == null ? null : extras.getString("file_path");
        String title = extras == null ? null : extras.getString("file_web_name");
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(title);
        RecyclerView pages = findViewById(R.id.rv_pdf_pages);
        pages.setLayoutManager(new LinearLayoutManager(this));
        try {
            // A null path makes new File throw, which the catch below handles. So a missing extra
            // and an unreadable or non-PDF file both end with renderer set to null.
            fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            renderer = new PdfRenderer(fd);
        } catch (Exception | LinkageError e) {
            renderer = null;
        }
        // On failure a toast shows and no adapter is set, so the list stays empty while the
        // activity stays open.
        if (TextUtils.isEmpty(path) || renderer == null) {
            ToastUtil.showToast(this, "文件打开失败");
            return;
        }
        pages.setAdapter(new PageAdapter());
    }

    @Override
    protected void onDestroy() {
        try {
            // The renderer is closed before the descriptor it reads from.
            if (renderer != null) {
                renderer.close();
            }
            if (fd != null) {
                fd.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /** 每页一张图 */
    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setAdjustViewBounds(true);
            return new RecyclerView.ViewHolder(image) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PdfRenderer.Page page = renderer.openPage(position);
            int width = getResources().getDisplayMetrics().widthPixels;
            // Height keeps the page's aspect ratio at screen width. For example, a 600x800 page on
            // a 1080 px screen gives 1080*800/600 = 1440 in integer math. Both Math.max(1, …)
            // calls guard against a zero page width and a zero result.
            int height = Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth()));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // PdfRenderer draws onto the bitmap's existing pixels, so without this white fill any
            // part the page doesn't paint would stay transparent.
            bitmap.eraseColor(Color.WHITE);
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // A PdfRenderer allows only one open page at a time, so the page is closed before the
            // next bind opens another.
            page.close();
            ((ImageView) holder.itemView).setImageBitmap(bitmap);
        }

        @Override
        public int getItemCount() {
            // The adapter is attached only after the renderer opened, so the renderer is not null
            // here.
            return renderer.getPageCount();
        }
    }
}
