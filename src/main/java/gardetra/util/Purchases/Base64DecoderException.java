package gardetra.util.Purchases;

/**
 * Exception thrown by the Base64 decoder.
 */
public class Base64DecoderException extends Exception {
    /**
     * Leaves the message null; use the String form to carry detail.
     */
    public Base64DecoderException() {
        super();
    }

    public Base64DecoderException(String s) {
        super(s);
    }
}
