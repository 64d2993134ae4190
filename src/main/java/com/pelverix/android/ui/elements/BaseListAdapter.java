package com.pelverix.android.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter over an in-memory list. A sorted adapter keeps its items in the order its
 * {@link #compare} gives. Subclasses inflate and bind their rows in getView and end with
 * super.getView, which wires the row tap to the item click listener.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	/**
	 * Inflates the rows.
	 */
	protected final LayoutInflater inflater;

	private final boolean sorted;

	private final List<T> items = new ArrayList<T>();

	private View.OnClickListener itemClickListener;

	/**
	 * @param sorted Whether the items are kept ordered by {@link #compare}.
	 * @param context The context to inflate rows with.
	 */
	public BaseListAdapter(final boolean sorted, final Context context) {
		this.sorted = sorted;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * The order of a sorted adapter. By default all items compare equal, which keeps them in the
	 * order they were added.
	 */
	protected int compare(final T lhs, final T rhs) {
		return 0;
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public T getItem(final int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	/**
	 * Replaces all the items.
	 */
	public void setItems(final List<T> newItems) {
		this.items.clear();
		if (newItems != null) {
			this.items.addAll(newItems);
		}
		this.onItemsChanged();
	}

	public void addItem(final T item) {
		this.items.add(item);
		this.onItemsChanged();
	}

	private void onItemsChanged() {
		if (this.sorted) {
			Collections.sort(this.items, new ItemComparator<T>(this));
		}
		this.notifyDataSetChanged();
	}

	/**
	 * Sets the listener every row's tap goes to.
	 */
	public void setOnItemClickListener(final View.OnClickListener listener) {
		this.itemClickListener = listener;
	}

	/**
	 * Wires the row tap. A long press still reaches the list's item long click listener. Subclasses
	 * return this with the row they bound.
	 */
	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {
		convertView.setOnClickListener(this.itemClickListener);
		convertView.setLongClickable(true);
		return convertView;
	}
}
