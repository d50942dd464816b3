package com.t3.s4.qingweiford.editfuction;

/**
 * Adds nothing to CustomerMessagePageResponseBase and only gives the response its own type.
 */
public class GetConsumerDetailsResponse extends CustomerMessagePageResponseBase {
}
