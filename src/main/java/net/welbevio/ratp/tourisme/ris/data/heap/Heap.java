/*
 * Queue of Heapable entries; both shown implementations extract the lowest score.
 */
package net.welbevio.ratp.tourisme.ris.data.heap;

public interface Heap<T extends Heapable> {

	void add(T nodePrepareList);

	boolean isNotEmpty();

	T extract();

}
