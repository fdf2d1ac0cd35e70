// Stand-in for the app's backend: the paths of home, find and discover lists, bottles and calls.
package com.jt.liaop.stub.server;

final class HomeRoutes {
    static void install(ApiServer server) {
    }
}
