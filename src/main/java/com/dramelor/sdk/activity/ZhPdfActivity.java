/*
 * Shows a Content as a PDF through ZhPdfView. A tap on the page sets the edit state and shows the
 * status bar popup, but only while isEditState is false.
 */
package com.dramelor.sdk.activity;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.ZhPdfView;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.inter.ILoadPdfFileInterface;

public class ZhPdfActivity extends BaseReaderActivity {

    public ZhPdfView pdfView;


    @Override
    public int getLayout() {
        return R.layout.zh_activity_pdf;
    }

    @Override
    public void initView() {
        super.initView();


        pdfView = findViewById(R.id.pdfview);

        // content is read after super.initView; if it is null, reading content.type throws here.
        Content content = this.content;
        pdfView.loadFile(content, content.type);
        pdfView.setPdfClickListener(new ILoadPdfFileInterface.OnPdfClickListener() {
            @Override
            public void onClickPdfView() {
                // Later taps do nothing until isEditState is false again.
                if(!isEditState) {
                    isEditState = true;
                    showPopwindowStatebar();
                }
            }
        });
    }

    @Override
    public void initData() {


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
