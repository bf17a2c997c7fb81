/*
 * Lets the user move branch categories between a subscribed grid and an unsubscribed grid by
 * tapping them, showing a flying snapshot of the tapped cell, and writes the resulting order back
 * to the database on leaving. onCreate builds the views, obtains the DAO, fills both adapters from
 * it (subscribed flag 1 or 0) and registers this activity as the click listener of both grids. A
 * tap appends the branch, hidden, to the opposite adapter, waits 50 ms for layout, animates a
 * snapshot to that grid's last visible cell, and removes the marked source item when the animation
 * ends. The animating flag blocks further taps meanwhile. changeState or
 * dragAdapter.isDragChanged() decides whether leaving saves and returns RESULT_OK, and whether
 * onDestroy broadcasts the change.
 */
package cn.dorvebex.android.eclass.activity;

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
import cn.dorvebex.android.base.BaseCompatActivity;
import cn.dorvebex.android.branch.AppDao;
import cn.dorvebex.android.branch.DatabaseManager;
import cn.dorvebex.android.branch.model.Category;
import cn.dorvebex.android.learning.adapter.BranchDragAdapter;
import cn.dorvebex.android.learning.adapter.BranchOtherAdapter;
import cn.dorvebex.android.learning.view.BranchDragGridView;
import cn.dorvebex.android.learning.view.BranchOtherGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Eclass 科室管理页（用户的更多科室订阅）
 *
 */
public class EclassBranchListActivity extends BaseCompatActivity implements AdapterView.OnItemClickListener {

    private Button headerLeftButton;
    /**
     * dragGridView shows the subscribed branches (gv_user) and otherGridView the unsubscribed ones
     * (gv_other); onItemClick tells them apart by these ids.
     */
    private BranchDragGridView dragGridView;
    private BranchOtherGridView otherGridView;

    private BranchDragAdapter dragAdapter;
    private BranchOtherAdapter otherAdapter;
    /**
     * Assigned in onCreate. If DatabaseManager.getInstance throws, it stays null and the adapters
     * and listeners are never bound.
     */
    private AppDao branchDao;

    /** 标记科室是否被改动 0：未被改动    1：被改动过*/
    private int changeState = 0;

    /** 判断当前是否有动画 false：无动画中 true：动画中 */
    private boolean animating = false;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_user_branch);

        initViews();

        // On failure the error is logged and shown, and the early return leaves the screen with
        // empty grids and no listeners.
        try {
            branchDao = DatabaseManager.getInstance(getApplicationContext());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            showToast(e.getMessage());
            return;
        }

        bindAdapters();

        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dragAdapter is null-checked because onCreate may have returned before bindAdapters.
        if (changeState == 1 || (dragAdapter != null && dragAdapter.isDragChanged())) {
            //发送科室改变的广播
            Intent i = new Intent("cn.dorvebex.android.broadcast.USER_ECLASS_BRANCH_CNANGED");
            sendBroadcast(i);
        }
    }

    @Override
    public void onBackPressed() {
        // Saving happens before setResult so that the caller sees RESULT_OK only after the
        // database has been rewritten.
        if (changeState == 1 || (dragAdapter != null && dragAdapter.isDragChanged())) { //如果有修改过
            saveBranches();
            setResult(RESULT_OK);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position,final long id) {
        // Taps are ignored while a move is in flight, so only one branch can sit hidden or marked
        // for removal at a time.
        if (animating) {
            return;
        }
        switch(parent.getId()){
            case R.id.gv_user:  //在已订阅科室里单击
                // At least one subscribed branch must remain. With a count of 1 the tap only shows
                // a toast and nothing moves.
                if (dragAdapter.getCount() <= 1) {
                    showToast("请至少保留一个订阅科室");
                } else {
                    changeState = 1;
                    // The snapshot is taken before either adapter changes, so it shows the tapped
                    // cell as it was drawn.
                    final ImageView moveImageView = snapshotView(view);
                    if (moveImageView != null) {
                        TextView newTextView = view.findViewById(R.id.tv_branch_name);
                        final int[] startLocation = new int[2];
                        // The start point is the branch name TextView's window position, not the
                        // whole cell's.
                        newTextView.getLocationInWindow(startLocation); //map click在屏幕中的坐标(x,y)
                        final Category channel = ((BranchDragAdapter) parent
                                .getAdapter()).getBranch(position);
                        // The branch is appended hidden so the other grid has a cell whose
                        // position can serve as the end point. It is shown only once the snapshot
                        // lands.
                        otherAdapter.setLastItemVisible(false); //新加入的最后一项先隐藏，动画结束后再显示
                        otherAdapter.addBranch(channel);
                        animating = true;
                        // The 50 ms delay gives the grid time to lay out the appended cell before
                        // its location is read.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            /** 点击后触发的动画效果 */
                            public void run() {
                                try {
                                    //计算其它科室 最后一项的位置
                                    final View endView = otherGridView.getChildAt(otherGridView
                                            .getLastVisiblePosition()); //已订阅科室移动到其它科室的终点位置
                                    final int[] endLocation = new int[2];
                                    endView.getLocationInWindow(endLocation);
                                    animateMove(moveImageView, startLocation, endLocation, channel,
                                            dragGridView);
                                    // This only marks the source position. The actual removal runs
                                    // in onAnimationEnd through removeMarkedBranch.
                                    dragAdapter.setRemovePosition(position);
                                } catch (Exception localException) {
                                    // If reading the end cell or starting the animation throws,
                                    // the optimistic add is undone. The item is made visible, the
                                    // last position (the one just appended) is marked and removed,
                                    // and taps are re-enabled.
                                    otherAdapter.setLastItemVisible(true);
                                    otherAdapter.setRemovePosition(otherAdapter.getCount() - 1);
                                    otherAdapter.removeMarkedBranch();
                                    otherAdapter.notifyDataSetChanged();
                                    animating = false;
                                }
                            }
                        }, 50L);
                    }
                }
                break;
            // No minimum applies here, because subscribing more branches never empties either grid
            // in a way that matters to the code.
            case R.id.gv_other:  //在尚未订阅科室列表单击
                changeState = 1;
                final ImageView moveImageView = snapshotView(view);
                if (moveImageView != null) {
                    TextView newTextView = view.findViewById(R.id.tv_branch_name);
                    final int[] startLocation = new int[2];
                    newTextView.getLocationInWindow(startLocation); //map click在屏幕中的坐标(x,y)
                    final Category branch = ((BranchOtherAdapter) parent.getAdapter()).getBranch(position);
                    //其它科室添加到已订阅科室时，新加入的最后一项先隐藏
                    dragAdapter.setLastItemVisible(false);
                    dragAdapter.addBranch(branch);
                    animating = true;

                    // This mirrors the subscribed case with the grids swapped: the end point is
                    // the subscribed grid's last visible cell, and the source item is marked in
                    // otherAdapter.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        /** 点击后触发的动画效果 */
                        public void run() {
                            try {
                                //计算已订阅科室 最后一项的位置
                                final View endView = dragGridView.getChildAt(dragGridView
                                        .getLastVisiblePosition());    //其它科室移动到已订阅科室的终点位置
                                final int[] endLocation = new int[2];
                                endView.getLocationInWindow(endLocation);
                                animateMove(moveImageView, startLocation, endLocation, branch,
                                        otherGridView);
                                otherAdapter.setRemovePosition(position);
                            } catch (Exception localException) {
                                // Rollback for the other direction: the branch just appended to
                                // dragAdapter is revealed, removed again and the grid refreshed.
                                dragAdapter.setLastItemVisible(true);
                                dragAdapter.setRemovePosition(dragAdapter.getCount() - 1);
                                dragAdapter.removeMarkedBranch();
                                dragAdapter.notifyDataSetChanged();
                                animating = false;
                            }
                        }
                    }, 50L);
                }
                break;
        }
    }

    /**
     * The left header button is made visible here so that bindListeners can attach the
     * save-and-finish handler to it.
     */
    private void initViews() {
        initHeaderView();
        setHeaderTitle("更多订阅");
        headerLeftButton = findViewById(R.id.app_header_left);
        headerLeftButton.setVisibility(View.VISIBLE);
        dragGridView = findViewById(R.id.gv_user);
        otherGridView = findViewById(R.id.gv_other);
    }

    /**
     * The casts hold because both loaders return ArrayList. Both grids share this activity as
     * their click listener.
     */
    private void bindAdapters() {
        List<Category> userBranches = loadSubscribedBranches(); //已订阅的科室
        List<Category> otherBranches = loadOtherBranches(); //未订阅的科室
        //绑定适配器
        dragAdapter = new BranchDragAdapter(this,(ArrayList<Category>) userBranches);
        dragGridView.setAdapter(dragAdapter);
        otherAdapter = new BranchOtherAdapter(this, (ArrayList<Category>)otherBranches);
        otherGridView.setAdapter(otherAdapter);
        //设置GridView的OnItemClickListener监听器，用来点击时的响应
        otherGridView.setOnItemClickListener(this);
        dragGridView.setOnItemClickListener(this);
    }

    /**
     * dragAdapter is not null-checked here because bindListeners runs only after bindAdapters
     * succeeded.
     */
    private void bindListeners() {
        //返回事件
        headerLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (changeState == 1 || dragAdapter.isDragChanged()) { //如果有修改过
                    saveBranches();
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    /**
     * 加载已订阅的科室
     * @return
     */
    private ArrayList<Category> loadSubscribedBranches() {
        //查询出已经订阅的科室
        ArrayList<Category> subscribedBranches = branchDao.getUserBranches(null, null, null, 1);
        // The last argument selects the subscription flag: 1 loads subscribed branches, and
        // loadOtherBranches passes 0.
        return subscribedBranches;
    }

    /**
     * 加载其它未订阅科室
     * @return
     */
    private ArrayList<Category> loadOtherBranches() {
        ArrayList<Category> otherBranches = branchDao.getUserBranches(null, null, null, 0);
        return otherBranches;
    }

    /**
     * 保存科室管理修改
     */
    private void saveBranches() {
        // 先清除表中所有的科室
        branchDao.clearUserBranches();
        int orderId;
        // 已订阅科室的科室分类专题
        List<Category> userBranches = dragAdapter.getBranches();
        for(int i=0;i<userBranches.size(); i++){
            Category branch = userBranches.get(i);
            // The subscribed branches take order ids 1..n in grid order. For example, three
            // subscribed branches get 1, 2 and 3.
            branch.orderId = i+1;
            branch.subscribed = 1;
            branchDao.saveUserBranch(branch);
        }
        // The offset for the unsubscribed list is the subscribed count, so with 3 subscribed and 2
        // others the others get 4 and 5.
        orderId = userBranches == null ? 0 : userBranches.size();
        // 其他的科室分类专题
        List<Category> otherBranches = otherAdapter.getBranches();
        if(otherBranches != null && otherBranches.size()>0){
            for(int i=0;i<otherBranches.size(); i++){
                Category branch = otherBranches.get(i);
                branch.orderId = orderId+i+1;
                branch.subscribed = 0;
                branchDao.saveUserBranch(branch);
            }
        }
        // Keeps the changed flag set so onDestroy still broadcasts after a save.
        changeState = 1;
    }

    /**
     * 点击ITEM移动 动画
     * @param moveView view图标
     * @param startLocation 转换视图的开始点
     * @param endLocation 转换视图的终点
     * @param Branch 移动的科室项
     * @param clickGridView
     */
    private void animateMove(View moveView, int[] startLocation, int[] endLocation,
                               final Category Branch, final GridView clickGridView) {
        int[] location = new int[2];
        moveView.getLocationInWindow(location);
        // A fresh full-window overlay is added to the decor view for each move and removed again
        // when the animation ends.
        final ViewGroup moveViewGroup = createOverlayLayer();
        final View mView = placeView(moveViewGroup, moveView, location);
        //计算位移
        TranslateAnimation translateAnimation = new TranslateAnimation(startLocation[0],
                endLocation[0], startLocation[1], endLocation[1]);
        translateAnimation.setDuration(300L);
        AnimationSet animationSet = new AnimationSet(true);
        // The end transform is not kept, since the snapshot is removed as soon as the 300 ms move
        // finishes.
        animationSet.setFillAfter(false);
        animationSet.addAnimation(translateAnimation);
        mView.startAnimation(animationSet);
        //动画监听事件
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            // 动画的开始
            @Override
            public void onAnimationStart(Animation animation) {
                animating = true;
            }
            // 动画的结束
            @Override
            public void onAnimationEnd(Animation animation) {
                // The snapshot is removed at once, but the overlay's removal is posted so the
                // decor view is not changed from inside the animation callback.
                moveViewGroup.removeView(mView);
                final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                decorView.post(new Runnable() {
                    public void run() {
                        decorView.removeView(moveViewGroup);
                    }
                });
                // The source grid gives the direction. A move out of the subscribed grid reveals
                // the new item in the other grid and removes the marked item from dragAdapter; the
                // opposite move does the reverse.
                if(clickGridView instanceof BranchDragGridView){
                    otherAdapter.setLastItemVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    dragAdapter.removeMarkedBranch();
                }  else  {
                    dragAdapter.setLastItemVisible(true);
                    dragAdapter.notifyDataSetChanged();
                    otherAdapter.removeMarkedBranch();
                }
                // Clearing the flag here is what re-enables taps after a successful move.
                animating = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * 将要移动的科室视图放到浮层上，并通过LayoutParams设置其位置
     */
    private View placeView(ViewGroup moveViewGroup, View view, int[] location) {
        int x = location[0];
        int y = location[1];
        // The snapshot is placed inside the LinearLayout overlay, and its margins put it at the
        // given window coordinates.
        moveViewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }

    /**
     * 在DecorView上创建用于移动动画的LinearLayout浮层
     * @return
     */
    private ViewGroup createOverlayLayer() {
        ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        //create linearlayout
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        LinearLayout mLinearLayout = new LinearLayout(this);
        mLinearLayout.setLayoutParams(localLayoutParams);
        decorView.addView(mLinearLayout);
        return mLinearLayout;
    }

    private ImageView snapshotView(View view) {
        // The old cache is destroyed so the bitmap reflects the cell's current look.
        view.destroyDrawingCache(); //保证不会获取缓存
        view.setDrawingCacheEnabled(true); //启用cache
        // The cache bitmap is copied, so the snapshot survives the cache being disabled on the
        // next line.
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bitmap);
        return iv;
    }

}
