/*
 * Caches a row's icon view and keeps the adapter that created it.
 */
package com.caldania.pay;

import android.widget.ImageView;

class ViewHolder {
	final PayItemAdapter adapter;
	ImageView image;
	ViewHolder(PayItemAdapter adapter) {
		this.adapter = adapter;
	}
}
