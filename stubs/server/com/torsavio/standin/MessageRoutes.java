package com.torsavio.standin;

/** Messages and push: the message lists, read and delete, the push client id. */
final class MessageRoutes {
    private MessageRoutes() {
    }

    static void install(StandInServer s) {
        State st = s.state;
    }
}
