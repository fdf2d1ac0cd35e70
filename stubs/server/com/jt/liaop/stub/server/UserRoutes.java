// Stand-in for the app's backend: the paths of user pages, follows, search and updates.
package com.jt.liaop.stub.server;

final class UserRoutes {
    static void install(ApiServer server) {
    }
}
