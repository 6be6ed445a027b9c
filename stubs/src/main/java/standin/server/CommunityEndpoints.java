// Stand-in server (see ApiServer): the endpoints of questions and diaries (issue "Community").
package standin.server;

final class CommunityEndpoints {

    static void register(final ApiServer server) {
    }
}
