/*
 * Binary min-heap in a caller-supplied array, 1-based: the children of slot i are 2i and 2i+1, and
 * its parent is i/2.
 */
package net.welbevio.ratp.tourisme.ris.data.heap;

public class HeapBinary<T extends Heapable> implements Heap<T> {

	private T[]	array;

	private int	currentSize;

	/**
	 * The array needs at least one slot more than the largest number of entries held at once,
	 * since slot 0 is never a heap slot.
	 */
	public HeapBinary(T[] array) {
		this.currentSize = 0;
		this.array = array;
	}

	@Override
	public void add(T element) {
		insert(element);
	}

	private void insert(T element) {
		int hole = ++currentSize;
		// Slot 0 holds the new element as a sentinel, so the sift-up loop stops at the root
		// without a bounds check.
		array[0] = element;

		for (; element.compareTo(array[hole / 2]) < 0; hole /= 2) {
			array[hole] = array[hole / 2];
		}
		array[hole] = element;
	}

	private void percolateDown(int hole) {
		int child;
		Heapable tmp = array[hole];

		for (; hole * 2 <= currentSize; hole = child) {
			child = hole * 2;
			// Picks the smaller child; when child equals currentSize there is no right sibling.
			if (child != currentSize && array[child + 1].compareTo(array[child]) < 0) {
				child++;
			}
			if (array[child].compareTo(tmp) < 0) {
				array[hole] = array[child];
			}
			else {
				break;
			}
		}
		array[hole] = (T) tmp;
	}

	@Override
	public boolean isNotEmpty() {
		return (currentSize != 0);
	}

	@Override
	public T extract() {
		T minItem;

		// Takes the root, moves the last entry to slot 1 and sinks it to restore order.
		minItem = array[1];
		array[1] = array[currentSize--];
		percolateDown(1);

		return minItem;
	}
}
