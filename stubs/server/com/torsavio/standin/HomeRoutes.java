package com.torsavio.standin;

/** The workbench: splash ad, tools, today summary, work status, going online and offline, the driver agreement. */
final class HomeRoutes {
    private HomeRoutes() {
    }

    static void install(StandInServer s) {
        State st = s.state;
    }
}
