/*
 * Empty implementation of AchievementsApi that declares no members of its own.
 */
package games.client;

import m3.AchievementsApi;

public final class AchievementsStub implements AchievementsApi {
}
