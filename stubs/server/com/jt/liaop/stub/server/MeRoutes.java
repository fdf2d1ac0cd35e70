// Stand-in for the app's backend: the paths of the me tab, wallet, settings and gifts.
package com.jt.liaop.stub.server;

final class MeRoutes {
    static void install(ApiServer server) {
    }
}
