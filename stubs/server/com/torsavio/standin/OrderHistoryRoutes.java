package com.torsavio.standin;

/** Order history: order list and detail, track, fare, cancel with reason, complaints (work orders). */
final class OrderHistoryRoutes {
    private OrderHistoryRoutes() {
    }

    static void install(StandInServer s) {
        State st = s.state;
    }
}
