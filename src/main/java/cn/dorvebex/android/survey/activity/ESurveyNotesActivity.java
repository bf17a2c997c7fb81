/*
 * Shows the survey notes guide and, when it is created, records in user prefs that the current
 * user has read it, under a key built from the user id. The intent extra isShowBtn decides whether
 * the bottom button is shown; its click is handled by NotesBackClickListener.
 */
package cn.dorvebex.android.survey.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.common.util.PrefsHolder;

public class ESurveyNotesActivity extends BaseCompatActivity {
  private long userId;
  private boolean showButton;
  private Button notesButton;
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_esurvey_notes);
    c = context = this;
    //user_id
    try {
        // A missing or non-numeric user_id both give 0, so the flag is then stored under the key
        // for user 0.
        userId = Long.parseLong(PrefsHolder.userPrefs.getString("user_id", "0"));
    } catch (Exception e) {
        userId = 0;
    }
    //已读引导界面
    SharedPreferences.Editor editor = PrefsHolder.userPrefs.edit();
    // One flag per user id, so user 42 writes user_e_survey_notes_42 as true; apply saves in the
    // background.
    String key = "user_e_survey_notes_" + userId;
    editor.putBoolean(key, true);
    editor.apply();

    Intent intent = this.getIntent();
    if (intent != null) {
      // Read before initViews, which uses showButton to set the button's visibility.
      showButton = intent.getBooleanExtra("isShowBtn", false);
    }
    this.initViews();
    this.bindClick();
  }


  private void bindClick() {
    notesButton.setOnClickListener(new NotesBackClickListener(this));
  }

  private void initViews() {
    this.initHeader();
    this.setHeaderBack();
    this.setHeaderTitle(R.string.esurvey_notes_activity_text);
    notesButton = this.findViewById(R.id.btn_get_e_survey_list);
    if (showButton)
      notesButton.setVisibility(View.VISIBLE);
    else
      notesButton.setVisibility(View.GONE);
  }
}
