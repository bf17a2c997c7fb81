/*
 * Backs an expandable list of orders: each OrderInfo is a group row showing its code and status
 * text, and each of its OrderItem entries is a child row with an image, name, coin price and
 * count. The last child of a group also carries a footer with the order's total quantity, its
 * total coins and action buttons chosen from the status text that
 * ShopResponseParser.getOrderStatusText returns. Before each footer bind, resetChildViews hides
 * all buttons, restores their normal style, tags them with the group position and attaches the one
 * shared childClickListener. That listener finds the order through the R.id.group_position tag.
 * setImageLoader must run before children with image URLs are bound.
 */
package cn.dorvebex.android.adapter2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.dorvebex.android.R;
import cn.dorvebex.android.model2.OrderInfo;
import cn.dorvebex.android.model2.OrderItem;
import cn.dorvebex.android.shop.dialog.ShopResponseParser;

import java.util.ArrayList;
import java.util.List;

public class OrderExpandableAdapter extends BaseExpandableListAdapter {

    // 上下文对象
    private Context context;
    // 数据集合
    private List<OrderInfo> groups;
    // 适配器 View.OnClickListener
    private View.OnClickListener childClickListener;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;

    private LayoutInflater inflater;
    /**
     * Normal styles are applied to every button by resetChildViews; the highlight pair is used
     * only for the receipt button in the shipped state.
     */
    private ColorStateList normalTextColor;
    private ColorStateList highlightTextColor;
    private int normalBackground;
    private int highlightBackground;

    public OrderExpandableAdapter(Context context, List<OrderInfo> groups, View.OnClickListener childClickListener) {
        // 初始化上下文
        this.context = context;
        // 初始化数据成员
        this.groups = groups;
        // 初始化子项列表点击事件
        this.childClickListener = childClickListener;
        // 初始化 Layout 构造器
        inflater = LayoutInflater.from(this.context);
        // 初始化按钮颜色
        normalTextColor = ContextCompat.getColorStateList(this.context, R.color.FontColor4);
        highlightTextColor = ContextCompat.getColorStateList(this.context, R.color.BackgroundColor9);
        // These are drawable resource ids, passed later to setBackgroundResource.
        normalBackground = R.drawable.req_more_failed;
        highlightBackground = R.drawable.req_more_normal;
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        // bg_err_view is used both while loading and for an empty URI, the same image getChildView
        // sets when there is no URL.
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.bg_err_view);
        displayOptionsBuilder.showImageOnLoading(R.drawable.bg_err_view);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptions = displayOptionsBuilder.build();
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null instead of failing when there are no groups or the group has no item list;
        // out-of-range positions still throw from List.get.
        if (groups == null)
            return null;

        List<OrderItem> childs = groups.get(groupPosition).items;
        if (childs == null)
            return null;

        return childs.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean arg2, View convertView, ViewGroup parent) {

        OrderChildViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_order_list_1, parent, false);

            holder = new OrderChildViewHolder();
            holder.icon = convertView.findViewById(R.id.img_order_icon);
            holder.titleView = convertView.findViewById(R.id.tv_order_title);
            holder.quantityView = convertView.findViewById(R.id.tv_order_quantity);
            holder.priceView = convertView.findViewById(R.id.tv_order_price);
            holder.footerLayout = convertView.findViewById(R.id.ll_order_item_footer);
            holder.orderTotalView = convertView.findViewById(R.id.tv_order_total);
            holder.orderFeeView = convertView.findViewById(R.id.tv_order_fee);
            holder.cancelButton = convertView.findViewById(R.id.tv_cancel);
            holder.reminderButton = convertView.findViewById(R.id.tv_reminder);
            holder.receiptButton = convertView.findViewById(R.id.tv_receipt);
            holder.commentButton = convertView.findViewById(R.id.tv_comment);
            holder.reviewButton = convertView.findViewById(R.id.tv_review);
            holder.deleteButton = convertView.findViewById(R.id.tv_delete);
            holder.actionLayout = convertView.findViewById(R.id.ll_action);
            holder.statusView = convertView.findViewById(R.id.tv_order_note);

            convertView.setTag(holder);
        } else
            holder = (OrderChildViewHolder) convertView.getTag();

        OrderInfo group = groups.get(groupPosition);
        OrderItem item = group.items.get(childPosition);

        // Loads only when the item has a gift with a non-empty URL; this branch needs imageLoader
        // to have been set.
        if (item.gift != null && !TextUtils.isEmpty(item.gift.imageUrl))
            imageLoader.displayImage(item.gift.imageUrl, holder.icon, displayOptions);
        else {
            // Cancelling matters for recycled views: an earlier request for this ImageView could
            // otherwise finish later and replace the placeholder with another item's image.
            if (imageLoader != null)
                imageLoader.cancelDisplayTask(holder.icon);
            holder.icon.setImageResource(R.drawable.bg_err_view);
        }

        holder.titleView.setText(item.gift != null ? item.gift.giftName : "");
        holder.quantityView.setText(String.valueOf(item.priceGoldCoin));
        // The count is formatted into the order_product_filed string, which must hold a format
        // specifier that accepts an int.
        holder.priceView.setText(String.format(context.getString(R.string.order_product_filed), item.count));

        String status = "";
        // An invalid order (isValid 0) shows its admin cancel note if it has one; a valid order
        // not yet sent (sendState 0) shows the order_status8 text; anything else shows nothing. An
        // empty result hides the view, so a recycled row never keeps old text.
        if (group.isValid == 0) {
            if (!TextUtils.isEmpty(group.adminCancelNote)) {
                status = group.adminCancelNote;
            }
        } else if (group.sendState == 0) {
            status = context.getText(R.string.order_status8).toString();
        }
        holder.statusView.setText(status);
        if (TextUtils.isEmpty(status)) {
            holder.statusView.setVisibility(View.GONE);
        } else {
            holder.statusView.setVisibility(View.VISIBLE);
        }

        // Only the last child of a group shows the footer, e.g. with 3 items the footer appears at
        // childPosition 2, and every other child hides it.
        if (group.items.size() == childPosition + 1) {
            // The reset has to come first, because the status branches below only ever make
            // buttons visible; without it a recycled footer would keep the buttons of another
            // order.
            resetChildViews(holder, groupPosition);
            holder.footerLayout.setVisibility(View.VISIBLE);
            // The total quantity is formatted through order_total_float_point, while totalGoldCoin
            // is shown as a plain string.
            int totalProducts = groups.get(groupPosition).totalQuantity;
            holder.orderTotalView.setText(String.format(context.getString(R.string.order_total_float_point), totalProducts));
            holder.orderFeeView.setText(String.valueOf(groups.get(groupPosition).totalGoldCoin));
            String orderStatus = ShopResponseParser.getOrderStatusText(group);
            // Set when any item of the order has a gift with virtualTypeId above zero; such orders
            // get no review button in the shipped or completed states.
            boolean containVirtualGift = false;
            ArrayList<OrderItem> orderItems = group.items;
            if (orderItems != null) {
                for (OrderItem orderItem : orderItems) {
                    if (orderItem.gift != null && orderItem.gift.virtualTypeId > 0) {
                        containVirtualGift = true;
                        break;
                    }
                }
            }

            // Buttons follow the exact status strings; any other status leaves every action
            // hidden. Waiting for shipment shows cancel only when orderState is 0. Closed shows
            // delete. Shipped shows a highlighted receipt button, plus review and delete.
            // Completed shows delete, review and, when isOrderCompleted holds, comment.
            if (TextUtils.equals(orderStatus, "等待卖家发货")) {
                if (group.orderState == 0) {
                    holder.actionLayout.setVisibility(View.VISIBLE);
                    holder.cancelButton.setVisibility(View.VISIBLE);
                } else {
                    // The action row stays hidden from the reset, so this order shows no buttons.
                    holder.cancelButton.setVisibility(View.GONE);
                }
            } else if (TextUtils.equals(orderStatus, "交易关闭")) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(orderStatus, "卖家已发货")) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                holder.receiptButton.setVisibility(View.VISIBLE);
                holder.receiptButton.setBackgroundResource(highlightBackground);
                holder.receiptButton.setTextColor(highlightTextColor);
                if (!containVirtualGift) {
                    holder.reviewButton.setVisibility(View.VISIBLE);
                }
                holder.deleteButton.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(orderStatus, "交易成功")) {
                holder.actionLayout.setVisibility(View.VISIBLE);
                if (ShopResponseParser.isOrderCompleted(group)) {
                    holder.commentButton.setVisibility(View.VISIBLE);
                }
                if (!containVirtualGift) {
                    holder.reviewButton.setVisibility(View.VISIBLE);
                }
                holder.deleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.footerLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null group list or a group without items counts as zero children.
        if (groups == null) {
            return 0;
        }
        List<OrderItem> childs = groups.get(groupPosition).items;
        if (childs != null) {
            return childs.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        if (groups == null)
            return null;

        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean arg1, View convertView, ViewGroup arg3) {
        // Group rows use no holder: the two TextViews are looked up on every bind, for new and
        // recycled views alike.
        View view = convertView;
        if (view == null)
            view = inflater.inflate(R.layout.item_order_group, arg3, false);

        OrderInfo group = groups.get(groupPosition);
        TextView orderTitle = view.findViewById(R.id.tv_order_code);
        TextView statusTextView = view.findViewById(R.id.tv_order_status);
        // The code is the fixed prefix "LGH" followed by orderId, e.g. orderId 1024 shows as
        // LGH1024.
        orderTitle.setText("LGH" + group.orderId);
        statusTextView.setText(ShopResponseParser.getOrderStatusText(group));

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Every child reports as selectable, so the list delivers child clicks.
        return true;
    }

    /**
     * Swaps the list without notifying; callers must call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setGroups(List<OrderInfo> groups) {
        this.groups = groups;
    }

    /**
     * 重置OrderChildViewHolder
     */
    private void resetChildViews(OrderChildViewHolder holder, int groupPosition) {
        // Everything the footer branches can turn on is turned off here, including the action row
        // itself, so each footer bind starts from the same state.
        holder.reminderButton.setVisibility(View.GONE);
        holder.cancelButton.setVisibility(View.GONE);
        holder.receiptButton.setVisibility(View.GONE);
        holder.commentButton.setVisibility(View.GONE);
        holder.reviewButton.setVisibility(View.GONE);
        holder.deleteButton.setVisibility(View.GONE);
        holder.actionLayout.setVisibility(View.GONE);

        // Normal colours are restored because the shipped state highlights the receipt button, and
        // a recycled view would keep that style.
        holder.cancelButton.setBackgroundResource(normalBackground);
        holder.cancelButton.setTextColor(normalTextColor);

        holder.reminderButton.setBackgroundResource(normalBackground);
        holder.reminderButton.setTextColor(normalTextColor);

        holder.receiptButton.setBackgroundResource(normalBackground);
        holder.receiptButton.setTextColor(normalTextColor);

        holder.commentButton.setBackgroundResource(normalBackground);
        holder.commentButton.setTextColor(normalTextColor);

        holder.reviewButton.setBackgroundResource(normalBackground);
        holder.reviewButton.setTextColor(normalTextColor);

        holder.deleteButton.setBackgroundResource(normalBackground);
        holder.deleteButton.setTextColor(normalTextColor);

        // This tag is how the shared childClickListener finds the order a button belongs to; it is
        // rewritten on every footer bind because the view may now show another group.
        holder.cancelButton.setTag(R.id.group_position, groupPosition);
        holder.reminderButton.setTag(R.id.group_position, groupPosition);
        holder.receiptButton.setTag(R.id.group_position, groupPosition);
        holder.commentButton.setTag(R.id.group_position, groupPosition);
        holder.reviewButton.setTag(R.id.group_position, groupPosition);
        holder.deleteButton.setTag(R.id.group_position, groupPosition);

        holder.cancelButton.setOnClickListener(childClickListener);
        holder.reminderButton.setOnClickListener(childClickListener);
        holder.receiptButton.setOnClickListener(childClickListener);
        holder.commentButton.setOnClickListener(childClickListener);
        holder.reviewButton.setOnClickListener(childClickListener);
        holder.deleteButton.setOnClickListener(childClickListener);
    }

    /**
     * Caches all child and footer views so a recycled child row skips findViewById.
     */
    static class OrderChildViewHolder {
        private ImageView icon;
        private TextView titleView;
        private TextView quantityView;
        private TextView priceView;
        private LinearLayout footerLayout;
        private TextView orderTotalView;
        private TextView orderFeeView;
        private TextView statusView;
        private LinearLayout actionLayout;
        private TextView cancelButton;
        private TextView reminderButton;
        private TextView receiptButton;
        private TextView commentButton;
        private TextView reviewButton;
        private TextView deleteButton;
    }
}
