/*
 * Loads lines, points and point links from the database into in-memory maps and builds the route
 * graph, one Node per point.
 */
package net.welbevio.ratp.tourisme.ris.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.Line;
import net.welbevio.ratp.tourisme.model.Point;
import net.welbevio.ratp.tourisme.model.PointLink;

public class Transports implements Serializable {

	private static final long serialVersionUID = 2514104582120464361L;
	
	/**
	 * Getters read these maps, so loadData must run before any of them.
	 */
	private HashMap<Integer, Line> lines;
	
	/**
	 * Station id mapped to all points sharing that station id.
	 */
	private HashMap<Integer, List<Point>> stations;
	
	private HashMap<Integer, List<Point>> linkPoints;
	
	/**
	 * Point id to point; the same ids key graph and linkPoints.
	 */
	private HashMap<Integer, Point> points;
	
	private HashMap<Integer, Node> graph;
	
	/**
	 * Order matters: every point must be in points before links are resolved, since a link to an
	 * unknown id is skipped.
	 */
	public void loadData(DatabaseManager poiDatabaseManager) {
		this.lines = new HashMap<Integer, Line>();
		this.linkPoints = new HashMap<Integer, List<Point>>();
		this.stations = new HashMap<Integer, List<Point>>();
		this.points = new HashMap<Integer, Point>();
		this.graph = new HashMap<Integer, Node>();
		
		// Create lines
		for (Line l : poiDatabaseManager.getAllLines()) {
			this.lines.put(l.getId(), l);
		}
		
		// Create Stop Points and link it to station
		for (Point p : poiDatabaseManager.getAllPoints()) {
			// Groups points by station, creating each list on first use.
			List<Point> pointFromStopArea = this.stations.get(p.getStationId());
			if (pointFromStopArea == null) {
				pointFromStopArea = new ArrayList<Point>();
				this.stations.put(p.getStationId(), pointFromStopArea);
			}
			pointFromStopArea.add(p);
			
			this.points.put(p.getId(), p);
			
			Node n = new Node(p.getId(), p.getStationId());
			this.graph.put(p.getId(), n);
		}
		
		// Every point gets a list, possibly empty, so getPointLinkFromPoint returns null only for
		// unknown point ids.
		for (Point p : this.points.values()) {
			List<Point> linkedPoints = this.linkPoints.get(p.getId());
			if (linkedPoints == null) {
				linkedPoints = new ArrayList<Point>();
				this.linkPoints.put(p.getId(), linkedPoints);
			}
			for (int id : p.getLinks()) {
				Point temp = this.points.get(id);
				if (temp != null) {
					linkedPoints.add(temp);
				}
			}
		}
		
		// Each point link becomes one directed edge from its source node; it is dropped when
		// either end is not a loaded point.
		for (PointLink pl : poiDatabaseManager.getAllPointLinks()) {
			Node a = this.graph.get(pl.getPointFromId());
			Node b = this.graph.get(pl.getPointToId());
			
			if (a != null && b != null) {
				a.addNodeLink(new NodeLink(b.getId(), pl.getDirection(), pl.getDuration()));
			}
		}
	}
	
	/**
	 * Returns null when no point has this station id.
	 */
	public List<Point> getPointFromStopAreaId(int stopAreaid) {
		return stations.get(stopAreaid);
	}
	
	public List<Point> getPointLinkFromPoint(int point) {
		return linkPoints.get(point);
	}
	
	public HashMap<Integer, Node> getGraph() {
		return graph;
	}
	
	public Point getPointFromId(int pointId) {
		return this.points.get(pointId);
	}
	
	public Line getLineFromId(int lineId) {
		return this.lines.get(lineId);
	}
}
