package com.google.android.gms.games;

import android.view.View;

import b4.g_2;
import b4.h_2;

/** Stand-in for the Play Games GamesClient. */
public class GamesClient {
    /** The view the games popups would show over. */
    public static View popupView;

    /** setViewForPopups */
    public g_2<Void> g(View view) {
        popupView = view;
        h_2<Void> source = new h_2<Void>();
        source.c(null);
        return source.a();
    }
}
