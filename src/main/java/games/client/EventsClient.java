/*
 * Games events client: each call wraps an operation object and a fixed number into a d_2 request
 * and passes it to q or o from the base class.
 */
package games.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.api.internal.d_2;
import e3.EventsApi;
import e3.GamesApi;

public final class EventsClient extends GamesClientBase implements EventsApi {
    public EventsClient(Activity activity, GamesApi.Options options) {
        super(activity, options);
    }

    public EventsClient(Context context, GamesApi.Options options) {
        super(context, options);
    }

    @Override
    public final void submitProgress(String name, long value) {
        // The operation carries the name and value under number 6637, and the result of q is
        // discarded, so the caller gets nothing to wait on.
        q(d_2.a().b(new LoadProgressOperation(name, value)).e(6637).a());
    }

    @Override
    public final Task<Intent> getIntent() {
        // The stateless singleton is reused on every call, and o returns the Task through which
        // the intent arrives.
        return o(d_2.a().b(LoadCurrentPlayerOperation.INSTANCE).e(6630).a());
    }
}
