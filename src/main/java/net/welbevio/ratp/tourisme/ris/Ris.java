package net.welbevio.ratp.tourisme.ris;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import net.welbevio.ratp.tourisme.MainActivity;
import net.welbevio.ratp.tourisme.io.DatabaseManager;
import net.welbevio.ratp.tourisme.model.ItinerarySegment;
import net.welbevio.ratp.tourisme.model.Line;
import net.welbevio.ratp.tourisme.model.Point;
import net.welbevio.ratp.tourisme.model.SimpleItinerary;
import net.welbevio.ratp.tourisme.model.Station;
import net.welbevio.ratp.tourisme.ris.data.CriteriaTravel;
import net.welbevio.ratp.tourisme.ris.data.Node;
import net.welbevio.ratp.tourisme.ris.data.NodeLink;
import net.welbevio.ratp.tourisme.ris.data.Transports;
import net.welbevio.ratp.tourisme.ris.data.heap.Heap;
import net.welbevio.ratp.tourisme.ris.data.heap.HeapBasic;
import net.welbevio.ratp.tourisme.service.TransportsManager;

/**
 * Transit search over the network of Transports (Dijkstra). A search node is a point (a line
 * at a station) together with the direction of the train the traveller is in, so that staying in
 * the train and changing train are told apart exactly. Rides follow the point links and take
 * their duration. A change (to another point of the same station, to a point joined by the link
 * table, or to the other direction at the same point) takes CONNECTION_TIME, plus CHANGE_PENALTY
 * in the score when the fewest changes are asked for.
 */
public class Ris {

    /**
     * Direction of the search nodes where the traveller is on foot (at the start or after a
     * change), and of the links that stand for a change. Directions from the database are ids.
     */
    private static final int CONNECTION = -1;

    /**
     * Time to walk from one platform to another and wait for the next train, in seconds.
     */
    private static final int CONNECTION_TIME = 5 * 60;

    /**
     * Weight of a change when the fewest changes are asked for: a change weighs as much as an
     * hour of travel, so a route with one change less wins unless it is an hour longer.
     */
    private static final int CHANGE_PENALTY = 60 * 60;

    /**
     * Walking speed in metres per second (4 km/h), to turn the metres to walk to or from a
     * station into seconds.
     */
    private static final double WALKING_SPEED = 4000d / 3600d;

    private MainActivity mActivity;
    private Transports mTransports;

    // Search nodes by point id, then by direction id
    private Map<Integer, Map<Integer, Node>> mNodes;
    private Map<Integer, Station> mStations;

    public Ris(MainActivity activity) {
        mActivity = activity;
    }

    /**
     * Finds the best route from one of the start stations to one of the end stations. Both maps
     * give, for each station id, the metres to walk to (or from) it; the walk counts in the
     * choice of the stations but not in the total time, as the walking legs are added by the
     * caller.
     *
     * @return the itinerary, or null when no end station can be reached
     */
    public SimpleItinerary executer(Map<Integer, Integer> starts, Map<Integer, Integer> ends, CriteriaTravel criteria) {
        mTransports = TransportsManager.load(mActivity);
        mNodes = new HashMap<Integer, Map<Integer, Node>>();
        mStations = new HashMap<Integer, Station>();
        if (mTransports == null || mTransports.getGraph() == null || starts == null || ends == null) {
            return null;
        }
        int penalty = criteria == CriteriaTravel.minimum_connections ? CHANGE_PENALTY : 0;

        Heap<Node> heap = new HeapBasic<Node>();
        for (Map.Entry<Integer, Integer> start : starts.entrySet()) {
            List<Point> points = mTransports.getPointFromStopAreaId(start.getKey());
            if (points == null) {
                continue;
            }
            int walk = walkingTime(start.getValue());
            for (Point point : points) {
                Node node = getNode(point.getId(), CONNECTION);
                if (node != null && walk < node.getScore()) {
                    node.setScore(walk);
                    node.setDuration(0);
                    addToHeap(heap, node);
                }
            }
        }

        Node best = null;
        int bestScore = Integer.MAX_VALUE;
        while (heap.isNotEmpty()) {
            Node node = heap.extract();
            node.setInHeap(false);
            // Every node left costs at least this much, and walking out only adds to it
            if (node.getScore() >= bestScore) {
                break;
            }
            if (ends.containsKey(node.getStationId())) {
                int score = node.getScore() + walkingTime(ends.get(node.getStationId()));
                if (score < bestScore) {
                    bestScore = score;
                    best = node;
                }
            }

            int direction = getDirection(node);
            for (NodeLink link : node.getLinks()) {
                int cost = link.getDuration();
                int time = link.getDuration();
                if (direction != CONNECTION && direction != link.getDirectionId()) {
                    // Same line the other way (a branch): get off and wait for the other train
                    cost += CONNECTION_TIME + penalty;
                    time += CONNECTION_TIME;
                }
                relax(heap, node, getNode(link.getDestinationId(), link.getDirectionId()), link, cost, time);
            }
            for (Point point : getConnections(node)) {
                NodeLink link = new NodeLink(point.getId(), CONNECTION, CONNECTION_TIME);
                relax(heap, node, getNode(point.getId(), CONNECTION), link, CONNECTION_TIME + penalty, CONNECTION_TIME);
            }
        }

        if (best == null) {
            return null;
        }
        return buildItinerary(best);
    }

    /**
     * The search node for a point and the direction of the train it is reached in, made on first
     * use from the node of the graph (sharing its links, with a fresh score). Null for an unknown
     * point.
     */
    private Node getNode(int pointId, int directionId) {
        Map<Integer, Node> byDirection = mNodes.get(pointId);
        if (byDirection == null) {
            byDirection = new HashMap<Integer, Node>();
            mNodes.put(pointId, byDirection);
        }
        Node node = byDirection.get(directionId);
        if (node == null) {
            Node graphNode = mTransports.getGraph().get(pointId);
            if (graphNode == null) {
                return null;
            }
            node = graphNode.duplicateMe();
            byDirection.put(directionId, node);
        }
        return node;
    }

    private int getDirection(Node node) {
        return node.getVisited() == null ? CONNECTION : node.getVisited().getDirectionId();
    }

    /**
     * The points one can walk to from this one: the other points of its station and the points
     * joined to it by the link table.
     */
    private List<Point> getConnections(Node node) {
        List<Point> points = new LinkedList<Point>();
        List<Point> stationPoints = mTransports.getPointFromStopAreaId(node.getStationId());
        if (stationPoints != null) {
            for (Point point : stationPoints) {
                if (point.getId() != node.getId()) {
                    points.add(point);
                }
            }
        }
        List<Point> linkedPoints = mTransports.getPointLinkFromPoint(node.getId());
        if (linkedPoints != null) {
            points.addAll(linkedPoints);
        }
        return points;
    }

    private void relax(Heap<Node> heap, Node from, Node to, NodeLink link, int cost, int time) {
        if (to == null) {
            return;
        }
        int score = from.getScore() + cost;
        if (score < to.getScore()) {
            to.setScore(score);
            to.setDuration(from.getDuration() + time);
            to.setPreviousEntry(from);
            to.setVisited(link);
            addToHeap(heap, to);
        }
    }

    private void addToHeap(Heap<Node> heap, Node node) {
        // HeapBasic looks for the lowest score when extracting, so a node already in the heap
        // only needs its new score
        if (!node.isInHeap()) {
            node.setInHeap(true);
            heap.add(node);
        }
    }

    private int walkingTime(Integer metres) {
        return metres == null ? 0 : (int) Math.round(metres / WALKING_SPEED);
    }

    /**
     * Turns the path that ends with this node into segments: one per ride (line, direction,
     * stations from boarding to alighting, time), with a change segment (no line, no station,
     * CONNECTION_TIME) between two rides. A path with no ride at all (same station at both ends)
     * gives one segment of that station, of no time.
     */
    private SimpleItinerary buildItinerary(Node last) {
        LinkedList<Node> path = new LinkedList<Node>();
        for (Node node = last; node != null; node = node.getPreviousEntry()) {
            path.addFirst(node);
        }

        SimpleItinerary itinerary = new SimpleItinerary();
        Point point = mTransports.getPointFromId(path.getFirst().getId());
        int zoneMax = point.getZone();
        ItinerarySegment segment = newRideSegment(point);
        for (Node node : path.subList(1, path.size())) {
            NodeLink link = node.getVisited();
            Point previousPoint = point;
            point = mTransports.getPointFromId(node.getId());
            zoneMax = Math.max(zoneMax, point.getZone());

            if (link.getDirectionId() == CONNECTION) {
                itinerary.addSegment(segment);
                itinerary.addSegment(newChangeSegment());
                segment = newRideSegment(point);
                continue;
            }
            if (segment.getDirectionId() != null && segment.getDirectionId().intValue() != link.getDirectionId()) {
                itinerary.addSegment(segment);
                itinerary.addSegment(newChangeSegment());
                segment = newRideSegment(previousPoint);
            }
            segment.setDirectionId(link.getDirectionId());
            segment.setSegmentTime(segment.getSegmentTime() + link.getDuration());
            segment.addStation(getStation(point.getStationId()));
        }
        itinerary.addSegment(segment);

        itinerary.setTotalTime(last.getDuration());
        itinerary.setZoneMax(zoneMax);
        return itinerary;
    }

    private ItinerarySegment newRideSegment(Point point) {
        ItinerarySegment segment = new ItinerarySegment();
        Line line = mTransports.getLineFromId(point.getLineId());
        segment.setLine(point.getLineId(), line != null ? line.getName() : null);
        if (line != null) {
            segment.setGroupOfLinesId(line.getGroupOfLinesId());
        }
        segment.addStation(getStation(point.getStationId()));
        return segment;
    }

    private ItinerarySegment newChangeSegment() {
        ItinerarySegment segment = new ItinerarySegment();
        segment.setSegmentTime(CONNECTION_TIME);
        return segment;
    }

    private Station getStation(int stationId) {
        Station station = mStations.get(stationId);
        if (station == null) {
            station = DatabaseManager.getInstance(mActivity).getStation(stationId);
            mStations.put(stationId, station);
        }
        return station;
    }
}
