/*
 * A report sheet that asks the user for a reason for a post. It offers five fixed reason tags in a
 * TagFlowLayout and a free-text box. ReportTagClickListener keeps a single tag selected, stores
 * its 1-based number in selectedIndex and enables submit. The host supplies the submit listener
 * and reads back the index, the text, the post and its position. resetDialog returns the sheet to
 * its starting state before it is reused.
 */
package cn.dorvebex.android.group.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.discuss.model.Post;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;
import com.flowlayout.TagAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * 小组举报弹层
 *
 */
public class ReportDialog {
    /**
     * Submit starts disabled, and only a tag click or resetDialog changes that.
     */
    public TextView submitView;

    TagFlowLayout tagLayout;

    public EditText contentEdit;

    Dialog dialog;

    /**
     * There are five reasons. List positions 0 to 4 become selectedIndex values 1 to 5.
     */
    private final String [] tagsByArray = { "广告软文", "内容质量差", "低俗色情", "未经授权转载", "其他" };

    /**
     * A null value means no reason is chosen. The value is boxed so it can hold that empty state.
     */
    Integer selectedIndex;

    private int postPosition;

    private Post post;

    public ReportDialog(Context context){
        initDialog(context);
    }

    public String getReasonInput(){
        return contentEdit.getText().toString();
    }

    /**
     * Unboxing a null selectedIndex throws NullPointerException. Submit stays disabled until a tag
     * sets the value, which keeps submit-driven calls away from that case.
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public Post getPost() {
        return post;
    }

    public void resetDialog(){
        selectedIndex=null;
        submitView.setEnabled(false);
        contentEdit.setText("");
        // The loop walks every tag child and clears its selected state, so no highlight carries
        // over to the next report.
        for (int i = 0; i < tagLayout.getChildCount(); i++) {
            TextView textView = (TextView) tagLayout.getChildAt(i).findViewById(R.id.text_view);
            if (textView.isSelected())
                textView.setSelected(false);
        }

    }

    public void show(){
        dialog.show();
    }

    public int getPostPosition() {
        return postPosition;
    }

    private void initDialog(Context context){
        View view= LayoutInflater.from(context).inflate(R.layout.layout_forum_report_sheet_dialog,null);
        submitView=view.findViewById(R.id.button_dialog);
        // Submit is disabled until a reason is picked.
        submitView.setEnabled(false);
        contentEdit=view.findViewById(R.id.editReport);
        List<String> dataList = Arrays.asList(tagsByArray);
        ReportTagAdapter adapter = new ReportTagAdapter(context, dataList);
        tagLayout =  view.findViewById(R.id.flowlayout);
        tagLayout.setAdapter(adapter);
        dialog=new Dialog(context, R.style.dialog_fullscreen);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        // Tag clicks update both selectedIndex and submitView through the listener, which reads
        // this dialog's package-private fields.
        tagLayout.setOnTagClickListener(new ReportTagClickListener(this));

        // The view with id delete_view serves here as the cancel control and only dismisses the
        // dialog.
        TextView cancelView = view.findViewById(R.id.delete_view);
        cancelView.setOnClickListener(new ReportDismissListener(this));

    }

    public void dismiss(){
        dialog.dismiss();
    }

    public void setOnSubmitListener(View.OnClickListener submitListener){
        submitView.setOnClickListener(submitListener);
    }

    public void setClickedObject(Post post){
        this.post=post;
    }
    public void setItemPosition(int position){
        this.postPosition=position;
    }

    class ReportTagAdapter extends TagAdapter<String> {
        private LayoutInflater inflater;
        private Context context;
        /**
         * The context is kept so getView can convert dp values to pixels.
         */
        ReportTagAdapter(Context context, List<String> datas) {
            super(datas);
            inflater = LayoutInflater.from(context);
            this.context=context;
        }
        @Override
        public View getView(FlowLayout parent, int position, String o) {
            View view = inflater.inflate(R.layout.layout_forum_report_sheet_tag, parent, false);

            TextView textView = view.findViewById(R.id.text_view);
            textView.setText(o);
            // This cast assumes the tag's text view sits inside a LinearLayout in
            // layout_forum_report_sheet_tag.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            // Even positions get a 16dp right margin and odd positions get none. For example,
            // position 0 ("广告软文") is spaced from position 1 ("内容质量差"), while position 1 has no
            // trailing gap.
            if(position%2==0)
            {
                layoutParams.setMargins(0,0, NetworkUtil.dipToPx(context,16.0F),0);

            }else{
                layoutParams.setMargins(0,0,0,0);
            }
            textView.setLayoutParams(layoutParams);

            return view;
        }
    }
}
