/*
 * Callback through which adapters report a tapped view and its item position.
 */
package com.wb.gardenlife.adapter;

import android.view.View;

public interface IListItemClickListener {

	public void onItemlick(View view, int position);
}
