/*
 * Shows offline items that are still downloading, loaded from OffLineDao, plus one item that may
 * be handed in through newInstance. The header edit button lives in the host activity's layout; it
 * is shown only when the list has entries, and its clicks go to a DownloadEditClickListener
 * holding this fragment.
 */
package cn.dorvebex.android.account.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.account.adapter.OffLineDownloadingAdapter;
import cn.dorvebex.android.account.model.OffLineItem;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.eclass.dao.OffLineDao;

import java.util.ArrayList;

public class OffLineDownloadingFragment extends BaseFragment {

	private Activity mContext;
    ArrayList<OffLineItem> offLineList;
    OffLineDownloadingAdapter mAdapter;
    private OffLineDao mDao = null;
    
    public OffLineItem offLine;

	TextView header_btn_edit;

	private ListView listView;

	/**
	 * public constructor
	 */
	public OffLineDownloadingFragment() {
		super();
	}

	public static OffLineDownloadingFragment newInstance(OffLineItem offLine) {
		OffLineDownloadingFragment fragment = new OffLineDownloadingFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("offLine", offLine);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Arguments are set only by newInstance, so a fragment created any other way has null
		// arguments here.
		offLine = (OffLineItem) getArguments().getSerializable("offLine");
		mDao = new OffLineDao(mContext);
		header_btn_edit = mContext.findViewById(R.id.app_header_right);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.account_offline_fm,container,false);
        listView = view.findViewById(R.id.listview);
        // The list must exist before getData runs, because getData fills it in place.
        offLineList = new ArrayList<OffLineItem>();
        getData();
        if (offLineList.size() > 0) {
			header_btn_edit.setVisibility(View.VISIBLE);
			header_btn_edit.setText("编辑");
		} else {
			header_btn_edit.setVisibility(View.INVISIBLE);
		}
        // The adapter keeps this same list object, which getData clears and refills rather than
        // replacing.
        mAdapter = new OffLineDownloadingAdapter(mContext, offLineList, header_btn_edit);
        listView.setAdapter(mAdapter);
        initListener();
		return view;
	}
	
	public OffLineDownloadingAdapter getAdapter() {
		return mAdapter;
	}
	
	public void getData() {
        offLineList.clear();
        offLineList.addAll(mDao.getListByStatus(OffLineItem.STATUS_DOWNLOADING));
        
        if (offLine != null) {
        	// The passed item is appended after the stored ones and then cleared, so a later
        	// getData call does not add it a second time.
        	offLineList.add(offLine);
        	offLine = null;
        }
	}
	
	private void initListener() {
		header_btn_edit.setOnClickListener(new DownloadEditClickListener(this));
	}

}
