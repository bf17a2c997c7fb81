/*
 * Bottom dialog that shows five share targets in a grid and a cancel button. Construction builds
 * the item list, inflates the layout and shows the dialog at once. A non-empty web link swaps the
 * fourth entry to a copy-link icon and label. Callers can attach click listeners and change the
 * marked item afterwards. Until it is replaced, cancel dismisses the dialog.
 */
package cn.dorvebex.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dorvebex.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ShareDialog {
	
	/**
	 * Package-visible so ShareDialogCancelListener can dismiss it.
	 */
	Dialog dialog;
	private GridView gridView;
	private TextView cancelView;
	/**
	 * 未传入链接时使用的图标
	 */
	private final int[] image = {
			R.drawable.btn_share_qrcode_wx, R.drawable.btn_share_qrcode_pyq, R.drawable.btn_share_qrcode_qq, R.drawable.btn_share_qrcode_qone, R.drawable.btn_share_qrcode_wb
	};
	/**
	 * 传入链接时使用的图标
	 */
	private final int[] image2 = {
			R.drawable.btn_share_qrcode_wx, R.drawable.btn_share_qrcode_pyq, R.drawable.btn_share_qrcode_qq, R.drawable.btn_share_link_qone, R.drawable.btn_share_qrcode_wb
	};
	/**
	 * These arrays and both image arrays are read with the same index up to image.length, so all
	 * four must keep the same length.
	 */
	private final String[] name = {
			"微信", "朋友圈", "QQ", "QQ空间", "微博"
	};
	private final String[] name2 = {
			"微信", "朋友圈", "QQ", "复制链接", "微博"
	};
	private ShareGridAdapter adapter;
	
	/**
	 * need_radio becomes the adapter's selected value.
	 */
	public ShareDialog(Context context, int need_radio) {
		buildDialog(context, need_radio, null);
	}
	
	/**
	 * Replaces the default listener that dismisses the dialog.
	 */
	public void setCancelListener(View.OnClickListener l) {
		cancelView.setOnClickListener(l);
	}
	
	public void setItemClickListener(AdapterView.OnItemClickListener l) {
		gridView.setOnItemClickListener(l);
	}
	
	/**
	 * Only the value 1 shows a mark, on position 1. Any other value shows none.
	 */
	public void setSelected(int index) {
		adapter.setSelected(index);
		adapter.notifyDataSetChanged();
	}
	
	public void dismiss() {
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}

    public ShareDialog(Context context, int radio_need, String weblink) {
        buildDialog(context, radio_need, weblink);
    }
    
	private void buildDialog(Context context, int radio_need, String weblink) {
    	//生成动态数组，加入数据  
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();  
        for(int i = 0; i < image.length; i++) {  
        	 HashMap<String, Object> map = new HashMap<>();
        	 
        	 // A null or empty link picks the first icon and name arrays.
        	 if (TextUtils.isEmpty(weblink)) {
        		 map.put("ItemImage", image[i]);// 添加图像资源的ID  
                 map.put("ItemText", name[i]);// 添加文字  
			} else {
				map.put("ItemImage", image2[i]);// 添加图像资源的ID  
                map.put("ItemText", name2[i]);// 添加文字
			}
             listItem.add(map);  
        }
        
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
        gridView = view.findViewById(R.id.gridView);
        cancelView = view.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new ShareDialogCancelListener(this));
        adapter = new ShareGridAdapter(context, listItem, radio_need);
        gridView.setAdapter(adapter);
        
        dialog = new Dialog(context, R.style.MyDialog);
		// The dialog is shown here, so a new ShareDialog is visible as soon as it is constructed.
		// The window is configured after showing.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(view);
		WindowManager.LayoutParams params = window.getAttributes();
		// The window spans the full width, sits at the bottom and uses the AnimBottom animation.
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);
    }
    
    class ShareGridAdapter extends BaseAdapter {
    	private ArrayList<HashMap<String, Object>> items;
		private LayoutInflater inflater;
		private Context context;
		private int selected;
		
		ShareGridAdapter(Context context, ArrayList<HashMap<String, Object>> items, int selected) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			this.items = items;
			this.selected = selected;
		}
		
		public void setSelected(int selected) {
			this.selected = selected;
		}
		
		@Override
		public int getCount() {
			// A null list gives zero grid cells.
			return items == null ? 0 : items.size();
		}
		
		@Override
		public Object getItem(int position) {
			// No item data is exposed here, so click handlers get only the position.
			return null;
		}
		
		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> item = items.get(position);
			// Each call inflates a new item view. convertView is not reused.
			View view = inflater.inflate(R.layout.dialog_share_gridview_item, parent, false);
			ImageView imageView = view.findViewById(R.id.img);
			TextView textView = view.findViewById(R.id.item_text);
			imageView.setImageResource((Integer)item.get("ItemImage"));
			textView.setText((String)item.get("ItemText"));
			// The mark shows on position 1 only when selected is 1.
			if (selected == 1 && position == 1) {
				view.findViewById(R.id.yes).setVisibility(View.VISIBLE);
			} else {
				view.findViewById(R.id.yes).setVisibility(View.GONE);
			}
			return view;
		}
    	
    }

}
