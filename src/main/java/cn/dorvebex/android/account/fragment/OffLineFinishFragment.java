/*
 * Shows offline items whose status is finished, loaded from OffLineDao into a list adapter. The
 * edit button in the host activity's header is visible only when there are items, and both row
 * clicks and edit clicks go to listeners that receive this fragment.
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
import cn.dorvebex.android.account.adapter.OffLineFinishAdapter;
import cn.dorvebex.android.account.model.OffLineItem;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.eclass.dao.OffLineDao;

import java.util.ArrayList;

public class OffLineFinishFragment extends BaseFragment {

	Activity mContext;
	ArrayList<OffLineItem> outLineList;
	OffLineFinishAdapter mAdapter;
	TextView header_btn_edit;
	private OffLineDao mDao = null;
	private ListView listView;

	/**
	 * public constructor
	 */
	public OffLineFinishFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mDao = new OffLineDao(mContext);
		// The header button belongs to the activity's layout rather than this fragment's, so it is
		// looked up here once the activity is available.
		header_btn_edit = mContext.findViewById(R.id.app_header_right);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.account_offline_fm,container,false);
        listView = view.findViewById(R.id.listview);
        // getData assigns outLineList, so it must run before the size check and the adapter below
        // use the list.
        getData();
        if (outLineList.size() > 0) {
			header_btn_edit.setVisibility(View.VISIBLE);
			header_btn_edit.setText("编辑");
		} else {
			header_btn_edit.setVisibility(View.INVISIBLE);
		}
        mAdapter = new OffLineFinishAdapter(mContext, outLineList, header_btn_edit);
        listView.setAdapter(mAdapter);
        initListener();
		return view;
	}
	
	public OffLineFinishAdapter getAdapter() {
		return mAdapter;
	}
	
	private void initListener() {
		listView.setOnItemClickListener(new FinishItemClickListener(this));
		header_btn_edit.setOnClickListener(new FinishEditClickListener(this));
	}

	public void getData() {
        // Each call replaces the field with a new list from the DAO instead of refilling the old
        // one.
        outLineList = mDao.getListByStatus(OffLineItem.STATUS_FINISHED);
	}

}
