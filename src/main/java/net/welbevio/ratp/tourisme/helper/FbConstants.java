/*
 * Holds string values grouped by name prefixes such as EVACT_, EVCAT_, EVLBL_, EVSCN_ and
 * EVCONTG_, with banner comments marking sections. Values containing %s are templates for
 * String.format and need one or two arguments from the caller. Several constants in different
 * groups hold the same value, so a value alone can't tell which constant produced it. The class
 * has no methods; it only declares fields.
 */
package net.welbevio.ratp.tourisme.helper;

public class FbConstants {

	/**
	 * Formats differ within this group: EVACT_CLIC_PLUS holds spaces and an apostrophe, while the
	 * others use underscores or a single word.
	 */
	public static String EVACT_CLIC_STATION1 = "station1";
	public static String EVACT_CLIC_STATION2 = "station2";
	public static String EVACT_CLIC_PLUS = "plus d'infos";
	public static String EVACT_CLIC_CAUSE = "clic_case";
	public static String EVACT_CLIC_AVANTAGE = "avantage";
	public static String EVACT_CLIC_NUMERO = "plus_infos_numero";
	public static String EVACT_CLIC_URL = "plus_infos_url";
	
	public static String EVACT_TIVALID = "validation";
	
	public static String EVACT_NIGHT = "plan bus de nuit";
	/**
	 * EVACT_BUSGEOLOC, EVACT_METGEOLOC and EVACT_POIGEOLOC all hold "geoloc", so they are
	 * interchangeable by value.
	 */
	public static String EVACT_BUSGEOLOC 	= "geoloc";
	
	// Constants for METRO Plan
	public static String EVACT_METRO 		= "plan métro / RER";
	public static String EVACT_METGEOLOC 	= "geoloc";
	public static String EVACT_CLKPAGE 		= "clic_page";
	
	/**
	 * EVACT_CLKPOI and EVACT_MCLKPOI both hold "clic_poi_carte", and EVACT_MPOIGOTO holds the same
	 * "clic_y_aller" as EVACT_POIGOTO.
	 */
	public static String EVACT_CLKPOI 		= "clic_poi_carte";
	public static String EVACT_MPOIGOTO		= "clic_y_aller";
	
	public static String EVCAT_AUDIO 		= "audio";
	
	/**
	 * EVSCN_HOMEP equals EVCONTG_HOMEP, EVSCN_MENU equals EVCONTG_MENU and EVCAT_MENU, and
	 * EVSCN_RI equals EVCONTG_RI.
	 */
	public static String EVSCN_HOMEP 		= "home_page";
	public static String EVSCN_MENU 		= "menu";
	public static String EVSCN_LANGS 		= "choix_langue";
	public static String EVSCN_RI 			= "recherche";
	public static String EVSCN_POFINTER 	= "point_dinteret";
	public static String EVSCN_ALLTICKE		= "tous_les_titres_de_transport";
	public static String EVSCN_TITILLIM		= "votre_forfait_illimite";
	public static String EVSCN_TITPARIS		= "forfait_paris_visite";
	public static String EVSCN_PARIS 		= "plan_de_paris";
	public static String EVSCN_METROR 		= "plan_metro_rer";
	public static String EVSCN_POINTSEL 	= "point_de_vente";
	public static String EVSCN_NEWS 		= "actualites";
	public static String EVSCN_INFORMAT		= "informations";
	public static String EVSCN_HELPTRAV 	= "aide_voyageur";
	public static String EVSCN_NIGHTTRA 	= "voyager_la_nuit";
	public static String EVSCN_BUSNUIT 		= "plan_de_bus";
	
	/**
	 * EVLBL_POISEARCH takes one argument. EVLAB_CAR and EVLBL_CLICK_PAGE are the same two-argument
	 * pattern, so String.format with "a" and "3" gives "csl_a_3" for either. EVLAB_ALLPOI has no
	 * placeholder.
	 */
	public static String EVLBL_POISEARCH = "rech_%s";
	public static String EVLAB_ALLPOI = "crsl_POI";
	public static String EVLAB_CAR = "csl_%s_%s";
	public static String EVLBL_CLICK_PAGE = "csl_%s_%s";
	public static String EVLBL_CLICK_POI = "poi_%s_%s";
	
	public static String EVSCN_PLGARLYO 	= "plan_gare_de_lyon";
	public static String EVSCN_PLCHATEL 	= "plan_chatelet";
	public static String EVSCN_PLSTLAZA 	= "plan_saint_lazare";
	public static String EVSCN_PLGREST 		= "plan_gare_est";
	public static String EVSCN_PLGARMON 	= "plan_gare_montparnasse";
	
	/***************************TABS BAR******************************************/
	public static String EVACT_NEWS 		= "menu_actualites";
	/**
	 * EVACT_POIRESULT and EVACT_RI_RESULT both hold "affichage_resultats".
	 */
	public static String EVACT_POISEARCH 	= "rech";
	public static String EVACT_POIFILTER 	= "filtre";
	public static String EVACT_POIRESULT 	= "affichage_resultats";
	public static String EVACT_POIDETAILS 	= "clic_voir_fich";
	public static String EVLBL_POIDETAILS 	= "%s_voir_fich";
	public static String EVACT_POIGOTO		= "clic_y_aller";
	public static String EVACT_POIGEOLOC 	= "geoloc";
	/**
	 * EVLBL_POIDETAILS and EVLBL_POIGOTO take one argument each; "%s_y_aller" formatted with "abc"
	 * gives "abc_y_aller".
	 */
	public static String EVLBL_POIGOTO 		= "%s_y_aller";
	public static String EVACT_RI_RESULT 	= "affichage_resultats";
	public static String EVACT_RIOPTIONS 	= "lancementRI";
	public static String EVACT_RI_ERROR 	= "erreur";
	
	public static String EVACT_POI_MENU 	= "point_interet";
	public static String EVACT_CLIC_POI 	= "clic_poi";
	public static String EVACT_CAR 		= "clic_crsl";
	

	public static String EVCAT_CCRSL 		= "cliccrsl";
	public static String EVCAT_HOME 		= "home";
	/**
	 * Unlike the other EVCAT_ values, this one carries a %s placeholder, so it is a finished value
	 * only after String.format.
	 */
	public static String EVCAT_POIRSULT 	= "%s_y_aller_riResult";
	public static String EVCAT_MENU  		= "menu";
	public static String EVCAT_POI  		= "pointDinteret";
	public static String EVCAT_FORFAIT  		= "tousLesTitresDeTransport";
	public static String EVCAT_PFORFAIT  		= "votreForfaitIllimiteParisVisite";
	public static String EVCAT_LANGUE  		= "Langue";
	public static String EVCAT_PLAN_PARIS 	= "planDeParis";
	public static String EVCAT_PLAN_BUS_NIGHT 	= "planDeBus";
	public static String EVCAT_PLAN_TRNIGHT 	= "voyagerLaNuit";
	public static String EVCAT_PLAN_METRO  	= "planMetroRER";
	public static String EVCAT_TICKET_PARIS  	= "forfaitParisVisite";
	public static String EVCAT_TABBAR  		= "tabBar";
	
	
	public static String EVLABL_SEEMAP  	= "voir_carte";
	public static String EVLBL_PLAN  		= "clic_plan";
	public static String EVLBL_METRO  		= "planM";
	
	public static String EVACT_POPUP  		= "clic_popup";
	public static String EVCAT_POPUP  		= "popup";
	
	public static String EVACT_TITRE  	= "titre_de_transport";
	public static String EVACT_MENU_TITRE= "titre_transport";
	public static String EVLBL_TS  	= "ts_titres_transport";
	
	/**
	 * These EVCONTG_ values repeat values used by other groups, such as "home_page", "menu",
	 * "recherche", and "popup" as in EVCAT_POPUP.
	 */
	public static String EVCONTG_HOMEP  	= "home_page";
	public static String EVCONTG_MENU  		= "menu";
	public static String EVCONTG_RI  		= "recherche";
	public static String EVCONTG_POFINT  	= "poi";
	public static String EVCONTG_TICKET  	= "titres";
	public static String EVCONTG_PLAN  		= "plan";
	public static String EVCONTG_LANGS  	= "langue";
	public static String EVCONTG_POPUP  	= "popup";
	
	
	/***************************RI OPTIONS******************************************/
	public static String EVLBL_RI_RESULT_ORIGIN		= "origine_%s";
	/**
	 * The origin and destination templates take one argument each. EVLBL_RI_MODE is a bare "%s",
	 * so formatting it returns only the argument's string form.
	 */
	public static String EVLBL_RI_RESULT_DEST 		= "destination_%s";
	public static String EVCAT_RI 					= "ri";
	public static String EVLBL_RI_MODE 				= "%s";
	public static String EVLBL_LAUNCH_RI 			= "lancement_ri";
	/**
	 * These three labels use spaces instead of underscores, unlike most values here.
	 */
	public static String EVLBL_RI_START_EMPTY 		= "start empty";
	public static String EVLBL_RI_END_EMPTY 		= "end empty";
	public static String EVLBL_RI_GEOLOC_ERROR 		= "geoloc failed";
	public static String EVLBL_RI_UNKNOWN_LOCATION 	= "itinerary_unknown_location";
	public static String EVACT_RATE_APP	="menu_noter_application";
	public static String EVACT_TUTO	="menu_tutoriel";
	public static String EVACT_INFORMATION	="menu_info";
	/**
	 * EVLBL_INFORMATION_CLIC and EVLBL_HELP_CLIC each take one argument. EVACT_PARIS holds spaces
	 * and capitals, whereas EVSCN_PARIS writes the same words as "plan_de_paris".
	 */
	public static String EVLBL_INFORMATION_CLIC	="info_%s";
	public static String EVACT_PARIS	="Plan de Paris";
	public static String EVACT_HELP	="menu_aideauvoy";
	public static String EVLBL_HELP_CLIC	="aideauvoy_%s";
	public static String EVACT_OFFLINE_CARTE	="menu_tlchg_carte_hors_ligne";
	/**
	 * EVLBL_MPOIGOTO repeats the "%s_y_aller" of EVLBL_POIGOTO.
	 */
	public static String EVLBL_MPOIGOTO	="%s_y_aller";
	/**
	 * EVACT_MAPS and EVCAT_MAPS differ only in case and underscore: "clicPlans" versus
	 * "clic_plans".
	 */
	public static String EVACT_MAPS	="clicPlans";
	public static String EVCAT_MAPS	="clic_plans";
	public static String EVACT_MCLKPOI	="clic_poi_carte";
	
	
	/********************************************************************ANALYTICS*/
	public static String EVSCN_EVENTS			= "popup_actualites";
	public static String EVSCN_TRAVAUX			= "popup_travaux";
	
	//Plus d'infos
	public static String EVLBL_WORKS			="travaux_plus_dinfo";
	public static String EVLBL_NEWS_TRAVAUX		="menu_actualites_carte_travaux";
	public static String EVACT_MORE_INFO		="plus_dinfos";
	public static String EVACT_MAPS2			="plans";
	public static String EVACT_POI				="tab_bar_poi";
	
	//RI
	public static String EVACT_ITI				= "accueil_et_itineraires";
	
	/***************** VOYAGER LA NUIT ***************************************************/
	public static String EVACT_TRNIGHT			= "voynuit";
	public static String EVLBL_TRNIGHT			= "voynuit_Horaires_freq_reseau_Noctilien";
	/**
	 * EVLBL_TRNITYPE has no placeholder and ends in an underscore. The next two templates take one
	 * argument each, while EVLBL_PLAN_NIGHT_GEOLOC takes none.
	 */
	public static String EVLBL_TRNITYPE			= "voynuit_";
	public static String EVLBL_PLAN_GARE_NIGHT	= "voynuit_plans_%s";
	public static String EVLBL_PLAN_NIGHT_SEARCH= "voynuit_plans_%s_rech"; // recherche
	public static String EVLBL_PLAN_NIGHT_GEOLOC= "voynuit_plans_geoloc"; //Geoloc
	/**
	 * EVCAT_POI_PAGE holds the same "clic_page" as EVACT_CLKPAGE.
	 */
	public static String EVCAT_POI_PAGE =    "clic_page";
	
	// MENU voyager la nuit
	
	public static String EVACT_MENIGHT 		= "menu_voynuit";
	/**
	 * Both audio templates take one argument; "crsl_%s_audioPlay" formatted with "7" gives
	 * "crsl_7_audioPlay".
	 */
	public static String EVLBL_POI_AUDIO_PLAY	= "%s_audioPlay1";
	public static String EVLBL_AUDIO_PLAY		= "crsl_%s_audioPlay";
	public static String EVACT_CLIC_ELEM_NIGHT 	= "clic_element";
	
	public static String EVLBL_LUGGTHX			= "bagages_non_merci";
	public static String EVLBL_LUGGKNW			= "bagages_en_savoir_plus";
	public static String EVLBL_ONLY_AUDIO		= "audio_guide_uniquement";
	public static String EVLBL_ONLY_GARE_AIRPORT= "gares_et_aeroports_uniquement";
	public static String EVLBL_CLOSE			= "audio_fermer";
	public static String EVLBL_DICOVER			= "audio_decouvrir";
	
	/**
	 * These two labels share the "carte_hors_ligne_" start and differ only in their ending.
	 */
	public static String EVLBL_OFFMAPY			= "carte_hors_ligne_Oui";
	public static String EVLBL_OFFMAPH			= "carte_hors_ligne_ne_plus_afficher";

	
	/********************************************************************************/
	
	public static final String TAG_ACTION = "action";
}
