/*
 * Shared base for games clients: both constructors bind to GamesApi.API with the caller's options,
 * and m returns the builder from super.m().
 */
package games.client;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.common.api.b_2;
import e3.GamesApi;
import m2.ClientConfig;

public class GamesClientBase extends b_2 {
    public GamesClientBase(Activity activity, GamesApi.Options options) {
        // The Activity and Context forms differ only in the host they pass up.
        super(activity, GamesApi.API, options, b_2.a_2.c);
    }

    public GamesClientBase(Context context, GamesApi.Options options) {
        super(context, GamesApi.API, options, b_2.a_2.c);
    }

    @Override
    protected final ClientConfig.Builder m() {
        ClientConfig.Builder builder = super.m();
        if (t() != null) {
            String clientName = ((GamesApi.Options) t()).clientName;
        }
        return builder;
    }
}
