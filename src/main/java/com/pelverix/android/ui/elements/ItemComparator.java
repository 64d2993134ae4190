package com.pelverix.android.ui.elements;

import java.util.Comparator;

/**
 * Orders a sorted adapter's items by the adapter's own compare.
 */
final class ItemComparator<T> implements Comparator<T> {

	final BaseListAdapter<T> adapter;

	ItemComparator(final BaseListAdapter<T> adapter) {
		this.adapter = adapter;
	}

	@Override
	public final int compare(final T lhs, final T rhs) {
		return this.adapter.compare(lhs, rhs);
	}
}
