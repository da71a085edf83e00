/*
 * Client that chooses which View shows games popups, sending the choice as a SetViewOperation
 * request.
 */
package games.client;

import android.content.Context;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.common.api.internal.d_2;
import e3.GamesApi;
import e3.PopupsApi;

public final class PopupClient extends GamesClientBase implements PopupsApi {
    public PopupClient(Context context, GamesApi.Options options) {
        super(context, options);
    }

    @Override
    public final Task<Void> setViewForPopups(View view) {
        // The Task that q returns is handed back to the caller, and the request is tagged 6617.
        return q(d_2.a().b(new SetViewOperation(view)).e(6617).a());
    }
}
