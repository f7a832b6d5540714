package com.torsavio.standin;

/** The personal centre: account, settings, dispatch mode, self test, about and app update. */
public final class PersonRoutes {
    private PersonRoutes() {
    }

    static void install(StandInServer s) {
        State st = s.state;
    }
}
