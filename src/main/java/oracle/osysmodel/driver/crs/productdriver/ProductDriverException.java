/*
 * An unchecked exception that carries a Type along with the message or cause, so callers can tell
 * a product API failure, an invalid or unsupported configuration and missing known information
 * apart. Constructors without a type use Unknown, and the final type is set only at construction.
 */
package oracle.osysmodel.driver.crs.productdriver;

/**
 * Unchecked failure of a product driver; the type tells callers what kind of failure it was.
 */
public class ProductDriverException extends RuntimeException {

	public enum Type {
		ProductApiException, InvalidConfiguration, UnableToCollectKnownInformation, ConfigurationNotSupported, Unknown
	}

	private final Type type;

	public ProductDriverException(String message) {
		this(message, Type.Unknown);
	}

	public ProductDriverException(String message, Type type) {
		super(message);
		this.type = type;
	}

	public ProductDriverException(Throwable cause, Type type) {
		super(cause);
		this.type = type;
	}

	public ProductDriverException(String message, Throwable cause) {
		this(message, cause, Type.Unknown);
	}

	public ProductDriverException(String message, Throwable cause, Type type) {
		super(message, cause);
		this.type = type;
	}

	public Type getType() {
		return type;
	}
}
