package com.dramelor.sdk.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dramelor.sdk.admin.ShapeDrawables;
import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.AuthorBean;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.MyCagegory;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * A view showing a downloaded content. loadFile names the content and the form it is read in
 * (0 html, 1/3 web html, 2 pdf); the subclass opens the files in Loadfile.
 */
public abstract class AbsZhView extends FrameLayout {
    public Context mContext;
    public Content mContent;
    public Integer mType;
    public String id;

    public AbsZhView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    public AbsZhView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public AbsZhView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public abstract void initView();

    public abstract void Loadfile();

    public void loadFile(Content content, Integer type) {
        mContent = content;
        mType = type;
        id = content.getContent_id();
        Loadfile();
    }

    /**
     * Table of contents and pictures, from the catalog.json the content's package holds; empty
     * when there is none (e.g. a pdf).
     */
    public MyCagegory getCagegory() {
        String dir = mType != null && (mType == 1 || mType == 3) ? ShapeDrawables.getWebDir(id) : ShapeDrawables.getContentDir(id);
        File file = new File(dir, "catalog.json");
        if (file.exists()) {
            try {
                Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
                try {
                    MyCagegory cagegory = new Gson().fromJson(reader, MyCagegory.class);
                    if (cagegory != null) return cagegory;
                } finally {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return new MyCagegory();
    }

    /**
     * The content's authors, from its author list ("a;b" or "a,b"); null when it has none.
     */
    public Author getAuthor() {
        if (mContent == null || TextUtils.isEmpty(mContent.authorlist)) return null;
        Author author = new Author();
        for (String name : mContent.authorlist.split("[;,；，]")) {
            if (TextUtils.isEmpty(name.trim())) continue;
            AuthorBean bean = new AuthorBean();
            bean.name = name.trim();
            author.getListObject().add(bean);
        }
        return author;
    }
}
