package net.welbevio.ratp.tourisme;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.welbevio.ratp.tourisme";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "prod";
  public static final int VERSION_CODE = 93;
  public static final String VERSION_NAME = "2.0.1";
  public static final String BASE_URL_BO1 = "http://backoffice-v1.example";
  public static final String BASE_URL_BO2 = "http://backoffice-v2.example/api/";
  public static final String OYM_URL = "https://maps-prod.example/maps3/";
  public static final String OYM_KEY = "YOUR_MAP_API_KEY";
  public static final String OYM_REFERER = "https://referer.example";
}
