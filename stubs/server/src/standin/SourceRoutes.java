package standin;

/**
 * Food source tracing: ingredients, categories, manufacturers and suppliers.
 */
final class SourceRoutes {

    private SourceRoutes() {
    }

    static void register(StandInServer s) {
    }
}
