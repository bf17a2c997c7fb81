/*
 * Lets the user reorder, subscribe and unsubscribe navigation modules shown in two five-column
 * grids, one for selected modules and one for unselected ones. onCreate reads both module lists
 * from the launching Intent, builds the grids, wires the listeners, then derives the unselected
 * list as allModules minus selectedModules. Subscribing, unsubscribing and dragging change
 * selectedModules and unselectedModules in place and set editState or hasMoved. Pressing Done, or
 * subscribing outside edit mode, calls submitSubscription, which either caches the selection
 * locally when there is no token or sends the selected ids through the presenter. Leaving via the
 * back icon posts the merged list on the EventBus when anything changed.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dorvebex.android.base.BaseMvpActivity;
import cn.dorvebex.android.learning.model.Nav;

import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import l3.ModuleContract;

import cn.dorvebex.android.R;

import org.json.JSONArray;

import p4.NavGridAdapter;
import p4.NetworkUtils;

import q4.DragCallback;
import q4.ItemDragHelper;
import q4.ItemDragListener;
import q4.ItemMoveListener;

import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.AppDao;

/**
 * 导航设置
 */

public class ModuleSettingsActivity extends BaseMvpActivity<ModuleContract.Presenter> implements ModuleContract.ModuleView, ItemMoveListener, ItemDragListener {
    /**
     * Set to this in onCreate before any view, toast or dialog code uses it.
     */
    private Context context;
    private ImageView ivAction;// 标题栏右侧图标
    private TextView tvEdit;
    private TextView tvDone;
    private TextView tvTip;
    private View divider;//分隔线
    /**
     * Created in initViews. Long-press dragging is off, so drags begin only through onDragStart.
     */
    private ItemDragHelper dragHelper;
    /**
     * Every change to selectedModules is followed by setData or a notify call on this adapter, so
     * the grid matches the list.
     */
    private NavGridAdapter selectedAdapter;
    private NavGridAdapter unselectedAdapter;
    private RecyclerView selectedRecycler;// 已订阅列表RecyclerView
    private RecyclerView unselectedRecycler;// 未订阅列表RecyclerView
    private LinearLayout unselectedLayout; // 未订阅modelName控件容器
    /**
     * While true, back and item clicks only show a toast, and drags are allowed to start.
     */
    private boolean editing = false; // 是否处于编辑状态
    /**
     * Set only by onMove. Together with editState it decides whether back posts the list and
     * whether Done submits.
     */
    private boolean hasMoved=false;//模块有无发生位置改变 true:已发生移动 false:未移动
    private String userToken;//用户登录凭证
    /**
     * Stays null when DatabaseManager.getInstance throws in onCreate, and each use checks for
     * null.
     */
    private AppDao cacheStore;//缓存判断

    /**
     * Filled from the Intent. On back after a change it is rebuilt with selected modules first,
     * then unselected ones.
     */
    private ArrayList<Nav> allModules = new ArrayList<>();// 所有模块
    private List<Nav> selectedModules = new ArrayList<>();// 订阅模块
    private ArrayList<Nav> unselectedModules = new ArrayList<>();// 取消订阅模块
    /**
     * Ids are appended in submitSubscription. Both presenter callbacks replace it with a fresh
     * array, so the next request does not carry ids from the previous one.
     */
    private JSONArray selectedIds = new JSONArray();

    private android.app.Dialog loadingDialog;

    /**
     * The dialog is created on first use and reused for every later request.
     */
    private void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = cn.dorvebex.android.common.util.DialogUtils.createDialog(context);
        }
        loadingDialog.show();
    }

    /**
     * Guards against a hide call arriving while no dialog has been created yet.
     */
    private void hideLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Set to 1 by subscribe and unsubscribe and never reset to 0 in this class, so one change
     * keeps later Done presses submitting.
     */
    private  int editState;// 编辑状态：0为初始状态，1为编辑状态（订阅、取消订阅）
    private static final String TAG = ModuleSettingsActivity.class.getName();

    // 重新构建未订阅模块数据
    private void rebuildUnselected() {
        // Collects every module with subscribed == 0, then drops any whose name matches a selected
        // module. For example, allModules A(0), B(0), C(1) with selected [B, C] gives [A].
        unselectedModules.clear();
        for (Nav item : allModules) {
            if (item.subscribed == 0) {
                unselectedModules.add(item);
            }
        }
        for (Nav me : selectedModules) {
            for (Nav mh : unselectedModules) {
                if (mh.name.equals(me.name)) {
                    // The break right after the remove stops the loop before the iterator is used
                    // again, avoiding a ConcurrentModificationException. It also removes at most
                    // one match per selected module.
                    unselectedModules.remove(mh);
                    break;
                }
            }
        }
    }

    /**
     * Must run after initViews, because it dereferences the views and both adapters.
     */
    private void setListeners() {
        // 返回按钮
        ivAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    ToastUtil.show(context, "请先点击完成");
                } else {
                    // Posts only when subscriptions or the order changed, so receivers get
                    // selected modules first in the new order.
                    if (editState == 1 || hasMoved) {
                        allModules.clear();
                        allModules.addAll(selectedModules);
                        allModules.addAll(unselectedModules);
                        EventBus.getDefault().post(allModules);
                    }
                    finish();
                }
            }
        });
        // 编辑按钮，点击进入编辑状态，可拖动订阅列表
        tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Entering edit mode swaps the back icon and the Edit/Done buttons and redraws
                    // the selected grid in its editing form. Any exception here is swallowed.
                    editing = true;
                    ivAction.setImageResource(R.drawable.back_icon_editing);
                    tvTip.setText("拖动进行排序");
                    tvEdit.setVisibility(View.GONE);
                    tvDone.setVisibility(View.VISIBLE);
                    selectedAdapter.setData(selectedModules, editing, true);
                } catch (Exception e) {
                    return;
                }
            }
        });
        // 完成按钮，点击退出编辑状态
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    editing = false;
                    ivAction.setImageResource(R.drawable.back_icon);
                    tvTip.setText("点击进入");
                    tvEdit.setVisibility(View.VISIBLE);
                    tvDone.setVisibility(View.GONE);
                    selectedAdapter.setData(selectedModules, editing, false);
                    // Submits only when something changed. It refuses to submit with fewer than
                    // five selected modules, showing a toast instead, and the lists keep their
                    // changes either way.
                    if (editState == 1 || hasMoved) {
                        if (selectedModules.size() < 5) {
                            ToastUtil.show(context, "请至少选择五个模块");
                        } else {
                            //请求网络后改正常布局
                            submitSubscription();
                        }
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        // 已订阅列表点击Item
        selectedAdapter.setOnItemClickListener(new NavGridAdapter.ItemClickListener() {
            //跳转模块
            @Override
            public void onItemClick(Nav item, int position) {
                try {
                    // Outside edit mode, a click opens the module, reports RESULT_OK and closes
                    // this screen without posting the list.
                    if (!editing) {
                        new NetworkUtils().openModule(ModuleSettingsActivity.this, item);
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.show(context, "请先点击完成");
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        // 未订阅列表点击Item
        unselectedAdapter.setOnSubscribeListener(new NavGridAdapter.SubscribeListener() {
            //订阅模块
            @Override
            public void onSubscribe(Nav item) {
                try {
                    // Moves the item from the unselected list to the selected list and marks it
                    // subscribed. The unselected section is hidden when it becomes empty.
                    editState = 1;// 编辑状态置为1
                    item.subscribed = 1;
                    selectedModules.add(item);
                    unselectedModules.remove(item);
                    if (unselectedModules.size() == 0) {
                        unselectedRecycler.setVisibility(View.GONE);
                        unselectedLayout.setVisibility(View.GONE);
                    } else {
                        unselectedRecycler.setVisibility(View.VISIBLE);
                        unselectedLayout.setVisibility(View.VISIBLE);
                        unselectedAdapter.setData(unselectedModules, false, false);
                    }
                    selectedAdapter.setData(selectedModules, editing, false);
                    // Outside edit mode a subscribe is sent at once. In edit mode it waits for
                    // Done.
                    if (!editing) {
                        //这里直接请求网络，然后改正常布局
                        submitSubscription();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        // 已订阅列表点"删除"按钮
        selectedAdapter.setOnUnsubscribeListener(new NavGridAdapter.UnsubscribeListener() {
            @Override
            public void onUnsubscribe(Nav item) {
                try {
                    // Unsubscribing is allowed only while more than five modules are selected, so
                    // this path never takes the count below five. With exactly five selected, only
                    // the toast appears and nothing moves.
                    if (selectedModules.size() > 5) {
                        editState = 1;// 编辑状态置为1
                        // An unsubscribe is not sent here. It reaches the presenter only through a
                        // later Done or a later submit.
                        item.subscribed = 0;
                        selectedModules.remove(item);
                        unselectedModules.add(item);
                        if (unselectedModules.size() == 0) {
                            unselectedRecycler.setVisibility(View.GONE);
                            unselectedLayout.setVisibility(View.GONE);
                        } else {
                            unselectedRecycler.setVisibility(View.VISIBLE);
                            unselectedLayout.setVisibility(View.VISIBLE);
                            unselectedAdapter.setData(unselectedModules, false, false);
                        }
                        selectedAdapter.setData(selectedModules, editing, false);
                    } else {
                        ToastUtil.show(context, "请至少选择五个模块");
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    //发起模块订阅列表请求网络并改布局
    private void submitSubscription() {
        // Selected modules come before unselected ones, so the ids are sent in the selected grid's
        // current order.
        List<Nav> totalModules = new ArrayList<>();//模块列表的集合
        totalModules.addAll(selectedModules);
        totalModules.addAll(unselectedModules);
        // With no token, the selection is stored only in the local cache as Gson JSON, and no
        // request is made.
        if (cacheStore != null && TextUtils.isEmpty(userToken)) {
            cacheStore.putCache("module_settings_selected", new com.google.gson.Gson().toJson(selectedModules));
        }
        // Only modules whose subscribed flag is 1 contribute ids. For example, [A(1), B(1)] plus
        // [C(0)] sends [A.id, B.id]. The dialog stays up until onSubscribeSuccess or
        // onSubscribeFailed hides it.
        if (!TextUtils.isEmpty(userToken)) {
            for (int i = 0; i < totalModules.size(); i++) {
                if (totalModules.get(i).subscribed == 1) {
                    selectedIds.put(totalModules.get(i).id);
                }
            }
            showLoadingDialog();
            mPresenter.subscribe(userToken, selectedIds.toString());
        }
    }
    /**
     * Requires initViews. It draws the selected grid and hides the unselected section when nothing
     * is left unselected.
     */
    private void initData() {
        rebuildUnselected();//判断模块是否是订阅还是取消订阅，适配模块在对应位置
        selectedAdapter.setData(selectedModules, editing, false);
        if (unselectedModules.size() == 0) {
            unselectedRecycler.setVisibility(View.GONE);
            unselectedLayout.setVisibility(View.GONE);
        } else {
            unselectedRecycler.setVisibility(View.VISIBLE);
            unselectedLayout.setVisibility(View.VISIBLE);
            unselectedAdapter.setData(unselectedModules, false, false);
        }
    }

    private void initViews() {
        //标题栏
        setWin4TransparentStatusBar();
        ivAction = findViewById(R.id.iv_right_icon);
        ivAction.setVisibility(View.VISIBLE);
        ivAction.setImageResource(R.drawable.back_icon);//返回按钮
        tvEdit = findViewById(R.id.tv_edit_select);//编辑
        tvDone = findViewById(R.id.tv_edit_done);//完成
        tvTip = findViewById(R.id.tv_subscribe_tip);//提示文字
        divider = findViewById(R.id.divider);//布局分隔线
        //已订阅列表初始化
        selectedRecycler = findViewById(R.id.my_recycler);
        // Both grids use five columns in vertical GridLayoutManagers.
        selectedRecycler.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));//我的模块显示布局
        selectedAdapter = new NavGridAdapter(this, this);
        selectedRecycler.setAdapter(selectedAdapter);
        // The drag callback is built with this activity, which implements the move and drag
        // listener interfaces handled below.
        dragHelper = new ItemDragHelper(new DragCallback(ModuleSettingsActivity.this));
        // With long-press and swipe both off, reordering starts only when onDragStart calls
        // startDrag.
        dragHelper.setLongPressDragEnabled(false);//是否开启长按拖拽
        dragHelper.setItemViewSwipeEnabled(false);
        dragHelper.attachToRecyclerView(selectedRecycler);
        //未订阅列表初始化
        unselectedRecycler = findViewById(R.id.other_recycler);
        unselectedRecycler.setLayoutManager(new GridLayoutManager(context, 5, GridLayoutManager.VERTICAL, false));//未订阅模块显示布局
        unselectedAdapter = new NavGridAdapter(this, null);
        unselectedRecycler.setAdapter(unselectedAdapter);
        unselectedLayout = findViewById(R.id.layout_other);
    }

    @Override
    protected ModuleContract.Presenter createPresenter() {
        return new ModuleContract.Presenter();
    }

    @Override
    public void onSubscribeSuccess() {
        // On success the selection is also written to the cache when one is available, even though
        // a token is present.
        selectedIds = new JSONArray();
        if (cacheStore != null) {
            cacheStore.putCache("module_settings_selected", new com.google.gson.Gson().toJson(selectedModules));
        }
        hideLoadingDialog();
        ToastUtil.show(context, "订阅成功");
    }

    @Override
    public void onSubscribeFailed(Throwable e) {
        // On failure only the id array is reset. The local lists and grids keep the user's change.
        selectedIds = new JSONArray();
        hideLoadingDialog();
        Log.e(TAG, String.valueOf(e));
        ToastUtil.show(context, "订阅失败，请重试");
    }

    @Override
    public void onItemRemoved(int position) {
        // Out-of-range or null cases return without changing anything, instead of throwing.
        if (selectedModules == null || position < 0 || position >= selectedModules.size()) {
            return;
        }

        selectedModules.remove(position);
        selectedAdapter.notifyItemRemoved(position);
    }

    @Override
    public boolean onMove(int fromPosition, int toPosition) {
        if (selectedModules == null || selectedModules.size() == 0) return false;

        // Negative positions are clamped to 0, while positions at or past the end reject the move.
        // For example, with six items, a move from 1 to 4 removes the item at 1, reinserts it at 4
        // and animates the move.
        if (fromPosition < 0) fromPosition = 0;
        if (toPosition < 0) toPosition = 0;

        if (fromPosition >= 0 && fromPosition < selectedModules.size() && toPosition >= 0 && toPosition < selectedModules.size()) {
            hasMoved = true;
            Nav movedItem = selectedModules.remove(fromPosition);
            selectedModules.add(toPosition, movedItem);
            selectedAdapter.notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDragStart(RecyclerView.ViewHolder viewHolder) {
        // Drags start only in edit mode, after a 70 ms vibration.
        if (editing) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(70);
            dragHelper.startDrag(viewHolder);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_module_settings);
        context = this;
        // Defaults to an empty string when no token is stored, which sends submitSubscription down
        // the cache-only path.
        userToken = PrefsHolder.userPrefs.getString("user_token", "");
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            ArrayList<Nav> tmpAll = extras.getParcelableArrayList("mDataList");
            ArrayList<Nav> tmpSelectedList = extras.getParcelableArrayList("selectedList");
            // Two fixed module names are filtered out of both lists, so they never appear on this
            // screen or in the posted list.
            for (Nav item : tmpAll) {
                if (!item.name.equals("模块设置") && !item.name.equals("医学工具")) {
                    allModules.add(item);
                }
            }
            for (Nav item : tmpSelectedList) {
                if (!item.name.equals("模块设置") && !item.name.equals("医学工具")) {
                    selectedModules.add(item);
                }
            }
        }
        try {
            // A failure here is logged and leaves cacheStore null, and the screen still works
            // without caching.
            cacheStore = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        // The order matters: views first, then listeners that use them, then data that fills the
        // adapters.
        initViews();
        setListeners();
        initData();
    }
}
