// Stand-in server (see ApiServer): the endpoints of artisans, stores, claims, schedule, open appointments (issue "Artisans and stores").
package standin.server;

final class ArtisanEndpoints {

    static void register(final ApiServer server) {
    }
}
