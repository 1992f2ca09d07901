/*
 * Unsorted list queue: add is constant time, extract scans all entries for the lowest score.
 */
package net.welbevio.ratp.tourisme.ris.data.heap;

import java.util.ArrayList;
import java.util.List;

public final class HeapBasic<T extends Heapable> implements Heap<T> {

	private List<T> list;

	public HeapBasic() {
		list = new ArrayList<T>();
	}

	@Override
	public void add(T nodePrepareList) {
		list.add(nodePrepareList);
	}

	@Override
	public boolean isNotEmpty() {
		return !list.isEmpty();
	}

	@Override
	public T extract() {
		// -1 marks "nothing chosen yet", so the first entry always wins and later ones replace it
		// only with a strictly lower score; ties keep the earliest.
		int indice = -1;
		int minValue = -1;

		T resultNode = null;
		for (int i = 0; i < list.size(); i++) {
			T n = list.get(i);
			if (n.getScore() < minValue || minValue == -1) {
				minValue = n.getScore();
				indice = i;
				resultNode = n;
			}
		}
		// Call only after isNotEmpty is true.
		list.remove(indice);

		return resultNode;
	}
}
