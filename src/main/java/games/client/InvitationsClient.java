/*
 * Invitations client that maps getIntent, increment and submit onto LoadPlayerOperation,
 * NotifyOperation and UsernameOperation, tagging each d_2 request with its own number.
 */
package games.client;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.api.internal.d_2;
import e3.GamesApi;
import e3.InvitationsApi;

public final class InvitationsClient extends GamesClientBase implements InvitationsApi {
    public InvitationsClient(Activity activity, GamesApi.Options options) {
        super(activity, options);
    }

    public InvitationsClient(Context context, GamesApi.Options options) {
        super(context, options);
    }

    @Override
    public final Task<Intent> getIntent() {
        // Tagged 6601; LoadPlayerOperation passes a SecurityException to SecurityExceptionHandler
        // instead of letting it escape.
        return o(d_2.a().b(LoadPlayerOperation.INSTANCE).e(6601).a());
    }

    @Override
    public final void increment(String name, int count) {
        // Tagged 6607 with the name and count; the result of q is discarded here, as it is in
        // submit.
        q(d_2.a().b(new NotifyOperation(name, count)).e(6607).a());
    }

    @Override
    public final void submit(String name) {
        q(d_2.a().b(new UsernameOperation(name)).e(6605).a());
    }
}
