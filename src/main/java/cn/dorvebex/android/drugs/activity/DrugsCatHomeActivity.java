/*
 * Runs the drug-reference home screen, which has two tabs made of a title and a subtitle text
 * view, each with its own indicator view. onCreate builds the header, wires both tabs to one
 * shared click listener and then clicks the title tab in code so that a tab is chosen at start.
 * updateTabs clears both tabs and then highlights one of them. While the screen is in front, a
 * logged-in user whose profile flag is still 0 gets a UserInfoCompleteTask, which is cancelled on
 * pause or destroy. onResumeFragments reloads the first page of the list fragment whose tag
 * matches type.
 */
package cn.dorvebex.android.drugs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseFragmentActivity;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.drugs.category.DrugsCatListFragment;
import cn.dorvebex.android.login.task.UserInfoCompleteTask;

/**
 * 用药参考-主页
 */

public class DrugsCatHomeActivity extends BaseFragmentActivity {
    /**
     * Holds the activity itself once onCreate runs; used later for color lookups and to build the
     * profile task.
     */
    Context context;

    private ImageView imageView;
    TextView titleView;
    private TextView subtitleView;
    private View firstIndicator;
    private View secondIndicator;
    FragmentManager fragmentManager;

    /**
     * Tracks the highlighted tab view; it starts as titleView and updateTabs changes it only for
     * tab 0 or 1.
     */
    private TextView selectedView;
    /**
     * Read in onResumeFragments; only "chem" or "herb" leads to a fragment reload, and those
     * strings are also the fragment tags.
     */
    String type;
    private UserInfoCompleteTask profileTask;

    /**
     * A single instance serves both tab views, so a click on either tab goes through the same
     * handler.
     */
    View.OnClickListener tabClickListener = new CatTabClickListener(this);
    private void setListeners() {
        imageView.setOnClickListener(new SearchEntryClickListener(this));
        titleView.setOnClickListener(tabClickListener);
        subtitleView.setOnClickListener(tabClickListener);
    }

    private void initViews() {
        setWin4TransparentStatusBar();
        setHeaderBack();
        setHeaderTitle("用药参考");
        imageView = findViewById(R.id.iv_search);
        titleView = findViewById(R.id.tv_title);
        subtitleView = findViewById(R.id.tv_subtitle);
        firstIndicator = findViewById(R.id.indicator_1);
        secondIndicator = findViewById(R.id.indicator_2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drugs_cat_home);
        context = this;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
        }
        fragmentManager = getSupportFragmentManager();
        initViews();
        setListeners();
        // performClick needs setListeners to have run first; without an attached listener the
        // click would do nothing and no tab would be selected at start.
        selectedView = titleView;
        selectedView.performClick();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (profileTask != null) {
            profileTask.cancel(true);
            profileTask = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The profile check is started again in onResume if still needed.
        if (profileTask != null) {
            profileTask.cancel(true);
            profileTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A flag of 0 means the profile is incomplete, and a user_id of "0" means no user is
        // logged in, so the task starts only for a logged-in user with an incomplete profile.
        int val = PrefsHolder.userPrefs
                .getInt("is_user_profile_complete", 0);
        if (!PrefsHolder.userPrefs
                .getString("user_id", "0").equals("0")
                &&  val== 0){
            // Kept in a field so that onPause and onDestroy can cancel it.
            profileTask = new UserInfoCompleteTask(context,null);
            profileTask.execute();
        }
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        String typeCopy = type;
        // Stays -1 for any value other than "chem" or "herb"; each case value is checked with
        // equals, so only the exact string sets t.
        int t = -1;
        switch (typeCopy.hashCode()) {
            case 3052493:
                if (typeCopy.equals("chem")) {
                    t = 0;
                }
                break;
            case 3198957:
                if (typeCopy.equals("herb")) {
                    t = 1;
                }
                break;
        }
        // t == 0 reloads the "chem" fragment and t == 1 reloads the "herb" fragment; -1 reloads
        // nothing, and a fragment not yet added under its tag is skipped.
        if (t != 0) {
            if (t == 1) {
                DrugsCatListFragment fragment = (DrugsCatListFragment) fragmentManager.findFragmentByTag("herb");
                if (fragment != null) {
                    fragment.loadFirstPage();
                }
            }
        } else {
            DrugsCatListFragment fragment = (DrugsCatListFragment) fragmentManager.findFragmentByTag("chem");
            if (fragment != null) {
                fragment.loadFirstPage();
            }
        }
    }

    /**
     * Every call first resets both tabs to black with no indicator, so exactly one tab ends up
     * green for 0 or 1; any other value leaves both plain and selectedView unchanged.
     */
    void updateTabs(int tab) {
        int selectedColor = ContextCompat.getColor(context, R.color.color_black);
        int indicatorColor = ContextCompat.getColor(context, R.color.color_button_green);
        this.titleView.setTextColor(selectedColor);
        this.subtitleView.setTextColor(selectedColor);
        this.firstIndicator.setVisibility(View.GONE);
        this.secondIndicator.setVisibility(View.GONE);
        if (tab == 0) {
            this.selectedView = this.titleView;
            this.titleView.setTextColor(indicatorColor);
            this.firstIndicator.setVisibility(View.VISIBLE);
        } else if (tab == 1) {
            this.selectedView = this.subtitleView;
            this.subtitleView.setTextColor(indicatorColor);
            this.secondIndicator.setVisibility(View.VISIBLE);
        }
    }
}
