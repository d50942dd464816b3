/*
 * One page of Commonfailure items, the response type that ListAdapter pages are parsed into.
 */
package t3.s4.modcommonfailure;

import com.dorrevio.http.ItemPageResponseBase;

public class GetCommonfailureResponse extends ItemPageResponseBase<Commonfailure> {

}
