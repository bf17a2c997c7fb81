/*
 * Compresses a picked video before upload. It reads the source's width, height and bitrate, then
 * writes a copy at half the bitrate next to the source under a timestamp name. Progress goes to
 * CompressProgressListener, whose completion message leads CompressResultHandler to upload the new
 * file. Any exception falls back to uploading the original file directly.
 */
package cn.dorvebex.android.caseCommunication.activity;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.Log;

import com.hw.videoprocessor.VideoProcessor;

import java.util.Date;

import cn.dorvebex.android.community.task.VideoUploadTask;
import cn.dorvebex.android.common.util.DateUtil2;

class VideoCompressTask implements Runnable {
    final ReleaseActivity activity;
    final String videoPath;
    final Uri videoUri;

    VideoCompressTask(ReleaseActivity activity, String videoPath, Uri videoUri) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.videoUri = videoUri;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(this.videoPath);
            // parseInt throws on missing or non-numeric metadata, which lands in the catch and
            // sends the original file instead.
            int originWidth = Integer.parseInt(retriever.extractMetadata(18));
            int originHeight = Integer.parseInt(retriever.extractMetadata(19));
            int bitrate = Integer.parseInt(retriever.extractMetadata(20));

            Log.e("compressVideo", "originWidth=" + originWidth + " originHeight==" + originHeight + " bitrate==" + bitrate);

            // The output path is kept in pendingText because CompressResultHandler later uploads
            // that file. For example, /x/clip.mp4 becomes /x/ followed by the current time as
            // yyyyMMdd_HHmmss and then .mp4.
            this.activity.pendingText = this.videoPath.substring(0, this.videoPath.lastIndexOf("/") + 1)
                    + DateUtil2.format2(new Date(), "yyyyMMdd_HHmmss") + ".mp4";

            VideoProcessor.Processor processor = VideoProcessor.processor(this.activity.appContext);
            processor.input(this.videoPath);
            // Integer halving rounds down, so a bitrate of 4000001 becomes 2000000.
            processor.bitrate(bitrate / 2);
            processor.output(this.activity.pendingText);
            processor.progressListener(new CompressProgressListener(this));
            processor.process();
        } catch (Exception e) {
            // The fallback uploads videoPath itself under the same URI key, so cancel in
            // EditorUploadListener can still find the task.
            VideoUploadTask uploadTask = new VideoUploadTask(
                    this.activity, this.activity.userId, this.videoPath, this.videoUri,
                    "app_qa", this.activity.mediaListener
            );
            this.activity.uploadTasks.put(this.videoUri, uploadTask);
            uploadTask.execute();
        } finally {
            // Errors from release are swallowed so that they cannot escape run.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
