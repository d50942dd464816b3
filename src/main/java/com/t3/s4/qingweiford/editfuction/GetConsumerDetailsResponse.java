package com.t3.s4.qingweiford.editfuction;

/**
 * Adds nothing to PageResponseBase1 and only gives the response its own type.
 */
public class GetConsumerDetailsResponse extends PageResponseBase1 {
}
