package standin;

/**
 * Home screen and location reporting.
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(StandInServer s) {
    }
}
