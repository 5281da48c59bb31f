/*
 * Response subclass that marks featured-offer replies as a type of their own.
 */
package com.w3i.offerwall.maap;

import com.w3i.common.Response;

public class MAAPFeaturedOfferResponse extends Response {
}
