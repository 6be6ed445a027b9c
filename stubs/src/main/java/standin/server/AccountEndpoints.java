// Stand-in server (see ApiServer): the account endpoints (issue "Account jobs").
package standin.server;

final class AccountEndpoints {

    static void register(final ApiServer server) {
    }
}
