/*
 * A directed edge of the graph, built by Transports from one point link.
 */
package net.welbevio.ratp.tourisme.ris.data;

import java.io.Serializable;

public final class NodeLink implements Serializable {

	private static final long	serialVersionUID	= 1L;

	/**
	 * Id of the Node this link leads to; the source is the Node whose array holds the link.
	 */
	private int					destinationId;

	private int					directionId;

	private int					duration;

	public NodeLink(int destinationId, int directionId, int duration) {
		this.destinationId = destinationId;
		this.directionId = directionId;
		this.duration = duration;
	}

	public int getDestinationId() {
		return destinationId;
	}

	public int getDirectionId() {
		return directionId;
	}

	public int getDuration() {
		return duration;
	}
}
