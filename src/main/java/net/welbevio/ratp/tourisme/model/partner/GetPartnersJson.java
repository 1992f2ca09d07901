/*
 * Root of the parsed partner feed. It turns each partner entry into a Partner using the device's
 * default language and lists carousel ids in position order.
 */
package net.welbevio.ratp.tourisme.model.partner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class GetPartnersJson {
	public Long						last_update;
	public List<CarrouselJson>		carrousel;
	public List<PartnerJson>	partners;
	
	public ArrayList<Partner> getPartnerList(){
		ArrayList<Partner> pp = new ArrayList<Partner>();
		// Null or empty input yields a fresh empty list, never null.
		if(this.partners == null || this.partners.size() <= 0){
			return pp;
		}
		int partnersSize = this.partners.size();
		// Read once for the whole loop, so every partner uses the same language.
		String language  = Locale.getDefault().getLanguage();
		for(int i=0; i<partnersSize; i++){
			PartnerJson partnerJson = this.partners.get(i);
			Partner partner = partnerJson.toPartnerModelFromLocale(language);
			pp.add(partner);
		}
		return pp;
	}
	
	public int[] getPrioritaryCarrousels(){
		// Unlike getPartnerList, a missing carousel returns null, so callers must check.
		if(this.carrousel == null){
			return null;
		}
		// Sorts a copy so the carrousel field keeps its parsed order; e.g. positions 3 and 1 with
		// ids 10 and 20 give [20, 10].
		ArrayList<CarrouselJson> carrouselList = new ArrayList<CarrouselJson>(this.carrousel);
		Collections.sort(carrouselList);
		//extract id
		int[] ids = new int[carrouselList.size()];
		int i=0;
		Iterator<CarrouselJson> ciIterator = carrouselList.iterator();
		while(ciIterator.hasNext()){
			CarrouselJson ci = ciIterator.next();
			ids[i++] = ci.id;
		}
		return ids;
	}
}
