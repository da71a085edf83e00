package games.client;

import g3.GamesListenerApi;

/**
 * Declares no members of its own and only supplies the GamesListenerApi type.
 */
public final class GamesListenerStub implements GamesListenerApi {
}
