/*
 * Empty implementation of PlayersApi that declares no members of its own.
 */
package games.client;

import e3.PlayersApi;

public final class PlayersStub implements PlayersApi {
}
