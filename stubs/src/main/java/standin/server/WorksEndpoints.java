// Stand-in server (see ApiServer): the endpoints of works, tags, favourites lists of works, OSS token (issue "Works").
package standin.server;

final class WorksEndpoints {

    static void register(final ApiServer server) {
    }
}
