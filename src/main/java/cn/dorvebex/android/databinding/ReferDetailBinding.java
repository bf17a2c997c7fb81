/*
 * Inflates the reference detail screen and resolves every child view once in the constructor. Four
 * tabbed sections (abstract, type, Mesh, keyword) each have a container layout and two tab labels,
 * tabX and its twin stickyTabX. The abstract, Mesh and keyword sections also pair an original text
 * view with a translated one. Nested bindings wrap the header and loading sub-layouts, and
 * scrollView is the NestedScrollView the content is bound through. inflate passes no parent, so
 * the caller attaches the root itself.
 */
package cn.dorvebex.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import cn.dorvebex.android.R;

public final class ReferDetailBinding {
    public final LinearLayout rootView;
    public final IncludeLoadingBinding loading;
    public final TextView tvJournalInfo;
    public final TextView tvTitle;
    public final TextView tvTransTitle;
    public final TextView tvPmid;
    public final TextView tvDoi;
    public final TextView tvAuthors;
    public final TextView tvPublishInfo;
    public final TextView tvAiAbstract;
    public final LinearLayout layoutAiAbstract;
    public final TextView tvAbstract;
    public final TextView tvTransAbstract;
    /**
     * tabType and stickyTabType are separate TextView instances, so a text or selected-state
     * change applied to one has to be applied to the other as well to keep the two tab rows in
     * step.
     */
    public final TextView tabType;
    public final TextView stickyTabType;
    public final TextView tvTransMesh;
    public final TextView tvMesh;
    public final TextView tabMesh;
    public final TextView stickyTabMesh;
    public final TextView tvTransKeyword;
    public final TextView tvKeyword;
    public final TextView tabKeyword;
    public final TextView stickyTabKeyword;
    public final TextView btnFullText;
    public final IncludeReferHeaderBinding header;
    public final TextView tabAbstract;
    public final TextView stickyTabAbstract;
    public final LinearLayout layoutTabs;
    public final TextView btnCopyPmid;
    public final TextView btnCopyDoi;
    public final TextView btnPrev;
    public final TextView btnNext;
    public final NestedScrollView scrollView;
    public final LinearLayout layoutPublishType;
    public final LinearLayout layoutStickyTabs;
    public final LinearLayout layoutAbstract;
    public final LinearLayout layoutMesh;
    public final LinearLayout layoutKeyword;

    private ReferDetailBinding(View root) {
        rootView = (LinearLayout) root;
        // Every lookup is independent of the others, so reordering these lines changes nothing; if
        // an id appears twice in the layout, findViewById returns the first match in the tree.
        loading = IncludeLoadingBinding.bind(root.findViewById(R.id.loading));
        tvJournalInfo = root.findViewById(R.id.tv_journal_info);
        tvTitle = root.findViewById(R.id.tv_title);
        tvTransTitle = root.findViewById(R.id.tv_trans_title);
        // tvPmid and tvDoi pair with btnCopyPmid and btnCopyDoi further down; the binding only
        // holds the views, and copying text is done by whoever sets the click listeners.
        tvPmid = root.findViewById(R.id.tv_pmid);
        tvDoi = root.findViewById(R.id.tv_doi);
        tvAuthors = root.findViewById(R.id.tv_authors);
        tvPublishInfo = root.findViewById(R.id.tv_publish_info);
        tvAiAbstract = root.findViewById(R.id.tv_ai_abstract);
        layoutAiAbstract = root.findViewById(R.id.layout_ai_abstract);
        tvAbstract = root.findViewById(R.id.tv_abstract);
        tvTransAbstract = root.findViewById(R.id.tv_trans_abstract);
        tabType = root.findViewById(R.id.tab_type);
        stickyTabType = root.findViewById(R.id.sticky_tab_type);
        tvTransMesh = root.findViewById(R.id.tv_trans_mesh);
        tvMesh = root.findViewById(R.id.tv_mesh);
        tabMesh = root.findViewById(R.id.tab_mesh);
        stickyTabMesh = root.findViewById(R.id.sticky_tab_mesh);
        tvTransKeyword = root.findViewById(R.id.tv_trans_keyword);
        tvKeyword = root.findViewById(R.id.tv_keyword);
        tabKeyword = root.findViewById(R.id.tab_keyword);
        stickyTabKeyword = root.findViewById(R.id.sticky_tab_keyword);
        btnFullText = root.findViewById(R.id.btn_full_text);
        // The header reuses IncludeReferHeaderBinding, so its buttons are reached as
        // header.btnBack and header.btnRight.
        header = IncludeReferHeaderBinding.bind(root.findViewById(R.id.header));
        tabAbstract = root.findViewById(R.id.tab_abstract);
        stickyTabAbstract = root.findViewById(R.id.sticky_tab_abstract);
        layoutTabs = root.findViewById(R.id.layout_tabs);
        btnCopyPmid = root.findViewById(R.id.btn_copy_pmid);
        btnCopyDoi = root.findViewById(R.id.btn_copy_doi);
        // btnPrev and btnNext are TextViews like the other buttons; the binding keeps no record
        // index, so the owner of the binding decides which record is previous or next.
        btnPrev = root.findViewById(R.id.btn_prev);
        btnNext = root.findViewById(R.id.btn_next);
        scrollView = root.findViewById(R.id.scroll_view);
        layoutPublishType = root.findViewById(R.id.layout_publish_type);
        layoutStickyTabs = root.findViewById(R.id.layout_sticky_tabs);
        layoutAbstract = root.findViewById(R.id.layout_abstract);
        layoutMesh = root.findViewById(R.id.layout_mesh);
        layoutKeyword = root.findViewById(R.id.layout_keyword);
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * A null parent means layout_ attributes on the root element are not applied; the caller
     * attaches the returned root, for example through setContentView.
     */
    public static ReferDetailBinding inflate(LayoutInflater inflater) {
        return new ReferDetailBinding(inflater.inflate(R.layout.refer_detail, null, false));
    }
}
