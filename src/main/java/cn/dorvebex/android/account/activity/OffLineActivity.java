/*
 * Offline-cache screen with two tabs that share one container: the left tab shows
 * OffLineFinishFragment and the right tab shows OffLineDownloadingFragment. The "intentflag" extra
 * chooses the starting tab by simulating a click on a tab view, which goes to the shared
 * TabClickListener. A receiver for the ACTION_UPDATE and ACTION_FINISHED broadcasts is registered
 * in onCreate and unregistered in onDestroy.
 */
package cn.dorvebex.android.account.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.model.OffLineItem;
import cn.dorvebex.android.account.fragment.OffLineDownloadingFragment;
import cn.dorvebex.android.account.fragment.OffLineFinishFragment;
import cn.dorvebex.android.base.BaseFragmentActivity;

public class OffLineActivity extends BaseFragmentActivity {
	
	private Fragment leftFragment;
	private Fragment rightFragment;
	
	/**
	 * Assigned only when the flag is "EclassVideoInfoActivity". Otherwise it stays null and is
	 * passed as null to the downloading fragment.
	 */
	public OffLineItem offLine;
	
    TextView               tv_tab_left;
    TextView               tv_tab_right;
    TextView               tab_left_line;
    TextView               tab_right_line;
    private TextView       header_btn_edit;
    private String         intentflag;
    
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.account_offline);
    	intentflag = getIntent().getStringExtra("intentflag");
    	initViews();
    	initListeners();
		// "EclassVideoInfoActivity" and "EclassVideoDownloading" open the right tab. Every other
		// value, including "EclassVideoDownloadFinish", opens the left tab.
		if (intentflag.equals("EclassVideoInfoActivity")) {
			// Read before the click so that any openRightListFragment call the click triggers
			// already has the item.
			offLine = (OffLineItem) getIntent().getSerializableExtra("offLine");
			// performClick only reaches tabOnClickListener because initListeners has run above.
			tv_tab_right.performClick();
		} else if (intentflag.equals("EclassVideoDownloading")) {
			tv_tab_right.performClick();
		} else if (intentflag.equals("EclassVideoDownloadFinish")) {
			tv_tab_left.performClick();
		} else {
			tv_tab_left.performClick();
		}
		
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("ACTION_UPDATE");
		mFilter.addAction("ACTION_FINISHED");
		this.registerReceiver(mReceiver, mFilter);
		
		
	}
	
	/**
	 * Field initializers run when the activity is constructed, so mReceiver and tabOnClickListener
	 * already exist when onCreate uses them.
	 */
	BroadcastReceiver mReceiver = new OffLineUpdateReceiver(this);
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(mReceiver);
	}

    private void initViews(){
    	setHeaderTitle("离线缓存");
    	setHeaderBack();
    	header_btn_edit = findViewById(R.id.app_header_right);
    	header_btn_edit.setVisibility(View.VISIBLE);
    	header_btn_edit.setText(R.string.edit);
    	tv_tab_left     = findViewById(R.id.tv_tab_left);
    	tv_tab_right    = findViewById(R.id.tv_tab_right);
		tab_left_line   = findViewById(R.id.tab_left_line);
		tab_right_line  = findViewById(R.id.tab_right_line);
    }
    
    private void initListeners(){
    	tv_tab_left.setOnClickListener(tabOnClickListener);
    	tv_tab_right.setOnClickListener(tabOnClickListener);
    }
    
    private View.OnClickListener tabOnClickListener = new TabClickListener(this);
    
    final void openLeftListFragment(){
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		// The left fragment is built once and reused on every switch back, while
		// openRightListFragment builds a new downloading fragment each time.
		if(leftFragment==null){
			leftFragment=new OffLineFinishFragment();
		}
		// replace removes whichever tab fragment currently occupies fl_container.
		transaction.replace(R.id.fl_container, leftFragment);
		transaction.commit();
	}

	final void openRightListFragment(){
		FragmentManager fragmentManager=getSupportFragmentManager();
		FragmentTransaction transaction=fragmentManager.beginTransaction();
		rightFragment=OffLineDownloadingFragment.newInstance(offLine);
		transaction.replace(R.id.fl_container, rightFragment);
		transaction.commit();
	}
	

	@Override
	public void onElementClick(String tag) {
	}

	@Override
	public void onBackClick(String tag) {
	}
	

}
