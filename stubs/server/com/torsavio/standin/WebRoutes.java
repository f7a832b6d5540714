package com.torsavio.standin;

/** In-app web pages and files: OSS credentials, uploads, OCR. */
public final class WebRoutes {
    private WebRoutes() {
    }

    static void install(StandInServer s) {
        State st = s.state;
    }
}
