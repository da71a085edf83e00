/*
 * Empty implementation of AchievementsClientApi that declares no members of its own.
 */
package games.client;

import f3.AchievementsClientApi;

public final class AchievementsClientStub implements AchievementsClientApi {
}
