/*
 * Empty implementation of RequestsApi that declares no members of its own.
 */
package games.client;

import k3.RequestsApi;

public final class RequestsStub implements RequestsApi {
}
