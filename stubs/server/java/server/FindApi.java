// Part of the backend stand-in (see Server): articles, comments, community posts, the discover feed.
package server;

class FindApi {
    static void register(Server s) {
    }
}
