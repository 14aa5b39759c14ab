// Stand-in for the app builder's server: the driver endpoints.
package standin;

class DriverEndpoints {

    static void register(final StandIn standIn) {
    }
}
