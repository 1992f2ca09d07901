/*
 * A stop point as a graph vertex: its point id, its station id and a growing array of outgoing
 * links, plus the search state it inherits from Heapable.
 */
package net.welbevio.ratp.tourisme.ris.data;

import net.welbevio.ratp.tourisme.ris.data.heap.Heapable;

public final class Node extends Heapable {

	private static final long	serialVersionUID	= 1L;

	private int					id;

	private int					stationId;

	private NodeLink[]			links;

	private Node(int id, int stationId, NodeLink[] links) {
		this.id = id;
		this.stationId = stationId;
		this.links = links;
	}

	public Node(int id, int stationId) {
		this(id, stationId, new NodeLink[0]);
	}

	/**
	 * The copy shares the current links array but starts with fresh search state; a later
	 * addNodeLink on either node replaces only that node's own array.
	 */
	public Node duplicateMe() {
		return new Node(id, stationId, links);
	}

	/**
	 * Grows the array by one slot per call, so n links cost n copies.
	 */
	public void addNodeLink(NodeLink link) {
		NodeLink[] temp = new NodeLink[links.length + 1];

		System.arraycopy(links, 0, temp, 0, links.length);
		temp[links.length] = link;
		links = temp;
	}

	public int getId() {
		return id;
	}

	public NodeLink[] getLinks() {
		return links;
	}

	public int getStationId() {
		return stationId;
	}

	@Override
	public String toString() {
		return "Node[id=" + id + " station=" + stationId + " score=" + getScore() + " previousEntry=" + getPreviousEntry() + "]";
	}
}
