/*
 * Shows a fixed list of five recommended apps under the header title 应用推荐. onCreate builds the
 * views, fills the list from loadProducts through ProductAdapter, and then attaches an item click
 * listener that is given this activity. context is set before initViews because the adapter is
 * created with it.
 */
package cn.dorvebex.android.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import cn.dorvebex.android.R;
import cn.dorvebex.android.base.BaseCompatActivity;

import java.util.ArrayList;
import java.util.List;

public class KingyeeProductActivity extends BaseCompatActivity {

	/**
	 * Set to this activity in onCreate before initViews, which passes it to the adapter.
	 */
	Context context;
	private ListView productList;
	/**
	 * The same list object that is handed to the adapter, so a row position is also an index into
	 * this list.
	 */
	List<Product> products;
	/**
	 * Says how a product is meant to be opened; every entry built in loadProducts uses MARKET.
	 */
	enum ProductJumpType {
		MARKET,
		URL
	}

	/**
	 * Plain data holder for one list row; the private constructor means only code inside this
	 * activity creates products.
	 */
	class Product {
		public Drawable icon;
		public String name;
		public String description;
		public String packageName;
		public ProductJumpType jumpType;

		private Product() {}
	}

	/**
	 * Returns a new list on each call, and rows appear in the order of the add calls at the end;
	 * icons are loaded from drawable resources with a null theme.
	 */
	private ArrayList<Product> loadProducts() {
		Product dic = new Product();
		dic.name = "医药学大词典";
		dic.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kp_dic, null);
		dic.packageName = "com.kingyee.med.dic";
		dic.jumpType = ProductJumpType.MARKET;
		dic.description = "阅读外文文献的首选软件";

		Product reference = new Product();
		reference.name = "用药参考";
		reference.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kp_reference, null);
		reference.packageName = "com.ky.medical.reference";
		reference.jumpType = ProductJumpType.MARKET;
		reference.description = "助您合理用药";

		Product guideline = new Product();
		guideline.name = "临床指南";
		guideline.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kp_guideline, null);
		guideline.packageName = "cn.dorvebex.guideline.android";
		guideline.jumpType = ProductJumpType.MARKET;
		guideline.description = "临床指南大全";

		Product calc = new Product();
		calc.name = "医学计算公式";
		calc.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kp_calc, null);
		calc.packageName =  "com.kingyee.medcalcs";
		calc.jumpType = ProductJumpType.MARKET;
		calc.description = "分类轻松查找医学计算公式";

		Product items = new Product();
		items.name = "检验助手";
		items.icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kp_inspect, null);
		items.packageName = "com.kingyee.inspecthelper";
		items.jumpType = ProductJumpType.MARKET;
		items.description = "千余项检验任您查";

		ArrayList<Product> products = new ArrayList<Product>();
		products.add(dic);
		products.add(reference);
		products.add(guideline);
		products.add(calc);
		products.add(items);

		return products;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_kingyee_product);
		context = this;
		// initViews must run before initListeners, because the listener is attached to
		// productList, which initViews looks up.
		initViews();
		initListeners();
	}

	private void initListeners() {
		productList.setOnItemClickListener(new KingyeeProductItemClickListener(this));
	}

	private void initViews() {
		initHeader();
		setHeaderTitle("应用推荐");
		setHeaderBack();
		productList = findViewById(R.id.kyproductList);
		products = loadProducts();
		// The text view id passed is 0, but getView is overridden, so ArrayAdapter's default text
		// binding is never used for these rows.
		ProductAdapter adapter = new ProductAdapter(context, R.layout.kingyee_product_item, 0, products);
		productList.setAdapter(adapter);
	}

	/**
	 * Binds Product fields to rows of the given layout, reusing recycled row views through a
	 * ViewHolder kept in each view's tag.
	 */
	private class ProductAdapter extends ArrayAdapter<Product> {
		private Context context;
		private LayoutInflater inflater;
		private int layoutId;
		private List<Product> products;

		public ProductAdapter(Context context, int layoutId, int resource, List<Product> products) {
			super(context, layoutId, resource, products);
			this.context = context;
			this.inflater = LayoutInflater.from(this.context);
			this.layoutId = layoutId;
			this.products = products;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A null convertView means there is no recycled row, so a new one is inflated and its
			// child views are cached in the tag; otherwise the cached holder is reused and
			// findViewById is skipped.
			if (convertView == null) {
				// With a null parent the row root's layout params are not resolved against the
				// list.
				convertView = inflater.inflate(
						layoutId,
						null
				);
				holder = new ViewHolder();
				holder.icon = (ImageView)convertView.findViewById(R.id.product_icon);
				holder.titleView = convertView.findViewById(R.id.product_title);
				holder.descriptionView = convertView.findViewById(R.id.product_description);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			// position comes from the list view and stays within 0 to size minus 1 of the same
			// list passed to super, so get cannot go out of range here.
			Product product = products.get(position);
			holder.icon.setImageDrawable(product.icon);
			holder.titleView.setText(product.name);
			holder.descriptionView.setText(product.description);

			return convertView;
		}

		class ViewHolder {
			private ImageView icon;
			private TextView titleView;
			private TextView descriptionView;
		}
	}
}
