package gardetra.util.Purchases;

/**
 * Exception thrown when something went wrong with in-app billing checking.
 * Basically a wrapper for IabResult that is an exception.
 */
public class IabException extends Exception {
    /**
     * Kept so callers can read the response code, not only the text.
     */
    IabResult result;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(IabResult r, Exception cause) {
        // The exception message is the result's formatted message, so it already includes the
        // response description. A null r throws NullPointerException here.
        super(r.getMessage(), cause);
        result = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /**
     * Returns the IabResult (and status code) that this exception represents.
     */
    public IabResult getResult() {
        return result;
    }
}
