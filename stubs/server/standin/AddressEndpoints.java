// Stand-in for the app builder's server: the address endpoints.
package standin;

class AddressEndpoints {

    static void register(final StandIn standIn) {
    }
}
