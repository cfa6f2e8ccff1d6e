// Part of the backend stand-in (see Server): accounts, tokens, verification codes, profile, addresses, coupons, points, favourites list, user home pages.
package server;

class UserApi {
    static void register(Server s) {
    }
}
