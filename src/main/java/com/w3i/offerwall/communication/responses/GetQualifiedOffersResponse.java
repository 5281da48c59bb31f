/*
 * Declares no members and relies entirely on Response for its status and body.
 */
package com.w3i.offerwall.communication.responses;

import com.w3i.common.Response;

public class GetQualifiedOffersResponse extends Response {
}
