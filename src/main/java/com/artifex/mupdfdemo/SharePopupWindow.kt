/*
 * Shows a popup grid of every activity that can handle the intent passed in, and reports which one
 * the user taps. The constructor inflates and configures the popup, wires the grid to an adapter
 * over the shared `apps` list, then queries the package manager and fills that list. A tap hands
 * the row's ResolveInfo to the listener from setOnAppClickListener, which must be set before the
 * first tap because it is lateinit. showAtLocation stretches the popup to the full screen width
 * once it is visible.
 */
package com.artifex.mupdfdemo

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import cn.dorvebex.android.R

class SharePopupWindow(context: Context, title: String, private val mIntent: Intent) : PopupWindow(context) {

    private var mContext: Context = context
    private val mInflater: LayoutInflater
    /**
     * The adapter holds this same list instance, so entries added here show up after
     * notifyDataSetChanged.
     */
    private val apps: ArrayList<ResolveInfo> = ArrayList()
    private lateinit var appGrid: GridView
    private lateinit var mAdapter: AppAdapter
    var mTitle: String = title

    init {
        mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = mInflater.inflate(R.layout.share_dialog, null, false)
        contentView = view
        isOutsideTouchable = true
        isFocusable = true
        animationStyle = R.style.AppTheme_PopUpMenu_Animation
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // initViews must run before getApps, because getApps calls notifyDataSetChanged on the
        // lateinit mAdapter that initViews creates.
        initViews(view)
        getApps()
    }

    private fun getApps() {
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which is what
        // startActivity with this intent would resolve.
        val to = mContext.packageManager.queryIntentActivities(mIntent, PackageManager.MATCH_DEFAULT_ONLY)
        // With no matches the list stays empty and the grid shows no cells.
        if (to.size > 0) {
            apps.addAll(to)
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Returns the width of the default display in pixels, including when the device is rotated.
     */
    private fun getScreenWidth(): Int {
        val dm = DisplayMetrics()
        val manager = mContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        manager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    private fun initViews(view: View) {
        appGrid = view.findViewById(R.id.grid)
        mAdapter = AppAdapter(mContext, apps)
        appGrid.adapter = mAdapter
        // getItemAtPosition delegates to AppAdapter.getItem, so the cast always receives a
        // ResolveInfo from `apps`.
        appGrid.onItemClickListener = AdapterView.OnItemClickListener { parent, view, position, id ->
            mListener.onAppClick(parent.getItemAtPosition(position) as ResolveInfo)
        }
    }

    private lateinit var mListener: OnAppClickListener

    fun setOnAppClickListener(listener: OnAppClickListener) {
        mListener = listener
    }

    /**
     * Binds each ResolveInfo to one grid cell showing its icon and label; the item id is just the
     * position.
     */
    class AppAdapter(context: Context, private val apps: List<ResolveInfo>) : BaseAdapter() {
        private val mContext: Context
        private val mInflater: LayoutInflater

        init {
            mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            mContext = context
        }

        override fun getCount(): Int {
            return apps.count()
        }

        override fun getItem(position: Int): Any {
            return apps[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view: View
            // A recycled cell is reused as is; otherwise item_app is inflated with the parent for
            // layout params but not attached to it.
            if (convertView != null) view = convertView else view = mInflater.inflate(R.layout.item_app, parent, false)
            val app = apps[position]
            val iconImageView: ImageView = view.findViewById(R.id.iv_icon)
            val textTextView: TextView = view.findViewById(R.id.app_name)
            // Icon and label are loaded again from the package manager on every bind, with no
            // caching.
            iconImageView.setImageDrawable(app.activityInfo.loadIcon(mContext.packageManager))
            textTextView.text = app.loadLabel(mContext.packageManager)
            return view
        }
    }

    interface OnAppClickListener {
        fun onAppClick(info: ResolveInfo)
    }

    override fun showAtLocation(parent: View, gravity: Int, x: Int, y: Int) {
        // update(width, height) has no effect on a popup that is not showing, so it has to come
        // after super.showAtLocation.
        super.showAtLocation(parent, gravity, x, y)
        // 在 show 后修改宽度
        update(getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
