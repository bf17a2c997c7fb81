/*
 * Wraps a report dialog holding five fixed reason tags, a text field, a submit button that starts
 * disabled and a cancel button. The caller attaches a submit listener, shows the dialog and reads
 * the typed text, the chosen reason index and the attached CommentBean; reset returns the form to
 * its empty state for the next use. Tag taps go to a TagSelectListener and cancel to a
 * SheetDismissListener, each given this dialog.
 */
package cn.dorvebex.android.learning.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.learning.model.CommentBean;

import com.flowlayout.FlowLayout;
import com.flowlayout.TagFlowLayout;
import com.flowlayout.TagAdapter;

import java.util.Arrays;
import java.util.List;

public class ReportDialog {


    public TextView submitButton;
    public EditText inputView;

    Dialog dialog;
    private CommentBean report;
    /**
     * Null until a reason is chosen and again after reset.
     */
    Integer reasonIndex;
    TagFlowLayout reasonLayout;

    /**
     * The order here fixes the index of each reason tag.
     */
    private final String[] reasons=new String[]{"广告软文","内容质量差","低俗色情","未经授权转载","其他"};

    public ReportDialog(Context context)
    {
        initView(context);
    }

    public String getInputText(){
        return inputView.getText().toString();
    }

    public int getReasonIndex(){
        // Unboxing a null reasonIndex throws NullPointerException, so call this only after a
        // reason has been set.
        return reasonIndex;
    }

    /**
     * Clears the reason, disables submit, empties the text and deselects every reason tag, so a
     * reused dialog starts like a new one.
     */
    public void reset(){
        reasonIndex=null;
        if(submitButton!=null)submitButton.setEnabled(false);

        inputView.setText("");
        for(int i=0;i<reasonLayout.getChildCount();i++){
            // Each tag's text view carries the selected state, so it is looked up inside every
            // child of the flow layout.
            TextView textView= reasonLayout.getChildAt(i).findViewById(R.id.dh_txt_complaint_type);
            if(textView.isSelected())textView.setSelected(false);
        }
    }

    public void show(){
        dialog.show();
    }

    public CommentBean getReport() {
        return report;
    }


    private void initView(Context context){

        View rootView= LayoutInflater.from(context).inflate(R.layout.dh_dialog_report2, null);
        submitButton=rootView.findViewById(R.id.dh_txt_submit);
        // Submit stays disabled until something re-enables it; reset disables it again.
        submitButton.setEnabled(false);
        inputView=rootView.findViewById(R.id.d_et_content);


        List<String> reasonList= Arrays.asList(reasons);
        ReasonAdapter reasonAdapter=new ReasonAdapter(context,reasonList);

        reasonLayout = rootView.findViewById(R.id.flow_layout_report_type);
        reasonLayout.setAdapter(reasonAdapter);



        // Setting the content view before show keeps show and dismiss simple delegations.
        dialog = new Dialog(context,R.style.Dialog);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(true);

        // The tag listener gets this dialog so it can update reasonIndex and the submit button.
        reasonLayout.setOnTagClickListener(new TagSelectListener(this));


        TextView cancelButton=rootView.findViewById(R.id.dh_txt_cancel);
        cancelButton.setOnClickListener(new SheetDismissListener(this));
    }

    public void dismiss(){
        dialog.dismiss();
    }


    public void setSubmitListener(View.OnClickListener listener){
        // Guards against a missing submit button; a listener set later replaces the earlier one.
        if(submitButton==null)return;
        submitButton.setOnClickListener(listener);
    }

    public void setReport(CommentBean report) {
        this.report = report;
    }


    class ReasonAdapter extends TagAdapter<String>{
        private LayoutInflater inflater;
        private Context context;
        ReasonAdapter(Context context, List<String> reasons)
        {
            super(reasons);
            this.inflater = LayoutInflater.from(context);
            this.context=context;
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {

            View rootView = inflater.inflate(R.layout.dh_item_report_type, parent, false);
            TextView textView=rootView.findViewById(R.id.dh_txt_complaint_type);
            textView.setText(s);
            // The cast requires the tag's text view to sit inside a LinearLayout in
            // dh_item_report_type, otherwise it throws ClassCastException.
            LinearLayout.LayoutParams layoutParams=(LinearLayout.LayoutParams) textView.getLayoutParams();
            // With five reasons, positions 0, 2 and 4 get a 16 dp right margin and positions 1 and
            // 3 get none.
            if(position%2==0){
                // right margin on the first tag of each row
                layoutParams.setMargins(0, 0, NetworkUtil.dp2px(context,16.0F),0);
            }else{
                // Margins are set on every call so each tag view gets the value for its own
                // position.
                layoutParams.setMargins(0, 0, 0,0);
            }
            textView.setLayoutParams(layoutParams);

            return rootView;
        }
    }
}
