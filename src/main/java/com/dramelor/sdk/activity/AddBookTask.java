/*
 * Adds the reader's current content to the host app's shelf off the UI thread, then hands the
 * visible result back to the UI thread. BaseReaderActivity.toAddBook submits this task through
 * ShapeDrawables.runInBackground. run reads the listener the host registered on DramelorApi. It
 * then posts AddBookSuccess or AlreadyInShelf onto the tapped view, so toasts and icon changes
 * happen on the UI thread.
 */
package com.dramelor.sdk.activity;

import android.view.View;

import com.dramelor.sdk.admin.OnAddBookListener;
import com.dramelor.sdk.admin.DramelorApi;
import com.dramelor.sdk.admin.DramelorSDK;

import java.lang.reflect.Field;

public class AddBookTask implements Runnable {
    public final BaseReaderActivity activity;
    public final View view;

    public AddBookTask(BaseReaderActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        DramelorApi dramelorApi = DramelorSDK.getDramelorApiInstance();
        Class<?> dramelorApiClazz = dramelorApi.getClass();
        try {
            // The listener is read by reflection from the field named onAddBookListener. With no
            // listener registered, nothing happens and no toast appears.
            Field onAddBookListenerField = dramelorApiClazz.getDeclaredField("onAddBookListener");
            onAddBookListenerField.setAccessible(true);  //设置访问权限
            OnAddBookListener onAddBookListener = (OnAddBookListener) onAddBookListenerField.get(dramelorApi);
            if (onAddBookListener != null) {
                if (!activity.isInBook) {
                    boolean addSucceed = onAddBookListener.onAddBook(activity.content);
                    // isInBook is set before the post, so a second tap takes the already-shelved
                    // branch even before the icon changes. A false result from onAddBook leaves
                    // both the state and the icon unchanged.
                    if (addSucceed) {
                        /*添加成功，要切换图标样式*/
                        activity.isInBook = true;
                        view.post(new AddBookSuccess(this));
                    }
                } else {
                    /*已经在书架了*/
                    view.post(new AlreadyInShelf(this));
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
