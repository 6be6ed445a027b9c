// Stand-in server (see ApiServer): the endpoints of web pages, follows, praise, favourites, comment notices (issue "Web pages").
package standin.server;

final class WebEndpoints {

    static void register(final ApiServer server) {
    }
}
