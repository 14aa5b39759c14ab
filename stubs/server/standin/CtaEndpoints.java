// Stand-in for the app builder's server: the cta endpoints.
package standin;

class CtaEndpoints {

    static void register(final StandIn standIn) {
    }
}
