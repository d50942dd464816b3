package t3.s4.widgets;

/**
 * A failed server request, as the error broadcast and IResponseCallback report it. It wraps the
 * failure ApiHelper gave, such as an HttpException or ResponseParseFail, and takes its message.
 */
public class TxException extends Exception {
	private static final long serialVersionUID = 3712093865419507427L;

	public TxException(Throwable cause) {
		super(cause == null ? null : cause.getMessage(), cause);
	}
}
