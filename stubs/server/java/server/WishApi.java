// Part of the backend stand-in (see Server): wish templates, wishes, gifts, praise.
package server;

class WishApi {
    static void register(Server s) {
    }
}
