/*
 * A free-text edit screen whose toolbar title depends on an integer "type" extra: 2 gives the unit
 * title and 7 gives the school title. onCreate reads that extra, plus the serialized user, spread
 * source and job type, from the launching intent. initViews then sets up the toolbar, the input
 * field and two click listeners before choosing the title.
 */
package cn.dorvebex.android.account.certify;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.model.UserInfo;

public class NoSelectEditActivity extends BaseCompatActivity {

    /**
     * Callers must pass these exact values as the "type" extra; the switch in initViews compares
     * against them.
     */
    private final int typeUnit = 2;
    private final int typeSchool = 7;

    /**
     * Holds Integer.MAX_VALUE when no "type" extra was supplied, which matches neither case, so no
     * title is set.
     */
    int selectType;
    UserInfo user;
    String certifyFromSpread;
    String jobType;
    String hintText;

    // layout veiw
    EditText inputEdit;
    private TextView submitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_select_edit);
        context = this;

        Intent i = getIntent();
        if (i != null) {
            selectType = i.getIntExtra("type", Integer.MAX_VALUE);
            Bundle b = i.getExtras();
            if (b != null) {
                // A missing "dorvebex_user" entry leaves user null; an entry of another type
                // throws ClassCastException here.
                user = (UserInfo) b.getSerializable("dorvebex_user");
                certifyFromSpread = b.getString("certify_from_spread");
                jobType = b.getString("job_type");
            }
        }
        initViews();
    }

    private void initViews() {
        initToolbar();
        inputEdit = findViewById(R.id.input_edit);

        // Each view lookup in bindClickListeners is null-checked, so a layout missing either
        // button leaves it unbound instead of crashing.
        bindClickListeners();

        // For example, a type of 7 sets the school title and hint, while an unknown value falls to
        // default and leaves both unchanged.
        switch (selectType) {
            case typeUnit:
                setTitleText("单位");
                hintText = "请输入单位";
                break;
            case typeSchool:
                setTitleText("学校");
                hintText = "请输入学校";
                break;
            default:
                break;
        }
    }

    protected void bindClickListeners() {
        View prevStepView = findViewById(R.id.previous_step_btn);
        if (prevStepView != null) {
            // The previous_step_btn view gets NoSelectEditNextListener; the save_text_view view
            // gets the save listener.
            prevStepView.setOnClickListener(new NoSelectEditNextListener(this));
        }
        submitView = findViewById(R.id.save_text_view);
        if (submitView != null) {
            submitView.setOnClickListener(new NoSelectEditSaveListener(this));
        }
    }

    @Override
    protected void setTitleText(String text) {
        // If the layout has no toolbar_title view, this method does nothing instead of throwing.
        TextView tv = findViewById(R.id.toolbar_title);
        if (tv != null)
            tv.setText(text);
    }
}
