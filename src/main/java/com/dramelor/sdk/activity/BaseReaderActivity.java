/*
 * Base screen for reading one Content in a ZhHtmlView. initView takes the content from the
 * launching intent and opens a tracking event, which onDestroy closes and sends. A full-screen
 * toolbar popup is built on the first showPopwindowStatebar call. It leads to search, paging, the
 * outline, the author, a text-style panel and a menu dialog, plus zan and shelf buttons; which
 * buttons appear depends on type. Zan and shelf state live in isZan and isInBook. onResume
 * refreshes both in the background, ZanToggleTask and AddBookTask change them, and the toolbar
 * re-reads them each time it opens.
 */
package com.dramelor.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import cn.dorvebex.android.common.util.DensityUtils;
import viewutils.DisplayUtils;
import b.InputMethodUtils;
import cn.dorvebex.android.common.util.ToastUtil;

import cn.dorvebex.android.R;
import com.dramelor.sdk.admin.OnAddBookListener;
import com.dramelor.sdk.admin.OnShareListener;
import com.dramelor.sdk.admin.ZhHtmlView;
import com.dramelor.sdk.admin.DramelorApi;
import com.dramelor.sdk.admin.DramelorSDK;
import com.dramelor.sdk.entry.Author;
import com.dramelor.sdk.entry.Content;
import com.dramelor.sdk.entry.Event;
import com.dramelor.sdk.entry.MyCagegory;
import com.dramelor.sdk.inter.OnSendEmailListener;
import com.dramelor.sdk.view.ZhChangeTextSizeView;
import com.dramelor.sdk.view.ZhPopWindow_author;
import com.dramelor.sdk.view.ZhPopWindow_title;
import com.dramelor.sdk.view.ZhRefrechDialog;
import com.dramelor.sdk.view.Zh_Email_Choose;
import com.dramelor.sdk.view.Zh_HtmlToorBar_Bottom_LinearLayout;
import com.dramelor.sdk.view.Zh_HtmlToorBar_Top_LinearLayout;

import dao.ContentDao;

import tracker.EventTracker;

import model.ResponseData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import utils.BrightnessUtils;
import util.ParamEncoder;
import cn.dorvebex.android.common.util.PrefsHolder;
import cn.dorvebex.android.common.util.StringUtils;
import com.dramelor.sdk.admin.ShapeDrawables;
import cn.dorvebex.android.common.util.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

import network.HttpClient;

import callback.ResponseCallback;

/*
 * 统一解析页
 * */
public abstract class BaseReaderActivity extends ZhBaseActvity {
    /*视窗*/
    public ZhHtmlView webView;
    /**
     * Created on the first showPopwindowStatebar call and reused afterwards. Its dismiss listener
     * restores the status-bar color and clears the search.
     */
    public PopupWindow popupWindowStatebar;
    /**
     * Text-style panel, built lazily by showTextStylePopwindow and reused on later opens.
     */
    public PopupWindow popupTextStyle;
    /**
     * Root view of the window, set on the first showPopwindowStatebar call. Both popups anchor to
     * it, so it must be set before showTextStylePopwindow shows its panel.
     */
    public View parent;
    /**
     * Kind of content, copied from Content.getType in initView. It decides which toolbar buttons
     * exist, whether references can be shown and whether the email item works. Values 0 to 3 are
     * handled by the toolbar; any other value yields empty toolbar rows.
     */
    public int type = 0;
    /**
     * Content id taken in initView; the share link is built from it.
     */
    public String id = "";

    /*获取到的内容*/
    public boolean isZan = false;
    /**
     * Written from background work (reFreshAddBook, AddBookTask) and read on the UI thread when
     * the toolbar opens to pick the shelf icon.
     */
    public boolean isInBook = false;

    /**
     * The content being read, taken from the intent extra. ZanToggleTask and AddBookTask share it:
     * one changes its zan flag and writes it to ContentDao, the other passes it to the host
     * listener.
     */
    public Content content;
    /**
     * Outline data; showTitle needs its chapter list to be non-null and non-empty.
     */
    public MyCagegory myCagegory;
    /**
     * Used by showAuthor; when null, only a toast appears.
     */
    public Author author;

    /*webview的设置界面*/
    public String[] arrColor = new String[]{"", "", "", "", "", ""};/*背景颜色*/
    /**
     * Index into arrColor of the chosen background. It comes from a color block's tag, so it stays
     * within the block indices 0 to 5.
     */
    public int bgColorSelectIndex;
    /**
     * Default font size, which getshowTextSize maps to level 4. With textSize_space of 2, the
     * seven levels cover sizes 18 to 30.
     */
    public static final int Defort_textSize = 24;
    public static final int textSize_space = 2;
    /**
     * Current font size, loaded from the preference key web_text_size and written back on every
     * change.
     */
    public int textSize;

    /*弹出来的菜单分享 邮件 收藏*/
    public Dialog mShareDialog;
    /*刷新显示参考文献的视窗*/
    public ZhRefrechDialog zhRefrechDialog;
    /*展示目录*/
    public ZhPopWindow_title zhPopWindow_title;
    /*弹出作者*/
    public ZhPopWindow_author zhPopWindow_author;

    /*控制切换控件底色*/
    public View view5, view6;/*点赞，加入书架*/

    /*控制编辑状态*/
    public boolean isEditState = false;

    /*埋点的方法*/
    public Event event = new Event();

    /*控制状态栏和导航栏*/
    public boolean isShowNavBar = true;
    public int NavBarhei = 0;

    @Override
    public int getLayout() {
        return R.layout.zh_activity_web;
    }

    @Override
    public void doBeforeSetLayout() {

    }

    /**
     * Requires the intent extra intent_content. If it is missing, content is null and
     * getContent_id throws.
     */
    @Override
    public void initView() {
        long createTime = System.currentTimeMillis();
        content = (Content) getIntent().getSerializableExtra("intent_content");
        id = content.getContent_id();
        type = content.getType();

        // The event records this content's id and the moment the screen opened; onDestroy adds the
        // end time before sending it.
        event.setType(9);
        event.setThirdId(content.getContent_id());
        event.setCreateTime(new Date());
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // The web view is torn down before super.onDestroy. The event is sent last, so its end
        // time covers the whole session on this screen.
        if (webView != null) {
            webView.destory();
        }
        super.onDestroy();
        /*获得埋点事件，放在最后*/
        event.setEndTime(new Date());
        EventTracker.sendEventToServer(event);
    }

    /**
     * 展示参考文献，只有类型0支持
     */
    public void showReference(String contentId) {
        // Only type 0 opens the reference dialog; other types get a toast. The dialog is created
        // on first use and reused with the new id afterwards.
        if (type == 0) {
            if (zhRefrechDialog == null) {
                zhRefrechDialog = new ZhRefrechDialog(mContext);
            }
            zhRefrechDialog.setTv_view(contentId, 16);
            zhRefrechDialog.show();
        } else {
            ToastUtil.show(mContext, "试读页不支持查看参考文献");
        }
    }

    /**
     * 初始化HTML显示大小
     */
    public void initHtmlTextSize() {
        // Falls back to Defort_textSize when nothing is stored. webView must already exist,
        // because setHtmlTextSize calls it directly.
        textSize = PrefsHolder.getInstance().getInt("web_text_size", Defort_textSize);
        setHtmlTextSize();/*设置HTML显示的大小*/
    }

    /**
     * 把字号换算成1到7的显示档位
     */
    private int getshowTextSize() {
        //举例：textSize  24  + 0   =4
        //      textSize  26  + 2   =5
        //      textSize  28  + 4   =6
        //      textSize  30  + 6   =7
        //      textSize  22  - 2   =3
        //      textSize  20  - 4   =2
        //      textSize  18  - 6   =1
        //  实际计算效果为   1 - 7
        return ((textSize - Defort_textSize) / textSize_space + 4);
    }

    /**
     * Grows by textSize_space only while the level is below 7, so from the default 24 the largest
     * size reached is 30; at the top only a toast is shown. getshowTextSize uses integer division.
     * A stored 25 gives (25-24)/2+4 = 4, so the size can still grow by 2 to 27.
     */
    public void setMoreBigFont() {/*字体放大*/
        DramelorSDK.Log(textSize + "textSize");
        if (getshowTextSize() < 7) {
            textSize = textSize + textSize_space;
            // The new size is stored before it is applied, so the next initHtmlTextSize restores
            // it.
            PrefsHolder.getInstance().putInt("web_text_size", textSize);
            setHtmlTextSize();
        } else {
            ToastUtil.show(mContext, "");
        }
    }

    /**
     * Mirror of setMoreBigFont: it shrinks only while the level is above 1, so from 24 the
     * smallest size reached is 18.
     */
    public void setMoreSmallFont() {/*字体缩小*/
        DramelorSDK.Log(textSize + "textSize");
        if (getshowTextSize() > 1) {
            textSize = textSize - textSize_space;
            PrefsHolder.getInstance().putInt("web_text_size", textSize);
            setHtmlTextSize();
        } else {
            ToastUtil.show(mContext, "");
        }
    }

    /**
     * 设置HTML 字体的方法。
     */
    private void setHtmlTextSize() {
        // Every size change ends here after textSize is updated; webView must be non-null.
        DramelorSDK.Log("textSize" + textSize + "" + textSize);
        webView.setTextSize(textSize);
    }

    /**
     * Builds the panel once with its color blocks, font buttons and brightness slider. Every call
     * then shows it at the bottom of parent.
     */
    private void showTextStylePopwindow() {
        if (popupTextStyle == null) {
            popupTextStyle = new PopupWindow();
            View view = View.inflate(mContext, R.layout.zh_dialog_html_textstyle, null);
            /*颜色选择*/
            LinearLayout color_selecter = view.findViewById(R.id.color_selecter);
            /*动态计算间距，动态添加色块*/
            int left = DensityUtils.dpToPx(mContext, 20);
            int size = DensityUtils.dpToPx(mContext, 28);
            // Six blocks leave five gaps, and the width left after both outer margins is split
            // between them. If left converts to 60 px and size to 84 px on a 1080 px screen, space
            // is (1080-120-504)/5 = 91.
            int space = (DisplayUtils.getScreenWidth(mContext) - left * 2 - size * 6) / 5;

            // One block per arrColor entry. The loop index becomes the view tag so the click
            // handler can map a block back to its color.
            for (int i = 0; i < arrColor.length; i++) {
                View child = new View(mContext);
                child.setTag(i);/*打标签*/
                color_selecter.addView(child);
                child.setBackground(ShapeDrawables.createDrawable(DensityUtils.dpToRadius(mContext, 11), Color.parseColor(arrColor[i]), true, 0));
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
                // The first block gets the outer margin and each later block the computed gap, so
                // the row fills the width with equal outer margins.
                if (i == 0) {
                    layoutParams.setMarginStart(left);
                } else {
                    layoutParams.setMarginStart(space);
                }
                child.setLayoutParams(layoutParams);
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Choosing a block sets the page background and recolors the
                                // status bar to match. It also stores the index under
                                // READ_STYLE_BG_COLOR.
                                int select = (int) v.getTag();
                                webView.setBgColor(arrColor[select]);//设置背景颜色
                                setStatebarColor(arrColor[select]);//设置状体的颜色和顶部的颜色一致
                                bgColorSelectIndex = select;/*更新选中位置*/
                                PrefsHolder.getInstance().putInt("READ_STYLE_BG_COLOR", bgColorSelectIndex);
                            }
                        });
                    }
                });
            }

            /*字体调节*/
            TextView addtextsize = view.findViewById(R.id.to_addtextsize);
            final TextView textsize = view.findViewById(R.id.textsize);
            // After the size change, the label re-reads getshowTextSize, so it shows the level
            // that was actually reached, including at the 1 and 7 limits.
            addtextsize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*加减字体都通过webView.post执行*/
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            setMoreBigFont();
                            textsize.setText("" + getshowTextSize());
                        }
                    });
                }
            });
            addtextsize.setBackground(ShapeDrawables.createDrawable(DensityUtils.dpToRadius(mContext, 5), Color.parseColor(""), false, 2));
            // The label is set here only when the panel is first built; later opens keep whatever
            // the buttons last wrote.
            textsize.setText("" + getshowTextSize());

            TextView to_jiantextsize = view.findViewById(R.id.to_jiantextsize);
            to_jiantextsize.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            setMoreSmallFont();
                            textsize.setText("" + getshowTextSize());
                        }
                    });
                }
            });
            to_jiantextsize.setBackground(ShapeDrawables.createDrawable(DensityUtils.dpToRadius(mContext, 5), Color.parseColor(""), false, 2));

            /*亮度适配*/
            ZhChangeTextSizeView changeTextSize = view.findViewById(R.id.changlight);
            // The slider starts at the brightness BrightnessUtils reports, read only once, when
            // the panel is built.
            changeTextSize.setBright(BrightnessUtils.getBrightness(mContext));
            changeTextSize.setOnchangeListener(new ZhChangeTextSizeView.OnchangeListener() {
                @Override
                public void onChange(final int brightness) {
                    // Each slider change is applied through BrightnessUtils with this activity, on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            BrightnessUtils.setBrightness((Activity) mContext, brightness);
                        }
                    });
                }
            });

            // Being focusable and outside-touchable, the panel closes on a tap outside it or the
            // back key. It spans the full width, wraps its height and slides up from the bottom.
            popupTextStyle.setContentView(view);
            popupTextStyle.setOutsideTouchable(true);
            popupTextStyle.setFocusable(true);
            popupTextStyle.setAnimationStyle(R.style.zh_bottomn_to_top);
            popupTextStyle.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupTextStyle.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupTextStyle.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
        }
        // parent comes from showPopwindowStatebar. This panel is only opened from that toolbar's
        // text-style button, which sets parent first.
        popupTextStyle.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /*切换边距*/
    public void showPopwindowStatebar() {
        // The whole block runs only on the first call. The views, listeners and row providers are
        // created once and captured by the listeners, so later calls only refresh icons and show
        // the popup.
        if (popupWindowStatebar == null) {
            // Whether the navigation bar is shown is sampled here, once.
            isShowNavBar = StatusBarUtils.isNavigationBarShown(mContext);
            popupWindowStatebar = new PopupWindow();
            parent = getWindow().getDecorView().getRootView();
            View view = View.inflate(mContext, R.layout.zh_popwindow_html_up, null);
            /*搜索切换*/
            final LinearLayout searchview = view.findViewById(R.id.searchview);
            final LinearLayout top_bar = view.findViewById(R.id.top_bar);
            final EditText et_search = view.findViewById(R.id.et_search);
            /*搜索*/
            final View view1 = new TextView(mContext);
            view1.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_search));
            view1.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(mContext, 42),
                    DensityUtils.dpToPx(mContext, 42)));
            // Search hides the top bar and shows the search field, empties it, focuses it and
            // opens the soft keyboard.
            view1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    top_bar.setVisibility(View.GONE);
                    searchview.setVisibility(View.VISIBLE);
                    et_search.setText("");
                    et_search.setFocusable(true);
                    et_search.setFocusableInTouchMode(true);
                    et_search.requestFocus();
                    InputMethodUtils.showSoftInput(et_search, mContext);
                }
            });

            /*更多*/
            final View view2 = new TextView(mContext);
            view2.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_more));
            view2.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(mContext, 42),
                    DensityUtils.dpToPx(mContext, 42)));
            // The menu, outline and author items close the toolbar first, then open their own
            // dialog or popup.
            view2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowStatebar.dismiss();
                    showMenu();/*展示影藏菜单*/
                }
            });
            /*目录*/
            final View view3 = new TextView(mContext);
            view3.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_menu));
            view3.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(mContext, 42), DensityUtils.dpToPx(mContext, 42)));
            view3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowStatebar.dismiss();
                    showTitle();
                }
            });
            /*作者*/
            final View view4 = new TextView(mContext);
            view4.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_author));
            view4.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(mContext, 42),
                    DensityUtils.dpToPx(mContext, 42)));
            view4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowStatebar.dismiss();
                    showAuthor();
                }
            });
            /*字体*/
            final View textStyleView = new TextView(mContext);
            textStyleView.setBackground(mContext.getResources().getDrawable(R.drawable.zh_html_textstyle));
            textStyleView.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(mContext, 42),
                    DensityUtils.dpToPx(mContext, 42)));
            // The text-style panel holds the brightness control, so Settings.System.canWrite is
            // checked before it opens. Without the permission, a non-cancelable dialog either
            // opens this app's write-settings screen (request code 1000) or closes the toolbar.
            textStyleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*是否拥有系统权限*/
                    if (!Settings.System.canWrite(BaseReaderActivity.this)) {
                        /*亮度设置先判断权限*/
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("");
                        builder.setMessage("我们的应用需要您授权\"修改系统设置\"的权限,请点击\"设置\"确认开启");
                        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                popupWindowStatebar.dismiss();//隐藏下拉菜单
                            }
                        });
                        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                startActivityForResult(intent, 1000);
                            }
                        });
                        builder.setCancelable(false);
                        builder.show();
                    } else {
                        popupWindowStatebar.dismiss();
                        showTextStylePopwindow();
                    }
                }
            });

            // view5 and view6 are fields so the tasks can post icon updates onto them, and each
            // toolbar open can reset their icons.
            view5 = new TextView(mContext);
            view5.setBackground(mContext.getResources().getDrawable(isZan ? R.drawable.zh_html_zaned : R.drawable.zh_html_zan));
            view5.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(mContext, 42), DensityUtils.dpToPx(mContext, 42)));
            view5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // toAddZan runs ZanToggleTask off the UI thread, passing this view.
                    toAddZan(view5);
                }
            });

            view6 = new TextView(mContext);
            view6.setBackground(mContext.getResources().getDrawable(isInBook ? R.drawable.zh_addbooked : R.drawable.zh_add_to_book));
            view6.setLayoutParams(new ViewGroup.LayoutParams(DensityUtils.dpToPx(mContext, 42),
                    DensityUtils.dpToPx(mContext, 42)));
            view6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toAddBook(view6);
                }
            });
            /*各个位置显示项目*/
            Zh_HtmlToorBar_Top_LinearLayout zh_htmlToorBar_top_linearLayout = view.findViewById(R.id.linetop);
            // The top toolbar asks this provider for its buttons. Type 0 or 1 gets search, shelf
            // and more; type 3 gets search and more; type 2 gets author, zan, shelf and more;
            // other types get none.
            zh_htmlToorBar_top_linearLayout.setGetViewList(new Zh_HtmlToorBar_Top_LinearLayout.GetViewList() {
                @Override
                public List<View> getListView() {
                    /*根据类型显示不同的按钮*/
                    List<View> list = new ArrayList<>();
                    if (type == 0 || type == 1) {
                        list.add(view1);
                        list.add(view6);
                        list.add(view2);
                    } else if (type == 3) {
                        /*只有搜索和更多*/
                        list.add(view1);
                        list.add(view2);
                    } else if (type == 2) {
                        list.add(view4);
                        list.add(view5);
                        list.add(view6);
                        list.add(view2);
                    }

                    return list;
                }
            });

            Zh_HtmlToorBar_Bottom_LinearLayout zh_htmlToorBar_bottom_linearLayout = view.findViewById(R.id.linebottom);
            // Bottom row: type 0 or 1 gets outline, author, text style and zan; type 3 gets
            // author, text style, shelf and zan. Type 2 and other types get an empty row, so type
            // 2 has no outline or text-style button.
            zh_htmlToorBar_bottom_linearLayout.setGetViewList(new Zh_HtmlToorBar_Bottom_LinearLayout.GetViewList() {
                @Override
                public List<View> getListView() {
                    /*根据类型显示不同的按钮*/
                    List<View> list = new ArrayList<>();
                    if (type == 0 || type == 1) {
                        list.add(view3);
                        list.add(view4);
                        list.add(textStyleView);
                        list.add(view5);
                    } else if (type == 3) {
                        list.add(view4);
                        list.add(textStyleView);
                        list.add(view6);
                        list.add(view5);
                    }
                    return list;
                }
            });
            /*点击上下区域结束弹窗*/
            View line_center_clear = view.findViewById(R.id.zh_html_center);
            // Tapping the area between the two bars closes the toolbar.
            line_center_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindowStatebar.dismiss();
                }
            });
            /*退出*/
            view.findViewById(R.id.html_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            view.findViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.next(false);/*往前*/
                }
            });
            view.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.next(true);/*往后*/
                }
            });

            // Accepts both IME_NULL and the search action. The key-event test lets a hardware
            // Enter fire on ACTION_DOWN only, not again on ACTION_UP.
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
                            && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                        // Input made only of spaces is rejected with a toast, but the untrimmed
                        // text is what gets searched.
                        if (!TextUtils.isEmpty(et_search.getText().toString().trim())) {
                            webView.search(et_search.getText().toString());
                        } else {
                            ToastUtil.show(mContext, "搜索不能为空");
                        }
                    }
                    // Returning false leaves the action unconsumed, so the editor's default
                    // handling still runs.
                    return false;
                }
            });

            /*取消*/
            TextView cannel = view.findViewById(R.id.cannel);
            // Cancel clears the highlights and the input and swaps back to the top bar, without
            // closing the toolbar.
            cannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webView.clearFind();/*清除查询*/
                    et_search.clearFocus();/*去除焦点*/
                    et_search.setText("");/*清空内容*/
                    searchview.setVisibility(View.GONE);
                    top_bar.setVisibility(View.VISIBLE);
                }
            });

            // MATCH_PARENT in both directions makes the popup cover the screen. Being focusable,
            // it takes the back key, which dismisses it and triggers the listener below.
            popupWindowStatebar.setContentView(view);
            popupWindowStatebar.setOutsideTouchable(true);
            popupWindowStatebar.setFocusable(true);
            popupWindowStatebar.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowStatebar.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Every dismissal restores the status bar to the chosen background color, clears
            // search highlights (webView is null-checked here) and leaves edit state.
            popupWindowStatebar.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setStatebarColor(arrColor[bgColorSelectIndex]);/*设置状体的颜色，就是背景的底色*/
                            if (webView != null) {
                                webView.clearFind();
                            }
                            isEditState = false;
                        }
                    });
                }
            });
        }
        /*根据数据的更改，每次都设置一下*/
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Icons are reset on every open because the onResume refreshes and the two tasks
                // may have changed isZan and isInBook since the views were built.
                view6.setBackground(mContext.getResources().getDrawable(isInBook ? R.drawable.zh_addbooked :
                        R.drawable.zh_add_to_book));
                view5.setBackground(mContext.getResources().getDrawable(isZan ? R.drawable.zh_html_zaned : R.drawable.zh_html_zan));
                popupWindowStatebar.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                setStatebarColor("");/*设置状体的颜色*/
            }
        });
    }

    /*控制状态栏的本地背景颜色，顺便关闭的时候用到了状态栏的背景*/
    public void setStatebarColor(String color) {/*设置状体的颜色，就是背景的底色*/
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse; otherwise
        // the color is applied to this activity's status bar.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor(color));
    }

    /**
     * The bottom dialog is built on the first call and only shown on later calls. It is cancelable
     * and closes on an outside tap.
     */
    private void showMenu() {
        /*mShareDialog展示*/
        if (mShareDialog == null) {
            mShareDialog = new Dialog(this, R.style.ActionSheetDialogStyle);
            mShareDialog.setCanceledOnTouchOutside(true);
            mShareDialog.setCancelable(true);
            Window dialogWindow = mShareDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.zh_bottomn_to_top);
            View Root_View = View.inflate(this, R.layout.zh_dialog_html_menu, null);
            View cannel = Root_View.findViewById(R.id.cannel);
            cannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mShareDialog != null && mShareDialog.isShowing()) {
                        mShareDialog.dismiss();
                    }
                }
            });
            /*书架*/
            final View shuja = Root_View.findViewById(R.id.zh_html_shuja);
            shuja.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The shelf item opens ZhMeActivity and then closes the menu.
                    Intent intent = new Intent(mContext, ZhMeActivity.class);
                    mContext.startActivity(intent);
                    mShareDialog.dismiss();
                }
            });
            /*邮箱*/
            final View email = Root_View.findViewById(R.id.zh_html_email);
            email.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Email is offered only for types 0 and 2; other types get a toast.
                    if (type == 0 || type == 2) {
                        final Zh_Email_Choose zhEmailChoose = new Zh_Email_Choose(mContext);
                        zhEmailChoose.show();
                        zhEmailChoose.setOnChooseEmail(new Zh_Email_Choose.OnChooseEmail() {
                            @Override
                            public void onChooseEmail(String email) {
                                mShareDialog.dismiss();
                                // An empty choice opens the manual input dialog. Any other address
                                // is sent right away through DramelorApi.toSendEmail with the
                                // current content.
                                if (TextUtils.isEmpty(email)) {
                                    showEmailDialg();/*需要弹出输入*/
                                } else {
                                    /*需要直接发出*/
                                    DramelorSDK.getDramelorApiInstance().toSendEmail(email, content, new OnSendEmailListener() {
                                        @Override
                                        public void onSendEmailSucceed() {
                                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onSendEmailError(String reason) {
                                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        ToastUtil.show(mContext, "");
                    }
                }
            });
            /*分享*/
            final View share = Root_View.findViewById(R.id.zh_html_share);
            // Sharing reads the host's onShareListener by reflection, as AddBookTask does for the
            // shelf listener. With none registered, the menu just closes. The link passed to the
            // host is built from the content id.
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /*触发宿主app的分享*/
                    mShareDialog.dismiss();
                    DramelorApi dramelorApi = DramelorSDK.getDramelorApiInstance();
                    Class<?> dramelorApiClazz = dramelorApi.getClass();
                    try {
                        Field onShareListenerField = dramelorApiClazz.getDeclaredField("onShareListener");
                        onShareListenerField.setAccessible(true);  //设置访问权限
                        OnShareListener onShareListener = (OnShareListener) onShareListenerField.get(dramelorApi);
                        if (onShareListener != null) {
                            String url = "http://journal.sample-journal.example/LinkIn.do?linkin_type=sdk&cmaid=" + id;
                            onShareListener.onShareContent(content.getTitle(), url, mContext);
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    mShareDialog.dismiss();
                }
            });
            // The dialog spans the full width and wraps the menu's height at the bottom of the
            // screen.
            dialogWindow.setContentView(Root_View);
            dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        mShareDialog.show();
    }

    /**
     * Asks for an address in a plain input dialog. A value that passes StringUtils.isEmail is
     * remembered and sent; anything else only gets a toast.
     */
    private void showEmailDialg() {
        /*弹框处理展示*/
        final EditText emailInput = new EditText(mContext);//定义文本输入框
        emailInput.setHint("");
        new androidx.appcompat.app.AlertDialog.Builder(mContext).setTitle("").setView(emailInput)
                .setPositiveButton("", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mShareDialog.dismiss();
                        if (StringUtils.isEmail(emailInput.getText().toString().trim())) {
                            ToastUtil.show(mContext, "已请求后台处理，您可以暂时先处理其他事宜");
                            /*先获得本地历史存储人*/
                            String record = PrefsHolder.getInstance().getString("useremail");
                            // Addresses are kept newest first in one comma-separated string under
                            // useremail. With a stored a@x and a new b@y, it becomes b@y,a@x; when
                            // the stored record equals the empty string, the input is stored
                            // alone. No duplicate check is made, so a repeated address is stored
                            // again.
                            if ("".equals(record)) {
                                String s = emailInput.getText().toString().trim();
                                PrefsHolder.getInstance().putString("useremail", s);
                            } else {
                                String s = emailInput.getText().toString().trim() + "," + record;
                                PrefsHolder.getInstance().putString("useremail", s);
                            }
                            /*调用接口发送pdf邮件*/
                            DramelorSDK.getDramelorApiInstance().toSendEmail(emailInput.getText().toString().trim(), content, new OnSendEmailListener() {
                                @Override
                                public void onSendEmailSucceed() {
                                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onSendEmailError(String reason) {
                                    Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                }
                            });
                        } else {
                            Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                        }
                    }
                }).setNegativeButton("", null).show();
    }

    /**
     * Runs on resume in the background. The zan state counts as set only when ContentDao holds a
     * row with this content id and flag 1, and the result goes into both isZan and content.
     * Nothing is redrawn here; the toolbar picks up the value when it next opens.
     */
    private void reFreshZan() {
        /*从数据库更新点赞状态*/
        if (content != null) {
            ShapeDrawables.runInBackground(new Runnable() {
                @Override
                public void run() {
                    /*我们的目的是从点赞数据中获取id为content_id的点赞*/
                    Content wh = new Content();
                    wh.setIsZan(1);
                    wh.setContent_id(content.getContent_id());
                    List<Content> query = ContentDao.getInstance().query(wh);
                    if (query.size() == 0) {
                        isZan = false;
                        content.setIsZan(0);
                    } else {
                        isZan = true;
                        content.setIsZan(1);
                    }
                }
            });
        }
    }

    /**
     * Asks the host's listener, found by reflection as in AddBookTask, whether the content is
     * shelved. Without a listener, isInBook keeps its value. Like reFreshZan, it only updates the
     * field.
     */
    private void reFreshAddBook() {
        /*通过宿主app的监听更新书架状态*/
        if (content != null) {
            ShapeDrawables.runInBackground(new Runnable() {
                @Override
                public void run() {
                    DramelorApi dramelorApi = DramelorSDK.getDramelorApiInstance();
                    Class<?> dramelorApiClazz = dramelorApi.getClass();
                    try {
                        Field onAddBookListenerField = dramelorApiClazz.getDeclaredField("onAddBookListener");
                        onAddBookListenerField.setAccessible(true);  //设置访问权限
                        OnAddBookListener onAddBookListener = (OnAddBookListener) onAddBookListenerField.get(dramelorApi);
                        if (onAddBookListener != null) {
                            isInBook = onAddBookListener.isInBookStore(content);
                        }
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Both refreshes return at once and finish in the background, so isZan and isInBook may
        // still hold old values right after onResume.
        super.onResume();
        /*每次回来都要从数据库里面根据这个id查看是否点过赞，并显示状态*/
        reFreshZan();
        reFreshAddBook();
    }

    /**
     * A new author popup is built on each call, colored with the current background; without
     * author data only a toast appears.
     */
    private void showAuthor() {
        if (author != null) {
            zhPopWindow_author = new ZhPopWindow_author(mContext, author, Color.parseColor(arrColor[bgColorSelectIndex]));
        } else {
            ToastUtil.show(mContext, "此资源不包含作者");
        }
    }


    private void showTitle() {
        // The outline needs a non-null myCagegory with a non-empty chapter list. The popup is
        // rebuilt on each call, and a chosen chapter id makes the web view jump via moveToId.
        if (myCagegory != null && myCagegory.getList_chapters() != null && myCagegory.getList_chapters().size() > 0) {
            zhPopWindow_title = new ZhPopWindow_title(mContext, myCagegory.getList_chapters(),
                    Color.parseColor(arrColor[bgColorSelectIndex]));/*设置标题的底色*/
            zhPopWindow_title.setOnclickListen(new ZhPopWindow_title.OnClickIdListen() {
                @Override
                public void onClickId(String id) {
                    /*直接跳到某一个标题的位置*/
                    webView.moveToId(id);
                }
            });
        } else {
            ToastUtil.show(mContext, "此资源不包含提纲");
        }
    }

    /**
     * The tapped view goes to ZanToggleTask so it can post the icon change back onto it.
     */
    private void toAddZan(final View view) {
        /*后台切换点赞状态*/
        ShapeDrawables.runInBackground(new ZanToggleTask(this, view));
    }

    /*同步点赞数据*/
    final void addZanToNet(boolean isAdd) {
        // Called by ZanToggleTask on its background thread with the state it has just stored.
        // operation is 0 when isAdd is true and 1 when it is false. The server reply is ignored,
        // because both callbacks are empty.
        JSONObject request = new JSONObject();
        try {
            request.put("queryType", "addThumbsUpNum");
            request.put("appId", 1);
            request.put("version", "1.0");
            JSONObject reqData = new JSONObject();
            reqData.put("articleId", content.getContent_id());
            reqData.put("userId", 0);
            reqData.put("operation", isAdd ? 0 : 1);
            reqData.put("articleTitle", content.getTitle());
            reqData.put("articleUrl", "aaa");
            reqData.put("articleType", 7);
            request.put("reqData", reqData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON fails, the fields already put are still sent. If
        // ParamEncoder.encode throws, param stays null and the URL carries the text null.
        String param = null;
        try {
            param = ParamEncoder.encode(request.toString(), "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = "http://api.sample-journal.example/app/dataApi.do?param=" + param + "&from=edit";
        DramelorSDK.Log(url);
        HttpClient.request(url).execute(new ResponseCallback<String>() {
            @Override
            public void onSuccess(ResponseData<String> sr) {
            }

            @Override
            public void onError(ResponseData<String> sr) {
            }
        });
    }


    /**
     * AddBookTask makes the host call in the background and posts the toast and icon change back
     * onto this view.
     */
    private void toAddBook(final View view) {
        /*添加成功的界面控制*/
        ShapeDrawables.runInBackground(new AddBookTask(this, view));
    }
}
