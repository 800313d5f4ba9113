package standin;

/**
 * Company pages: list, filters, company page, scores, evaluations, video channels, news.
 */
final class CompanyRoutes {

    private CompanyRoutes() {
    }

    static void register(StandInServer s) {
    }
}
