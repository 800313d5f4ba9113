package standin;

/**
 * Inspection records, violation types, the regulator's company picker.
 */
final class InspectionRoutes {

    private InspectionRoutes() {
    }

    static void register(StandInServer s) {
    }
}
