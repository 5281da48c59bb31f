package com.w3i.offerwall.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the items downloaded so far and works out the next batch. The server reports how many
 * items exist in all (setMaxItemsAvailable); while fewer are held, there are more to load. clear()
 * drops the items and goes back to the original maximum.
 */
public class ItemManager<T>
{
	private List<T> items = new ArrayList<T>();
	private int batchSize = 0;
	private int originalMax = 0;
	private int maxItemsAvailable = 0;

	/**
	 * null for an index that no longer maps to an item, as the offer lists' callers expect.
	 */
	public T get(int index)
	{
		return (index >= 0 && index < items.size()) ? items.get(index) : null;
	}

	public int size()
	{
		return items.size();
	}

	public boolean hasMore()
	{
		return size() < maxItemsAvailable;
	}

	/**
	 * The held list itself, not a copy.
	 */
	public List<T> getItems()
	{
		return items;
	}

	public void clear()
	{
		items.clear();
		maxItemsAvailable = originalMax;
	}

	public void setBatchSize(int batchSize)
	{
		this.batchSize = batchSize;
	}

	public void setOriginalMax(int originalMax)
	{
		this.originalMax = originalMax;
	}

	public void setMaxItemsAvailable(int maxItemsAvailable)
	{
		this.maxItemsAvailable = maxItemsAvailable;
	}

	public void add(T item)
	{
		items.add(item);
	}

	/**
	 * The next batch starts right after the items held: with 20 items and a batch size of 10 it
	 * is start 20, stop 30.
	 */
	public DownloadParams getDownloadParams()
	{
		return new DownloadParams(size(), size() + batchSize);
	}
}
