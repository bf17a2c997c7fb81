/*
 * Screen for editing which branches are subscribed, with one grid of subscribed branches and one
 * of other branches. Tapping an item in either grid moves it to the other grid's adapter at once
 * and posts an animation runnable 50 ms later. It also sets modified, which decides on back press
 * whether the whole branch table is rewritten. On destroy, a change sends the branch-changed
 * broadcast that NewsHomeActivity listens for. The fixed branch with id 9999 is kept out of the
 * editable grid and always written back as the first subscribed entry.
 */
package cn.dorvebex.android.horizon.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
import cn.dorvebex.android.db.BranchDao;
import cn.dorvebex.android.db.BranchDatabase;
import cn.dorvebex.android.db.model.Branch;
import cn.dorvebex.android.horizon.adapter.OtherBranchAdapter;
import cn.dorvebex.android.horizon.adapter.SubscribedBranchAdapter;
import cn.dorvebex.android.horizon.view.BranchDragGridView;
import cn.dorvebex.android.horizon.view.BranchOtherGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 编辑订阅科室activity
 *
 */
public class UserBranchActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Holds the subscribed branches except id 9999, in grid order; saveBranches writes them in
     * this order.
     */
    SubscribedBranchAdapter subscribedAdapter;

    /**
     * Holds the unsubscribed branches; saveBranches places them after all subscribed ones.
     */
    OtherBranchAdapter otherAdapter;

    /**
     * 返回按钮
     */
    private Button backButton;

    BranchDragGridView subscribedGrid;

    BranchOtherGridView otherGrid;

    /**
     * 0 until any item is moved or the branches are saved, then 1; together with
     * subscribedAdapter.isModified() it decides saving and broadcasting.
     */
    int modified = 0;

    private BranchDao branchDao;

    /**
     * While true, onItemClick ignores taps.
     */
    boolean busy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.horizon_user_branch);
        initViews();
        // If the database cannot be opened, setup stops without adapters; modified stays 0, so
        // back and destroy neither save nor broadcast.
        try{
            branchDao = BranchDatabase.getBranchDao(getApplicationContext());
        }catch (Exception e){
            Log.e(TAG, e.getMessage());
            showToast(e.getMessage());
            return;
        }
        setupAdapters();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast action matches the filter in NewsHomeActivity, which reloads its pages
        // when it receives this.
        if (this.modified == 1 || (subscribedAdapter != null && subscribedAdapter.isModified())) {
            Intent intent = new Intent("cn.dorvebex.android.broadcast.USER_BRANCH_CNANGED");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onBackPressed() {
        // Saving happens before super.onBackPressed, so the table is rewritten before the screen
        // closes and the broadcast is sent from onDestroy.
        if (this.modified == 1 || (subscribedAdapter != null && subscribedAdapter.isModified())) {
            saveBranches();
            setResult(1);
        }
        super.onBackPressed();
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (busy)
            return;
        switch (parent.getId()) {
            /**
             * 点击已订阅科室项把该项转移到其他科室里面
             */
            case R.id.gv_user:
                // At least one subscribed branch must remain, not counting id 9999, which is not
                // in this grid.
                if (subscribedAdapter.getCount() <= 1) {
                    showToast("请至少保留一个订阅科室");
                    return;
                }
                modified = 1;
                // The tapped cell is copied into a new ImageView to serve as the moving image;
                // modified is already 1 at this point.
                ImageView mover = captureView(view);
                if(mover == null){
                    return;
                }
                TextView branchName = (TextView) view.findViewById(R.id.tv_branch_name);
                int[] from = new int[2];
                // The start point is the branch name's position in window coordinates, passed to
                // the runnable as the animation origin.
                branchName.getLocationInWindow(from);
                SubscribedBranchAdapter subAdapter =  (SubscribedBranchAdapter)parent.getAdapter();
                Branch branch = subAdapter.getBranch(position);
                // Edit mode is turned off and the branch is added to the other grid's adapter at
                // once; the runnable is posted 50 ms later on a Handler for this main thread.
                otherAdapter.setEditMode(false);
                otherAdapter.addBranch(branch);
                new Handler().postDelayed(new ToOtherAnimationRunnable(this,mover,from,branch,position),50L);
            break;
            /**
             * 点击其他科室项把该项转移到已订阅科室项里
             */
            case R.id.gv_other:
                modified = 1;
                ImageView moverToSub = captureView(view);
                if(moverToSub == null){
                    return;
                }
                TextView branchNameOther = (TextView) view.findViewById(R.id.tv_branch_name);
                int[] fromOther = new int[2];
                branchNameOther.getLocationInWindow(fromOther);
                OtherBranchAdapter otherSubAdapter =  (OtherBranchAdapter)parent.getAdapter();
                Branch branchOther = otherSubAdapter.getBranch(position);
                // Mirrors the subscribed case: the branch is added to the subscribed adapter now
                // and the runnable is posted 50 ms later, with no minimum-count check.
                subscribedAdapter.setEditMode(false);
                subscribedAdapter.addBranch(branchOther);
                new Handler().postDelayed(new ToUserAnimationRunnable(this,moverToSub,fromOther,branchOther,position),50L);
                break;
            default:
                break;
        }

    }

    private void initViews() {
        setHeaderTitle("订阅科室");
        backButton = (Button) findViewById(R.id.app_header_left);
        backButton.setVisibility(View.VISIBLE);
        subscribedGrid = (BranchDragGridView)findViewById(R.id.gv_user);
        otherGrid = (BranchOtherGridView)findViewById(R.id.gv_other);
    }

    private void setupAdapters() {
        ArrayList<Branch> subscribedBranches = loadSubscribed();
        ArrayList<Branch> otherBranches = loadOther();
        subscribedAdapter = new SubscribedBranchAdapter(this, subscribedBranches);
        subscribedGrid.setAdapter(subscribedAdapter);
        otherAdapter = new OtherBranchAdapter(this, otherBranches);
        otherGrid.setAdapter(otherAdapter);
        otherGrid.setOnItemClickListener(this);
        subscribedGrid.setOnItemClickListener(this);
    }


    private void setupListeners() {
        backButton.setOnClickListener(new BackClickListener(this));
    }

    /**
     * The branch with id 9999 is removed from the editable list; the break right after remove
     * matters, because advancing the for-each iterator over a modified ArrayList throws
     * ConcurrentModificationException.
     */
    private ArrayList<Branch> loadSubscribed(){
        ArrayList<Branch> branches = branchDao.queryBranches(null,null,null,1);
        for(Branch branch : branches){
            if(branch.getId() == 9999){
                branches.remove(branch);
                break;
            }
        }
        return branches;
    }

    private ArrayList<Branch> loadOther(){
        ArrayList<Branch> branches = branchDao.queryBranches(null,null,null,0);
        return branches;
    }

    /**
     * Rewrites the whole table: it is cleared, then the fixed branch 9999 is inserted first,
     * followed by the subscribed grid and then the other grid, with order numbers running on. For
     * example, 3 subscribed branches give a list of 4 with orders 1 to 4, orderTag is 4, and 2
     * other branches get orders 5 and 6 with subscribed set to 0.
     */
    final void saveBranches(){
        branchDao.clearAll();
        List<Branch> subscibedBranches = new ArrayList<Branch>();//订阅科室列表
        //加入业内新闻默认为第一项
        Branch inhouseNews = new Branch();
        inhouseNews.setId(9999);
        inhouseNews.setName("业内新闻");
        inhouseNews.setSubscribed(1);
        inhouseNews.setOrder(1);
        inhouseNews.setIcon(null);
        subscibedBranches.add(inhouseNews);
        subscibedBranches.addAll(subscribedAdapter.getBranches());
        for(int i=0;i<subscibedBranches.size();i++){
            Branch branch = subscibedBranches.get(i);
            branch.setOrder(i + 1);//注意默认业内新闻应该是第一项，所以order在i的基础上+1
            branch.setSubscribed(1);
            branchDao.insert(branch);
        }
        //排序标识
        int orderTag = subscibedBranches == null ? 0 : subscibedBranches.size();
        List<Branch> otherBranches = this.otherAdapter.getBranches();
        if(otherBranches != null && otherBranches.size() >0){
            for(int j = 0;j<otherBranches.size();j++){
                Branch otherBranch = otherBranches.get(j);
                otherBranch.setOrder(orderTag + (j + 1));
                otherBranch.setSubscribed(0);
                branchDao.insert(otherBranch);
            }
        }
        // Setting modified makes onDestroy send the branch-changed broadcast.
        modified=1;
    }

    /**
     * Places the view in a new overlay on the decor view at its current window position, then
     * translates it over 300 ms. fillAfter is false, so the view is not held at the end position;
     * the listener receives the overlay, the view and the target grid.
     */
    final void animateMove(View view, int[] fromLocation, int[] toLocation,final Branch branch,
                        final GridView target){
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        ViewGroup moveLayer = createOverlayLayer();
        View mover = addViewAt(moveLayer,view,loc);
        int toX = toLocation[0];
        int fromX = fromLocation[0];
        int toY = toLocation[1];
        int fromY = fromLocation[1];
        TranslateAnimation position = new TranslateAnimation(fromX,toX,fromY,toY);
        position.setDuration(300L);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setFillAfter(false);
        animationSet.addAnimation(position);
        mover.startAnimation(animationSet);
        animationSet.setAnimationListener(new MoveAnimationListener(this,moveLayer,mover,target));
    }

    /**
     * The view must have no parent, since addView throws IllegalStateException otherwise; the
     * fresh ImageView from captureView meets this. The window position is applied as left and top
     * margins.
     */
    private View addViewAt(ViewGroup moveLayer,View view,int[] xy){
        int x = xy[0];
        int y = xy[1];
        moveLayer.addView(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.leftMargin = x;
        params.topMargin = y;
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Each call adds another full-size LinearLayout on top of the window's decor view.
     */
    private ViewGroup createOverlayLayer(){
        ViewGroup vp = (ViewGroup) getWindow().getDecorView();
        LinearLayout overlay = new LinearLayout(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT
        );
        overlay.setLayoutParams(lp);
        vp.addView(overlay);
        return overlay;
    }

    /**
     * The old drawing cache is destroyed first so a fresh one is built, and the bitmap is created
     * from it before the cache is disabled.
     */
    private ImageView captureView(View view){
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(bitmap);
        return iv;
    }
}
