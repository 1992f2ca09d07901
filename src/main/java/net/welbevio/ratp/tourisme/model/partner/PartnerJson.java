/*
 * JSON shape of one partner, with each text field given in English and French.
 * toPartnerModelFromLocale copies it into a Partner, choosing one language for every field.
 */
package net.welbevio.ratp.tourisme.model.partner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PartnerJson {
	public int	id;
	private Language catchphrase;
	private Language description;
	private Language name;
	private Language offer;

	public String logo;
	public String banner;

	private String url;
	private List<PartnerLocation> locations;
	
	public Partner toPartnerModelFromLocale(String language){
		// name, catchphrase, offer, description and locations must all be present; any null one
		// throws NullPointerException.
		Partner partner = new Partner(this.name.getValueFromLocale(language));
		partner.setId(this.id);
		partner.setCatchPhrase(this.catchphrase.getValueFromLocale(language));
		partner.setOffer(this.offer.getValueFromLocale(language));
		partner.setURL(this.url);
		partner.setLogo(this.logo);
		partner.setBanner(this.banner);
		// Copies the list, so the Partner's list is separate from this object's list while sharing
		// the same PartnerLocation objects.
		partner.setLocations(new ArrayList<PartnerLocation>(this.locations));
		partner.setDescription(this.description.getValueFromLocale(language));
		return partner;
	}
	
	public class Language {
		String en;
		String fr;
		
		String getValueFromLocale(String language){
			// Only an exact "fr" selects French; null, "en" or "de" all fall back to English.
			if(language == null || !language.equals(Locale.FRENCH.getLanguage())){
				//default use of english
				return en;
			}else{
				return fr;
			}
		}
	}

}
