// Part of the backend stand-in (see Server): themes, catalogue, types, search and hot words, product detail, favourites, cart.
package server;

class ShopApi {
    static void register(Server s) {
    }
}
