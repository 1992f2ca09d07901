package net.welbevio.ratp.tourisme.helper;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import net.welbevio.ratp.tourisme.MainApplication;
import net.welbevio.ratp.tourisme.model.POIAudioList;
import net.welbevio.ratp.tourisme.model.PoiTourism;
import net.welbevio.ratp.tourisme.service.RemoteDataManager;
import net.welbevio.ratp.tourisme.util.ArrayUtil;

public class CarrouselHelper {

	public static final int TOTAL_NB_POI = 14;
	private static final int LIMIT_NB_FIRST_POIS = 6;
	private static final int LIMIT_NB_PARIS_VISITE_POIS= 3;
	private static final int LIMIT_NB_CULTURAL_POIS = 5;
	public static int MAX_DISTANCE_TO_POI = 1000;
	
	public static List<Integer> CULTURAL_POI_TO_CHOOSE = Arrays.asList(1,2,3,4,5,6,15,40);
 	public static List<Integer> PARIS_VISITE_POI_TO_CHOOSE = Arrays.asList(61,17,30,11,7,12);
	
 	/**
 	 * Cached result shared by all callers until initPoiToDisplayed clears it.
 	 */
 	private static List<PoiTourism> _list;
 	private static POIAudioList _audiolist;
 	
 	public static POIAudioList getAudioList(Context context) {
 		if (_audiolist == null)
 			_audiolist = PrefsHelper.getAudioGuide(context);
 		
 		return _audiolist;
 	}
 	/**
 	 * Clears both caches, so the list is rebuilt and the audio list is reread from preferences.
 	 */
 	public static void initPoiToDisplayed(Location location, MainApplication app) {
 		_list = null;
 		_audiolist = null;
 		getPoiToDisplayed(location, app);
 	}
 	
	/**
	 * A cached non-empty list is returned as is, ignoring the new location. An empty result is not
	 * cached and is rebuilt on the next call.
	 */
	public static List<PoiTourism> getPoiToDisplayed(Location from, MainApplication app) {
		if (_list != null && _list.size() > 0)
			return _list;
		
		_list = new ArrayList<PoiTourism>();
		// Copied because POIs are removed from it below; the application's list stays untouched.
		List<PoiTourism> allPoi = new ArrayList<PoiTourism>(app.getAllPoiTourism());
		
		// Si la liste des POI est vide alors on retourne
		if (allPoi.size() == 0 )
			return _list;
		
		// Shuffle the list of POI to make the choice
	    Collections.shuffle(allPoi);
	    // Récupere la liste des POI prioritaires
		RemoteDataManager manager = app.getRemoteDataManager();
		List<PoiTourism> finalListPrio = new ArrayList<PoiTourism>();
		int[] prioCarrsel = null;
		if (manager != null)
			prioCarrsel = manager.getPrioritaryCarrousels();

		// Si la liste des POI prioritaire n'est pas vide
		// alors on contruit la liste Finale de prio en respectant l'ordre 
		// de la liste prioritaire
		if (prioCarrsel != null &&  prioCarrsel.length > 0){
			// Indexed by each id's position in prioCarrsel, so the final order follows the
			// priority list rather than the shuffle. Ids with no matching POI leave null slots,
			// which are skipped below.
			PoiTourism[] arrayPrio = new PoiTourism[prioCarrsel.length];  
			for (Iterator<PoiTourism> iterator = allPoi.iterator(); iterator.hasNext();) {
				PoiTourism currentPoi = iterator.next();
				int index = ArrayUtil.contain(prioCarrsel, currentPoi.getId());
				if (index != -1) {
					arrayPrio[index] = currentPoi;
					// Removed so a priority POI cannot be picked again in the nearby, cultural or
					// Paris Visite steps.
					iterator.remove();
				}
			}
			// Create the list
			for (int i=0; i < arrayPrio.length; i++ ) {
				if (arrayPrio[i] == null)
					continue;
				finalListPrio.add(arrayPrio[i]);
			}
		}
			
		int nbCulturePoi = 0;
		int nbParisVisitePoi = 0;
		
		// Chercher les 6 premiers points d'interet en fonction de la position du device
		// uniquement si le point d'interet est à moins de MAX_DISTANCE_TO_POI
		TreeMap<Float, PoiTourism> mapNearBy = new TreeMap<Float, PoiTourism>();
		
		if (from != null) {
			LatLng fromll = new LatLng(from.getLatitude(), from.getLongitude());
			// Because allPoi is shuffled, this keeps the first six found within range, not the six
			// nearest. The TreeMap then orders them by ascending distance.
			for (Iterator<PoiTourism> iterator = allPoi.iterator(); iterator.hasNext()
					&& mapNearBy.size() < LIMIT_NB_FIRST_POIS;) {
				PoiTourism p = iterator.next();
				float distance = p.distanceTo(fromll);
				
				if (distance <= MAX_DISTANCE_TO_POI) {
					while (mapNearBy.containsKey(distance))
						distance = Math.nextUp(distance);
					mapNearBy.put(distance, p);
					iterator.remove();
				}
			}
			_list.addAll(mapNearBy.values());
		}
		
		// Recupere tous les points d'intérêts culturel parmi les POI restant
		// Puis Paris Visite
		List<PoiTourism> listCulturalPoi = getPoiToChoose(allPoi, CULTURAL_POI_TO_CHOOSE);
		// Both lists are drawn from what is left after the priority and nearby steps;
		// getPoiToChoose does not remove anything from allPoi.
		List<PoiTourism> listParisVisitePoi = getPoiToChoose(allPoi, PARIS_VISITE_POI_TO_CHOOSE);
		
		// Melange des 2 listes
	    Collections.shuffle(listCulturalPoi);
	    Collections.shuffle(listParisVisitePoi);

	    int cultureListSize = listCulturalPoi.size();
		int parisVisiteListSize = listParisVisitePoi.size();
	    
	    // 5 POI culturels au plus
	    for (Iterator<PoiTourism> iterator = listCulturalPoi.iterator();
	    		iterator.hasNext() 
	    			&& nbCulturePoi < cultureListSize 
	    			&& nbCulturePoi < LIMIT_NB_CULTURAL_POIS;
	    				nbCulturePoi++) {
	    	
	    	PoiTourism currentPoi = iterator.next();
	    	_list.add(currentPoi);
	    	iterator.remove();
	    }
	    
	    // 3 POI Paris Visite
	    for (Iterator<PoiTourism> iterator = listParisVisitePoi.iterator();
	    		iterator.hasNext() 
	    			&& nbParisVisitePoi < parisVisiteListSize 
	    				&& nbParisVisitePoi < LIMIT_NB_PARIS_VISITE_POIS;
	    					nbParisVisitePoi++) {
	    	
	    	PoiTourism currentPoi = iterator.next();
	    	_list.add(currentPoi);
	    	iterator.remove();
	    }
	    
	  	// After the steps above the list holds at most 6 + 5 + 3 = 14. It is topped up to
	  	// TOTAL_NB_POI from leftover cultural POIs, then leftover Paris Visite ones; other
	  	// remaining POIs are never used.
	  	if (_list.size() < CarrouselHelper.TOTAL_NB_POI) {
	  		// Now mix paris visite list with culturel one
	  		listCulturalPoi.addAll(listParisVisitePoi);
	  		for (Iterator<PoiTourism> iterator = listCulturalPoi.iterator();
	  	    		iterator.hasNext() 
	  	    			&& _list.size() < CarrouselHelper.TOTAL_NB_POI;) {
	  			PoiTourism currentPoi = iterator.next();
	  			
	  			_list.add(currentPoi);
	  		}
	  	}
	  	
	  	// Finally put the prio list in front of the final list
	  	finalListPrio.addAll(_list);
	  	// Priority POIs come first, so the returned list can exceed TOTAL_NB_POI by their count.
	  	_list = finalListPrio;
	    return _list;
	}

	/**
	 * Retourne les POI suivant les ID que l'on veut chercher dans la liste
	 */
	private static List<PoiTourism> getPoiToChoose(List<PoiTourism> allPoi, List<Integer> toFind) {
		List<PoiTourism> listPoiFound = new ArrayList<PoiTourism>();
		for (PoiTourism currentPoi: allPoi) {
			// Skips a POI already found, compared with equals.
			if (listPoiFound.contains(currentPoi))
				continue;
			
			if (toFind.contains(currentPoi.getId())) {
				listPoiFound.add(currentPoi);
			}
		}
		return listPoiFound;
	}
}
