/*
 * Holds one routing result as a plain serializable bean: totals, a bounding box, instruction,
 * section and via arrays from the geokit Route type, the vertex list, three primitive arrays,
 * per-country distances and traffic data. It has no logic. Every member is a field with a getter
 * and setter that store and return the given reference as is. Traffic data nests deeply:
 * TrafficInfo holds flow and incident arrays, and each flow holds line arrays, all declared as
 * private non-static inner classes. Nothing is computed or checked here, so any agreement between
 * totals, arrays and positions depends on whoever fills the object.
 */
package net.welbevio.ratp.tourisme.model.oym;

import co.mirivex.geokitjava.Box;
import co.mirivex.geokitjava.LatLng;
import co.mirivex.geokitjava.Route;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import net.welbevio.ratp.tourisme.geo.data.GoogleGeocodeResponse;

/**
 * Implements Serializable without declaring a serialVersionUID, so Java derives one from the class
 * shape. Any field change therefore makes previously serialized forms unreadable.
 */
public class RouteResponse implements Serializable {
	/* Route key */
	private String routeKey;
	/* Total length */
	private int length;
	/* Total time */
	private int time;
	/* Bounds */
	private Box bounds;
	/* Instructions */
	private Route.Instruction[] instructions;
	/* Sections */
	private Route.Section[] sections;
	/* Vias */
	private Route.Via[] vias;
	/* Vertice as LatLng list */
	private List<LatLng> positions;
	/**
	 * levels, edges and distances are raw arrays set independently of positions; no code here ties
	 * their lengths or order to the vertex list.
	 */
	private int[] levels;
	private long[] edges;
	private long[] distances;
	/* Distance for each country */
	private Map<String, Long> distancesByCountry;
	/* Total time with traffic */
	private int trafficTime;
	/* Traffic Info response */
	private RouteResponse.TrafficInfo[] trafficInfo;

	public String getRouteKey() {
		return routeKey;
	}

	public void setRouteKey(String routeKey) {
		this.routeKey = routeKey;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public Box getBounds() {
		return bounds;
	}

	public void setBounds(Box bounds) {
		this.bounds = bounds;
	}

	/**
	 * Returns the stored array itself, so writing into it changes this response; the same holds
	 * for every array and collection getter in this class.
	 */
	public Route.Instruction[] getInstructions() {
		return instructions;
	}

	public void setInstructions(Route.Instruction[] instructions) {
		this.instructions = instructions;
	}

	public Route.Section[] getSections() {
		return sections;
	}

	public void setSections(Route.Section[] sections) {
		this.sections = sections;
	}

	public Route.Via[] getVias() {
		return vias;
	}

	public void setVias(Route.Via[] vias) {
		this.vias = vias;
	}

	public List<LatLng> getPositions() {
		return positions;
	}

	public void setPositions(List<LatLng> positions) {
		this.positions = positions;
	}

	public int[] getLevels() {
		return levels;
	}

	public void setLevels(int[] levels) {
		this.levels = levels;
	}

	public long[] getEdges() {
		return edges;
	}

	public void setEdges(long[] edges) {
		this.edges = edges;
	}

	public long[] getDistances() {
		return distances;
	}

	public void setDistances(long[] distances) {
		this.distances = distances;
	}

	public Map<String, Long> getDistancesByCountry() {
		return distancesByCountry;
	}

	public void setDistancesByCountry(Map<String, Long> distancesByCountry) {
		this.distancesByCountry = distancesByCountry;
	}

	/**
	 * time and trafficTime are separate ints; when unset either reads 0, which cannot be told
	 * apart from a real zero.
	 */
	public int getTrafficTime() {
		return trafficTime;
	}

	public void setTrafficTime(int trafficTime) {
		this.trafficTime = trafficTime;
	}

	/**
	 * The return type is a private nested class, so code outside RouteResponse can hold the array
	 * but cannot name its element type or call its methods.
	 */
	public TrafficInfo[] getTrafficInfo() {
		return trafficInfo;
	}

	public void setTrafficInfo(TrafficInfo[] trafficInfo) {
		this.trafficInfo = trafficInfo;
	}

	/**
	 * As a non-static inner class, each instance keeps a reference to the enclosing RouteResponse
	 * and needs one to be created. Serializing it also serializes that outer object.
	 */
	private class TrafficInfo implements Serializable {
		private TrafficFlow[] flows;
		private TrafficIncident[] incidents;

		public TrafficFlow[] getFlows() {
			return flows;
		}

		public void setFlows(TrafficFlow[] flows) {
			this.flows = flows;
		}

		public TrafficIncident[] getIncidents() {
			return incidents;
		}

		public void setIncidents(TrafficIncident[] incidents) {
			this.incidents = incidents;
		}

		/**
		 * Nested one level deeper, so each flow is tied to an enclosing TrafficInfo instance in
		 * the same way.
		 */
		private class TrafficFlow implements Serializable {
			private String datetime, id, binary;
			/**
			 * Primitive floats read 0 when not set, unlike the boxed dynamicSpeedLimit in
			 * TrafficIncident.
			 */
			private float travelTime, averageSpeed, relativeSpeed;
			private String trafficCondition, roadClosure;
			private TrafficLine[] lines;
			private float jamFactor;

			public String getDatetime() {
				return datetime;
			}

			public void setDatetime(String datetime) {
				this.datetime = datetime;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getBinary() {
				return binary;
			}

			public void setBinary(String binary) {
				this.binary = binary;
			}

			public float getTravelTime() {
				return travelTime;
			}

			public void setTravelTime(float travelTime) {
				this.travelTime = travelTime;
			}

			public float getAverageSpeed() {
				return averageSpeed;
			}

			public void setAverageSpeed(float averageSpeed) {
				this.averageSpeed = averageSpeed;
			}

			public float getRelativeSpeed() {
				return relativeSpeed;
			}

			public void setRelativeSpeed(float relativeSpeed) {
				this.relativeSpeed = relativeSpeed;
			}

			public String getTrafficCondition() {
				return trafficCondition;
			}

			public void setTrafficCondition(String trafficCondition) {
				this.trafficCondition = trafficCondition;
			}

			public String getRoadClosure() {
				return roadClosure;
			}

			public void setRoadClosure(String roadClosure) {
				this.roadClosure = roadClosure;
			}

			public TrafficLine[] getLines() {
				return lines;
			}

			public void setLines(TrafficLine[] lines) {
				this.lines = lines;
			}

			public float getJamFactor() {
				return jamFactor;
			}

			public void setJamFactor(float jamFactor) {
				this.jamFactor = jamFactor;
			}

			/**
			 * Sits three inner levels down; creating one requires a TrafficFlow, which itself is
			 * created from a TrafficInfo.
			 */
			private class TrafficLine implements Serializable {
				private long edgeId;
				/**
				 * fow, frc and dir are stored as shorts exactly as given; nothing here restricts
				 * their range.
				 */
				private short fow, frc, dir;
				private int length, time;
				/**
				 * Geometry reuses the Location type from the geocoding response model rather than
				 * the LatLng used for positions.
				 */
				private GoogleGeocodeResponse.Location[] geom;

				public long getEdgeId() {
					return edgeId;
				}

				public void setEdgeId(long edgeId) {
					this.edgeId = edgeId;
				}

				public short getFow() {
					return fow;
				}

				public void setFow(short fow) {
					this.fow = fow;
				}

				public short getFrc() {
					return frc;
				}

				public void setFrc(short frc) {
					this.frc = frc;
				}

				public short getDir() {
					return dir;
				}

				public void setDir(short dir) {
					this.dir = dir;
				}

				public int getLength() {
					return length;
				}

				public void setLength(int length) {
					this.length = length;
				}

				public int getTime() {
					return time;
				}

				public void setTime(int time) {
					this.time = time;
				}

				public GoogleGeocodeResponse.Location[] getGeom() {
					return geom;
				}

				public void setGeom(GoogleGeocodeResponse.Location[] geom) {
					this.geom = geom;
				}
			}
		}

		/**
		 * Sibling of TrafficFlow, reached through TrafficInfo.incidents.
		 */
		private class TrafficIncident implements Serializable {
			private String datetime, id, binary;
			private float averageSpeed;
			private int alertCEventCode;
			private String overallStartTime, overallEndTime;
			/**
			 * Comments keyed by String; the map is stored and returned by reference, and null
			 * means none were set.
			 */
			private Map<String, String> generalPublicComments;
			/**
			 * Boxed Float so that a missing limit stays null instead of reading 0; callers must
			 * check before unboxing.
			 */
			private Float dynamicSpeedLimit;
			private String jamTendency;

			public String getDatetime() {
				return datetime;
			}

			public void setDatetime(String datetime) {
				this.datetime = datetime;
			}

			public String getId() {
				return id;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getBinary() {
				return binary;
			}

			public void setBinary(String binary) {
				this.binary = binary;
			}

			public float getAverageSpeed() {
				return averageSpeed;
			}

			public void setAverageSpeed(float averageSpeed) {
				this.averageSpeed = averageSpeed;
			}

			public int getAlertCEventCode() {
				return alertCEventCode;
			}

			public void setAlertCEventCode(int alertCEventCode) {
				this.alertCEventCode = alertCEventCode;
			}

			public String getOverallStartTime() {
				return overallStartTime;
			}

			public void setOverallStartTime(String overallStartTime) {
				this.overallStartTime = overallStartTime;
			}

			public String getOverallEndTime() {
				return overallEndTime;
			}

			public void setOverallEndTime(String overallEndTime) {
				this.overallEndTime = overallEndTime;
			}

			public Map<String, String> getGeneralPublicComments() {
				return generalPublicComments;
			}

			public void setGeneralPublicComments(Map<String, String> generalPublicComments) {
				this.generalPublicComments = generalPublicComments;
			}

			public Float getDynamicSpeedLimit() {
				return dynamicSpeedLimit;
			}

			public void setDynamicSpeedLimit(Float dynamicSpeedLimit) {
				this.dynamicSpeedLimit = dynamicSpeedLimit;
			}

			public String getJamTendency() {
				return jamTendency;
			}

			public void setJamTendency(String jamTendency) {
				this.jamTendency = jamTendency;
			}
		}
	}
}
