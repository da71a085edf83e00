package games.client;

import e3.GamesCallbacksApi;

/**
 * Declares no members of its own and only supplies the GamesCallbacksApi type.
 */
public final class GamesCallbacksStub implements GamesCallbacksApi {
}
