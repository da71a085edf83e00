package com.google.android.gms.common.api;

/** Stand-in for the Play services OAuth scope (com.google.android.gms.common.api.Scope). */
public final class Scope {
    final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri;
    }
}
