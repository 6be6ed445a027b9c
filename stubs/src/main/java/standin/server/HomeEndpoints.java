// Stand-in server (see ApiServer): the endpoints of home feed, discovery, info detail, rankings (issue "Main screen").
package standin.server;

final class HomeEndpoints {

    static void register(final ApiServer server) {
    }
}
