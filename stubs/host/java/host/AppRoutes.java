// Stand-in for the app's API server: ties each endpoint to the URL the app itself builds for it.
package host;

import com.zenvivex.trendingapps.rtoexam.gujarati.utils.GlobalReferenceEngine;

/**
 * Call after remote config has pointed base_url / apps_url at the server. The URLs come from the
 * app's own GlobalReferenceEngine at run time, exactly as TaskHandler and SearchCityListAdapter
 * build them; they are handed to the server and never printed.
 */
public final class AppRoutes {

    private AppRoutes() {
    }

    public static void register(ApiServer s) {
        s.route(Endpoint.INIT_DATA, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.INIT_DATA_NODE));
        s.route(Endpoint.BASE_QUESTIONS, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.BASE_QUESTIONS_NODE));
        s.route(Endpoint.PRACTICE_QUESTIONS, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.PRACTICE_QUESTIONS_NODE));
        s.route(Endpoint.EXAM_QUESTIONS, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.EXAM_QUESTIONS_NODE));
        s.route(Endpoint.TRAFFIC_SIGNALS, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.TRAFFIC_SIGNALS_NODE));
        s.route(Endpoint.RTO_INFORMATION, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.RTO_INFORMATION_NODE));
        // The city search appends the typed text straight after this URL.
        s.route(Endpoint.CITIES, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.CITIES_NODE));
        s.route(Endpoint.DRIVING_SCHOOLS, GlobalReferenceEngine.prependSiteUrl(GlobalReferenceEngine.DRIVING_SCHOOLS_NODE));
        s.route(Endpoint.APP_LINKS, GlobalReferenceEngine.prependShoppingUrl(GlobalReferenceEngine.APP_LINKS_NODE));
    }
}
