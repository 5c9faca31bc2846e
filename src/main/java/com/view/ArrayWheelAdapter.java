package com.view;

/**
 * The items of a {@link WheelView}, taken from an array.
 */
public class ArrayWheelAdapter<T> {

    private T[] items;

    public ArrayWheelAdapter(T[] items) {
        this.items = items;
    }

    public int getItemsCount() {
        return items.length;
    }

    public String getItem(int index) {
        return String.valueOf(items[index]);
    }
}
