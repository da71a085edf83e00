package games.client;

import n3.GamesMetadataApi;

/**
 * Declares no members of its own and only supplies the GamesMetadataApi type.
 */
public final class GamesMetadataStub implements GamesMetadataApi {
}
