/*
 * Fills a list of payment channels, each row showing an icon chosen from that row's PayData
 * channel string. Rows are inflated once and then reused: the first inflation stores a ViewHolder
 * in the view's tag, and later calls read it back and only change the icon.
 */
package com.caldania.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.caldania.config.AppConfig;
import com.caldania.model.PayData;

import java.util.List;

public class PayItemAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Must be non-null, because getCount reads its size; each element is cast to PayData when its
	 * row is drawn.
	 */
	private List items;

	public PayItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {

		return items.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {

			// Inflated with no parent, so the row is not attached here; the list attaches the
			// returned view itself.
			convertView = LayoutInflater.from(context).inflate(
					AppConfig.resourceId(context, "jq_payitem",
							"layout"), null);
			viewHolder = new ViewHolder(this);
			viewHolder.image = (ImageView) convertView.findViewById(AppConfig.resourceId(context, 
					"jqpayimage", "id"));

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Every element must be a PayData, or this cast throws.
		PayData payData = (PayData) items.get(position);

		// Pick the icon for the payment channel; unknown channels use the platform icon
		if (payData.getPaychar().equals("alipaywap")) {
			viewHolder.image
					.setBackgroundResource(AppConfig.resourceId(context, "jq_alipay",
							"drawable"));
		} else if (payData.getPaychar().equals("wechat")) {
			viewHolder.image.setBackgroundResource(AppConfig.resourceId(context, "jq_wechat", "drawable"));
		} else if (payData.getPaychar().equals("deposit")) {
			viewHolder.image.setBackgroundResource(AppConfig.resourceId(context, "jq_deposit", "drawable"));
		} else if (payData.getPaychar().equals("credit")) {
			viewHolder.image
					.setBackgroundResource(AppConfig.resourceId(context, "jq_credit",
							"drawable"));
		}else{
			viewHolder.image
			.setBackgroundResource(AppConfig.resourceId(context, "jq_platform",
					"drawable"));
		}

		// A reused view keeps no stale icon, because one of the five branches above always sets a
		// new background.
		return convertView;
	}
}
