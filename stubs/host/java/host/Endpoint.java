// Stand-in for the app's API server: the endpoints it answers, one per fetch the app makes.
package host;

/**
 * One entry per node the app fetches; ApiServer.route ties each to the path it answers.
 */
public enum Endpoint {
    INIT_DATA,
    BASE_QUESTIONS,
    PRACTICE_QUESTIONS,
    EXAM_QUESTIONS,
    TRAFFIC_SIGNALS,
    RTO_INFORMATION,
    CITIES,
    DRIVING_SCHOOLS,
    APP_LINKS
}
