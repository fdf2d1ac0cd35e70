// Stand-in for the app's backend: the paths of log-in, registration and account.
package com.jt.liaop.stub.server;

final class LoginRoutes {
    static void install(ApiServer server) {
    }
}
