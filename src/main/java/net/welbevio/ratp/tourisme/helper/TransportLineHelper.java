/*
 * Builds Transport objects whose line names are sorted into metro, sncf, rer and tramway lists,
 * and maps a network name plus a line code to a drawable resource id. Both builders fill a map
 * with those four keys and pass it to transformMapIntoTransportLine, which turns each list into an
 * array on a TransportLine. buildTransportObj takes its lines from a map of GroupOfLines to lines
 * and also sets the station position and name. buildTransportObjForNearPoiMetroRER parses code
 * strings and sets only the lines.
 */
package net.welbevio.ratp.tourisme.helper;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.welbevio.ratp.tourisme.model.GroupOfLines;
import net.welbevio.ratp.tourisme.model.Line;
import net.welbevio.ratp.tourisme.model.PointOfInterest;
import net.welbevio.ratp.tourisme.model.partner.StationPosition;
import net.welbevio.ratp.tourisme.model.partner.Transport;
import net.welbevio.ratp.tourisme.model.partner.TransportLine;

public class TransportLineHelper {

    private static final String PREFIX_TRANSPORT_RES = "ic_";
    private static final String SEPARATOR_TRANSPORT_RES = "_";
    public static final String SUFFIX_TRANSPORT_NETWORK = "all";

    /**
     * For example, network "metro" and code "1" give the name "ic_metro_1". getIdentifier returns
     * 0 when no drawable has that name, which is the same value returned for null inputs.
     */
    public static int getResourceIdFromNetworkAndCode(Context pContext, String pNetworkName, String pLineCode) {
        if (pNetworkName == null || pLineCode == null) {return 0;}
        String drawableResourceName = PREFIX_TRANSPORT_RES + pNetworkName + SEPARATOR_TRANSPORT_RES + pLineCode;
        return pContext.getResources().getIdentifier(drawableResourceName, "drawable", pContext.getPackageName());
    }

    public static Transport buildTransportObj(Context context, PointOfInterest poi, Map<GroupOfLines, List<Line>> lineMap) {

        // The whole lineMap is walked, so it must not be null.
        TransportLine transportLines = getTransportLinesFromMap(lineMap);
        Transport transport = new Transport();

        transport.setPosition(new StationPosition(poi.getX(), poi.getY()));
        transport.setLines(transportLines);
        transport.setStation(poi.getName(context));

        return transport;
    }
    private static TransportLine getTransportLinesFromMap (Map<GroupOfLines, List<Line>> lineMap) {

        HashMap<String, List<String>> transportMap;

        transportMap = new HashMap<>(4);
        transportMap.put("metro", new ArrayList<String>());
        transportMap.put("sncf", new ArrayList<String>());
        transportMap.put("rer", new ArrayList<String>());
        transportMap.put("tramway", new ArrayList<String>());

        // Group names are lowercased before lookup, so "RER" matches "rer". Groups whose names are
        // not one of the four keys are skipped. Groups that lowercase to the same key append to
        // the same list.
        for (GroupOfLines groupOfLines: lineMap.keySet()) {
            String groupName = groupOfLines.getName().toLowerCase();
            if (transportMap.containsKey(groupName)) {
                addLinesToTransport(lineMap.get(groupOfLines),transportMap.get(groupName));
            }
        }

        return transformMapIntoTransportLine(transportMap);
    }


    /**
     * Every one of the four keys must be present, since get would otherwise return null and
     * toArray would throw. Both callers fill in all four before calling this.
     */
    private static TransportLine transformMapIntoTransportLine(HashMap<String, List<String>> transportMap) {
        TransportLine transportLines;

        transportLines = new TransportLine();
            List<String> linesMetro = transportMap.get("metro");
            List<String> linesSNCF = transportMap.get("sncf");
            List<String> linesRER = transportMap.get("rer");
            List<String> linesTramway = transportMap.get("tramway");
            transportLines.setMetro(linesMetro.toArray(new String[linesMetro.size()]));
            transportLines.setRer(linesRER.toArray(new String[linesRER.size()]));
            transportLines.setTramway(linesTramway.toArray(new String[linesTramway.size()]));
            transportLines.setSncf(linesSNCF.toArray(new String[linesSNCF.size()]));
        return transportLines;
    }

    /**
     * Names are appended in list order. lineList comes from lineMap.get on a key taken from the
     * same map.
     */
    private static void addLinesToTransport(List<Line> lineList,List<String> linesList) {
        for (Line aLine: lineList) {
            linesList.add(aLine.getName());
        }
    }

    /**
     * A null argument adds nothing. The returned Transport has no position or station set.
     */
    public static Transport buildTransportObjForNearPoiMetroRER(String metroLines, String rerLines) {

        Transport transport = new Transport();

        HashMap<String, List<String>> transportMap;

        transportMap = new HashMap<>(4);
        transportMap.put("metro", new ArrayList<String>());
        transportMap.put("sncf", new ArrayList<String>());
        transportMap.put("rer", new ArrayList<String>());
        transportMap.put("tramway", new ArrayList<String>());

        // Both strings go through the same parser, so the prefix decides the list, not the
        // argument. A "T" code inside metroLines still goes into tramway.
        buildTransportMap(transportMap,metroLines);
        buildTransportMap(transportMap,rerLines);

        transport.setLines(transformMapIntoTransportLine(transportMap));

        return transport;
    }

    // Lines are "$"-separated codes, prefixed with M (metro), T (tramway) or R (RER)
    private static void buildTransportMap(HashMap<String, List<String>> transportMap, String lines) {
        String[] linesStr = null;
        if (lines != null) {
            linesStr=lines.split("\\$");
        }
        if (linesStr != null) {
            for (String lineStr : linesStr) {
                // For "M1$RA$T3$X", the result is metro "1", rer "a" and tramway "t3", and "X" is
                // dropped. replace removes every matching letter, not just the prefix. Tramway
                // codes keep their "t".
                if (lineStr.matches("M.*")) {
                    transportMap.get("metro").add(lineStr.replace("M","").toLowerCase());
                } else if (lineStr.matches("T.*")) {
                    transportMap.get("tramway").add(lineStr.toLowerCase());
                } else if (lineStr.matches("R.*")) {
                    transportMap.get("rer").add(lineStr.replace("R","").toLowerCase());
                }
            }
        }
    }
}
