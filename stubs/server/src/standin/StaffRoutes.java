package standin;

/**
 * Staff: food-safety officers, catering representatives, health certificates.
 */
final class StaffRoutes {

    private StaffRoutes() {
    }

    static void register(StandInServer s) {
    }
}
