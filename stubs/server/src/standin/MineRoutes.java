package standin;

/**
 * My page: log out, password, company information and its sub-screens.
 */
final class MineRoutes {

    private MineRoutes() {
    }

    static void register(StandInServer s) {
    }
}
