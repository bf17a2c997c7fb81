/*
 * Toggles the zan state of the reader's content off the UI thread; BaseReaderActivity.toAddZan
 * submits it in the background. run writes the new flag to the local ContentDao table and flips
 * activity.isZan. It then posts ShowZanedIcon or ShowUnzanIcon onto the tapped view and finally
 * reports the new state through addZanToNet.
 */
package com.dramelor.sdk.activity;

import android.view.View;

import com.dramelor.sdk.entry.Content;

import dao.ContentDao;

import java.util.List;

public class ZanToggleTask implements Runnable {
    public final BaseReaderActivity activity;
    public final View view;

    public ZanToggleTask(BaseReaderActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        if (!activity.isZan) {
            /*查询表格库*/
            Content wh = new Content();
            wh.setContent_id(activity.content.getContent_id());
            // The flag is set on the shared content before the write, so the inserted or updated
            // row stores 1.
            activity.content.setIsZan(1);

            /*没有记录就插入，有记录就更新*/
            List<Content> lsit = ContentDao.getInstance().query(wh);
            if (lsit.size() == 0) {
                ContentDao.getInstance().insert(activity.content);
            } else {
                ContentDao.getInstance().update(activity.content, wh);
            }

            /*在显示上反馈点赞状态*/
            activity.isZan = true;
            view.post(new ShowZanedIcon(this));
        } else {
            /*根据id更新库里的点赞状态*/
            Content wh = new Content();
            // Only rows for this id that currently hold flag 1 are rewritten with the content's
            // new flag 0.
            wh.setIsZan(1);
            wh.setContent_id(activity.content.getContent_id());
            activity.content.setIsZan(0);
            ContentDao.getInstance().update(activity.content, wh);
            /*在显示上反馈点赞状态*/
            activity.isZan = false;
            view.post(new ShowUnzanIcon(this));
        }
        /*不管是否有内容都请求接口*/
        activity.addZanToNet(activity.isZan);
    }
}
