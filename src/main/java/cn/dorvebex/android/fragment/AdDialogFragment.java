/*
 * Builds a translucent ad popup that shows an image fetched with Glide from the "img_url" argument
 * and opens the "url" argument when the image is tapped. The popup closes from its close button or
 * a tap outside. All of the work happens in onCreateDialog, which reads both strings from the
 * fragment arguments before it inflates any view.
 */
package cn.dorvebex.android.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.BaseDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.IntentHelper;

public class AdDialogFragment extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getArguments() == null) {
            getDialog().dismiss();
        }
        // Both keys are read with Bundle.getString, so a missing key gives null here rather than
        // an error.
        final String imgUrl = getArguments().getString("img_url");
        final String url = getArguments().getString("url");
        // The dialog is built on the parent of the hosting activity when it has one, otherwise on
        // the hosting activity, so the theme, the inflater and Glide's lifecycle all come from it.
        final Activity parent = getActivity().getParent();
        final Activity activity = parent != null ? parent : getActivity();
        final Dialog dialog = new Dialog(activity, R.style.dialog_translucent);
        // 点击掉空白处是否弹窗消失
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.app_ad_dialog, null);
        dialog.setContentView(view);
        ImageView iv_ad = view.findViewById(R.id.iv_ad);
        RequestBuilder<Drawable> request = Glide.with(activity).load(imgUrl);
        RequestOptions options = new RequestOptions().placeholder(R.drawable.app_default_thumb);
        request.apply(options);
        request.into(iv_ad);
        // The click listener is attached only when IntentHelper returns an intent. For a url it
        // cannot turn into one, tapping the image does nothing and only the close button or an
        // outside tap reacts.
        final Intent intent = IntentHelper.createIntent(activity, url);
        if (intent != null) {
            iv_ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The intent is started from the fragment, not from the activity the dialog
                    // was built on.
                    startActivity(intent);
                }
            });
        }
        //关闭
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the fragment's dismiss(). A tap outside cancels the Dialog
                // itself through setCanceledOnTouchOutside.
                dismiss();
            }
        });
        return dialog;
    }

}
