// Part of the backend stand-in (see Server): orders, gift and wish orders, payment (always unpaid), order states, logistics, returns.
package server;

class OrderApi {
    static void register(Server s) {
    }
}
