/*
 * Lets the user move branches between a subscribed grid and an unsubscribed grid, then stores the
 * new order. onCreate loads both lists from the BranchDao, leaving out the branch with id 9999 on
 * the subscribed side, and gives each grid its own adapter. A tap takes a bitmap copy of the
 * tapped item and appends the branch, hidden, to the opposite adapter. After a short delay it
 * marks the branch in the source adapter and animates the copy across an overlay on the decor
 * view. The animation end shows the new item and removes the marked one. Leaving through the
 * header button or the back key rewrites the stored order when anything changed, and onDestroy
 * broadcasts under the same condition.
 */
package cn.dorvebex.android.learning.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseActivity;
import cn.dorvebex.android.data.BranchDao;
import cn.dorvebex.android.data.CategoryManager;
import cn.dorvebex.android.data.model.Branch;
import cn.dorvebex.android.learning.adapter.BranchDragAdapter;
import cn.dorvebex.android.learning.adapter.BranchOtherAdapter;
import cn.dorvebex.android.learning.view.BranchDragGridView;
import cn.dorvebex.android.learning.view.BranchOtherGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订阅分类管理页
 */

public class UserBranchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Stays null when CategoryManager.getDao throws. In that case onCreate returns before
     * setupAdapters and bindListeners run, so none of the methods that query or save through it
     * are reached from those paths.
     */
    private BranchDao cacheManager;

    private Button backButton;
    //拖拽的GridView
    private BranchDragGridView dragGrid;
    //其它的GridView
    private BranchOtherGridView otherGrid;
    //拖拽的适配器
    private BranchDragAdapter dragAdapter;
    //其它的适配器
    private BranchOtherAdapter otherAdapter;
    //是否正在执行移动动画
    private boolean animating = false;
    //是否有改变
    private int changed = 0;

    /**
     * Order matters here: the grids must be found before setupAdapters attaches adapters, and the
     * DAO must exist before setupAdapters queries it. On failure the page stays open with a toast,
     * empty grids and a back button without a click listener.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_user_branch);

        /* 初始化视图 */
        initViews();

        /* 获取用户分类缓存管理对象 */
        try {
            cacheManager = CategoryManager.getDao(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            showToast(e.getMessage());
            return;
        }

        setupAdapters();

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // changed becomes 1 after any tap that starts a move and after every save, and
        // isListChanged covers changes the drag adapter reports itself; either one triggers the
        // broadcast. The null check covers the early return in onCreate.
        if (dragAdapter != null && (changed == 1 || dragAdapter.isListChanged())) {
            /* 通知订阅页面刷新 */
            sendBroadcast(new Intent("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED"));
        }
    }

    @Override
    public void onBackPressed() {
        // setResult has to come before the activity finishes for the caller to receive RESULT_OK;
        // with no change, no result is set.
        if (dragAdapter != null && (changed == 1 || dragAdapter.isListChanged())) {
            //分类信息有改变，保存分类
            saveBranchChanges();
            setResult(RESULT_OK);
        }

        super.onBackPressed();
        finish();
    }

    /**
     * GridView的onItemClick事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
        //正在滑动，点击无效
        if (animating) {
            return;
        }

        // Both grids share this listener and are told apart by view id. Taps are ignored while a
        // move animation runs, so a second move cannot start before removeMarked has updated the
        // source list.
        switch (parent.getId()) {
            // A subscribed branch can leave only while at least two remain: with a count of 1 the
            // tap just shows the toast and nothing is marked as changed.
            case R.id.gv_user:
                //订阅分类数少于一个分类不让点击
                if (dragAdapter.getCount() <= 1)
                    showToast("请至少保留一个订阅科室");
                else {
                    //有改变
                    changed = 1;
                    //克隆点击item视图
                    final ImageView mImageView = captureBitmapView(view);
                    // The start point is the name TextView's position in window coordinates, read
                    // before either adapter is modified.
                    if (mImageView != null) {
                        TextView textView = (TextView) view.findViewById(R.id.tv_branch_name);
                        final int[] startLocation = new int[2];
                        textView.getLocationInWindow(startLocation);
                        final Branch category = ((BranchDragAdapter) parent.getAdapter()).getBranch(position);
                        // The branch is appended to the other grid hidden. setVisible(true) and
                        // notifyDataSetChanged in the animation end callback reveal it once the
                        // copy has arrived.
                        otherAdapter.setVisible(false);
                        otherAdapter.addBranch(category);
                        // After 50 ms the other grid's last visible child is used as the end
                        // point, because the appended branch is expected at the last position; the
                        // delay gives the grid time to lay out that child.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    int[] endLocation = new int[2];
                                    otherGrid.getChildAt(otherGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                    animateItemMove(mImageView, startLocation, endLocation, category, dragGrid);
                                    // markRemoved only flags the source item; removeMarked in the
                                    // animation end callback takes it out of the list.
                                    dragAdapter.markRemoved(position);
                                } catch (Exception e) {
                                }
                            }
                        }, 50);
                    }
                }
                break;
            // Moving from the unsubscribed grid has no minimum count. Otherwise it mirrors the
            // branch above with the two adapters swapped and dragGrid as the target.
            case R.id.gv_other:
                //有改变
                changed = 1;
                //克隆点击item视图
                final ImageView mImageView = captureBitmapView(view);
                if (mImageView != null) {
                    TextView textView = (TextView) view.findViewById(R.id.tv_branch_name);
                    final int[] startLocation = new int[2];
                    textView.getLocationInWindow(startLocation);
                    final Branch category = ((BranchOtherAdapter) parent.getAdapter()).getBranch(position);
                    dragAdapter.setVisible(false);
                    dragAdapter.addBranch(category);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int[] endLocation = new int[2];
                                dragGrid.getChildAt(dragGrid.getLastVisiblePosition()).getLocationInWindow(endLocation);
                                animateItemMove(mImageView, startLocation, endLocation, category, otherGrid);
                                otherAdapter.markRemoved(position);
                            } catch (Exception e) {

                            }
                        }
                    }, 50);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 初始化视图控件
     */
    private void initViews() {
        // Only looks up views here; adapters are attached later in setupAdapters, once the DAO is
        // available.
        initHeader();

        //设置标题文字
        setHeaderTitle("更多订阅");

        backButton = (Button) findViewById(R.id.app_header_left);
        backButton.setVisibility(View.VISIBLE);

        dragGrid = (BranchDragGridView) findViewById(R.id.gv_user);
        otherGrid = (BranchOtherGridView) findViewById(R.id.gv_other);
    }

    /**
     * 初始化数据
     */
    private void setupAdapters() {
        /* 获取已订阅分类 */
        ArrayList<Branch> selectList = loadSubscribedBranches();
        /* 获取没有订阅的分类 */
        ArrayList<Branch> otherList = loadOtherBranches();
        /* 订阅分类列表 */
        dragAdapter = new BranchDragAdapter(this, selectList);
        // These same Branch objects are later given new sortOrder and subscribed values in
        // saveBranchChanges, in the order each adapter then holds them.
        dragGrid.setAdapter(dragAdapter);
        /* 剩余分类列表 */
        otherAdapter = new BranchOtherAdapter(this, otherList);
        otherGrid.setAdapter(otherAdapter);

        otherGrid.setOnItemClickListener(this);
        dragGrid.setOnItemClickListener(this);
    }

    private void bindListeners() {
        /* 返回键监听 */
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the same change test as onBackPressed but calls finish directly, without
                // going through the back key handling.
                if (changed == 1 || dragAdapter.isListChanged()) {
                    //分类信息有改变，保存分类
                    saveBranchChanges();
                    //通知订阅分类页刷新
                    setResult(RESULT_OK);
                }
                //关闭当前页
                finish();
            }
        });
    }

    private ArrayList<Branch> loadSubscribedBranches() {
        // The last argument is 1 here and 0 in loadOtherBranches, the same values
        // saveBranchChanges writes to subscribed.
        ArrayList<Branch> selectList = cacheManager.queryBranches(null, null, null, 1);
        // 把业内新闻过滤掉（订阅分类视图第一个位置默认为业内新闻）
        for (Branch cat : selectList) {
            // The removal inside the for-each is followed at once by break, so the iterator is
            // never advanced after the list changes. Only the first branch with id 9999 is
            // dropped.
            if (cat.branchId == 9999) {
                selectList.remove(cat);
                break;
            }
        }
        return selectList;
    }

    private ArrayList<Branch> loadOtherBranches() {
        return cacheManager.queryBranches(null, null, null, 0);
    }

    /**
     * 保存分类改变信息
     */
    private void saveBranchChanges() {
        /* 重置本地保存的分类 */
        cacheManager.resetBranches();
        // Stored branches are reset and then rewritten in full. The fixed branch with id 9999
        // always gets sortOrder 1, the drag list follows in its on-screen order, and the other
        // list continues the numbering. With 3 subscribed and 2 unsubscribed branches, the orders
        // are 1, then 2 to 4, then 5 to 6.
        int selectSize = 0;
        //已订阅的分类
        List<Branch> selectBranchList = new ArrayList<>();
        //第一个分组，业内新闻
        Branch news = new Branch();
        news.branchId = 9999;
        news.name = "业内新闻";
        news.subscribed = 1;
        news.sortOrder = 1;
        news.extra = null;
        selectBranchList.add(news);

        // 加入已订阅的科室
        selectBranchList.addAll(dragAdapter.getBranchList());
        /* 把最新的分类信息保存到数据库并设置为已订阅 */
        for (int i = 0; i < selectBranchList.size(); i++) {
            Branch branch = selectBranchList.get(i);
            branch.sortOrder = i + 1;
            branch.subscribed = 1;
            cacheManager.saveBranch(branch);
        }
        //已经订阅的分类
        selectSize = selectBranchList == null ? 0 : selectBranchList.size();
        //未订阅的分组
        List<Branch> otherBranchList = otherAdapter.getBranchList();
        if (otherBranchList != null && otherBranchList.size() > 0) {
            /* 把最新的分类信息保存到数据库并设置为未订阅 */
            for (int j = 0; j < otherBranchList.size(); j++) {
                Branch branch = otherBranchList.get(j);
                // selectSize counts the fixed first branch, so unsubscribed numbering starts one
                // past the last subscribed order.
                branch.sortOrder = selectSize + 1 + j;
                branch.subscribed = 0;
                cacheManager.saveBranch(branch);
            }
        }
        // Setting changed here means onDestroy sends the broadcast after any save, even one
        // triggered only by isListChanged.
        changed = 1;
    }

    /**
     * 点击ITEM移动动画
     */
    private void animateItemMove(final View moveView, int[] startLocation, int[] endLocation, final Branch moveBranch, final GridView clickGrid) {

        // initLocation is read from the bitmap copy before it is attached and becomes its margins
        // in the overlay. The copy is then translated from startLocation to endLocation over 300
        // ms.
        int[] initLocation = new int[2];
        //获取传递过来的视图坐标
        moveView.getLocationInWindow(initLocation);
        //得到要移动的视图
        final ViewGroup moveViewGroup = createOverlayLayer();
        final View mMoveView = attachViewAt(moveViewGroup, moveView, initLocation);
        // TranslateAnimation takes x from, x to, y from and y to, so each coordinate pair is split
        // across the arguments in that order.
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        moveAnimationSet.setFillAfter(false);//动画执行完后是否停留在执行完的状态
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The copy is removed directly, while the overlay's removal from the decor view is
                // posted so it runs after this callback returns.
                moveViewGroup.removeView(mMoveView);
                final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        decorView.removeView(moveViewGroup);
                    }
                });
                // 判断点击的griView是拖拽的griView还是未选择的griView
                if (clickGrid instanceof BranchDragGridView) {

                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    dragAdapter.removeMarked();

                } else {
                    dragAdapter.setVisible(true);
                    dragAdapter.notifyDataSetChanged();
                    otherAdapter.removeMarked();
                }
                animating = false;
            }
        });

    }


    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup createOverlayLayer() {
        // Each move adds its own MATCH_PARENT layer on top of the window content, and
        // onAnimationEnd removes it again.
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayout.setLayoutParams(layoutParams);
        decorView.addView(linearLayout);

        return linearLayout;
    }

    /**
     * 将要移动的IMte视图添加到ViewGroup布局容器中，并且设置对应的坐标
     */
    private View attachViewAt(ViewGroup viewGroup, View view, int[] initLocation) {

        // LinearLayout margins place the single child x pixels from the left and y pixels from the
        // top of the layer.
        int x = initLocation[0];
        int y = initLocation[1];

        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);

        return view;
    }

    /////// 克隆ITEM展示视图 //////

    /**
     * 获取移动的view
     */
    private ImageView captureBitmapView(View view) {
        // The old cache is destroyed first so getDrawingCache builds a fresh one from the view as
        // it is now. The bitmap is created from that cache before the cache is switched off.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bitmap);
        return iv;
    }
}
