// Stand-in for the app's backend: the paths of messages, friends and notices.
package com.jt.liaop.stub.server;

final class MessageRoutes {
    static void install(ApiServer server) {
    }
}
