// Stand-in server (see ApiServer): the endpoints of user detail and counts, messages, favourites, fans and follows (issue "Mine tab").
package standin.server;

final class MineEndpoints {

    static void register(final ApiServer server) {
    }
}
