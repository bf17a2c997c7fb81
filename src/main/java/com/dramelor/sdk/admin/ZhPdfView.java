/*
 * Shows a content item's PDF in a PDFView. For mType 2, Loadfile takes the file name from the last
 * segment of the content's PDF path, then unzips the matching .zip in the content folder on a
 * background thread, using a key derived from the content id. Back on the UI thread, it opens the
 * extracted PDF and deletes that file once the document has loaded. The listener given to
 * setOnLoadFinishedListener is told of failure when CheckFile fails, when unzipping throws, or
 * when the PDF is absent after unzipping.
 */
package com.dramelor.sdk.admin;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;

import cn.dorvebex.android.common.util.ToastUtil;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import cn.dorvebex.android.R;
import com.dramelor.sdk.inter.ILoadHtmlFileInterface;
import com.dramelor.sdk.inter.ILoadPdfFileInterface;
import com.dramelor.sdk.view.AbsZhView;

import java.io.File;

import util.ParamEncoder;
import util.ZipUtils;
import com.dramelor.sdk.admin.ShapeDrawables;

public class ZhPdfView extends AbsZhView implements ILoadPdfFileInterface{
	public PDFView pdfView;
	/**
	 * May be null, and every call site checks for that.
	 */
	public ILoadHtmlFileInterface.OnLoadFinishedListener onLoadFinishedListener;

	public ZhPdfView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ZhPdfView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ZhPdfView(Context context) {
		super(context);
	}

	@Override
	public void initView() {
		inflate(mContext, R.layout.zh_view_pdf, this);
		pdfView = findViewById(R.id.pdfView);
	}
	
	@Override
	public void Loadfile() {
		if (DramelorManager.CheckFile()) {
			if (mType == 2) {
				// For an art_pdf_path of files/a/abc.pdf, the PDF is expected at <content
				// folder>/abc.pdf and the archive at <content folder>/abc.zip.
				String[] pdfPaths = mContent.getArt_pdf_path().split("/");
				
				final String filepath = ShapeDrawables.getContentDir(mContent.getContent_id()) + "/" + pdfPaths[pdfPaths.length-1];
				final File mFile = new File(filepath);
				ShapeDrawables.runInBackground(new Runnable() {

					@Override
					public void run() {
						try {
							ZipUtils.unzip(new File(filepath.replace(".pdf", ".zip")), ParamEncoder.encodeKey(mContent.getContent_id(), ""), ShapeDrawables.getContentDir(mContent.getContent_id()));
						} catch (Exception e1) {
							e1.printStackTrace();
							((Activity) mContext).runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (onLoadFinishedListener != null) {
										onLoadFinishedListener.onLoadFailed();
									}
								}
							});
							// Returning here keeps the success path from also running after a
							// failure.
							return;
						}
						((Activity) mContext).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (mFile.exists()) {
									pdfView.fromFile(mFile).defaultPage(1)
											.j(false).onLoad(new OnLoadCompleteListener() {

												@Override
												public void loadComplete(int mPage) {
													if (mFile.exists()) {
														// Deleting the extracted PDF once PDFView has read
														// it keeps the plain file on disk only for the
														// duration of loading.
														mFile.delete();
													}
												}
											}).g(true).load();
									// Success is reported right after load() starts, before
									// loadComplete has fired.
									if (onLoadFinishedListener != null) {
										onLoadFinishedListener.onLoadFinished();
									}
								} else {
									if (onLoadFinishedListener != null) {
										onLoadFinishedListener.onLoadFailed();
									}
								}
							}
						});
					}
				});
			}else {
				// Any other type shows a toast and never notifies the listener.
				ToastUtil.show(mContext, "");
			}
		}else {
			if (onLoadFinishedListener != null) {
				onLoadFinishedListener.onLoadFailed();
			}
		}
	}
	
	@Override
	public void setPdfClickListener(final OnPdfClickListener mPdfClickListener) {
		// A null listener leaves the view's click handling unchanged.
		if (mPdfClickListener != null) {
			pdfView.setOnClickListener(new OnClickListener() {
				
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					mPdfClickListener.onClickPdfView();
				}
			});
		}
	}

	@Override
	public void setOnLoadFinishedListener(
			ILoadHtmlFileInterface.OnLoadFinishedListener onLoadFinishedListener) {
		// Uses the same listener type as the HTML view, so readers can handle both views alike.
		this.onLoadFinishedListener = onLoadFinishedListener;
	}

}
