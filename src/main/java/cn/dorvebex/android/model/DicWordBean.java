/*
 * Serializable holder for one dictionary entry returned by a word lookup. It mixes entry data,
 * such as title, content and dictionary, with list UI state, such as edit mode, font size and last
 * scroll position.
 */
package cn.dorvebex.android.model;

import java.io.Serializable;

/** 查询词库的bean */
public class DicWordBean implements Serializable{
    private static final long serialVersionUID = 1L;
    public Integer keyId;
    public String title = null;
	public String title_en = null;
	public String content =  null;
	/** 词典名称 */
	public String dictionary = null;
	public Integer dictionaryId;
	public String date = null;

//改变编辑模式and item 选中需要的标志
	public boolean editDelFlag = false;//词条可编辑的模式
    public Integer fontSize = 2; //释义中文字体大小
    public Integer dataOff;
    public Integer viewPos;  //recyclerView 上一次停留position
    public String soundmark;
    public boolean isInDic = true ;//当前词条是否属于词典
}
