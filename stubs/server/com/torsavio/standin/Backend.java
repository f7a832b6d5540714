package com.torsavio.standin;

/** The backend's routes, computed from the request and the state. */
final class Backend {
    private Backend() {
    }

    static void install(StandInServer s) {
        State st = s.state;
        s.route("app-bff/v1/config", c -> st.config);
    }
}
