// Stand-in for the app builder's server: the account endpoints.
package standin;

class AccountEndpoints {

    static void register(final StandIn standIn) {
    }
}
