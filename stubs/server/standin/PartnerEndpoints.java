// Stand-in for the app builder's server: the partner endpoints.
package standin;

class PartnerEndpoints {

    static void register(final StandIn standIn) {
    }
}
