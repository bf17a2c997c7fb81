/*
 * Gives typed access to the zhyxh_detail reader screen, whose root is a DrawerLayout holding a
 * toolbar, HTML and PDF views, search, annotation and font controls, and a catalog drawer. The
 * single inflate call creates the tree with no parent, and the private constructor resolves every
 * id once, including a nested loading binding. Callers read views through fields and pass getRoot
 * to their content view.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.ZhPdfView;

import cn.dorvebex.android.R;

public final class ZhyxhDetailBinding {
    /**
     * Typed as DrawerLayout because the constructor casts the inflated root to it; any other root
     * type throws ClassCastException.
     */
    public final DrawerLayout rootView;
    public final TextView titleText;
    public final Toolbar toolbar;
    public final ZhHtmlView htmlView;
    public final ZhPdfView pdfView;
    public final TextView searchButton;
    public final IncludeLoadingBinding loadingView;
    public final TextView annotationButton;
    public final ImageView cloudSaveButton;
    /**
     * Looked up separately from rootView. Android's findViewById also matches the view it is
     * called on, so if the root carries the drawer_layout id, this field and rootView are the same
     * object.
     */
    public final DrawerLayout drawerLayout;
    public final RecyclerView catalogList;
    public final TextView newDownloadTip;
    public final ImageView menuButton;
    public final TextView findCount;
    public final TextView findButton;
    public final ImageView findNextButton;
    public final ImageView findPrevButton;
    public final View bottomBar;
    public final EditText searchInput;
    public final ImageView closeSearchButton;
    public final ImageView clearSearchButton;
    public final TextView catalogButton;
    public final TextView downloadButton;
    public final TextView shareIconButton;
    public final TextView conceptButton;
    public final View searchBar;
    public final View annotationBar;
    public final LinearLayout catalogDrawer;
    public final SeekBar fontSeekBar;
    public final View toolbarDivider;
    public final LinearLayout searchContainer;
    public final View searchDivider;
    public final ImageView fontIconLarge;
    public final ImageView fontIconSmall;
    public final View cloudTips;

    private ZhyxhDetailBinding(View root) {
        rootView = (DrawerLayout) root;
        titleText = root.findViewById(R.id.title_text);
        toolbar = root.findViewById(R.id.toolbar);
        htmlView = root.findViewById(R.id.html_view);
        pdfView = root.findViewById(R.id.pdf_view);
        searchButton = root.findViewById(R.id.search_button);
        // The included loading section is wrapped by IncludeLoadingBinding.bind, so its inner
        // views are reached through loadingView, not through fields here.
        loadingView = IncludeLoadingBinding.bind(root.findViewById(R.id.loading_view));
        annotationButton = root.findViewById(R.id.annotation_button);
        cloudSaveButton = root.findViewById(R.id.cloud_save_button);
        drawerLayout = root.findViewById(R.id.drawer_layout);
        catalogList = root.findViewById(R.id.catalog_list);
        newDownloadTip = root.findViewById(R.id.new_download_tip);
        menuButton = root.findViewById(R.id.menu_button);
        findCount = root.findViewById(R.id.find_count);
        findButton = root.findViewById(R.id.find_button);
        findNextButton = root.findViewById(R.id.find_next_button);
        findPrevButton = root.findViewById(R.id.find_prev_button);
        bottomBar = root.findViewById(R.id.bottom_bar);
        searchInput = root.findViewById(R.id.search_input);
        closeSearchButton = root.findViewById(R.id.close_search_button);
        clearSearchButton = root.findViewById(R.id.clear_search_button);
        catalogButton = root.findViewById(R.id.catalog_button);
        downloadButton = root.findViewById(R.id.download_button);
        shareIconButton = root.findViewById(R.id.share_icon_button);
        conceptButton = root.findViewById(R.id.concept_button);
        searchBar = root.findViewById(R.id.search_bar);
        annotationBar = root.findViewById(R.id.annotation_bar);
        catalogDrawer = root.findViewById(R.id.catalog_drawer);
        fontSeekBar = root.findViewById(R.id.font_seek_bar);
        toolbarDivider = root.findViewById(R.id.toolbar_divider);
        searchContainer = root.findViewById(R.id.search_container);
        searchDivider = root.findViewById(R.id.search_divider);
        fontIconLarge = root.findViewById(R.id.font_icon_large);
        fontIconSmall = root.findViewById(R.id.font_icon_small);
        cloudTips = root.findViewById(R.id.cloud_tips);
    }

    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with a null parent, so layout_* attributes on the root get no parent params to
     * resolve against. Nothing is attached; the caller must place getRoot in a window or container
     * itself.
     */
    public static ZhyxhDetailBinding inflate(LayoutInflater inflater) {
        return new ZhyxhDetailBinding(inflater.inflate(R.layout.zhyxh_detail, null, false));
    }
}
