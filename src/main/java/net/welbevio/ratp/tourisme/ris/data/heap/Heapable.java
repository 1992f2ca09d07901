/*
 * Per-entry search state kept inside each graph node: score, duration, predecessor node, the link
 * used and whether the entry is queued.
 */
package net.welbevio.ratp.tourisme.ris.data.heap;

import java.io.Serializable;

import net.welbevio.ratp.tourisme.ris.data.Node;
import net.welbevio.ratp.tourisme.ris.data.NodeLink;

public abstract class Heapable implements Comparable<Heapable>, Serializable {

	private static final long	serialVersionUID	= -3474797389413858253L;

	private int					duration;
	private Node				previousEntry		= null;
	/**
	 * Defaults to Integer.MAX_VALUE, so an entry never scored ranks after every scored one.
	 */
	private int					score				= Integer.MAX_VALUE;
	/**
	 * Holds a link, not a flag; null until a link is set.
	 */
	private NodeLink			visited				= null;
	/**
	 * Lets callers tell whether the entry is already queued.
	 */
	private boolean				inHeap				= false;

	protected Heapable() {
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public boolean isInHeap() {
		return inHeap;
	}

	public void setInHeap(boolean inHeap) {
		this.inHeap = inHeap;
	}

	public Node getPreviousEntry() {
		return previousEntry;
	}

	public void setPreviousEntry(Node previousEntry) {
		this.previousEntry = previousEntry;
	}

	public NodeLink getVisited() {
		return visited;
	}

	public void setVisited(NodeLink visited) {
		this.visited = visited;
	}

	@Override
	public int compareTo(Heapable another) {
		return this.score - another.score;
	}
}
