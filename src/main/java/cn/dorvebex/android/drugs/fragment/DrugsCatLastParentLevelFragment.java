/*
 * Shows one level of a drug category tree as a paging, pull-to-refresh list whose rows come from a
 * paged network request. newInstance stores the category string, the parent tree node and the
 * level as arguments. onCreate reads them back, and onCreateView starts the first load. Every
 * load, whether first, more, pull-refresh or reload, runs through LoadTask. LoadTask fetches
 * twenty entries per page, decrypts and parses the reply, then updates the shared items list, page
 * counter and hasMore flag. Tapping a row broadcasts the parent node, the chosen child and the
 * level.
 */
package cn.dorvebex.android.drugs.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import cn.dorvebex.android.api.ApiClient;
import cn.dorvebex.android.base.BaseFragment;
import cn.dorvebex.android.drugs.model.DrugsCategoryTree;
import cn.dorvebex.android.widget.PullToRefreshListView;

import com.galvovik.listview.PagingListView;
import com.galvovik.listview.PullToRefreshPagingListView;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import cn.dorvebex.android.common.util.AppUtils;
import cn.dorvebex.android.common.util.NetworkUtil;
import cn.dorvebex.android.common.util.AesDecryptUtil;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;

import cn.dorvebex.android.common.util.error.MessageType;

import cn.dorvebex.android.R;

import org.json.JSONObject;

import q3.DrugsCatAdapter;

import t3.CategoryParser;

public class DrugsCatLastParentLevelFragment extends BaseFragment {
	private Context context;
	/**
	 * The value "chem" selects the chemical-name request; any other value uses the general list
	 * request.
	 */
	private String cat;
	/**
	 * The category to mark as selected in the adapter; it is re-applied after each successful load
	 * so the highlight survives replacing the data.
	 */
	private String currentCat;
	private DrugsCategoryTree categoryTree;
	private int level;
	private ArrayList<DrugsCategoryTree> items;
	private DrugsCatAdapter adapter;
	private View loadingView;
	private PullToRefreshPagingListView listView;
	/**
	 * Holds the latest load; the load-more, refresh and reload handlers cancel the previous task
	 * before starting a new one.
	 */
	private LoadTask task;
	/**
	 * Number of pages loaded so far; the next request asks for page + 1, so 0 means page 1 comes
	 * next.
	 */
	private int page = 0;
	/**
	 * True when the last load returned a full page of 20 rows, so another page may exist.
	 */
	private boolean hasMore = false;
	private LinearLayout reloadView;
	private LinearLayout emptyView;
	
	/**
	 * The values go into the arguments Bundle so the framework can recreate the fragment with
	 * them; data must be Serializable for putSerializable.
	 */
	public static DrugsCatLastParentLevelFragment newInstance(String cat, DrugsCategoryTree data, int level) {
		DrugsCatLastParentLevelFragment sf = new DrugsCatLastParentLevelFragment();
		Bundle b = new Bundle();
		b.putString("cat", cat);
		b.putSerializable("data", data);
		b.putInt("level", level);
		sf.setArguments(b);
		return sf;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		cat = getArguments().getString("cat");
		categoryTree = (DrugsCategoryTree) getArguments().getSerializable("data");
		level = getArguments().getInt("level", 0);
		// items is still null here; the adapter gets its list through setData after the first
		// successful load.
		adapter = new DrugsCatAdapter(context, items);
	}

	/**
	 * When called before onCreate, only the field is set, and the value reaches the adapter after
	 * the next successful load.
	 */
	public void setCurrentCat(String currentCat) {
		this.currentCat = currentCat;
		if (null != adapter) {
			adapter.setSelectedCat(currentCat);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.drugs_cat_list_fragment, container, false);
		
		// 内容主体
		loadingView = view.findViewById(R.id.layout_progress);
		
		listView = view.findViewById(R.id.plv_data_list);
		// Paging starts off and is switched on only after a load returns a full page.
		listView.setHasMoreItems(false);
		listView.setAdapter(adapter);
		
		reloadView = view.findViewById(R.id.layout_reload);
		emptyView = view.findViewById(R.id.layout_empty);
		
		initListeners();

        // begin to load
		task = new LoadTask("load_first", categoryTree.treeCode);
        task.execute();
		
		return view;

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A task cancelled with cancel(true) has its background thread interrupted, and AsyncTask
		// then skips onPostExecute, so no views are touched after destruction.
		if (null != task) {
			task.cancel(true);
			task = null;
		}
	}
	
	private void initListeners() {
		// click selected list item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position 0 is the header view
	            int index = position - 1;
	            // Positions outside the items range, such as the header, are ignored; for example
	            // position 3 maps to items.get(2).
	            if (index >= 0 && index < items.size()) {
                    DrugsCategoryTree bean = items.get(index);
                    Bundle b = new Bundle();
                    b.putInt("level", level);
                    b.putBoolean("catLast", true);
                    b.putSerializable("parentData", categoryTree);
                    b.putSerializable("subData", bean);

                    Intent intent = new Intent(
                            "cn.dorvebex.android.broadcase.DRUGS_CAT_LEEEVEL_SELECT_BROADCAST");
                    intent.putExtras(b);
                    // The broadcast carries a permission, so only receivers holding that
                    // permission get the selection.
                    context.sendBroadcast(intent, "cn.dorvebex.android.permission");
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
			}
        });
        
        listView.setPagingableListener(new PagingListView.Pagingable() {

			@Override
			public void onLoadMoreItems() {
				 // Without more pages, the footer is closed at once and no request is made.
				 if (hasMore) {
		            	if (null != task) {
		            		task.cancel(true);
		            	}
		            	task = new LoadTask("load_more", categoryTree.treeCode);
		                task.execute();
	            } else {
	            		listView.loadComplete(false,null);
	            }
			}
        	
        });
        
        // pull to refresh
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener2() {

            @Override
            public void onRefresh() {
            		if (null != task) {
	            		task.cancel(true);
	            	}
	            	// A pull refresh always requests page 1, whatever page holds, and
	            	// onPostExecute then resets the counter so load-more continues from page 2.
	            	task = new LoadTask("load_pull_refresh", categoryTree.treeCode);
	                task.execute();
            }
        });
        
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View p1) {
            		if (null != task) {
	            		task.cancel(true);
	            	}
            		
            		// Reload takes the first-page path, which shows the progress view and resets
            		// page to 0.
            		task = new LoadTask("load_first", categoryTree.treeCode);
	                task.execute();
	                SensorsDataAutoTrackHelper.trackViewOnClick(p1);
            }
        });
	}
	
	/**
	 * type is one of "load_first", "load_more" or "load_pull_refresh". onPreExecute and
	 * onPostExecute run on the main thread, and the request runs in doInBackground.
	 */
	private class LoadTask extends AsyncTask<Object, Integer, String> {

        private String type;
        private String treeCode;
        private boolean networkAvailable = false;
        private Exception error;

        LoadTask(String type, String treeCode) {
            this.type = type;
            this.treeCode = treeCode;
        }

        @Override
        protected void onPreExecute() {
        		// The network check happens here on the main thread, and networkAvailable carries
        		// its result into the other two steps; load_more changes no view at this point.
        		emptyView.setVisibility(View.GONE);
        		// network type 0 means no connection
        		if (NetworkUtil.getNetworkType(context) == 0) {
                networkAvailable = false;
            } else {
                networkAvailable = true;
                if ("load_first".equals(type)) {
                    // show the loading view
                	loadingView.setVisibility(View.VISIBLE);
                	// Resetting page here makes the request ask for page 1.
                	page = 0;
                } else if ("load_pull_refresh".equals(type)) {
                	loadingView.setVisibility(View.GONE);
                }

            }
        }

        @Override
        protected String doInBackground(Object[] p1) {
            // do the network request
            String response = null;
            try {
                if (networkAvailable) {
                    // Page arithmetic: after two loaded pages, page is 2, so load_more asks for
                    // page 3 with 20 rows; with no network, response stays null and no request is
                    // made.
                    if(cat.equals("chem")){
                        // 获取药品通用名
                        response = ApiClient.getDrugsCatChemList(treeCode, "load_pull_refresh".equals(type) ? 1 : page + 1,
                                20,
                                AppUtils.getClientInfo(context));
                    }else{
                        // 获取药品列表
                        response = ApiClient.getDrugsCatList(treeCode, "load_pull_refresh".equals(type) ? 1 : page + 1,
                                20,
                                AppUtils.getClientInfo(context));
                    }
                }
            } catch (Exception e) {
                // 网络错误
                error = e;
            }

            return response;
        }

        @Override
        protected void onPostExecute(String response) {
            // Without a network, the refresh indicator is stopped, and a load_more footer is
            // closed with the unchanged hasMore so paging can try again.
            if (!networkAvailable) {
                // 显示无网络可用
                ToastUtil.showTypedMessage(getActivity(), "网络连接不可用，请稍后再试", MessageType.NET);
                listView.onRefreshComplete();
                if ("load_more".equals(type)) {
                    listView.loadComplete(hasMore, null);
                }
                return;
            }

            if("load_pull_refresh".equals(type)){
                listView.onRefreshComplete();
                // Jumps back to the top after a refresh.
                listView.setSelection(0);
            }
            loadingView.setVisibility(View.GONE);

            // if there has one exception
            if (error != null) {
                ToastUtil.showTypedMessage(getActivity(), error.getMessage(), MessageType.NET);
                return;
            }

            // An empty reply ends here without a message; the progress view is already hidden.
            if (TextUtils.isEmpty(response)) {
                return;
            }

            try {
                // The reply body is AES-encrypted, and its decrypted text is JSON.
                String decrypt = AesDecryptUtil.decrypt(response, "cU9KNkZEWGU4MzJncUZUZg");
                JSONObject jsonObject = new JSONObject(decrypt);
                String err_msg = jsonObject.optString("err_msg");
                
                // A non-empty err_msg is shown to the user, and the current rows are left as they
                // are.
                if (!TextUtils.isEmpty(err_msg)) {
                    // Toast the err_msg and return
                    ToastUtil.showMessage(getActivity(), err_msg);
                } else {
                    // do parse the json object
                    ArrayList<DrugsCategoryTree> tempList = null;
                    // A parse failure is only logged; tempList stays null and is handled like an
                    // empty page below.
                    try {
                        // 解析数据
                        tempList = CategoryParser.parseCategoryList(decrypt);
                    } catch (Exception e) {
                        Log.e(className, String.valueOf(e.getMessage()));
                    }
                    // while loading the first page, clear the old values
                    if ("load_first".equals(type) || "load_pull_refresh".equals(type)) {
                        if (items != null) {
                            items.clear();
                        } else {
                            items = new ArrayList<>();
                        }
                        page = 0;
                    }
                    if (tempList != null && tempList.size() > 0) {
                        // 20 is the page size sent in the request; 20 rows set hasMore to true and
                        // 7 rows set it to false. A last page of exactly 20 rows leads to one more
                        // request that returns nothing.
                        if (tempList.size() < 20) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }
                        items.addAll(tempList);
                        page++;
                        listView.setHasMoreItems(hasMore);
                        listView.loadComplete(hasMore, tempList);

                    } else {
                        // An empty page switches paging off but keeps the rows already shown.
                        listView.setHasMoreItems(false);
                    }

                    // The empty view appears only when no rows are left after this load; otherwise
                    // the adapter gets the full list.
                    if(items == null || items.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        // The selection is set again before the data swap so the chosen row stays
                        // marked.
                        adapter.setSelectedCat(currentCat);
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (Exception e) {
                // Any decryption or JSON failure ends in the same general network-error message.
                ToastUtil.showTypedMessage(getActivity(), "网络异常", MessageType.NET);
            }
        }
    }

}
