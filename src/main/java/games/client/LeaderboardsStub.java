/*
 * Empty implementation of LeaderboardsApi that declares no members of its own.
 */
package games.client;

import l3.LeaderboardsApi;

public final class LeaderboardsStub implements LeaderboardsApi {
}
