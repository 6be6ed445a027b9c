// Stand-in server (see ApiServer): the endpoints of orders (issue "Orders").
package standin.server;

final class OrderEndpoints {

    static void register(final ApiServer server) {
    }
}
