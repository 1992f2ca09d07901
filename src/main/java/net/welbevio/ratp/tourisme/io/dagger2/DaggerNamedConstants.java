/*
 * Qualifier names used with @Named so that bindings of the same type, such as several server URLs,
 * OkHttp clients and service instances, can be told apart when injected.
 */
package net.welbevio.ratp.tourisme.io.dagger2;

public interface DaggerNamedConstants {
    String PROVIDE_SERVER_URL = "serverUrl";

    String PROVIDE_OYM_SERVER_URL = "serverOymUrl";

    String PROVIDE_OLD_SERVER_URL = "oldServerUrl";

    String PROVIDE_OLD_RATP_OK_HTTP_CLIENT = "oldRatpServiceHttpClient";

    String PROVIDE_SIMPLE_OK_HTTP_CLIENT = "simpleOKHttpClient";

    String PROVIDE_RATP_SERVICE_WITH_GSON_FACTORY = "gson_factory";

    String PROVIDE_RATP_SERVICE_WITH_STRING_FACTORY = "tostring_factory";

    String HTTP_CLIENT_OYM = "oymHttpClient";

    String PROVIDE_OYM_SERVICE = "oym_factory";
}
