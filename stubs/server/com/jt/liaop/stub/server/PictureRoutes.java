// Stand-in for the app's backend: the paths of the photo feed.
package com.jt.liaop.stub.server;

final class PictureRoutes {
    static void install(ApiServer server) {
    }
}
