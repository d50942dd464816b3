/*
 * Holds one page of Rescue records returned for the rescue history list.
 */
package t3.s4.modrescue;

import com.dorrevio.http.ItemPageResponseBase;

public class GetRescueHistoryResponse extends
		ItemPageResponseBase<Rescue> {
}
