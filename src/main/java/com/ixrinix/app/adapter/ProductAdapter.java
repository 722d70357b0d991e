package com.ixrinix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.ixrinix.ProductDetail;
import com.ixrinix.ProductItem;
import com.miraria.R;

import java.util.List;

/**
 * Product rows: picture, name and price; a tap opens the product's detail screen.
 */
public class ProductAdapter extends BaseAdapter {
	Context context;
	List<ProductItem> products;
	AQuery query;

	public ProductAdapter(Context context, List<ProductItem> products) {
		this.context = context;
		this.products = products;
		query = new AQuery(context);
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			int size = Math.round(56 * context.getResources().getDisplayMetrics().density);
			row = new LinearLayout(context);
			row.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.addView(new TextView(context));
			texts.addView(new TextView(context));
			row.addView(texts);
		}
		final ProductItem item = products.get(position);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		((TextView) texts.getChildAt(0)).setText(item.name);
		((TextView) texts.getChildAt(1)).setText(String.format(context.getString(R.string.example_price), item.price));
		query.recycle(row).id(row.getChildAt(0)).image(item.icon);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ProductDetail.class);
				intent.putExtra("id", item.id);
				intent.putExtra("name", item.name);
				intent.putExtra("icon", item.icon);
				intent.putExtra("price", item.price);
				intent.putExtra("remain", item.remain);
				intent.putExtra("sale", item.sale);
				intent.putExtra("memo", item.memo);
				context.startActivity(intent);
			}
		});
		return row;
	}
}
