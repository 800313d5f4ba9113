package standin;

/**
 * Daily records, self-check, quantitative rating, online/offline statistics.
 */
final class DailyRoutes {

    private DailyRoutes() {
    }

    static void register(StandInServer s) {
    }
}
