// Part of the backend stand-in (see Server): the Father's Day blessings, their gifts, orders and red packets.
package server;

class BlessApi {
    static void register(Server s) {
    }
}
